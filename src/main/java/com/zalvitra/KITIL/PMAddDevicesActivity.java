/*
 * Lists the summary devices of one PM service organization and lets the user add or edit devices
 * by barcode scan or typed serial. onCreate reads the ids from either a TASK or a PMService extra.
 * GetSummaryDevices then fetches the list over Retrofit, replaces every SummaryDeviceDB row with
 * it and binds the rows read back to a PMDevicesAdapter. A scanned or typed serial goes through
 * CheckQRCodeService, whose server check opens PMEditDeviceActivity for a result. onActivityResult
 * then patches or appends the returned device in the shared pmDevicesList and refreshes the
 * adapter, while a floating action button toggles a two-item menu whose open state lives in
 * isFABOpen.
 */
package com.zalvitra.KITIL;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvitra.KITIL.Adapter.PMDevicesAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Data.OfflineDataManager;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.Dialog.GetQcSerialDialog;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.CustomPmDeviceTemp;
import com.zalvitra.KITIL.model.Input.InputCustomPMDevice;
import com.zalvitra.KITIL.model.Input.SummaryDeviceRequest;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.PMDevice;
import com.zalvitra.KITIL.model.Response.NotScannedDeviceGroup;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.SummaryDevice;
import com.zalvitra.KITIL.model.SummaryDeviceDB;
import com.roscopeco.ormdroid.Entity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener and as the callback target for the manual-serial dialog and the
 * question dialog, so those callbacks work directly on this activity's list, adapter and ids.
 */
public class PMAddDevicesActivity extends BaseActivity implements View.OnClickListener, GetQcSerialDialog.IHandleAddDeviceManuallyClickButton, QuestionDialog.IHandleReturnData {

