/*
 * Shows the devices recorded for one preventive-maintenance service and lets the user add or edit
 * devices by scanning a code or typing a serial. On start it fetches the device list from the
 * server, replaces the local SummaryAtmBodyDB table with it, and binds the reloaded rows to a
 * RecyclerView. A scanned or typed serial is checked by the server, then opened in
 * PMEditDeviceActivity. That screen's result, and module-count results, are merged back into the
 * same in-memory list. atmBodyList is the adapter's backing list, so it is changed in place and
 * then the adapter is notified.
 */
package com.zalvitra.KITIL;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvitra.KITIL.Adapter.PMAtmBodyAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.GetQcSerialDialog;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.CustomPmDeviceTemp;
import com.zalvitra.KITIL.model.Input.InputCustomPMDevice;
import com.zalvitra.KITIL.model.Input.InputPmService;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.PMDevice;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.SummaryAtmBody;
import com.zalvitra.KITIL.model.SummaryAtmBodyDB;
import com.roscopeco.ormdroid.Entity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the callback for GetQcSerialDialog, through buttonHandler, and for QuestionDialog,
 * through onReturnData, besides handling its own button clicks.
 */
public class PMAtmBodyActivity extends BaseActivity implements View.OnClickListener, GetQcSerialDialog.IHandleAddDeviceManuallyClickButton, QuestionDialog.IHandleReturnData {

