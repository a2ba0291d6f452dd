/*
 * Shows the final device checklist for a PM service and submits it, working from either a Task or
 * a PmServiceData passed by intent. onCreate takes its ids from the "TASK" extra when present,
 * else from "PMService", then loads the list through FinalCheckList, which also sets hasUPS from
 * the response code. Submit checks asset data with CheckAssetDataExist; on success it either asks
 * for UPS details through SetUpsInfoDialog, whose values return through onValueSet, or saves at
 * once, and both paths end in CRUDOnDevicesList calling CRUDOnDeviceTemp. After saving it restarts
 * into the task screen or the PM service screen, matching the extra it was started with.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zalvitra.KITIL.Adapter.PMCompareDevicesAdapter;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.Dialog.SetUpsInfoDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Interfaces.IAssetDataCallback;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Input.InputCRUDDevice;
import com.zalvitra.KITIL.model.Input.InputPmService;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.PmDeviceCheckList;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.UpsInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PMCompareDevicesActivity extends BaseActivity implements View.OnClickListener, SetUpsInfoDialog.IDataHandler {
    RecyclerView devicesRecyclerView;
    private PMCompareDevicesAdapter compareDevicesAdapter;
    /**
     * Filled in onCreate from the task or from the PM service data; they keep the default 0 when
     * neither extra is present.
     */
    long organId, PmServiceOrganizationId, contractId;
    private Context mContext;
    private PmServiceData pmServiceData;
    /**
     * Whichever of currentTask and pmServiceData is non-null decides where the ids come from and
     * where the activity goes after saving; the task wins when both are given.
     */
    private Task currentTask;
    /**
     * Set only by a successful checklist load, true when the response code is 1; it is false until
     * then, so a submit before the list arrives skips the UPS dialog and sends false.
     */
    private boolean hasUPS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_comparedevices_activity);
        mContext = this;

        currentTask = getIntent().getExtras().getParcelable("TASK");
        pmServiceData = getIntent().getExtras().getParcelable("PMService");
        if (currentTask != null) {
            // The task holds the organization id as a string, so it is parsed here; a non-numeric
            // value throws NumberFormatException.
            organId = Long.parseLong(currentTask.getOrganizationId());
            PmServiceOrganizationId = currentTask.getPmServiceOrganizationId();
            contractId = currentTask.getContractId();
        } else if (pmServiceData != null) {
            organId = pmServiceData.organizationId;
            PmServiceOrganizationId = pmServiceData.pmServiceOrganId;
            contractId = pmServiceData.contractId;
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.SomeValueIsEmpty), Toast.LENGTH_LONG).show();
            // finish() does not return from onCreate, so initItems and the list request below
            // still run, with the ids left at 0.
            finish();
        }
        initItems();
        getCompareDevicesList();
    }

    private void initItems() {
        Button finalSubmitBtn = findViewById(R.id.finalSubmitBtn_pmCompareDeviceActivity);
        finalSubmitBtn.setOnClickListener(this);
        devicesRecyclerView = findViewById(R.id.pmCompareDevices_PMCompareDevicesActivity);
        devicesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        devicesRecyclerView.setLayoutManager(linearLayoutManager);
        devicesRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        // Only the submit button uses this listener; any other view id matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.finalSubmitBtn_pmCompareDeviceActivity:
                CheckAssetDataIsExist();
                break;
        }
    }

    /**
     * Sends PmServiceOrganizationId to CheckAssetDataExist and feeds the returned success flag to
     * the local callback: true continues to UPS handling and the save, false shows a hint and
     * opens PMAddAssetActivity.
     */
    private void CheckAssetDataIsExist() {
        final InputPmService inputPmService = new InputPmService(PmServiceOrganizationId);
        SimpleProgressBarDialog waitingProgress = createSimpleProgressBar();
        IAssetDataCallback iAssetDataCallback = new IAssetDataCallback() {
            @Override
            public void onSuccess(boolean result) {
                if (result) {
                    //manage UPS Data if exist
                    //contract 20 asks for UPS info when the device checklist has a UPS
                    if (contractId == 20 && hasUPS) {
                        // This branch sends nothing itself; the save waits for onValueSet, which
                        // builds a UpsInfo from the values the dialog passes back.
                        SetUpsInfoDialog setUpsInfoDialog = new SetUpsInfoDialog(mContext);
                        setUpsInfoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        setUpsInfoDialog.show();
                    } else {
                        // Without the dialog a UpsInfo from the no-argument constructor is sent,
                        // so the UPS fields carry whatever that constructor leaves in them.
                        UpsInfo upsData = new UpsInfo();
                        CRUDOnDevicesList(upsData);
                    }
                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.addAssetItems), Snackbar.LENGTH_LONG).show();
                    openAddAssetDevices();
                }
            }

            @Override
            public void onError() {
                Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        };

        waitingProgress.show();

        Call<Result> getDeviceResult = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).CheckAssetDataExist(inputPmService);
        // Built without the dialog, so each path below dismisses waitingProgress itself.
        getDeviceResult.enqueue(new RetrofitCallback<Result>() {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                //if not success then show error and return
                if (response != null && response.body() == null) {
                    Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                    waitingProgress.dismiss();
                    // Returning here skips the callback, so no save, dialog or asset screen
                    // follows a response without a body.
                    return;
                } else if (response != null && response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                    Message msg = (Message) response.body().messages.get(0);
                    if (msg != null) {
                        Toast.makeText(mContext, msg.text, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "fill asset data", Toast.LENGTH_LONG).show();
                    }
                } else if (response.body().success) {
                    Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.successForAssetData), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                }
                // Reached by every branch except the null-body one, the message branch included;
                // e.g. success true with one message toasts it and then still proceeds to the UPS
                // dialog or the save.
                iAssetDataCallback.onSuccess(response.body().success);
                waitingProgress.dismiss();
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                // onError shows the same retry snackbar again; nothing else happens after a
                // transport failure.
                iAssetDataCallback.onError();
                waitingProgress.dismiss();
            }
        });
    }

    private void CRUDOnDevicesList(UpsInfo upsInfo) {
        // The argument order is the three ids, then temperature, environment and the
        // not-acceptable flag, then hasUPS as last set by the checklist load.
        InputCRUDDevice inputCRUDDevice = new InputCRUDDevice(PmServiceOrganizationId, organId, contractId, upsInfo.temperature, upsInfo.UpsEnvironment, upsInfo.notAccpetableUPS, hasUPS);
        SimpleProgressBarDialog waitingProgress = createSimpleProgressBar();
        waitingProgress.show();
        Call<Result> insertDeviceResult = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).CRUDOnDeviceTemp(inputCRUDDevice);
        // The dialog and the activity are handed to RetrofitCallback; neither override below
        // dismisses the dialog itself.
        insertDeviceResult.enqueue(new RetrofitCallback<Result>(waitingProgress, this) {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                // Success navigates away; otherwise only the first server message is toasted,
                // otherwise a generic empty-result snackbar, and in both of those cases the user
                // stays here and can submit again.
                if (response != null && response.body() != null && response.body().success) {
                    openNewKITILTaskOperationActivity();
                } else if (response != null && response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                    Message msg = (Message) response.body().messages.get(0);
                    if (msg != null) {
                        Toast.makeText(mContext, msg.text, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "error in save data", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                }

            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void openNewKITILTaskOperationActivity() {
        // The destination matches the extra that started this screen: the task goes back to
        // NewKITILTaskOperationActivity, the PM service data to PMServiceActivity. Both set
        // NEW_TASK with CLEAR_TASK, which clears the existing task so Back cannot return here.
        if (currentTask != null) {
            Intent intent = new Intent(mContext, NewKITILTaskOperationActivity.class);
            intent.putExtra("TASK", currentTask);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, PMServiceActivity.class);
            intent.putExtra("PMService", pmServiceData);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void getCompareDevicesList() {
        InputPmService inputPmService = new InputPmService(PmServiceOrganizationId);
        SimpleProgressBarDialog waitingProgress = createSimpleProgressBar();
        waitingProgress.show();

        // FinalCheckList returns both the device list and a code; the code drives hasUPS below.
        Call<Result<List<PmDeviceCheckList>>> getDeviceResult = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).FinalCheckList(inputPmService);
        getDeviceResult.enqueue(new RetrofitCallback<Result<List<PmDeviceCheckList>>>(waitingProgress, this) {
            @Override
            public void onMyResponse(Call<Result<List<PmDeviceCheckList>>> call, Response<Result<List<PmDeviceCheckList>>> response) {
                // Messages are joined into one toast with a newline after each; unlike the ATM
                // screen, the activity stays open and the success check below still decides what
                // is shown.
                if (response != null && response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                    String message = "";
                    for (Message msg : response.body().messages) {
                        message += msg.text + "\n";
                    }
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
                if (response != null && response.body() != null && response.body().success && response.body().data != null) {
                    List<PmDeviceCheckList> receivedList = response.body().data;
                    compareDevicesAdapter = new PMCompareDevicesAdapter(mContext, receivedList);
                    devicesRecyclerView.setAdapter(compareDevicesAdapter);
                    // For example, code 1 sets hasUPS true, while 0 or any other code sets it
                    // false; the flag changes only in this success branch, so a failed or empty
                    // load keeps its earlier value.
                    if (response.body().code == 1) {
                        hasUPS = true;
                    } else {
                        hasUPS = false;
                    }
                } else {
                    // The activity stays open with an empty list, and submit can still be pressed.
                    Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<Result<List<PmDeviceCheckList>>> call, Throwable t) {
                Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        simpleProgressBarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return simpleProgressBarDialog;
    }

    private void openAddAssetDevices() {
        final Intent intent = new Intent(mContext, PMAddAssetActivity.class);
        // Passes the ids resolved in onCreate, so the asset screen works the same whether the task
        // or the PM service data started this one.
        intent.putExtra("OrganId", organId);
        intent.putExtra("PmServiceOrganizationId", PmServiceOrganizationId);
        startActivity(intent);
    }

    @Override
    public void onValueSet(Integer temperature, boolean isAppropriate, boolean isNotAcceptable) {
        CRUDOnDevicesList(new UpsInfo(temperature, isAppropriate, isNotAcceptable));
    }
}
