/*
 * Shows the ATM final checklist for one PM service record passed in under the "PMService" extra,
 * then on final submit runs a two-step server exchange. onCreate loads the list through
 * AtmFinalCheckList into an expandable list. The submit button first asks CheckAssetDataExist
 * whether asset data is recorded; only when the server reports success does it call
 * CRUDOnDeviceTemp and then restart into PMServiceActivity, otherwise the user is sent to
 * PMAddAssetActivity. Each request shows its own progress dialog from createSimpleProgressBar, and
 * pmServiceData, read once in onCreate, supplies the ids for all of them.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.zalvitra.KITIL.Adapter.PMAtmCompareAdapter;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Interfaces.IAssetDataCallback;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Input.InputCRUDDevice;
import com.zalvitra.KITIL.model.Input.InputPmService;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Response.AtmCheckList;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Result;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PMCompareAtmActivity extends BaseActivity {
    ExpandableListView atmExpListView;
    /**
     * Read once in onCreate and not replaced afterwards; its pmServiceOrganId, organizationId and
     * contractId feed every request and the extras of both activities started from here.
     */
    private PmServiceData pmServiceData;
    /**
     * Built anew on each successful checklist load and bound to atmExpListView.
     */
    private PMAtmCompareAdapter pmAtmCompareAdapter;
    /**
     * Holds this activity so the anonymous callbacks can show toasts and build intents without
     * qualifying the outer instance.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_compare_atm_activity);

        pmServiceData = getIntent().getExtras().getParcelable("PMService");
        mContext = this;
        // A null parcel ends the activity before any view or request is set up, so the rest of the
        // class reads pmServiceData without null checks.
        if (pmServiceData == null) {
            Toast.makeText(this, getResources().getString(R.string.SomeValueIsEmpty), Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Views must be found before getCompareAtmList, because its response binds the adapter
            // to atmExpListView.
            initViews();
            getCompareAtmList();
        }
    }

    private void initViews() {
        atmExpListView = findViewById(R.id.pmCompareDevices_pmCompareAtmActivity);
        MaterialButton finalBtn = findViewById(R.id.finalSubmitBtn_pmCompareAtmActivity);
        // Submit does not save directly; it starts the asset check, whose callback then chooses
        // between saving and opening the asset screen.
        finalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckAssetDataIsExist();
            }
        });
    }

    private void CRUDOnDevicesList() {
        // The ATM save sends only the three ids; the three UPS fields are null and the has-UPS
        // flag is false.
        InputCRUDDevice inputCRUDDevice = new InputCRUDDevice(pmServiceData.pmServiceOrganId, pmServiceData.organizationId, pmServiceData.contractId, null, null, null, false);
        SimpleProgressBarDialog waitingProgress = createSimpleProgressBar();
        waitingProgress.show();
        Call<Result> insertDeviceResult = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).CRUDOnDeviceTemp(inputCRUDDevice);
        // The dialog and the activity are handed to RetrofitCallback; neither override below
        // dismisses the dialog itself.
        insertDeviceResult.enqueue(new RetrofitCallback<Result>(waitingProgress, this) {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                // Branches are tried in order: success opens PMServiceActivity, otherwise the
                // first server message is toasted, otherwise a generic empty-result snackbar. A
                // body with success false and messages m1, m2 shows only m1 and stays on this
                // screen.
                if (response != null && response.body() != null && response.body().success) {
                    openPMServiceActivity();
                } else if (response != null && response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                    // Result is used as a raw type here, so message elements come back as Object
                    // and need the cast.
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

    private void openPMServiceActivity() {
        Intent intent = new Intent(mContext, PMServiceActivity.class);
        intent.putExtra("PMService", pmServiceData);
        // NEW_TASK with CLEAR_TASK clears the existing task, so PMServiceActivity becomes its root
        // and Back cannot return to this checklist after saving.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Asks the server whether asset data exists for this PM service organ and hands the returned
     * success flag to the local IAssetDataCallback: true leads to CRUDOnDevicesList, false shows a
     * hint and opens PMAddAssetActivity so assets can be added first.
     */
    private void CheckAssetDataIsExist() {
        final InputPmService inputPmService = new InputPmService(pmServiceData.pmServiceOrganId);
        SimpleProgressBarDialog waitingProgress = createSimpleProgressBar();
        IAssetDataCallback iAssetDataCallback = new IAssetDataCallback() {
            @Override
            public void onSuccess(boolean result) {
                if (result) {
                    CRUDOnDevicesList();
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
        // This RetrofitCallback is built without the dialog, so each path below dismisses
        // waitingProgress itself.
        getDeviceResult.enqueue(new RetrofitCallback<Result>() {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                //if not success then show error and return
                if (response != null && response.body() == null) {
                    Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                    waitingProgress.dismiss();
                    // Returning here skips the callback, so a response without a body neither
                    // saves nor opens the asset screen.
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
                // Every path reaching this line calls onSuccess, the message branch included; the
                // branches above only choose which note to show. For example, success false with
                // one message toasts that message, then onSuccess(false) shows the add-asset hint
                // and opens PMAddAssetActivity.
                iAssetDataCallback.onSuccess(response.body().success);
                waitingProgress.dismiss();
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                // On a transport failure the callback repeats the retry snackbar and no save or
                // navigation follows.
                iAssetDataCallback.onError();
                waitingProgress.dismiss();
            }
        });
    }

    private void openAddAssetDevices() {
        final Intent intent = new Intent(mContext, PMAddAssetActivity.class);
        intent.putExtra("OrganId", pmServiceData.organizationId);
        intent.putExtra("PmServiceOrganizationId", pmServiceData.pmServiceOrganId);
        // No flags are set, so this checklist stays on the back stack and the user can return to
        // it and submit again.
        startActivity(intent);
    }

    /**
     * Any server messages are joined into a single toast with a newline after each, e.g. texts "A"
     * and "B" become "A\nB\n".
     */
    private void getCompareAtmList() {
        InputPmService inputPmService = new InputPmService(pmServiceData.pmServiceOrganId);
        SimpleProgressBarDialog waitingProgress = createSimpleProgressBar();
        waitingProgress.show();

        Call<Result<List<AtmCheckList>>> getDeviceResult = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).AtmFinalCheckList(inputPmService);
        getDeviceResult.enqueue(new RetrofitCallback<Result<List<AtmCheckList>>>(waitingProgress, this) {
            @Override
            public void onMyResponse(Call<Result<List<AtmCheckList>>> call, Response<Result<List<AtmCheckList>>> response) {
                if (response != null && response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                    String message = "";
                    for (Message msg : response.body().messages) {
                        message += msg.text + "\n";
                    }
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    // finish() does not end this method; the success check below still runs on the
                    // same response.
                    finish();
                }
                // The adapter is built only when success is true and data is non-null; any other
                // body shows the snackbar and finishes the activity, so an empty checklist is
                // never left on screen.
                if (response != null && response.body() != null && response.body().success && response.body().data != null) {
                    List<AtmCheckList> receivedList = response.body().data;
                    // The adapter receives the list view itself besides the context and data.
                    pmAtmCompareAdapter = new PMAtmCompareAdapter(mContext, receivedList, atmExpListView);
                    atmExpListView.setAdapter(pmAtmCompareAdapter);
                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<Result<List<AtmCheckList>>> call, Throwable t) {
                // On failure the activity stays open with no adapter set on the list.
                Snackbar.make(findViewById(R.id.mainLayout_branchDevicesActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each request builds its own dialog, stretched to full width and wrapping its height.
     */
    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        simpleProgressBarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return simpleProgressBarDialog;
    }

}