    RecyclerView pmDevicesListView;
    private FloatingActionButton scannerActionBtn, addDeviceFBtn, scanManuallyActionBtn;
    private PMDevicesAdapter pmDevicesAdapter;
    private EditText searchEditText;
    private Context mContext;
    private Task currentTask;
    /**
     * Backs the adapter: it is cleared and refilled on each successful load and changed in place
     * by edit results, and it is never reassigned, so every adapter built here sees the same list
     * instance.
     */
    List<SummaryDeviceDB> pmDevicesList = new ArrayList<>();
    /**
     * Sent in the summary and device-check requests and handed to the adapter and the edit screen;
     * both stay 0 when neither extra is present.
     */
    private long PmServiceOrganizationId, contractId;
    /**
     * Only forwarded to the edit screen as OrganId.
     */
    private long organId;
    /**
     * True while the FAB menu is open; closeFABMenu's end callback reads it again to decide
     * whether to hide the menu rows.
     */
    boolean isFABOpen = false;
    private LinearLayout mManullyLayout, mScannerLaout;
    /**
     * Read from the launching intent and passed unchanged to the edit screen; null when the extra
     * is missing.
     */
    private ArrayList<NotScannedDeviceGroup> notScannedDeviceGroupList;
    /**
     * Holds the deviceGroupId of each entry of notScannedDeviceGroupList, in the same order; stays
     * null when that list is null or empty.
     */
    private Long[] notScannedDeviceGroupArray;
    /**
     * Null when no PMService extra is given, which decides whether a parent category id is sent
     * and whether the last manual scan count is forwarded.
     */
    private PmServiceData pmServiceData;
    private OfflineDataManager offlineDataManager;
    private MaterialCardView searchCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pm_adddevices_activity);
        mContext = PMAddDevicesActivity.this;

        // A TASK extra takes precedence: the PMService extra is read too, but its ids are used
        // only when TASK is absent. getExtras() is dereferenced directly, so the activity must be
        // started with extras.
        currentTask = getIntent().getExtras().getParcelable("TASK");
        pmServiceData = getIntent().getExtras().getParcelable("PMService");
        if (currentTask != null) {
            // The task stores the organization id as a string, so it is parsed here; a non-numeric
            // value throws NumberFormatException.
            organId = Long.parseLong(currentTask.getOrganizationId());
            PmServiceOrganizationId = currentTask.getPmServiceOrganizationId();
            contractId = currentTask.getContractId();
            notScannedDeviceGroupList = getIntent().getParcelableArrayListExtra("NotScannedDeviceGroup");
            // The id array is built only for a non-empty list; for three groups it holds their
            // three deviceGroupId values at indexes 0 to 2.
            if (notScannedDeviceGroupList != null && notScannedDeviceGroupList.size() > 0) {
                notScannedDeviceGroupArray = new Long[notScannedDeviceGroupList.size()];
                for (int i = 0; i < notScannedDeviceGroupList.size(); i++) {
                    notScannedDeviceGroupArray[i] = notScannedDeviceGroupList.get(i).deviceGroupId;
                }
            }
        } else if (pmServiceData != null) {
            organId = pmServiceData.organizationId;
            PmServiceOrganizationId = pmServiceData.pmServiceOrganId;
            contractId = pmServiceData.contractId;
            notScannedDeviceGroupList = getIntent().getParcelableArrayListExtra("NotScannedDeviceGroup");
            if (notScannedDeviceGroupList != null && notScannedDeviceGroupList.size() > 0) {
                notScannedDeviceGroupArray = new Long[notScannedDeviceGroupList.size()];
                for (int i = 0; i < notScannedDeviceGroupList.size(); i++) {
                    notScannedDeviceGroupArray[i] = notScannedDeviceGroupList.get(i).deviceGroupId;
                }
            }
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.SomeValueIsEmpty), Toast.LENGTH_LONG).show();
            finish();
        }

        initItems();
        // With a network connection the list comes from the server; otherwise the offline loader
        // is called.
        if (networkIsConnected(KITILApplication.getappContext())) {
            GetSummaryDevices();
        } else {
            GetSummaryDevicesOffline();
        }
    }

    private void initItems() {
        addDeviceFBtn = findViewById(R.id.floatinActionBtn_pmAddDevicesActivity);
        pmDevicesListView = findViewById(R.id.pmDevicesListView_PMAddDevicesActivity);
        // A fixed size lets the RecyclerView skip relayout of itself when only the adapter's
        // contents change.
        pmDevicesListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        pmDevicesListView.setLayoutManager(llm);
        pmDevicesListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));

        addDeviceFBtn.setOnClickListener(this);
        mManullyLayout = findViewById(R.id.fabLayoutManually_pmAddDevicesActivity);
        mScannerLaout = findViewById(R.id.fabLayoutScanner_pmAddDevicesActivity);
        scanManuallyActionBtn = findViewById(R.id.floatinActionBtn_addManually_pmAddDevicesActivity);
        scannerActionBtn = findViewById(R.id.floatinScannerActionBtn_pmAddDevicesActivity);

        scanManuallyActionBtn.setOnClickListener(this);
        scannerActionBtn.setOnClickListener(this);

        searchCardView = findViewById(R.id.searchCardView);
        searchEditText = findViewById(R.id.searchEditText_PMAddDevicesActivity);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering only takes effect once a load or an edit result has created the
                // adapter; text typed before that is applied only on the next change to the field.
                if (pmDevicesAdapter != null)
                    pmDevicesAdapter.getFilter().filter(s.toString());
            }
        });

        offlineDataManager = new OfflineDataManager(mContext);
    }

    /**
     * Loads the device summary from the PM service and makes the local SummaryDeviceDB table
     * mirror it before showing it.
     */
    private void GetSummaryDevices() {
        // When the screen was started with a TASK and no PMService extra, no parent category id is
        // sent and the request carries only the PM service organization id.
        Long parentCategoryId = pmServiceData != null ? Long.valueOf(pmServiceData.parentCategoryId) : null;
        SummaryDeviceRequest summaryDeviceRequest = new SummaryDeviceRequest(PmServiceOrganizationId, parentCategoryId);

        // The dialog is shown before the call and handed to RetrofitCallback together with this
        // activity.
        final SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        // The request goes to the PM_SERVICES service; enqueue runs it asynchronously and the
        // overridden callbacks handle the answer or the failure.
        final Call<Result<List<SummaryDevice>>> result = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).PostSummaryDeviceTemp(summaryDeviceRequest);
        result.enqueue(new RetrofitCallback<Result<List<SummaryDevice>>>(simpleProgressBarDialog, this) {
            @Override
            public void onMyResponse(Call<Result<List<SummaryDevice>>> call, Response<Result<List<SummaryDevice>>> response) {

                if (response != null && response.body() != null) {
                    // Server messages are shown in one toast even on success, each line ending in
                    // a newline; for messages "A" and "B" the toast reads "A\nB\n".
                    if (response.body().messages != null && response.body().messages.size() > 0) {
                        String msg = "";
                        for (Message message : response.body().messages) {
                            msg += message.text + "\n";
                        }
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                }
                // Anything short of a successful body with data leaves the current list and
                // adapter untouched and only shows the empty-result snackbar.
                if (response != null && response.body() != null && response.body().success && response.body().data != null) {

                    // Every stored row is removed first so the table holds only this response;
                    // rows from earlier loads would otherwise come back in the query below.
                    new SummaryDeviceDB().deleteAll();

                    if (pmDevicesList != null)
                        pmDevicesList.clear();
                    SummaryDeviceDB temp = null;
                    for (SummaryDevice summaryDevice : response.body().data) {
                        // deviceBackupId is narrowed from its boxed value to an Integer, keeping
                        // null as null.
                        temp = new SummaryDeviceDB(summaryDevice.deviceAliasName, summaryDevice.qcSerial,
                                summaryDevice.status, summaryDevice.deviceBackupId != null ? Integer.valueOf(summaryDevice.deviceBackupId.intValue()) : null,
                                summaryDevice.status, summaryDevice.isReadFromBarcode, summaryDevice.deviceAliasId, summaryDevice.deviceGroupId, summaryDevice.deviceGroupName);
                        temp.save();
                    }
                    // The list is filled from a query of the table rather than from the response,
                    // so each entry is a stored row carrying the id that onActivityResult compares
                    // with updatedItem.
                    pmDevicesList.addAll(Entity.query(SummaryDeviceDB.class).executeMulti());
                    // A new adapter replaces any earlier one on each successful load, and the
                    // parent category id is given only when a PM service is present.
                    pmDevicesAdapter = new PMDevicesAdapter(pmDevicesList, mContext, contractId, PmServiceOrganizationId, pmServiceData != null ? pmServiceData.parentCategoryId : null);
                    pmDevicesListView.setAdapter(pmDevicesAdapter);
                    pmDevicesAdapter.notifyDataSetChanged();
                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_PMAddDevicesActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<Result<List<SummaryDevice>>> call, Throwable t) {
                // A transport failure leaves the current list and adapter as they were.
                Snackbar.make(findViewById(R.id.mainLayout_PMAddDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void GetSummaryDevicesOffline() {

    }

    /**
     * Stretches the progress dialog window to full width with height wrapping its content; callers
     * show it themselves.
     */
    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog progress = new SimpleProgressBarDialog(mContext);
        progress.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return progress;
    }

    /**
     * Starts the ZXing scan for all barcode formats using the camera with id 0; the result comes
     * back through onActivityResult with IntentIntegrator.REQUEST_CODE.
     */
    private void openBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(PMAddDevicesActivity.this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IntentIntegrator.REQUEST_CODE) {

            // A result with null contents, as when the scan is cancelled, gets the same
            // cannot-read snackbar as a null result.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (result != null) {
                if (result.getContents() != null) {
                    // Scanned serials are checked with isManuallyAdded false.
                    CheckQRCodeService(result.getContents(), false);
                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_PMAddDevicesActivity), getResources().getString(R.string.cantReadQR), Snackbar.LENGTH_LONG).show();
                }
            } else {
                Snackbar.make(findViewById(R.id.mainLayout_PMAddDevicesActivity), getResources().getString(R.string.cantReadQR), Snackbar.LENGTH_LONG).show();
            }
        } else if (requestCode == AppConstant.PMADD_DEVICE_REQUEST_CODE && data != null) {
            // Result of PMEditDeviceActivity: update the edited device in place, or append a new one
            int updatedItemId = data.getIntExtra("updatedItem", -1);
            SummaryDeviceDB newDevice = data.getParcelableExtra("NewPMDevice");
            if (newDevice != null) {
                // Only the row whose id matches is patched, field by field, so the list keeps the
                // same object; with ids 3 and 7 in the list and updatedItem 7, the second row is
                // overwritten and the loop stops. If no row matches, the list is unchanged but the
                // adapter is still notified.
                if (updatedItemId != -1) {
                    for (int i = 0; i < pmDevicesList.size(); i++) {
                        if (pmDevicesList.get(i).id == updatedItemId) {
                            pmDevicesList.get(i).qcSerial = newDevice.qcSerial;
                            pmDevicesList.get(i).deviceAliasName = newDevice.deviceAliasName;
                            pmDevicesList.get(i).deviceBackupId = newDevice.deviceBackupId;
                            pmDevicesList.get(i).deviceStatus = newDevice.deviceStatus;
                            pmDevicesList.get(i).deviceAliasid = newDevice.deviceAliasid;
                            pmDevicesList.get(i).deviceGroupId = newDevice.deviceGroupId;
                            pmDevicesList.get(i).isReadFromBarcode = newDevice.isReadFromBarcode;
                            break;
                        }
                    }
                } else {
                    pmDevicesList.add(newDevice);
                }

                // Without a successful load no adapter exists yet; it is made here for the new
                // device.
                if (pmDevicesAdapter == null) {
                    pmDevicesAdapter = new PMDevicesAdapter(pmDevicesList, mContext, contractId, PmServiceOrganizationId, pmServiceData != null ? pmServiceData.parentCategoryId : null);
                    pmDevicesListView.setAdapter(pmDevicesAdapter);
                }
                pmDevicesAdapter.notifyDataSetChanged();
            } else {
                // A result without a NewPMDevice extra shows the process-error snackbar; a result
                // with null data skips this whole branch.
                Snackbar.make(findViewById(R.id.mainLayout_PMAddDevicesActivity), getResources().getString(R.string.errorInProcess), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks a serial locally and, when it passes, asks the server for the device's state and
     * opens the edit screen with the answer.
     */
    public void CheckQRCodeService(final String qcSerial, final boolean isManuallyAdded) {

        InputCustomPMDevice inputCustomPMDevice = new InputCustomPMDevice(qcSerial, contractId, PmServiceOrganizationId);
        // The server call is made only when the serial contains an asterisk or
        // HelperMethods.checkQcSerialIsInvalid returns true for it; otherwise no request is sent
        // and only the snackbar below is shown.
        if (qcSerial.contains("*") || HelperMethods.checkQcSerialIsInvalid(qcSerial, mContext)) {
            final SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
            simpleProgressBarDialog.show();
            final Call<Result<CustomPmDeviceTemp>> resultCallback = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).CheckDeviceState(inputCustomPMDevice);
            resultCallback.enqueue(new RetrofitCallback<Result<CustomPmDeviceTemp>>(simpleProgressBarDialog, this) {
                @Override
                public void onMyResponse(Call<Result<CustomPmDeviceTemp>> call, Response<Result<CustomPmDeviceTemp>> response) {
                    if (response != null && response.body() != null) {
                        if (response.body().messages != null && response.body().messages.size() > 0) {
                            String msg = "";
                            for (Message message : response.body().messages) {
                                msg += message.text + "\n";
                            }
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                    if (response != null && response.body() != null && response.body().success && response.body().data != null) {
                        // Only a successful response with data reaches the edit screen, and the
                        // manual flag travels with it.
                        openEditDeviceActivity(response.body().data, isManuallyAdded);
                    } else
                        Snackbar.make(findViewById(R.id.mainLayout_PMAddDevicesActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                }

                @Override
                public void onMyFailure(Call<Result<CustomPmDeviceTemp>> call, Throwable t) {
                    Snackbar.make(findViewById(R.id.mainLayout_PMAddDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            // The snackbar text is composed from fixed text and the two range bounds stored in
            // OfflineData.
            String message = "\u0628\u0627\u0632\u0647 " + OfflineData.getFromQcSerialInvalid(mContext) + " \u062a\u0627 " + OfflineData.getToQcSerialInvalid(mContext) + " \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0645\u06cc \u0628\u0627\u0634\u062f."
                    + "  \u0644\u0637\u0641\u0627 \u0633\u0631\u06cc\u0627\u0644 \u062a\u062c\u0647\u06cc\u0632 \u0631\u0627 \u062a\u063a\u06cc\u06cc\u0631 \u062f\u0627\u062f\u0647 \u0648 \u0628\u0631\u0627\u06cc \u062d\u0641\u0638 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u062c\u0647\u06cc\u0632\u060c \u062a\u06cc\u06a9 \u0633\u0631\u06cc\u0627\u0644 \u062a\u062c\u0647\u06cc\u0632 \u0645\u0639\u06cc\u0648\u0628 \u0627\u0633\u062a \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f.";
            Snackbar.make(findViewById(R.id.mainLayout_PMAddDevicesActivity), message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Copies every field of the check result into a PMDevice and starts PMEditDeviceActivity with
     * PMADD_DEVICE_REQUEST_CODE, so its answer arrives in the matching onActivityResult branch.
     * categoryTypeId must be non-null, since it is unboxed with intValue().
     */
    private void openEditDeviceActivity(final CustomPmDeviceTemp customPmDeviceTemp, final boolean isManuallyAdded) {
        Intent intent = new Intent(mContext, PMEditDeviceActivity.class);
        PMDevice pmDevice = new PMDevice(customPmDeviceTemp.pmServiceOrganizationId, customPmDeviceTemp.deviceId,
                customPmDeviceTemp.qcSerial, customPmDeviceTemp.newQCSerial, customPmDeviceTemp.assetSerial, customPmDeviceTemp.newAssetSerial,
                customPmDeviceTemp.deviceAliasName, customPmDeviceTemp.newDeviceAliasName, customPmDeviceTemp.deviceAliasNameId,
                customPmDeviceTemp.newDeviceAliasNameId, customPmDeviceTemp.deviceGroupId, customPmDeviceTemp.newDeviceGroupId,
                customPmDeviceTemp.organizationId, customPmDeviceTemp.isActive, customPmDeviceTemp.status,
                customPmDeviceTemp.isForBackup, customPmDeviceTemp.deviceBackupId, customPmDeviceTemp.newPmServiceOrganizationId,
                customPmDeviceTemp.deviceBackupQcSerial, customPmDeviceTemp.isProcessed, customPmDeviceTemp.parentDeviceId,
                customPmDeviceTemp.categoryTypeId.intValue(), customPmDeviceTemp.parentCategoryTypeId, customPmDeviceTemp.pmDeviceTempId, customPmDeviceTemp.ip, customPmDeviceTemp.ipSec,
                customPmDeviceTemp.pmCustomerPersonId, customPmDeviceTemp.firstName, customPmDeviceTemp.lastName,
                customPmDeviceTemp.personelCode, customPmDeviceTemp.contractPersonelInfo, customPmDeviceTemp.organizationPersonelInfo,
                customPmDeviceTemp.confirmationAssetSerial, customPmDeviceTemp.assetSerialExceptionTypeId,
                customPmDeviceTemp.unitNumber, customPmDeviceTemp.ayandehLocationId);
        intent.putExtra("PMDEVICE", pmDevice);
        intent.putExtra("OrganId", organId);
        intent.putExtra("PmServiceOrganizationId", PmServiceOrganizationId);
        intent.putExtra("ContractId", contractId);
        intent.putExtra("isManuallyAdded", isManuallyAdded);
        // The number of manual scans recorded for the PM service is forwarded together with the
        // device's own count of serials not read from a barcode. Opened with a TASK there is no
        // PM service, and the edit screen uses its default.
        if (pmServiceData != null)
            intent.putExtra("LastManualScanCount", pmServiceData.lastManualScanCount);
        // Forwarded whether or not a PM service is present.
        intent.putExtra("readQcSerialManuallyCount", customPmDeviceTemp.isNotReadFromBarcodeCount);
        // Passed on unchanged, null included.
        intent.putParcelableArrayListExtra("NotScannedDeviceGroup", notScannedDeviceGroupList);
        this.startActivityForResult(intent, AppConstant.PMADD_DEVICE_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        // The main button toggles the menu; each of the two item buttons closes the menu when it
        // is open.
        switch (v.getId()) {
            case R.id.floatinActionBtn_pmAddDevicesActivity:
                if (!isFABOpen)
                    showFABMenu();
                else
                    closeFABMenu();
                break;
            case R.id.floatinActionBtn_addManually_pmAddDevicesActivity:
                if (isFABOpen)
                    closeFABMenu();
                GetQcSerialDialog getQcSerialDialog = new GetQcSerialDialog(mContext);
                getQcSerialDialog.show();
                break;
            case R.id.floatinScannerActionBtn_pmAddDevicesActivity:
                openBarcodeScanner();
                if (isFABOpen)
                    closeFABMenu();
                break;
        }
    }

    /**
     * Makes both item rows visible before animating so they slide into view: the manual row moves
     * up by standard_55 and the scanner row by standard_105, while the main button turns 180
     * degrees.
     */
    private void showFABMenu() {
        isFABOpen = true;
        mManullyLayout.setVisibility(View.VISIBLE);
        mScannerLaout.setVisibility(View.VISIBLE);

        addDeviceFBtn.animate().rotation(180);
        mManullyLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        mScannerLaout.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
    }

    /**
     * Animates everything back to rest; the rows are hidden only when the scanner row's animation
     * ends.
     */
    private void closeFABMenu() {
        isFABOpen = false;
        addDeviceFBtn.animate().rotation(0);
        mManullyLayout.animate().translationY(0);
        mScannerLaout.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is read again because the menu can be reopened before this callback
                // runs; hiding then would leave an open menu with invisible rows.
                if (!isFABOpen) {
                    mManullyLayout.setVisibility(View.GONE);
                    mScannerLaout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Handles a serial from the manual-entry dialog interface and checks it with isManuallyAdded
     * true, which the edit screen then receives as isManuallyAdded.
     */
    @Override
    public void buttonHandler(String qcSerial) {
        CheckQRCodeService(qcSerial, true);
    }

    @Override
    public void onReturnData(boolean returnValue) {

    }

    /**
     * Removes the item at the position given through the question dialog interface; the adapter
     * must already exist, since it is not checked for null here.
     */
    @Override
    public void onReturnData(int deletedItemPosition) {
        pmDevicesAdapter.deleteDevice(deletedItemPosition);
    }

}
