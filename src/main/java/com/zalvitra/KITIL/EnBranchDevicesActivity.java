/*
 * Lists the devices of one organization under one contract, fetched from the server, filterable by
 * search text, and marks a device checked when a child screen returns its id. The contract and
 * organization ids come from the Intent and must both be nonzero, or the screen shows a message
 * and closes without a request. The activity and the adapter share one device list: the activity
 * changes it in place and then tells the adapter, which also keeps a copy for searching.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.zalvitra.KITIL.Adapter.EnBranchDevicesAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Dialog.CircularDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Input.OrgContract;
import com.zalvitra.KITIL.model.Response.EnDevice;
import com.zalvitra.KITIL.model.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EnBranchDevicesActivity extends BaseActivity {


    private Context mContext;
    private RecyclerView devicesRecyclerView;
    private EnBranchDevicesAdapter devicesAdapter;
    /**
     * Never reassigned, since the adapter holds this same list object; replacing it would stop the
     * screen from updating.
     */
    private List<EnDevice> deviceList = new ArrayList<>();
    private TextInputEditText searchEditText;

    /**
     * 0 stands for missing, matching the getLongExtra default.
     */
    private long contractId, organId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.en_branch_devices_activity);
        // The ids are read before initViews because the adapter constructor receives them.
        contractId = getIntent().getLongExtra("ContractId", 0);
        organId = getIntent().getLongExtra("OrganId", 0);
        mContext = this;
        initViews();
        if (contractId != 0 && organId != 0)
            getEnBranchDevices();
        else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.dataNotExist), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initViews() {
        devicesRecyclerView = findViewById(R.id.devicesListView_enBranchDevicesActivity);
        devicesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        devicesRecyclerView.setLayoutManager(linearLayoutManager);
        devicesRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));

        // The adapter gets deviceList itself, not a copy, so changes made here show once it is
        // notified.
        devicesAdapter = new EnBranchDevicesAdapter(this, R.layout.pm_atmmodule_row, deviceList, contractId, organId);
        devicesRecyclerView.setAdapter(devicesAdapter);

        searchEditText = findViewById(R.id.searchEditText_GetBranchCodeClientInfoActivity);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters with the whole current text, not just the changed part.
                devicesAdapter.getFilter().filter(s.toString());
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled; any other shows an error snackbar. resultCode is not
        // checked, so any returned Intent with a DeviceId counts.
        if (requestCode == AppConstant.ENADD_DEVICE_REQUEST_CODE) {
            if (data != null) {
                // A missing DeviceId reads as 0 and marks nothing.
                long selectedDeviceId = data.getLongExtra("DeviceId", 0);
                if (selectedDeviceId != 0) {
                    // Linear search that stops at the first matching deviceId, so only one entry
                    // is marked if ids repeat.
                    for (int i = 0; i < deviceList.size(); i++) {
                        if (deviceList.get(i).deviceId == selectedDeviceId) {
                            deviceList.get(i).isChecked = true;
                            break;
                        }
                    }
                }
            }
            // Runs for this request code even when nothing was marked.
            devicesAdapter.notifyDataSetChanged();
        } else
            Snackbar.make(findViewById(R.id.mainLayout_PMAddDevicesActivity), getResources().getString(R.string.errorInProcess), Snackbar.LENGTH_LONG).show();
    }

    private void getEnBranchDevices() {
        // The constructor takes the organization id first, then the contract id.
        OrgContract orgContract = new OrgContract(organId, contractId);

        CircularDialog dialog = new CircularDialog(mContext, "بررسی", "در حال دریافت اطلاعات، لطفا کمی شکیبا باشید.");
        dialog.show();

        // The request goes to the PM services endpoint and runs asynchronously; the dialog is
        // handed to RetrofitCallback along with the callbacks.
        Call<Result<List<EnDevice>>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).EnGetOrganizationDevices(orgContract);
        call.enqueue(new RetrofitCallback<Result<List<EnDevice>>>(dialog, this) {
            @Override
            public void onMyResponse(Call<Result<List<EnDevice>>> call, Response<Result<List<EnDevice>>> response) {
                if (response.isSuccessful() && response.body() != null) {

                    // A list is replaced only when success is true and data is non-empty; a
                    // successful empty result leaves the list as it was and shows nothing.
                    if (response.body().success && response.body().data.size() > 0) {
                        // Clearing and refilling keeps the same list object the adapter holds.
                        deviceList.clear();
                        deviceList.addAll(response.body().data);
                        devicesAdapter.notifyDataSetChanged();
                        // Runs after the list is refilled, so later searches filter the new server
                        // data rather than the previous contents.
                        devicesAdapter.updateOriginalList(); // for search of recyclerView

                    } else {
                        // When the server reports failure, the first message's text is shown.
                        if (!response.body().success)
                            Toast.makeText(mContext, response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
                    }

                } else
                    Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onMyFailure(Call<Result<List<EnDevice>>> call, Throwable t) {
                // Covers a request that never got a response, for example a network error, with
                // the same retry message as an unsuccessful HTTP response.
                Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }


}
