/*
 * A branch is picked from the delayed autocomplete, which sets organSelected; any edit of the text
 * clears it, and submit sends the picked branch's id to GetDevicesList on the PM service group.
 * One ServerDeviceAdapter is built over deviceList in initViews and kept for the activity's whole
 * life. Each load refills deviceList in place and then notifies that adapter, so the RecyclerView
 * never swaps adapters.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.zalvitra.KITIL.Adapter.OrganizationInfoDropDownAdapter;
import com.zalvitra.KITIL.Adapter.ServerDeviceAdapter;
import com.zalvitra.KITIL.Design.DelayAutoCompleteTexView;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.Input.OrganInfoRequest;
import com.zalvitra.KITIL.model.Response.OldCrmDevicesInfoResponse;
import com.zalvitra.KITIL.model.Response.OrganizationInfoResponse;
import com.zalvitra.KITIL.model.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lets the user search a branch, then lists its servers. A row opens GetServerInfoActivity for
 * that server.
 */
public class GetBranchCodeServerInfoActivity extends BaseActivity {

    private Context mContext;
    private DelayAutoCompleteTexView branchAutoComplete;
    /**
     * Null before any pick and after any later edit of the branch text; submit loads only while it
     * is set.
     */
    private OrganizationInfoResponse organSelected;
    /**
     * The servers of the loaded branch, which the adapter shows.
     */
    private final List<OldCrmDevicesInfoResponse> deviceList = new ArrayList<>();
    /**
     * Created once in initViews, so it is never null by the time a response arrives.
     */
    private ServerDeviceAdapter devicesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_branch_code_server_info_activity);
        mContext = GetBranchCodeServerInfoActivity.this;
        // initViews relies on the layout and mContext being set above.
        initViews();
    }

    private void initViews() {
        branchAutoComplete = findViewById(R.id.branchCodeEdittextAutocomplete_GetBranchCodeServerInfoActivity);
        // Suggestions are requested from the first typed character.
        branchAutoComplete.setThreshold(1);
        branchAutoComplete.setAdapter(new OrganizationInfoDropDownAdapter(mContext, new ArrayList<>()));
        branchAutoComplete.setLoadingIndicator(findViewById(R.id.progressBar_autocomplete_GetBranchCodeServerInfoActivity));
        branchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the clicked entry from the view's own adapter, so it matches what the
                // drop-down showed.
                OrganizationInfoResponse organization = (OrganizationInfoResponse) branchAutoComplete.getAdapter().getItem(position);
                String title = OrganizationInfoDropDownAdapter.getTitle(organization);
                // setText fires onTextChanged, which nulls organSelected, so it is set after it.
                branchAutoComplete.setText(title);
                organSelected = organization;
                // Moves the cursor to the end of the title that was just set.
                branchAutoComplete.setSelection(title.length());
            }
        });
        branchAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing voids the branch until an item is picked again.
                organSelected = null;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        MaterialButton submitBtn = findViewById(R.id.submitBtn_GetBranchCodeServerInfoActivity);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (organSelected == null) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.barnchIsNull), Toast.LENGTH_LONG).show();
                } else {
                    // Only the id is sent; e.g. a branch picked with id 42 requests the servers of
                    // branch 42.
                    getDevicesList(organSelected.id);
                }
            }
        });

        RecyclerView devicesRecyclerView = findViewById(R.id.devicesListView_GetBranchCodeServerInfoActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        devicesRecyclerView.setLayoutManager(layoutManager);
        devicesRecyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        // The adapter is given deviceList, which getDevicesList clears and refills before it calls
        // notifyDataSetChanged.
        devicesAdapter = new ServerDeviceAdapter(mContext, R.layout.server_device_row, deviceList, true);
        devicesRecyclerView.setAdapter(devicesAdapter);
    }

    private void getDevicesList(final long organId) {
        SimpleProgressBarDialog progressBar = HelperMethods.createSimpleProgressBar(mContext);
        progressBar.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).GetDevicesList(new OrganInfoRequest(organId))
                .enqueue(new RetrofitCallback<Result<List<OldCrmDevicesInfoResponse>>>(progressBar, this) {
                    @Override
                    public void onMyResponse(Call<Result<List<OldCrmDevicesInfoResponse>>> call, Response<Result<List<OldCrmDevicesInfoResponse>>> response) {
                        // The list is cleared before the answer is checked, so an empty or
                        // unsuccessful answer leaves no rows from the previously loaded branch.
                        deviceList.clear();
                        // Rows are added only when the call succeeded, a body arrived, its success
                        // flag is set and its data has at least one item.
                        if (response.isSuccessful() && response.body() != null && response.body().success
                                && response.body().data != null && response.body().data.size() > 0) {
                            deviceList.addAll(response.body().data);
                        } else {
                            // Shows the server's first message if there is one; otherwise the
                            // generic no-data text.
                            if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0)
                                Toast.makeText(mContext, response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(mContext, getResources().getString(R.string.dataNotExist), Toast.LENGTH_LONG).show();
                        }
                        // Runs on both branches, so the view is redrawn whether the list was
                        // refilled or only cleared.
                        devicesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onMyFailure(Call<Result<List<OldCrmDevicesInfoResponse>>> call, Throwable t) {
                        // A transport failure skips the clear above, so the rows from the previous
                        // load stay on screen.
                        Snackbar.make(findViewById(R.id.mainLayout_GetBranchCodeServerInfoActivity),
                                getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                    }
                });
    }
}
