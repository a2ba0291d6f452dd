/*
 * Two steps run in order: a branch is picked from the delayed autocomplete, which sets
 * organSelected, and the submit button sends that branch's id to GetClientList on the PM service
 * group. organSelected is the only link between the two steps, and any edit of the autocomplete
 * text clears it, so submit works only after a fresh pick. Each load with rows builds a new
 * ClientDeviceAdapter, and the search box filters through whichever adapter is current, doing
 * nothing while there is none.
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
import com.google.android.material.textfield.TextInputEditText;
import com.zalvitra.KITIL.Adapter.ClientDeviceAdapter;
import com.zalvitra.KITIL.Adapter.OrganizationInfoDropDownAdapter;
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
 * Lets the user search a branch, then lists its client PCs with a search box. A row opens
 * ClientInfoActivity for that PC.
 */
public class GetBranchCodeClientInfoActivity extends BaseActivity {

    /**
     * Set once in onCreate to this activity, so the anonymous listeners and the network callback
     * use it for Toasts and adapters.
     */
    private Context mContext;
    private DelayAutoCompleteTexView branchAutoComplete;
    /**
     * The branch last picked from the drop-down. It is null before any pick and after any later
     * edit of the text, and submit refuses to load while it is null.
     */
    private OrganizationInfoResponse organSelected;
    private TextInputEditText searchEditText;
    private RecyclerView devicesRecyclerView;
    /**
     * Null until the first load that returns rows, and null again after a load whose answer is
     * empty or unsuccessful; the search watcher checks it before filtering.
     */
    private ClientDeviceAdapter devicesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_branch_code_client_info_activity);
        mContext = GetBranchCodeClientInfoActivity.this;
        // initViews looks up views and builds adapters with mContext, so it must run after
        // setContentView and the assignment above.
        initViews();
    }

    private void initViews() {
        branchAutoComplete = findViewById(R.id.branchCodeEdittextAutocomplete_GetBranchCodeClientInfoActivity);
        // A threshold of 1 asks for suggestions from the first typed character.
        branchAutoComplete.setThreshold(1);
        branchAutoComplete.setAdapter(new OrganizationInfoDropDownAdapter(mContext, new ArrayList<>()));
        branchAutoComplete.setLoadingIndicator(findViewById(R.id.progressBar_autocomplete_GetBranchCodeClientInfoActivity));
        branchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the view's own adapter at the clicked position, so it is
                // the entry the drop-down actually showed.
                OrganizationInfoResponse organization = (OrganizationInfoResponse) branchAutoComplete.getAdapter().getItem(position);
                String title = OrganizationInfoDropDownAdapter.getTitle(organization);
                // setText fires onTextChanged, which nulls organSelected, so it is set after it.
                branchAutoComplete.setText(title);
                organSelected = organization;
                // Puts the cursor after the last character, e.g. at index 12 for a 12-character
                // title.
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

        MaterialButton submitBtn = findViewById(R.id.submitBtn_GetBranchCodeClientInfoActivity);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (organSelected == null) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.barnchIsNull), Toast.LENGTH_LONG).show();
                } else {
                    // Only the branch id goes into the request; the title shown in the box is not
                    // sent.
                    getClientList(organSelected.id);
                }
            }
        });

        devicesRecyclerView = findViewById(R.id.devicesListView_GetBranchCodeClientInfoActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        devicesRecyclerView.setLayoutManager(layoutManager);
        devicesRecyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));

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
                // Nothing to search before a list is loaded.
                if (devicesAdapter != null)
                    devicesAdapter.getFilter().filter(s.toString());
            }
        });
    }

    private void getClientList(final long organId) {
        SimpleProgressBarDialog progressBar = HelperMethods.createSimpleProgressBar(mContext);
        progressBar.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).GetClientList(new OrganInfoRequest(organId))
                .enqueue(new RetrofitCallback<Result<List<OldCrmDevicesInfoResponse>>>(progressBar, this) {
                    @Override
                    public void onMyResponse(Call<Result<List<OldCrmDevicesInfoResponse>>> call, Response<Result<List<OldCrmDevicesInfoResponse>>> response) {
                        // Rows are shown only when the HTTP call succeeded, a body arrived, its
                        // success flag is set and its data holds at least one item. An answer with
                        // zero items goes to the else branch just like an error.
                        if (response.isSuccessful() && response.body() != null && response.body().success
                                && response.body().data != null && response.body().data.size() > 0) {
                            // A new adapter per load, because the adapter keeps its own copy of
                            // the full list for searching. A current search text is applied to
                            // the new list (the filter refills the shown list off the main thread,
                            // so it only runs when there is something to search).
                            devicesAdapter = new ClientDeviceAdapter(mContext, R.layout.server_device_row, response.body().data, false);
                            devicesRecyclerView.setAdapter(devicesAdapter);
                            if (searchEditText.getText() != null && searchEditText.getText().length() > 0)
                                devicesAdapter.getFilter().filter(searchEditText.getText().toString());
                        } else {
                            // Clearing both the field and the RecyclerView removes the previous
                            // branch's rows and stops the search box from filtering a list that no
                            // longer belongs to the chosen branch.
                            devicesAdapter = null;
                            devicesRecyclerView.setAdapter(null);
                            // The server's first message is shown when the body carries one;
                            // otherwise the generic no-data text is shown.
                            if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0)
                                Toast.makeText(mContext, response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(mContext, getResources().getString(R.string.dataNotExist), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<Result<List<OldCrmDevicesInfoResponse>>> call, Throwable t) {
                        // A transport failure leaves the current adapter and rows as they were and
                        // shows only a Snackbar.
                        Snackbar.make(findViewById(R.id.mainLayout_GetBranchCodeClientInfoActivity),
                                getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                    }
                });
    }
}
