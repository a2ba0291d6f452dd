/*
 * Lets the user pick a contract and then an organization under it, and opens
 * EnBranchDevicesActivity with both ids. onCreate builds the organization adapter, wires the
 * views, then asynchronously fetches the contracts from the PM services endpoint. If there is
 * exactly one contract, its id goes into contractId and the contract selector is hidden. Otherwise
 * the contracts fill the contract dropdown, and picking one passes its id to the organization
 * adapter that backs the branch field. Editing the contract text clears both selections, and
 * submit checks contract, organization and its finalizer in that order.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.zalvitra.KITIL.Adapter.EnContractDropDown;
import com.zalvitra.KITIL.Adapter.EnOrganizationAdapter;
import com.zalvitra.KITIL.Design.DelayAutoCompleteTexView;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Response.Contract;
import com.zalvitra.KITIL.model.Response.EnOrganizationInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EnSelectBranchActivity extends BaseActivity {

    private Context mContext;
    private DelayAutoCompleteTexView branchCodeDelayAutoCompleteTextView;
    private AppCompatAutoCompleteTextView contractAutoCompleteTextView;
    private EnOrganizationAdapter organizationAdapter;
    private MaterialButton submitBtn;
    /**
     * Contract picked from the dropdown; null until a pick and reset by any edit of the contract
     * text.
     */
    private Contract contractSelected;
    private List<Contract> enContractList;
    private EnOrganizationInfo organSelected;
    private LinearLayout contractLinearLayout;
    private EnContractDropDown enContractDropDown;
    /**
     * Set only when the server returns a single contract; 0 means the user must pick one, so every
     * check looks at both this and contractSelected.
     */
    private long contractId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.en_select_branch_activity);
        mContext = EnSelectBranchActivity.this;
        ArrayList<EnOrganizationInfo> branchList = new ArrayList<>();
        // Built before initViews because initViews attaches it to the branch field and the
        // contract listeners call updateContractId on it.
        organizationAdapter = new EnOrganizationAdapter(mContext,branchList);
        initViews();
        // Runs after initViews since its callback touches contractLinearLayout and
        // contractAutoCompleteTextView.
        GetEnContract();
    }

    private void initViews(){

        submitBtn = findViewById(R.id.submitBtn_GetBranchCodeClientInfoActivity);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a missing contract is reported first, then a missing
                // organization, then one whose finalizerPersonId is null; only when all pass is
                // the next screen opened.
                if(contractSelected == null && contractId == 0){
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.firstFillContract), Toast.LENGTH_LONG).show();
                }else if(organSelected == null){
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.EnOrganIsEmpty), Toast.LENGTH_LONG).show();
                }else if(organSelected != null && organSelected.finalizerPersonId == null){
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.pmServiceOrganIsNotFinal), Toast.LENGTH_LONG).show();
                }
                else {
                    openEnSelectBranchActivity();
                }
            }
        });

        contractAutoCompleteTextView = findViewById(R.id.contractEdittextAutocomplete_EnSelectBranchActivityActivity);
        contractAutoCompleteTextView.setThreshold(0);
        contractAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setText below fires the beforeTextChanged watcher, which nulls contractSelected
                // and resets the adapter's contract id to 0. That is why the item is read again
                // after setText and updateContractId is called last.
                contractSelected = (Contract) contractAutoCompleteTextView.getAdapter().getItem(i);
                String contractName = contractSelected.contractName;
                contractAutoCompleteTextView.setText(contractName);
                contractSelected = (Contract) contractAutoCompleteTextView.getAdapter().getItem(i);
                contractAutoCompleteTextView.setSelection(contractName.length());
                organizationAdapter.updateContractId(contractSelected.contractId);
            }
        });

        contractAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, including the setText from an item click, drops the chosen contract,
                // empties the branch field and clears the organization filter to contract id 0.
                contractSelected = null;
                // Emptying the branch field also fires its own watcher, which nulls organSelected
                // as well.
                branchCodeDelayAutoCompleteTextView.setText("");
                organSelected = null;
                organizationAdapter.updateContractId(0);

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        branchCodeDelayAutoCompleteTextView = findViewById(R.id.branchCodeEdittextAutocomplete_EnSelectBranchActivityActivity);
        // Suggestions are requested from the first typed character.
        branchCodeDelayAutoCompleteTextView.setThreshold(1);
        branchCodeDelayAutoCompleteTextView.setAdapter(organizationAdapter);
        branchCodeDelayAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The branch watcher nulls organSelected when setText runs, so it is assigned
                // again after setText and before setSelection reads name.length().
                organSelected = (EnOrganizationInfo) branchCodeDelayAutoCompleteTextView.getAdapter().getItem(position);
                EnOrganizationInfo enOrganizationInfo = (EnOrganizationInfo) branchCodeDelayAutoCompleteTextView.getAdapter().getItem(position);
                branchCodeDelayAutoCompleteTextView.setText(enOrganizationInfo.name);
                organSelected = enOrganizationInfo;
                branchCodeDelayAutoCompleteTextView.setSelection(organSelected.name.length());
            }
        });
        // The progress bar is handed to the custom field as its loading indicator.
        branchCodeDelayAutoCompleteTextView.setLoadingIndicator(findViewById(R.id.progressBar_autocomplete_EnSelectBranchActivityActivity));

        branchCodeDelayAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typing voids the pick, so submit only proceeds after an item is chosen from
                // the list.
                organSelected = null;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        branchCodeDelayAutoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only warns when no contract is set; both branches return false, so the touch is
                // not consumed and the field still takes focus.
                if(contractSelected == null && contractId == 0) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.firstFillContract), Toast.LENGTH_LONG).show();
                    return false;
                }else
                    return false;
            }
        });

        contractLinearLayout = findViewById(R.id.contractLinearLayout);

    }

    private void openEnSelectBranchActivity(){
        Intent intent = new Intent(mContext, EnBranchDevicesActivity.class);
        // The single-contract id wins when set; otherwise contractSelected is used, which the
        // submit check has ensured is non-null. Example: the server returned one contract with id
        // 12, so contractId is 12 and 12 is sent as "ContractId".
        long id = contractId == 0 ? contractSelected.contractId : contractId;
        intent.putExtra("ContractId",id);
        intent.putExtra("OrganId",organSelected.organId);
        startActivity(intent);
    }

    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog pDialog = new SimpleProgressBarDialog(mContext);
        // Makes the dialog span the full width and only as tall as its content.
        pDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return pDialog;
    }

    private void GetEnContract(){
        SimpleProgressBarDialog pDialog = createSimpleProgressBar();
        pDialog.show();
        // The call is enqueued, so the contract list arrives after onCreate returns; the progress
        // dialog is passed to RetrofitCallback along with this activity.
        Call<List<Contract>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).EnGetContract();

        call.enqueue(new RetrofitCallback<List<Contract>>(pDialog,this) {
            @Override
            public void onMyResponse(Call<List<Contract>> call, Response<List<Contract>> response) {
                // A null body, an unsuccessful response and an empty list all end in the
                // resultIsEmpty toast.
                if (response.body() != null && response.isSuccessful() && response.body().size() > 0) {
                    // A single contract is used directly and its selector is hidden
                    if(response.body().size() == 1){
                        // Storing the id here makes the submit and touch checks pass without a
                        // manual pick, and filters the organization adapter to this contract.
                        contractId = response.body().get(0).contractId;
                        contractLinearLayout.setVisibility(View.GONE);
                        organizationAdapter.updateContractId(contractId);
                    }else {
                        // The previous list is cleared before the field is pointed at the new
                        // response list and a fresh dropdown adapter.
                        if(enContractList != null && enContractList.size() > 0)
                            enContractList.clear();
                        enContractList = response.body();
                        enContractDropDown = new EnContractDropDown(mContext,enContractList);
                        contractAutoCompleteTextView.setAdapter(enContractDropDown);
                        enContractDropDown.notifyDataSetChanged();
                    }
                }else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<List<Contract>> call, Throwable t) {
                // The snackbar is anchored on the category_activity_drawerlayout view.
                Snackbar.make(findViewById(R.id.category_activity_drawerlayout),
                        getResources().getString(R.string.failed_tryAgain),
                        Snackbar.LENGTH_LONG).show();
            }
        });
    }

}
