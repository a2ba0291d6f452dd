/*
 * Lets the user choose one of the PM devices still remaining for an organization and group, and
 * returns the choice to the calling activity as a result. onCreate reads the InputRemainingDevice
 * extra, sets up the list and search field, and then requests the remaining devices. A successful
 * response replaces devicesList and the adapter together. A choice delivered through
 * onReturnData(int) is looked up in devicesList, returned with RESULT_OK, and the activity
 * finishes. Responses that bring no devices show a toast and finish as well.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zalvitra.KITIL.Adapter.PMRemainingDevicesAdapter;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.CustomPmRemainingDevices;
import com.zalvitra.KITIL.model.Input.InputRemainingDevices;
import com.zalvitra.KITIL.model.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PMSelectMainDeviceActivity extends BaseActivity implements QuestionDialog.IHandleReturnData {

    RecyclerView mainDevicesListView;
    EditText searchEditText;
    PMRemainingDevicesAdapter deviceAdapter;
    /**
     * The current device list; each successful response swaps in a new list, and
     * openPMEditDeviceActivity indexes whichever list is held at that moment.
     */
    List<CustomPmRemainingDevices> devicesList;
    Context mContext;
    /**
     * Request parameters from the launching intent; only its organization and group ids are sent
     * to the service.
     */
    InputRemainingDevices inputRemainingDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_selectmaindevice_activity);

        mContext = this;
        inputRemainingDevice = getIntent().getParcelableExtra("InputRemainingDevice");
        // Without the extra there is nothing to query, so the activity closes before views or the
        // request are set up, and the return keeps the code below from running after finish().
        if (inputRemainingDevice == null) {
            Toast.makeText(this, getResources().getString(R.string.deviceNotDetect), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        devicesList = new ArrayList<>();
        // Until the response arrives, this empty adapter is reached only through the search
        // filter; it is not yet attached to the list view.
        deviceAdapter = new PMRemainingDevicesAdapter(mContext, devicesList);
        initViews();
        GetRemainingDevicesService();
    }

    private void initViews() {
        mainDevicesListView = findViewById(R.id.mainDevicesListView_pmSelectMainDeviceActivity);
        mainDevicesListView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mainDevicesListView.setLayoutManager(layoutManager);
        mainDevicesListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        searchEditText = findViewById(R.id.searchEditText_pmSelectMainDeviceActivity);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // No null check is needed here, because onCreate assigns deviceAdapter before
                // initViews installs this watcher.
                deviceAdapter.getFilter().filter(s.toString());
            }
        });
    }

    private void GetRemainingDevicesService() {
        // The dialog is shown before the call and is handed to RetrofitCallback along with this
        // activity.
        SimpleProgressBarDialog progressBar = createSimpleProgressBar();

        progressBar.show();
        // The request sends a new InputRemainingDevices built from just the organization and group
        // ids, not the intent object itself.
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                .RemainingDevices(new InputRemainingDevices(inputRemainingDevice.pmServiceOrganizationId, inputRemainingDevice.groupId))
                .enqueue(new RetrofitCallback<Result<List<CustomPmRemainingDevices>>>(progressBar, this) {
                    @Override
                    public void onMyResponse(Call<Result<List<CustomPmRemainingDevices>>> call, Response<Result<List<CustomPmRemainingDevices>>> response) {
                        // The branches are tested in order: a successful non-empty result fills
                        // the list, then the first server message, then an empty success, and
                        // finally a generic error. For example, success=true with an empty data
                        // list and a first message with text shows that message, not
                        // remainingDeviceIsNull.
                        if (response.body() != null && response.body().success && response.body().data != null && response.body().data.size() > 0) {
                            devicesList = new ArrayList<>();
                            devicesList.addAll(response.body().data);
                            // The adapter is rebuilt instead of updated, so the adapter and
                            // devicesList share the new list that openPMEditDeviceActivity
                            // indexes.
                            deviceAdapter = new PMRemainingDevicesAdapter(mContext, devicesList);
                            mainDevicesListView.setAdapter(deviceAdapter);
                            deviceAdapter.notifyDataSetChanged();
                        } else if (response != null && response.body() != null && response.body().messages != null &&
                                response.body().messages.size() > 0 && response.body().messages.get(0).text != null &&
                                !(response.body().messages.get(0).text.isEmpty())) {
                            Toast.makeText(mContext, response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
                            finish();
                        } else if (response != null && response.body() != null && response.body().success && (response.body().data == null || response.body().data.size() == 0)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.remainingDeviceIsNull), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<Result<List<CustomPmRemainingDevices>>> call, Throwable t) {
                        // On a transport failure the activity stays open with its current list,
                        // and Snackbar needs a view with this id in the content layout to serve as
                        // its parent.
                        Snackbar.make(findViewById(R.id.category_activity_drawerlayout), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onReturnData(int position) {
        // position must be a valid index into devicesList, or get throws
        // IndexOutOfBoundsException.
        openPMEditDeviceActivity(position);
    }

    private void openPMEditDeviceActivity(int position) {
        Intent myIntent = new Intent();
        // The chosen device goes under the key "CustomRemainingDevice", where the caller reads it
        // from the result intent.
        myIntent.putExtra("CustomRemainingDevice", devicesList.get(position));
        setResult(RESULT_OK, myIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog progressBar = new SimpleProgressBarDialog(mContext);
        // The dialog window spans the full width, while its height wraps its content.
        progressBar.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        return progressBar;
    }

    @Override
    public void onReturnData(boolean flag) {

    }
}
