/*
 * Shows the assets of one PM service organization, lets the user enter a new count for each, and
 * saves the counts either to a remote service or to a JSON cache file in the public Downloads
 * folder. The list comes from the intent when the caller marks it full. Otherwise it is fetched
 * over the network when connected, or restored from the offline cache through an
 * OfflineDataManager listener. assetDataList is the shared state: each load replaces it and binds
 * a new PMAssetAdapter to it, and submission validates and sends whatever it holds. A completed
 * save calls showBadge(false) and closes the screen, while empty results and failures call
 * showBadge(true).
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.zalvitra.KITIL.Adapter.PMAssetAdapter;
import com.zalvitra.KITIL.Adapter.PMSelectionWorkGridViewAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineDataManager;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.AssetData;
import com.zalvitra.KITIL.model.CustomAssetData;
import com.zalvitra.KITIL.model.Input.InputPmService;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Result;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PMAddAssetActivity extends BaseActivity implements View.OnClickListener,
                                                                    QuestionDialog.IHandleReturnData {

    /**
     * PMAssetAdapter is given this same list object each time it is built, and onClick reads this
     * field to validate and submit, so loading and submitting both go through it.
     */
    List<AssetData> assetDataList;
    /**
     * Checked only for zero in onCreate; it is not sent with any request in this class.
     */
    private Long organId;
    /**
     * Keys both the server request in GetAssetList and the cache entry lookup in the offline
     * paths.
     */
    private Long pmServiceOrganizationId;
    PMAssetAdapter assetAdapter;
    RecyclerView assetRecyclerView;
    Context mContext;
    private OfflineDataManager offlineDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_add_asset_activity);

        mContext = this;

        // read intent data
        organId = getIntent().getLongExtra("OrganId", 0);
        // getLongExtra falls back to 0, so a missing extra is caught by the zero check below.
        pmServiceOrganizationId = getIntent().getLongExtra("PmServiceOrganizationId", 0);
        assetDataList = getIntent().getParcelableArrayListExtra("AssetList");
        boolean isAssetListFull = getIntent().getBooleanExtra("AssetListIsFull", false);

        if (organId == 0 || pmServiceOrganizationId == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.organIsEmpty), Toast.LENGTH_LONG).show();
            finish();
        }

        initItems();

        // When the caller already holds the full list, no request is made. A missing or empty list
        // in that case is treated as a failure and the screen closes.
        if (isAssetListFull) {
            if (assetDataList == null || assetDataList.size() == 0) {
                Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                finish();
            } else {
                assetAdapter = new PMAssetAdapter(assetDataList, mContext);
                assetRecyclerView.setAdapter(assetAdapter);
            }

        } else {
            // Connectivity picks the source: the service when connected, otherwise the cached
            // file.
            if (networkIsConnected(KITILApplication.getappContext())) {
                GetAssetList();
            } else {
                GetAssetListOffline();
            }
        }
    }

    private void GetAssetListOffline() {

        // The listener is registered before restoreAssetList is called, so it is in place when the
        // restored data is delivered. If no cache entry matches, assetDataList keeps its earlier
        // value, which may be null, and onClick reports that case.
        offlineDataManager.setAssetListListener(listAssetData -> {

            if (listAssetData == null || listAssetData.isEmpty())
                Snackbar.make(findViewById(R.id.frameLayout_PMSelectionWorkActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();

            else {
                for (CustomAssetData customAssetData : listAssetData) {
                    // The break means only the first entry with this organization id is used if
                    // several exist.
                    if (customAssetData.pmServiceOrganizationId == pmServiceOrganizationId) {
                        assetDataList = customAssetData.assetDataList;
                        assetAdapter = new PMAssetAdapter(assetDataList, mContext);
                        assetRecyclerView.setAdapter(assetAdapter);
                        break;
                    }
                }
            }
        });

        offlineDataManager.restoreAssetList();
    }

    private void initItems() {
        Button finalSubmitBtn = findViewById(R.id.finalSubmitBtn_PmAddAssetActivity);
        finalSubmitBtn.setOnClickListener(this);

        assetRecyclerView = findViewById(R.id.pmCompareDevices_PmAddAssetActivity);
        assetRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        assetRecyclerView.setLayoutManager(layoutManager);
        assetRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));

        // Both offline paths use this manager, so initItems must run before any load or submit.
        offlineDataManager = new OfflineDataManager(mContext);
    }

    @Override
    public void onClick(View v) {
        // Nothing was loaded (no matching cache entry offline, or the online load failed), so
        // there is nothing to submit.
        if (assetDataList == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
            return;
        }
        // validate data
        for (AssetData asset : assetDataList) {
            // The first asset without a count stops the submission with a toast, and nothing is
            // saved.
            if (asset.newCount == null) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.newCountIsEmpty), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Zero counts are allowed but need confirmation. The dialog calls onReturnData(boolean)
        // only when the user accepts; cancelling just closes it.
        boolean isZeroRecordExist = false;
        // Example: counts 3, 0, 5 set the flag at the second asset and stop the loop, so the
        // dialog is shown instead of saving.
        for (AssetData asset : assetDataList) {
            if (asset.newCount == 0) {
                isZeroRecordExist = true;
                break;
            }
        }

        if (!isZeroRecordExist) {

            if (networkIsConnected(KITILApplication.getappContext())) {
                UpdateAssetList();
            } else {
                UpdateAssetListOffline();
            }

        } else if (isZeroRecordExist){

            new QuestionDialog(mContext,
                    mContext.getResources().getString(R.string.assetIsZeroHeader),
                    mContext.getResources().getString(R.string.assetIsZeroMsg),
                    AppConstant.ASSET_IS_ZERO,
                    true,
                    true, 0).show();
        }
    }

    /**
     * Restores the whole cache, puts the edited list into the matching entry, and writes the full
     * collection back, so entries for other organizations are kept as they were read.
     */
    private void UpdateAssetListOffline() {

        offlineDataManager.setAssetListListener(listAssetData -> {

            if (listAssetData == null || listAssetData.isEmpty()) {
                Snackbar.make(findViewById(R.id.mainLayout_PmAddAssetActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                PMSelectionWorkGridViewAdapter.showBadge(true);
            }

            else {
                for (CustomAssetData customAssetData : listAssetData) {
                    if (customAssetData.pmServiceOrganizationId == pmServiceOrganizationId) {
                        // Changes the entry inside the restored collection in place, so the
                        // listAssetData passed to the writer already holds the edits.
                        customAssetData.assetDataList = assetDataList;

                        // The file is rewritten only when a matching entry exists; if nothing
                        // matches, no file is written, no toast is shown and the screen stays
                        // open. A failed write keeps the screen open with the edits.
                        if (!updateAssetListFile(listAssetData)) {
                            Snackbar.make(findViewById(R.id.mainLayout_PmAddAssetActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                            PMSelectionWorkGridViewAdapter.showBadge(true);
                            break;
                        }
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.successService), Toast.LENGTH_LONG).show();
                        PMSelectionWorkGridViewAdapter.showBadge(false);
                        openSelectionWorkActivity();
                        break;
                    }
                }
            }
        });

        offlineDataManager.restoreAssetList();
    }

    /**
     * Returns true only when the JSON was written and the writer closed. For example, if the
     * KharazmiImports folder does not exist, FileWriter throws a FileNotFoundException, which is
     * an IOException, and the method returns false.
     */
    private boolean updateAssetListFile(List<CustomAssetData> listAssetData) {

        Gson gson = new Gson();

        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "KharazmiImports/asset_list.json");

            // FileWriter truncates the existing file, so the whole collection must be serialized
            // on each save. A failure is logged and reported to the caller as false.
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(gson.toJson(listAssetData));
            fileWriter.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void UpdateAssetList() {

        // Sends the list together with the organization id as one CustomAssetData, the same shape
        // the offline cache stores for each organization.
        CustomAssetData customAssetData = new CustomAssetData(assetDataList, pmServiceOrganizationId);

        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        Call<Result> reportCallback = RetrofitInstance
                .getServices(RetrofitInstance.URLs.PM_SERVICES)
                .AddAssetData(customAssetData);

        // The callback is given the progress dialog and this activity; onMyResponse and
        // onMyFailure are the hooks it calls with the result.
        reportCallback.enqueue(new RetrofitCallback<Result>(simpleProgressBarDialog, this) {

            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {

                if (response == null || response.body() == null) {
                    Snackbar.make(findViewById(R.id.mainLayout_PmAddAssetActivity),
                            getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();

                    PMSelectionWorkGridViewAdapter.showBadge(true);
                } else {

                    // Only the first server message is shown. It does not stop the success check
                    // below, so a response with a message and success set to true still shows the
                    // success toast, clears the badge and closes the screen.
                    if (response.body().messages != null && response.body().messages.size() > 0) {
                        Snackbar.make(findViewById(R.id.mainLayout_PmAddAssetActivity), ((Message) response.body().messages.get(0)).text, Snackbar.LENGTH_LONG).show();
                        PMSelectionWorkGridViewAdapter.showBadge(true);
                    }

                    // When success is false, the screen stays open with the user's counts, so the
                    // submit button can be pressed again.
                    if (response.body().success) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.successService), Toast.LENGTH_LONG).show();
                        PMSelectionWorkGridViewAdapter.showBadge(false);
                        openSelectionWorkActivity();
                    }
                }
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {

                Snackbar.make(findViewById(R.id.mainLayout_PmAddAssetActivity),
                        getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();

                PMSelectionWorkGridViewAdapter.showBadge(true);
            }
        });
    }

    private SimpleProgressBarDialog createSimpleProgressBar() {

        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        // The layout is set on the dialog's window before it is shown, so the progress bar spans
        // the screen width.
        simpleProgressBarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return simpleProgressBarDialog;
    }

    private void openSelectionWorkActivity() {

        // Going back to the selection screen only finishes this activity, so the previous activity
        // on the back stack is shown again.
        finish();
    }

    @Override
    public void onReturnData(boolean isConfirmed) {
        // This uses the same online or offline choice as onClick and runs when the zero-count
        // dialog is accepted.
        if (networkIsConnected(KITILApplication.getappContext())) {
            UpdateAssetList();
        } else {
            UpdateAssetListOffline();
        }
    }

    /**
     * Fetches the assets for pmServiceOrganizationId from the service and binds them once they
     * arrive.
     */
    private void GetAssetList () {

        InputPmService pm = new InputPmService(pmServiceOrganizationId);

        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        Call<Result<List<AssetData>>> reportCallback = RetrofitInstance
                .getServices(RetrofitInstance.URLs.PM_SERVICES)
                .PostAssetData(pm);

        reportCallback.enqueue(new RetrofitCallback<Result<List<AssetData>>>(simpleProgressBarDialog, this) {

            @Override
            public void onMyResponse(Call<Result<List<AssetData>>> call, Response<Result<List<AssetData>>> response) {

                if (response == null || response.body() == null) {
                    Snackbar.make(findViewById(R.id.frameLayout_PMSelectionWorkActivity),
                            getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                } else {

                    if (response.body().messages != null && response.body().messages.size() > 0) {

                        String message = "";
                        // Joins all server messages into one toast, one per line. For example,
                        // messages "A" and "B" give "A\nB\n".
                        for (Message m : response.body().messages) {
                            message += m.text + "\n";
                        }
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }

                    if (response.body().success) {
                        // The list is replaced only when success is true and data is non-null.
                        // Otherwise assetDataList keeps its earlier value, which is null when the
                        // intent carried no list.
                        if (response.body().data != null) {

                            assetDataList = response.body().data;

                            assetAdapter = new PMAssetAdapter(assetDataList, mContext);
                            assetRecyclerView.setAdapter(assetAdapter);
                        }
                    }
                }
            }

            @Override
            public void onMyFailure(Call<Result<List<AssetData>>> call, Throwable t) {

                Snackbar.make(findViewById(R.id.frameLayout_PMSelectionWorkActivity),
                        getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empty body: the zero-count confirmation is handled by the boolean overload.
     */
    @Override
    public void onReturnData(int i) {}
}
