/*
 * Shows a grid of preventive-maintenance work choices for one service organization, taking its ids
 * from either a "TASK" or a "PMService" parcelable extra. onCreate resolves the ids, builds the
 * views, then loads two things. Online, it fetches the not-scanned device group list and asks the
 * server whether the assets item should appear; offline, it reads the same data through
 * OfflineDataManager listeners. Either result path rebuilds gridList, sets a new adapter and
 * applies the badge flag. Grid taps and the submit button then start follow-up activities, passing
 * the shared ids, the source parcelable and the loaded lists.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvitra.KITIL.Adapter.PMSelectionWorkGridViewAdapter;
import com.zalvitra.KITIL.Data.OfflineDataManager;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.AssetData;
import com.zalvitra.KITIL.model.CustomAssetData;
import com.zalvitra.KITIL.model.Input.InputPmService;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.PMSelectionWorkModel;
import com.zalvitra.KITIL.model.Response.NotScannedDeviceGroup;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PMSelectionWorkActivity extends BaseActivity {
    private GridView gridView;
    private PMSelectionWorkGridViewAdapter gridViewAdapter;
    private Context mContext;
    /**
     * Rebuilt from scratch by createModelList each time a check result arrives, and handed to a
     * freshly created adapter.
     */
    private List<PMSelectionWorkModel> gridList;
    private Task currentTask;
    private PmServiceData pmServiceData;
    /**
     * Stays null until the online or offline load delivers a non-empty list, so openAddQrDevices
     * may pass null if the user taps before that.
     */
    private ArrayList<NotScannedDeviceGroup> notScannedDeviceGroupList;
    private List<AssetData> assetDataList;
    private long organId;
    private long contractId;
    private long pmServiceOrganizationId;
    /**
     * Set from the check result, where code 1 means true, and pushed to the adapter through its
     * static showBadge.
     */
    private boolean badge = true;
    private Gson gson;
    /**
     * Assigned in initItems and again in getNotScannedDeviceGroupListOffline, so every offline
     * method uses whichever instance was assigned last.
     */
    private OfflineDataManager offlineDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_selection_work_activity);
        mContext = this;
        currentTask = getIntent().getExtras().getParcelable("TASK");
        pmServiceData = getIntent().getExtras().getParcelable("PMService");
        // A Task wins over PMService when both extras are present; only the matching branch fills
        // organId, pmServiceOrganizationId and contractId.
        if (currentTask != null) {
            // Task keeps the organization id as a String, so it is parsed here, and a non-numeric
            // value throws NumberFormatException.
            organId = Long.parseLong(currentTask.getOrganizationId());
            pmServiceOrganizationId = currentTask.getPmServiceOrganizationId();
            contractId = currentTask.getContractId();
        } else if (pmServiceData != null) {
            organId = pmServiceData.organizationId;
            pmServiceOrganizationId = pmServiceData.pmServiceOrganId;
            contractId = pmServiceData.contractId;
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.SomeValueIsEmpty), Toast.LENGTH_LONG).show();
            finish();
        }
        // initItems must run before the loads, because their callbacks use gridView, gson and
        // offlineDataManager.
        initItems();
        //GetNotScannedDeviceGroup
        if (BaseActivity.networkIsConnected(KITILApplication.getappContext())) {
            getNotScannedDeviceGroupList();
            //CheckShowAssetItem
            checkShowAssetItem();
        } else {
            getNotScannedDeviceGroupListOffline();
            checkShowAssetItemOffline();
        }
    }

    /**
     * Offline counterpart of checkShowAssetItem. It relies on offlineDataManager, which initItems
     * creates and getNotScannedDeviceGroupListOffline creates anew.
     */
    private void checkShowAssetItemOffline() {
        // The listener is registered before restoreCheckAssetExist is called, so it is in place
        // whenever that call delivers the stored results.
        offlineDataManager.setCheckAssetExistListener(resultList -> {
            if (resultList != null && !resultList.isEmpty()) {
                for (Result result : resultList) {
                    JsonObject data = gson.toJsonTree(result.data).getAsJsonObject();
                    // Each stored result's data is converted to a JSON tree to read
                    // pmServiceOrganId. For example, with pmServiceOrganizationId 42, only the
                    // entry holding 42 is used.
                    if (data.get("pmServiceOrganId").getAsLong() == pmServiceOrganizationId) {
                        badge = result.code == 1;
                        // result.success decides whether the "without serial" item (id 2) is
                        // added.
                        createModelList(result.success);

                        gridViewAdapter = new PMSelectionWorkGridViewAdapter(mContext, gridList);
                        gridView.setAdapter(gridViewAdapter);
                        PMSelectionWorkGridViewAdapter.showBadge(badge);
                        // Only the first matching entry is applied; if none matches, the grid is
                        // left without an adapter.
                        return;
                    }
                }
            }
        });
        offlineDataManager.restoreCheckAssetExist();
    }

    /**
     * This creates the shared offlineDataManager again (initItems made it first) for the other
     * offline methods; onCreate calls it before checkShowAssetItemOffline.
     */
    private void getNotScannedDeviceGroupListOffline() {
        offlineDataManager = new OfflineDataManager(mContext);
        offlineDataManager.setUnlimitedScannedDeviceGroupListener(notScannedDeviceGroupList -> {
            if (notScannedDeviceGroupList != null && !notScannedDeviceGroupList.isEmpty()) {
                // A non-empty list replaces the field; an empty or null list leaves any previous
                // value unchanged.
                this.notScannedDeviceGroupList = (ArrayList<NotScannedDeviceGroup>) notScannedDeviceGroupList;
            }
        });
        offlineDataManager.restoreUnlimitedScannedDeviceGroup();

    }

    private void initItems() {
        gson = new Gson();
        // Made here too, so GetAssetListOffline also has it when the screen was opened online.
        offlineDataManager = new OfflineDataManager(mContext);
        gridView = findViewById(R.id.selectionWorkGridView_PMSelectionWorkActivity);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The action is picked by the model's id, not by its position, so the scan item
                // (id 1) and the manual item (id 2) keep working when item 2 is left out of the
                // list.
                PMSelectionWorkModel pmSelectionWorkModel = (PMSelectionWorkModel) adapterView.getItemAtPosition(position);
                if (pmSelectionWorkModel.getId() == 1) {//اسکن دستگاه
                    openAddQrDevices();
                } else if (pmSelectionWorkModel.getId() == 2) {//ثبت دستگاه بدون سریال
                    if (BaseActivity.networkIsConnected(KITILApplication.getappContext())) {
                        GetAssetList();
                    } else {
                        GetAssetListOffline();
                    }
                }
            }
        });
        MaterialButton compareBtn = findViewById(R.id.finalSubmitBtn_PMSelectionWorkActivity);
        compareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ATM comparison screen is used only for PMService data with parentCategoryId
                // 1; screens opened from a Task always go to PMCompareDevicesActivity.
                if (pmServiceData != null && pmServiceData.parentCategoryId == 1) {
                    openCompareAtmList();
                } else {
                    openPMCompareDevicesActivity();
                }
            }
        });
    }


    /**
     * Picks the stored asset list whose pmServiceOrganizationId equals this screen's value and
     * opens the add-asset screen with it. A non-empty store with no matching entry shows nothing.
     */
    private void GetAssetListOffline() {
        offlineDataManager.setAssetListListener(customAssetDataList -> {
            if (customAssetDataList != null && !customAssetDataList.isEmpty()) {
                for (CustomAssetData customAssetData : customAssetDataList) {
                    if (customAssetData.pmServiceOrganizationId == pmServiceOrganizationId) {
                        assetDataList = customAssetData.assetDataList;
                        openAddAssetDevices(assetDataList);
                        return;
                    }
                }
            } else {
                Snackbar.make(findViewById(R.id.frameLayout_PMSelectionWorkActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
            }
        });
        offlineDataManager.restoreAssetList();
    }

    /**
     * Forwards whichever parcelable this screen was opened with, using the same extra key, so the
     * next screen can resolve the ids the same way.
     */
    private void openPMCompareDevicesActivity() {
        Intent intent = new Intent(mContext, PMCompareDevicesActivity.class);
        if (currentTask != null) {
            intent.putExtra("TASK", currentTask);
        } else {
            intent.putExtra("PMService", pmServiceData);
        }
        startActivity(intent);
    }

    /**
     * Reached only when pmServiceData is non-null, so the extra is always set.
     */
    private void openCompareAtmList() {
        Intent intent = new Intent(mContext, PMCompareAtmActivity.class);
        intent.putExtra("PMService", pmServiceData);
        startActivity(intent);
    }

    /**
     * The dialog's window is stretched to full width and wrapped in height before it is returned
     * to the caller, which shows it.
     */
    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        simpleProgressBarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return simpleProgressBarDialog;
    }

    /**
     * Loads the not-scanned device groups for the scan screen; the progress dialog and this
     * activity are handed to RetrofitCallback along with the request.
     */
    private void getNotScannedDeviceGroupList() {
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        Call<Result<List<NotScannedDeviceGroup>>> getNotScannedDeviceGroupCall = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).GetUnlimitedScannedDeviceGroup();
        getNotScannedDeviceGroupCall.enqueue(new RetrofitCallback<Result<List<NotScannedDeviceGroup>>>(simpleProgressBarDialog, this) {
            @Override
            public void onMyResponse(Call<Result<List<NotScannedDeviceGroup>>> call, Response<Result<List<NotScannedDeviceGroup>>> response) {
                // The list is stored only when the body reports success; in every other case the
                // field keeps its old value.
                if (response != null && response.body() != null && response.body().success) {
                    notScannedDeviceGroupList = (ArrayList<NotScannedDeviceGroup>) response.body().data;
                }
            }

            @Override
            public void onMyFailure(Call<Result<List<NotScannedDeviceGroup>>> call, Throwable t) {
                // On failure the user is only notified; the screen stays open, unlike a failed
                // checkShowAssetItem.
                Snackbar.make(findViewById(R.id.frameLayout_PMSelectionWorkActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }

        });

    }

    @Override
    protected void onResume() {
        // When returning from a launched screen, the grid is redrawn if a check result has already
        // created an adapter.
        if (gridViewAdapter != null) {
            gridViewAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Asks the server whether assets exist for this service organization. For example, a body with
     * code 1 and success true gives a two-item grid with the badge on, while code 0 and success
     * false gives only the scan item with no badge. A missing body or a failed request closes the
     * screen.
     */
    private void checkShowAssetItem() {
        InputPmService inputPmService = new InputPmService(pmServiceOrganizationId);
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        Call<Result> checkAssetExistCall = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).CheckAssetExist(inputPmService);
        checkAssetExistCall.enqueue(new RetrofitCallback<Result>(simpleProgressBarDialog, this) {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {

                if (response != null && response.body() != null) {

                    badge = response.body().code == 1;

                    createModelList(response.body().success);

                    gridViewAdapter = new PMSelectionWorkGridViewAdapter(mContext, gridList);
                    gridView.setAdapter(gridViewAdapter);
                    PMSelectionWorkGridViewAdapter.showBadge(badge);
                } else {
                    Snackbar.make(findViewById(R.id.frameLayout_PMSelectionWorkActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                Snackbar.make(findViewById(R.id.frameLayout_PMSelectionWorkActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Item ids 1 and 2 here must match the ids checked in the grid click handler.
     */
    private void createModelList(boolean showRegisterWithoutSerialItem) {
        gridList = new ArrayList<>();
        gridList.add(new PMSelectionWorkModel(mContext.getResources().getString(R.string.listingStart), R.drawable.barcode_icon, 1));
        if (showRegisterWithoutSerialItem) {
            gridList.add(new PMSelectionWorkModel(mContext.getResources().getString(R.string.registerWithoutSerial), R.drawable.manaullyadd_icon, 2));
        }
    }

    private void openAddQrDevices() {
        // The ATM body screen receives only pmServiceData; the device group list is passed only to
        // PMAddDevicesActivity.
        if (pmServiceData != null && pmServiceData.parentCategoryId == 1) {
            Intent intent = new Intent(mContext, PMAtmBodyActivity.class);
            intent.putExtra("PMService", pmServiceData);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, PMAddDevicesActivity.class);
            if (currentTask != null) {
                intent.putExtra("TASK", currentTask);
            } else {
                intent.putExtra("PMService", pmServiceData);
            }
            intent.putParcelableArrayListExtra("NotScannedDeviceGroup", notScannedDeviceGroupList);
            startActivity(intent);
        }
    }

    /**
     * AssetListIsFull is always true here, because both callers pass an already loaded list
     * together with organId and pmServiceOrganizationId.
     */
    private void openAddAssetDevices(List<AssetData> assetDataList) {
        Intent intent = new Intent(mContext, PMAddAssetActivity.class);
        intent.putExtra("OrganId", organId);
        // The cast needs an ArrayList at run time, which putParcelableArrayListExtra requires.
        intent.putParcelableArrayListExtra("AssetList", (ArrayList<AssetData>) assetDataList);
        intent.putExtra("AssetListIsFull", true);
        intent.putExtra("PmServiceOrganizationId", pmServiceOrganizationId);
        startActivity(intent);
    }

    /**
     * Fetches the asset list for this service organization and opens the add-asset screen when it
     * succeeds.
     */
    private void GetAssetList() {
        InputPmService inputPmService = new InputPmService(pmServiceOrganizationId);
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        Call<Result<List<AssetData>>> getAssetDataCall = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).PostAssetData(inputPmService);
        getAssetDataCall.enqueue(new RetrofitCallback<Result<List<AssetData>>>(simpleProgressBarDialog, this) {
            @Override
            public void onMyResponse(Call<Result<List<AssetData>>> call, Response<Result<List<AssetData>>> response) {
                if (response != null && response.body() != null) {
                    // Server messages are shown whatever the success flag is. Each message gets a
                    // trailing newline, so two messages "A" and "B" become "A\nB\n".
                    if (response.body().messages != null && response.body().messages.size() > 0) {
                        String messageTxt = "";
                        for (Message message : response.body().messages) {
                            messageTxt += message.text + "\n";
                        }
                        Toast.makeText(mContext, messageTxt, Toast.LENGTH_LONG).show();
                    }
                    // The next screen opens only when success is true and data is non-null;
                    // otherwise the user sees just the messages, if there are any.
                    if (response.body().success && response.body().data != null) {
                        assetDataList = response.body().data;
                        openAddAssetDevices(assetDataList);
                    }
                } else {
                    Snackbar.make(findViewById(R.id.frameLayout_PMSelectionWorkActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<Result<List<AssetData>>> call, Throwable t) {
                Snackbar.make(findViewById(R.id.frameLayout_PMSelectionWorkActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
