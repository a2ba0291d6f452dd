/*
 * Shows the modules of one ATM body as a list and lets the user attach a device to a module by
 * scanning a barcode or typing a QC serial. onCreate reads the body record and ids from the intent
 * extras and closes at once if a required value is missing; otherwise it starts two independent
 * requests, one that fills the list and one that loads the ids of mandatory module titles. Picking
 * a row stores its position and title id for later calls. A serial that passes the check opens the
 * device editor with request code 3, and the editor's result is merged back into the list. Going
 * back recounts the assigned mandatory modules into the body record and returns that record as the
 * activity result.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvitra.KITIL.Adapter.PMAtmModuleAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.GetQcSerialDialog;
import com.zalvitra.KITIL.Dialog.PMAddDeviceOpetionSelectionDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.CustomPmDeviceTemp;
import com.zalvitra.KITIL.model.Input.AtmModuleRequest;
import com.zalvitra.KITIL.model.Input.DeviceId;
import com.zalvitra.KITIL.model.Input.InputCustomPMDevice;
import com.zalvitra.KITIL.model.Input.MandatoryAtmBodyInput;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.PMDevice;
import com.zalvitra.KITIL.model.Response.SummaryAtmModule;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.SummaryAtmBodyDB;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the listener for two dialogs: onReturnData fires when the user chooses scan or manual
 * entry for a row, and buttonHandler fires when a serial has been typed in.
 */
public class PMAtmModuleActivity extends BaseActivity implements PMAddDeviceOpetionSelectionDialog.IHandleScannerStatus, GetQcSerialDialog.IHandleAddDeviceManuallyClickButton {