    RecyclerView atmBodyRecylerView;
    FloatingActionButton addDeviceFBtn, scanManuallyActionBtn, scannerActionBtn;
    /**
     * Backing list handed to every PMAtmBodyAdapter made here. Items are changed in place and
     * matched by their database id, so it must stay this same instance.
     */
    private List<SummaryAtmBodyDB> atmBodyList = new ArrayList<>();
    private PMAtmBodyAdapter atmBodyApdater;
    private Context mContext;
    private LinearLayout mManullyLayout, mScannerLaout;
    /**
     * True while the two secondary buttons are shown. closeFABMenu clears it before its animation
     * runs, so a late animation end can tell whether the menu was reopened meanwhile.
     */
    private boolean isFABOpen = false;
    /**
     * Read from the launching Intent. Its contract, organization and service ids are sent with
     * every request and passed on to the adapter and the edit screen.
     */
    private PmServiceData pmServiceData;
    private int readQcSerialManuallyCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_atmbody_activity);
        this.mContext = this;
        // The service record is required. Without it the activity toasts and finishes, and the
        // return skips the view setup and the list request, which both read pmServiceData.
        pmServiceData = getIntent().getExtras().getParcelable("PMService");
        if (pmServiceData == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.SomeValueIsEmpty), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        this.initViews();
        this.getAtmBody();
    }

    private void initViews() {
        atmBodyRecylerView = findViewById(R.id.pmAtmBodyListView_pmAtmBodyActivity);
        // Fixed size lets the RecyclerView skip a layout pass when only item contents change,
        // which is what the notifyDataSetChanged calls here do.
        atmBodyRecylerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        atmBodyRecylerView.setLayoutManager(layoutManager);
        atmBodyRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        atmBodyRecylerView.setAdapter(atmBodyApdater);

        scanManuallyActionBtn = findViewById(R.id.floatinActionBtn_addManually_pmAtmBodyActivity);
        scanManuallyActionBtn.setOnClickListener(this);

        scannerActionBtn = findViewById(R.id.floatinScannerActionBtn_pmAtmBodyActivity);
        scannerActionBtn.setOnClickListener(this);

        addDeviceFBtn = findViewById(R.id.floatinActionBtn_pmAtmBodyActivity);
        addDeviceFBtn.setOnClickListener(this);

        mManullyLayout = findViewById(R.id.fabLayoutManually_pmAtmBodyActivity);
        mScannerLaout = findViewById(R.id.fabLayoutScanner_pmAtmBodyActivity);
    }

    @Override
    public void onClick(View v) {
        // The main button toggles the menu. The manual button closes it and opens
        // GetQcSerialDialog, whose entered serial comes back through buttonHandler. The scanner
        // button starts the camera scan, whose result arrives in onActivityResult.
        switch (v.getId()) {
            case R.id.floatinActionBtn_pmAtmBodyActivity:
                if (!isFABOpen)
                    showFABMenu();
                else
                    closeFABMenu();
                break;
            case R.id.floatinActionBtn_addManually_pmAtmBodyActivity:
                if (isFABOpen)
                    closeFABMenu();
                new GetQcSerialDialog(mContext).show();
                break;
            case R.id.floatinScannerActionBtn_pmAtmBodyActivity:
                openBarcodeScanner();
                if (isFABOpen)
                    closeFABMenu();
                break;
        }
    }

    private void openBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(PMAtmBodyActivity.this); // `this` is the current Activity
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setCameraId(0);  // Use a specific camera of the device
        integrator.setBeepEnabled(true);
        integrator.setBeepEnabled(true);
        // Starts the scanner activity for a result under IntentIntegrator.REQUEST_CODE. The code
        // it reads is handled by the first branch of onActivityResult.
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three kinds of result arrive here: a scanned code, a device added or edited in
        // PMEditDeviceActivity, and an updated module count for one row.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                // A result with no contents means the scan was cancelled or nothing was read, so
                // only a toast is shown.
                if (result.getContents() != null) {
                    // false marks the serial as scanned rather than typed; the flag is carried to
                    // the edit screen.
                    CheckQRCodeService(result.getContents(), false);
                } else {
                    Toast.makeText(this.mContext, mContext.getResources().getString(R.string.cantReadQR), Toast.LENGTH_LONG).show();
                }
            } else
                Toast.makeText(this.mContext, mContext.getResources().getString(R.string.cantReadQR), Toast.LENGTH_LONG).show();
        } else if (requestCode == AppConstant.PMADD_DEVICE_REQUEST_CODE) {
            if (data != null) {
                // The edit screen reports the database id of the edited row, or nothing for a new
                // device. With no extra the default -1 makes the returned device be appended. For
                // example, updatedItem 12 overwrites the fields of the row whose id is 12. If no
                // row has that id, the list stays unchanged.
                int updatedItemId = data.getIntExtra("updatedItem", -1);
                SummaryAtmBodyDB returnedData = data.getParcelableExtra("NewPMDevice");
                if (returnedData != null) {
                    if (updatedItemId == -1)
                        atmBodyList.add(returnedData);
                    else
                        for (int i = 0; i < atmBodyList.size(); i++) {
                            if (atmBodyList.get(i).id == updatedItemId) {
                                atmBodyList.get(i).QcSerial = returnedData.QcSerial;
                                atmBodyList.get(i).DeviceAliasName = returnedData.DeviceAliasName;
                                atmBodyList.get(i).Status = returnedData.Status;
                                atmBodyList.get(i).DeviceAliasId = returnedData.DeviceAliasId;
                                atmBodyList.get(i).DeviceGroupId = returnedData.DeviceGroupId;
                                atmBodyList.get(i).DeviceGroupName = returnedData.DeviceGroupName;
                                atmBodyList.get(i).deviceId = returnedData.deviceId;
                                atmBodyList.get(i).pmDeviceTempId = returnedData.pmDeviceTempId;
                                break;
                            }
                        }
                    // atmBodyApdater is still null if the list load failed or has not finished;
                    // it is made here for the returned device.
                    if (atmBodyApdater == null) {
                        atmBodyApdater = new PMAtmBodyAdapter(atmBodyList, mContext, pmServiceData.contractId, pmServiceData.pmServiceOrganId, pmServiceData.organizationId, pmServiceData.lastManualScanCount);
                        atmBodyRecylerView.setAdapter(atmBodyApdater);
                    }
                    atmBodyApdater.notifyDataSetChanged();
                } else
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.errorInProcess), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == AppConstant.PM_MOUDLE_ADDED_RESULT) {
            if (data != null) {
                // The returned row is matched by id and only its atmModuleCount is taken.
                SummaryAtmBodyDB temp = data.getParcelableExtra("SummaryAtmBody");
                long atmCount = 0;
                if (temp != null) {
                    for (int i = 0; i < atmBodyList.size(); i++) {
                        SummaryAtmBodyDB temp2 = atmBodyList.get(i);
                        // atmCount is reassigned for each row visited, so at the matching row it
                        // holds that row's own moduleMandatoryCount. A count of 2 against a
                        // mandatory 3 shows the warning, but the new count is kept anyway.
                        atmCount = temp2.moduleMandatoryCount;
                        if (temp2.id == temp.id) {
                            temp2.atmModuleCount = temp.atmModuleCount;
                            if (temp2.atmModuleCount < atmCount)
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.atmModuleCountNotCorrect), Toast.LENGTH_LONG).show();
                            atmBodyApdater.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks a serial with the server and, on success, opens the edit screen for the device
     * returned. isManuallyAdded is true when the serial came from GetQcSerialDialog and false when
     * it came from the scanner.
     */
    public void CheckQRCodeService(String qrCode, boolean isManuallyAdded) {
        InputCustomPMDevice input = new InputCustomPMDevice(qrCode, pmServiceData.contractId, pmServiceData.pmServiceOrganId);
        // When this helper returns false, no request is sent. A Snackbar instead shows a notice
        // that names the range bounds stored in OfflineData.
        if (!HelperMethods.checkQcSerialIsInvalid(qrCode, mContext)) {
            String strNotice = "بازه " + OfflineData.getFromQcSerialInvalid(mContext) + " تا " + OfflineData.getToQcSerialInvalid(mContext) + " نامعتبر می باشد.  لطفا سریال تجهیز را تغییر داده و برای حفظ اطلاعات تجهیز، تیک سریال تجهیز معیوب است را بزنید.";
            Snackbar.make(findViewById(R.id.mainLayout_pmAtmBodyActivity), strNotice, Snackbar.LENGTH_LONG).show();
        } else {
            SimpleProgressBarDialog progressBar = createSimpleProgressBar();
            progressBar.show();
            // The progress dialog is handed to RetrofitCallback together with this activity.
            RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).CheckDeviceState(input)
                    .enqueue(new RetrofitCallback<Result<CustomPmDeviceTemp>>(progressBar, this) {
                @Override
                public void onMyResponse(@NonNull Call<Result<CustomPmDeviceTemp>> call, @NonNull Response<Result<CustomPmDeviceTemp>> response) {
                    // Server messages are joined one per line into a single toast. This is shown
                    // even when the call succeeds, so it can appear before the edit screen opens
                    // or before the empty-result toast.
                    if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                        String strNotice = "";
                        for (Message item : response.body().messages)
                            strNotice += item.text + "\n";
                        Toast.makeText(mContext, strNotice, Toast.LENGTH_LONG).show();
                    }
                    if (response.body() != null && response.body().success && response.body().data != null) {
                        // Only a successful result carrying data opens the edit screen. A failed
                        // or empty body gives the resultIsEmpty toast.
                        openEditDeviceActivity(response.body().data, isManuallyAdded);
                    } else
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onMyFailure(@NonNull Call<Result<CustomPmDeviceTemp>> call, @NonNull Throwable t) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void openEditDeviceActivity(CustomPmDeviceTemp customDevice, boolean isManuallyAdded) {
        // Copies the server's device into a PMDevice for the edit screen. The fields the server
        // does not supply are given null or false.
        PMDevice pmDevice = new PMDevice(customDevice.pmServiceOrganizationId, customDevice.deviceId,
                customDevice.qcSerial, customDevice.newQCSerial, customDevice.assetSerial, customDevice.newAssetSerial,
                customDevice.deviceAliasName, customDevice.newDeviceAliasName, customDevice.deviceAliasNameId,
                customDevice.newDeviceAliasNameId, customDevice.deviceGroupId, customDevice.newDeviceGroupId,
                customDevice.organizationId, customDevice.isActive, customDevice.status, customDevice.isForBackup,
                customDevice.deviceBackupId, customDevice.newPmServiceOrganizationId, customDevice.deviceBackupQcSerial,
                customDevice.isProcessed, customDevice.parentDeviceId, customDevice.categoryTypeId.intValue(),
                customDevice.parentCategoryTypeId, customDevice.pmDeviceTempId, customDevice.ip, customDevice.ipSec,
                null, null, null, null, false, false, customDevice.confirmationAssetSerial,
                customDevice.assetSerialExceptionTypeId, customDevice.unitNumber, null);

        Intent editDevice = new Intent(mContext, PMEditDeviceActivity.class);
        editDevice.putExtra("PMDEVICE", pmDevice);
        editDevice.putExtra("OrganId", pmServiceData.organizationId);
        editDevice.putExtra("PmServiceOrganizationId", pmServiceData.pmServiceOrganId);
        editDevice.putExtra("ContractId", pmServiceData.contractId);
        editDevice.putExtra("isManuallyAdded", isManuallyAdded);
        editDevice.putExtra("LastManualScanCount", pmServiceData.lastManualScanCount);
        // The count comes from the server's isNotReadFromBarcodeCount of this device, not from the
        // activity's own counter.
        editDevice.putExtra("readQcSerialManuallyCount", customDevice.isNotReadFromBarcodeCount);
        // Started under PMADD_DEVICE_REQUEST_CODE, so the saved device comes back through the
        // second branch of onActivityResult.
        startActivityForResult(editDevice, AppConstant.PMADD_DEVICE_REQUEST_CODE);
    }

    @Override
    public void buttonHandler(String qcSerial) {
        // Serials typed into GetQcSerialDialog take the same server check as scanned ones, marked
        // as manually added.
        CheckQRCodeService(qcSerial, true);
    }

    private void showFABMenu() {
        isFABOpen = true;
        // The layouts are made visible before they animate, so they can be seen sliding up. The
        // scanner layout moves by the larger standard_105 offset, so it sits above the manual one.
        mManullyLayout.setVisibility(View.VISIBLE);
        mScannerLaout.setVisibility(View.VISIBLE);
        scanManuallyActionBtn.animate().rotation(180);
        mManullyLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        mScannerLaout.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
    }

    private void closeFABMenu() {
        isFABOpen = false;
        scanManuallyActionBtn.animate().rotation(0);
        mManullyLayout.animate().translationY(0);
        // ViewPropertyAnimator keeps this listener for later animations of the scanner layout, so
        // it also fires when an opening animation ends. The isFABOpen check stops it from hiding
        // the menu then, and also when the menu is reopened before a close finishes.
        mScannerLaout.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog progressBar = new SimpleProgressBarDialog(mContext);
        // Stretches the dialog window to the full screen width and wraps its height.
        progressBar.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return progressBar;
    }

    private void getAtmBody() {
        // The list is requested by the service's pmServiceOrganId alone.
        InputPmService pmServiceId = new InputPmService(pmServiceData.pmServiceOrganId);
        SimpleProgressBarDialog progressBar = createSimpleProgressBar();
        progressBar.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).getAtmBodyList(pmServiceId)
                .enqueue(new RetrofitCallback<Result<List<SummaryAtmBody>>>(progressBar, mContext) {
            @Override
            public void onMyResponse(@NonNull Call<Result<List<SummaryAtmBody>>> call, @NonNull Response<Result<List<SummaryAtmBody>>> response) {
                if (response != null && response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                    String strNotice = "";
                    for (Message item : response.body().messages)
                        strNotice += item.text + "\n";
                    Toast.makeText(mContext, strNotice, Toast.LENGTH_LONG).show();
                }
                if (response != null && response.body() != null && response.body().success && response.body().data != null) {
                    // The local table is emptied before the new rows are saved, so it holds only
                    // this service's latest list and no rows left from earlier loads.
                    new SummaryAtmBodyDB().deleteAll();

                    if (atmBodyList != null)
                        atmBodyList.clear();
                    for (SummaryAtmBody item : response.body().data) {
                        // deviceId is narrowed to an int with intValue, and a null deviceId stays
                        // null.
                        SummaryAtmBodyDB atmBodyDB = new SummaryAtmBodyDB(
                                item.deviceId != null ? Integer.valueOf(item.deviceId.intValue()) : null,
                                item.deviceAliasName,
                                item.qcSerial,
                                item.status,
                                item.deviceAliasId,
                                item.deviceGroupId,
                                item.deviceGroupName,
                                item.pmDeviceTempId,
                                item.atmModuleCount,
                                item.moduleMandatoryCount);
                        atmBodyDB.save();
                    }
                    // The rows are read back from the database rather than kept as built, so each
                    // one carries the id it was saved under. The id matching in onActivityResult
                    // relies on that id.
                    atmBodyList.addAll(Entity.query(SummaryAtmBodyDB.class).executeMulti());
                    // The adapter is created here after a successful load, or by onActivityResult
                    // for a device added before. Until then atmBodyApdater is null, and the
                    // setAdapter call in initViews passes null.
                    atmBodyApdater = new PMAtmBodyAdapter(atmBodyList, mContext, pmServiceData.contractId, pmServiceData.pmServiceOrganId, pmServiceData.organizationId, pmServiceData.lastManualScanCount);
                    atmBodyRecylerView.setAdapter(atmBodyApdater);
                    atmBodyApdater.notifyDataSetChanged();
                } else
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onMyFailure(@NonNull Call<Result<List<SummaryAtmBody>>> call, @NonNull Throwable t) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onReturnData(int deletedItemPosition) {
        // The adapter removes the device at the position given by the QuestionDialog callback. The
        // boolean overload below ignores its result.
        this.atmBodyApdater.deleteDevice(deletedItemPosition);
    }

    @Override
    public void onReturnData(boolean result) {
    }
}