    private RecyclerView atmModuleRecylerView;
    /**
     * Set only by a successful list response and null until then. The merge in onActivityResult
     * edits its items in place, and these are the items the adapter displays.
     */
    public List<SummaryAtmModule> atmModuleList;
    private String atmBody;
    /**
     * Zero means the body has no real device id, so requests fall back to tempDeviceId.
     */
    private long deviceId;
    private long organId;
    private long contractId;
    private long pmServiceOrganId;
    private PMAtmModuleAdapter atmModuleAdapter;
    private Context mContext;
    /**
     * Ids of the mandatory module titles. It stays null until the mandatory request returns a
     * non-empty list.
     */
    private List<DeviceId> mandatoryMouleIdList;
    private SummaryAtmBodyDB summaryAtmBodyDB;
    private long tempDeviceId;
    /**
     * Set in onReturnData together with atmModuleTitleId and read later in openEditDeviceActivity,
     * so both describe the row the user chose last.
     */
    private int position;
    private int atmModuleTitleId;
    /**
     * Defaults to 5 when the caller passes no value, and is forwarded unchanged to the editor.
     */
    private int lastManualScanCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_atmmodule_activity);
        mContext = PMAtmModuleActivity.this;

        // getExtras() must not be null here. A missing long extra reads as 0, which the check
        // below treats as absent.
        organId = getIntent().getExtras().getLong("organId", 0);
        pmServiceOrganId = getIntent().getExtras().getLong("PmServiceOrganizationId", 0);
        contractId = getIntent().getExtras().getLong("ContractId", 0);
        // The same record is later sent back as the result once its module count has been updated.
        summaryAtmBodyDB = getIntent().getExtras().getParcelable("SummaryAtmBody");
        lastManualScanCount = getIntent().getIntExtra("LastManualScanCount", 5);
        if (summaryAtmBodyDB != null) {
            atmBody = summaryAtmBodyDB.DeviceAliasName;
            // The Integer id is unboxed through intValue into the long deviceId.
            if (summaryAtmBodyDB.deviceId != null)
                deviceId = summaryAtmBodyDB.deviceId.intValue();
            tempDeviceId = summaryAtmBodyDB.pmDeviceTempId;
        }
        // Either the real id or the temp id may identify the device, but the alias name, service
        // organization id and contract id are all required. Without them the activity shows a
        // message and closes before sending any request.
        if (atmBody != null && !atmBody.isEmpty() &&
                (deviceId != 0 || tempDeviceId != 0) && pmServiceOrganId != 0 && contractId != 0) {
            initViews();
            getAtmModuleList();
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.someValueIsEmpty), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Reached only on the success path, because the else branch returns. This request runs
        // beside the list request, and the two responses can arrive in either order.
        getAtmModuleMandatory();

    }

    private void initViews() {
        atmModuleRecylerView = findViewById(R.id.pmAtmModuleListView_pmAtmModuleActivity);
        atmModuleRecylerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(PMAtmModuleActivity.this);
        atmModuleRecylerView.setLayoutManager(layoutManager);
        atmModuleRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));

    }

    /**
     * Each network call gets its own full-width progress dialog, which is handed to
     * RetrofitCallback together with the context.
     */
    private SimpleProgressBarDialog createSimpleProgressBar() {
        final SimpleProgressBarDialog dialog = new SimpleProgressBarDialog(mContext);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Going back returns the updated body record with RESULT_OK instead of cancelling.
     */
    @Override
    public void onBackPressed() {
        openPMAtmBodyActivity();
        super.onBackPressed();
    }

    /**
     * Counts only the modules that are both assigned (status neither NotSpecified nor Removed) and
     * listed as mandatory. The total replaces atmModuleCount on the body record that is returned
     * to the caller. For example, with four rows where three are assigned and two of those are
     * mandatory, the count is 2. Without a mandatory list (its call failed or returned none) the
     * record keeps the count it came with.
     */
    private void calculatePMAtmModuleCount() {

        if (atmModuleList != null && mandatoryMouleIdList != null) {
            int atmModuleCount = 0;
            for (SummaryAtmModule atmModuleEntity : atmModuleList) {
                if (atmModuleEntity.status != AppConstant.PmDeviceStatus.NotSpecified.getIntValue() &&
                        atmModuleEntity.status != AppConstant.PmDeviceStatus.Removed.getIntValue()) {
                    if (isMandotory(atmModuleEntity.atmModuleTitleId))
                        atmModuleCount++;
                }
            }

            // Overwrites the count that arrived with the record from the caller.
            summaryAtmBodyDB.atmModuleCount = atmModuleCount;

        }
    }

    /**
     * Linear search over the mandatory ids. The caller must make sure the list is not null, which
     * calculatePMAtmModuleCount does before calling.
     */
    private boolean isMandotory(long atmModuleTitleId) {
        for (int i = 0; i < mandatoryMouleIdList.size(); i++) {
            if (mandatoryMouleIdList.get(i).id == atmModuleTitleId)
                return true;
        }
        return false;
    }

    /**
     * Recounts before packing the record, so the caller receives the count as it stands when this
     * screen is left.
     */
    private void openPMAtmBodyActivity() {
        calculatePMAtmModuleCount();
        Intent myIntent = new Intent();
        myIntent.putExtra("SummaryAtmBody", summaryAtmBodyDB);
        setResult(RESULT_OK, myIntent);
        finish();
    }

    private void getAtmModuleList() {
        AtmModuleRequest atmModuleRequest;
        // The request carries exactly one of the two ids, the real one when it is non-zero and
        // otherwise the temp id, with the other argument null.
        if (deviceId != 0) {
            atmModuleRequest = new AtmModuleRequest(pmServiceOrganId, null, deviceId, summaryAtmBodyDB.DeviceAliasId);
        } else {//no device id, fall back to the temp device id
            atmModuleRequest = new AtmModuleRequest(pmServiceOrganId, tempDeviceId, null, summaryAtmBodyDB.DeviceAliasId);
        }
        final SimpleProgressBarDialog dialog = createSimpleProgressBar();
        dialog.show();
        Call<Result<List<SummaryAtmModule>>> atmModuleListCall = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).AtmModuleList(atmModuleRequest);
        atmModuleListCall.enqueue(new RetrofitCallback<Result<List<SummaryAtmModule>>>(dialog, mContext) {
            @Override
            public void onMyResponse(Call<Result<List<SummaryAtmModule>>> call, Response<Result<List<SummaryAtmModule>>> response) {

                // Only the first server message is shown, even when several are returned.
                if (response.body() != null
                        && response.body().messages != null
                        && response.body().messages.size() > 0) {
                    Message message = response.body().messages.get(0);
                    Toast.makeText(mContext, message.text, Toast.LENGTH_LONG).show();
                }

                // A successful response replaces the list and creates a new adapter. A failed one
                // leaves the list and adapter as they were, which is null on the first call.
                if (response.body() != null && response.body().success) {
                    atmModuleList = response.body().data;
                    atmModuleAdapter = new PMAtmModuleAdapter(atmModuleList, mContext);
                    atmModuleRecylerView.setAdapter(atmModuleAdapter);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onMyFailure(Call<Result<List<SummaryAtmModule>>> call, Throwable t) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onReturnData(boolean isUsingScaner, int position) {
        this.position = position;
        // position indexes atmModuleList in the order it is displayed. It and the title id are
        // saved because openEditDeviceActivity runs only after an asynchronous check has answered.
        atmModuleTitleId = (int) atmModuleList.get(position).atmModuleTitleId;
        if (isUsingScaner) {
            openBarcodeScanner();
        } else {
            // The dialog reports the typed serial back through buttonHandler, which checks it with
            // isManuallyAdded set to true.
            GetQcSerialDialog getQcSerialDialog = new GetQcSerialDialog(mContext);
            getQcSerialDialog.show();
        }
    }

    private void openBarcodeScanner() {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        // The scanner accepts every barcode format and uses camera id 0.
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.initiateScan();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Scanner results come back with the integrator's request code. Code 3 belongs to the
        // editor started in openEditDeviceActivity.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            // A null result and a result with null contents both show the same cannot-read
            // message.
            if (scanResult != null) {
                //we have a result
                if (scanResult.getContents() != null) {
                    String scanContent = scanResult.getContents();
                    // A scanned serial is checked with isManuallyAdded set to false.
                    CheckQRCodeService(scanContent, false);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cantReadQR), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.cantReadQR), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 3) {//اعمال تغییرات بر روی لیست مازول های اتمجعبه، بر حسب جدیدترین اطلاعات
            // A null intent leaves the list unchanged and shows no message.
            if (intent != null) {
                SummaryAtmModule atmModuleUpdated = intent.getParcelableExtra("AtmModuleUpdated");
                if (atmModuleUpdated != null) {
                    // A single pass does two jobs. Any other row that holds the updated serial is
                    // reset to unassigned, so a serial ends up on one module only, and the row
                    // with the same title id takes the updated fields. For example, if rows A and
                    // B have titles 1 and 2 and the editor returns title 2 with a serial S that
                    // row A held, then A is cleared and B gets S.
                    for (int i = 0; i < atmModuleList.size(); i++) {
                        if (atmModuleList.get(i).qcSerial != null &&
                                atmModuleList.get(i).qcSerial.equals(atmModuleUpdated.qcSerial) &&
                                atmModuleList.get(i).atmModuleTitleId != atmModuleUpdated.atmModuleTitleId) {

                            // Clearing turns the row into an unassigned one: status NotSpecified,
                            // with null serial, alias and parent ids.
                            atmModuleList.get(i).qcSerial = null;
                            atmModuleList.get(i).deviceAliasId = null;
                            atmModuleList.get(i).status = AppConstant.PmDeviceStatus.NotSpecified.getIntValue();
                            atmModuleList.get(i).parentTempDeviceId = null;
                            atmModuleList.get(i).deviceAliasName = null;
                            atmModuleList.get(i).parentDeviceId = null;

                        }
                        if (atmModuleList.get(i).atmModuleTitleId == atmModuleUpdated.atmModuleTitleId) {

                            atmModuleList.get(i).deviceAliasName = atmModuleUpdated.deviceAliasName;
                            atmModuleList.get(i).qcSerial = atmModuleUpdated.qcSerial;
                            atmModuleList.get(i).deviceAliasId = atmModuleUpdated.deviceAliasId;
                            atmModuleList.get(i).status = atmModuleUpdated.status;
                            atmModuleList.get(i).parentDeviceId = atmModuleUpdated.parentDeviceId;
                            atmModuleList.get(i).parentTempDeviceId = atmModuleUpdated.parentTempDeviceId;
                        }
                    }
                    // The whole list is refreshed because up to two rows may have changed.
                    atmModuleAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.errorInProcess), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Called both after a scan and after manual entry, and the flag is passed on to the editor.
     */
    public void CheckQRCodeService(String qcSerial, boolean isManuallyAdded) {
        final InputCustomPMDevice inputCustomPMDevice = new InputCustomPMDevice(qcSerial, contractId, pmServiceOrganId);
        // When HelperMethods.checkQcSerialIsInvalid returns false, the serial is rejected and no
        // request is sent. Instead a snackbar message is built around the from and to bounds read
        // from OfflineData.
        if (!HelperMethods.checkQcSerialIsInvalid(qcSerial,mContext)) {
            String warningText = "بازه "
                    + OfflineData.getFromQcSerialInvalid(mContext) + " تا " +
                    OfflineData.getToQcSerialInvalid(mContext)
                    + " نامعتبر می باشد.  لطفا سریال تجهیز را تغییر داده و برای حفظ اطلاعات تجهیز، تیک سریال تجهیز معیوب است را بزنید.";
            // The snackbar is anchored to R.id.relativeContent in this activity's layout.
            View parentLayout = findViewById(R.id.relativeContent);
            Snackbar snackbar = Snackbar
                    .make(parentLayout, warningText, Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {

            final SimpleProgressBarDialog dialog = createSimpleProgressBar();
            dialog.show();
            Call<Result<CustomPmDeviceTemp>> getPMDevices = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).CheckDeviceState(inputCustomPMDevice);
            getPMDevices.enqueue(new RetrofitCallback<Result<CustomPmDeviceTemp>>(dialog, PMAtmModuleActivity.this) {

                @Override
                public void onMyResponse(Call<Result<CustomPmDeviceTemp>> call, Response<Result<CustomPmDeviceTemp>> response) {

                    String message = "";
                    // All messages are joined one per line and shown. The same joined text is
                    // reused below as the error when the call did not succeed.
                    if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                        for (Message messages : response.body().messages) {
                            message += messages.text + "\n";
                        }
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                    if (response.body() != null && response.body().success && response.body().data != null) {
                        // Tags the result as an ATM module before it is passed on, because the
                        // editor receives categoryTypeId through the PMDevice built from it.
                        response.body().data.categoryTypeId = AppConstant.ContractCategoryType.AtmModule.getIntValue();
                        openEditDeviceActivity(response.body().data, isManuallyAdded);
                    } else {
                        if (message == null || message.trim().isEmpty())
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                }


                @Override
                public void onMyFailure(Call<Result<CustomPmDeviceTemp>> call, Throwable t) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Builds the PMDevice from the check result, putting this body's tempDeviceId in the temp-id
     * slot and null or false in the remaining trailing fields. position and atmModuleTitleId come
     * from the last onReturnData call, so they still point to the row chosen then.
     */
    private void openEditDeviceActivity(CustomPmDeviceTemp customPmDeviceTemp, boolean isManuallyAdded) {

        Intent intent = new Intent(mContext, PMEditDeviceActivity.class);
        intent.putExtra("PMDEVICE", new PMDevice(customPmDeviceTemp.pmServiceOrganizationId, customPmDeviceTemp.deviceId, customPmDeviceTemp.qcSerial, customPmDeviceTemp.newQCSerial, customPmDeviceTemp.assetSerial, customPmDeviceTemp.newAssetSerial
                , customPmDeviceTemp.deviceAliasName, customPmDeviceTemp.newDeviceAliasName, customPmDeviceTemp.deviceAliasNameId, customPmDeviceTemp.newDeviceAliasNameId, customPmDeviceTemp.deviceGroupId, customPmDeviceTemp.newDeviceGroupId,
                customPmDeviceTemp.organizationId, customPmDeviceTemp.isActive, customPmDeviceTemp.status, customPmDeviceTemp.isForBackup, customPmDeviceTemp.deviceBackupId, customPmDeviceTemp.newPmServiceOrganizationId, customPmDeviceTemp.deviceBackupQcSerial,
                customPmDeviceTemp.isProcessed, customPmDeviceTemp.parentDeviceId, customPmDeviceTemp.newParentDeviceId, customPmDeviceTemp.parentId, customPmDeviceTemp.categoryTypeId, customPmDeviceTemp.parentCategoryTypeId, tempDeviceId,
                null, null, null, null, null, null, false, false,customPmDeviceTemp.unitNumber));

        intent.putExtra("OrganId", organId);
        intent.putExtra("PmServiceOrganizationId", pmServiceOrganId);
        intent.putExtra("ContractId", contractId);
        intent.putExtra("isManuallyAdded", isManuallyAdded);
        intent.putExtra("AtmModuleTitleId", atmModuleTitleId);
        intent.putExtra("PmAtmModule", atmModuleList.get(position));
        // Holds 0 when the body has only a temp id.
        intent.putExtra("ParentDeviceId", deviceId);
        intent.putExtra("LastManualScanCount", lastManualScanCount);
        intent.putExtra("readQcSerialManuallyCount", customPmDeviceTemp.isNotReadFromBarcodeCount);
        // Request code 3 sends the editor's result to the merge branch of onActivityResult.
        startActivityForResult(intent, 3);
    }

    @Override
    public void buttonHandler(String qcSerial) {
        CheckQRCodeService(qcSerial, true);//isManuallyAdded
    }

    /**
     * The list is stored only when it is non-empty. Otherwise it stays null and
     * calculatePMAtmModuleCount leaves the body count untouched.
     */
    private void getAtmModuleMandatory() {

        final SimpleProgressBarDialog dialog = createSimpleProgressBar();
        dialog.show();

        // The id is boxed as a Long so that a missing device id is sent as null rather than 0.
        Long deviceIDLong = null;
        if (summaryAtmBodyDB.deviceId != null) {
            deviceIDLong = Long.valueOf(summaryAtmBodyDB.deviceId.longValue());
        }
        MandatoryAtmBodyInput inputAdd = new MandatoryAtmBodyInput(deviceIDLong,summaryAtmBodyDB.DeviceAliasId);
        Call<List<DeviceId>> isMandatoryAtmModule = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).IsMandatoryAtmModule(inputAdd);
        isMandatoryAtmModule.enqueue(new RetrofitCallback<List<DeviceId>>(dialog, mContext) {
            @Override
            public void onMyResponse(Call<List<DeviceId>> call, Response<List<DeviceId>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    mandatoryMouleIdList = response.body();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<List<DeviceId>> call, Throwable t) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }
}
