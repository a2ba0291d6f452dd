/*
 * Collects the choices for one periodic-maintenance request: a contract, a PM service under that
 * contract, a branch and an optional performer. It then either sends them to the server or appends
 * them to a JSON file in Downloads when there is no network. onCreate loads the performer and
 * contract lists from the server, or from OfflineDataManager when offline. Picking a contract
 * fills the PM service dropdown from the loaded rows and scopes the branch adapter to that
 * contract's customer. Each field's text watcher nulls its selection, so only a dropdown pick
 * counts, and submit requires the branch, PM service and contract picks.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalvitra.KITIL.Adapter.PMBranchDropDownAdapter;
import com.zalvitra.KITIL.Adapter.PMContractDropDownAdapter;
import com.zalvitra.KITIL.Adapter.PMPerformerDopDownAdapter;
import com.zalvitra.KITIL.Adapter.PMServiceDropDownAdapter;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Data.OfflineDataManager;
import com.zalvitra.KITIL.Design.DelayAutoCompleteTexView;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Id;
import com.zalvitra.KITIL.model.Input.SearchRequest;
import com.zalvitra.KITIL.model.Input.SnapshotRequest;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Response.ContractPmServiceResponse;
import com.zalvitra.KITIL.model.Response.CustomSubsetMember;
import com.zalvitra.KITIL.model.Response.TypeResponse;
import com.zalvitra.KITIL.model.Result;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds screen state in fields that the click handlers, text watchers and network callbacks all
 * read and write on the main thread, so a change in one field's listener can clear selections
 * owned by another.
 */
public class PMCreateTicketActivity extends BaseActivity {
    private Context mContext;

    /**
     * The three DelayAutoCompleteTexView fields share one loading indicator view set in initViews;
     * the contract field is a plain AppCompatAutoCompleteTextView bound to a list already held in
     * memory.
     */
    private DelayAutoCompleteTexView branchCompatTextView;
    private DelayAutoCompleteTexView pmOrgCompatTextView;
    private AppCompatAutoCompleteTextView contractCompatTextView;
    private DelayAutoCompleteTexView performerCompatTextView;


    /**
     * Each selection is set only from a dropdown item click and nulled by its field's text
     * watcher, so typed text that matches no pick leaves it null; submit checks organSelected,
     * contractSelected and pmservicepmOrganSelected.
     */
    private TypeResponse organSelected;
    private CustomSubsetMember subsetMemberSelected;
    private ContractPmServiceResponse contractSelected;
    /**
     * The PM service picked in the pmOrgan field; its id is sent as the PmServiceId on submit.
     */
    private ContractPmServiceResponse pmservicepmOrganSelected;

    private PMBranchDropDownAdapter branchDropDownAdapter;
    private PMContractDropDownAdapter contractDropDownAdapter;
    private PMPerformerDopDownAdapter performerDopDownAdapter;


    private PMServiceDropDownAdapter pmServiceDropDown;

    /**
     * Every loaded contract/service row, where several rows can share a contractId; getPmServices
     * filters this list by contractId to build the service dropdown.
     */
    private List<ContractPmServiceResponse> contractPmServiceResponses;
    /**
     * Backing list of pmServiceDropDown; the adapter holds this same object, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<ContractPmServiceResponse> pmServiceList;

    private FrameLayout referToFrameLayout;
    private OfflineDataManager offlineDataManager;

    /**
     * True until the contract text first changes; after that the pmOrgan field stops showing the
     * fill-contract toast, and nothing sets it back to true.
     */
    private boolean showAlarmStatus = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_create_ticket_activity);
        mContext = this;


        ArrayList<TypeResponse> typeResponses = new ArrayList<>();
        // Created before initViews because initViews attaches it to the branch field and the
        // contract click handler calls updateCustomerId on it; it starts with an empty list.
        branchDropDownAdapter = new PMBranchDropDownAdapter(PMCreateTicketActivity.this, typeResponses);

        initViews();

        // Online, both lists come from the server; offline, they come from OfflineDataManager,
        // which is created only on this path and stays null otherwise.
        if (networkIsConnected(KITILApplication.getappContext())) {
            GetSubsetMembers();
            GetContractPmServiceList();
        }else {
            offlineDataManager = new OfflineDataManager(PMCreateTicketActivity.this);


            // Each listener is registered before its restore call so that a result delivered
            // during that call has a receiver; a null or empty restored list leaves the field
            // without an adapter.
            offlineDataManager.setPersonsListener(persons -> {
                if (persons !=null && !persons.isEmpty()){
                    usePersons(persons);
                }
            });
            offlineDataManager.restorePersons();

            offlineDataManager.setContractsListener(contracts ->{
               if (contracts != null && !contracts.isEmpty()){
                   useContracts(contracts);
               }
            });

            offlineDataManager.restoreContracts();
        }



    }

    /**
     * Offline counterpart of the success path in GetSubsetMembers: it shows the refer-to section
     * and binds the performer dropdown to the restored people.
     */
    private void usePersons(List<CustomSubsetMember> persons) {
        referToFrameLayout.setVisibility(View.VISIBLE);
        performerDopDownAdapter = new PMPerformerDopDownAdapter(persons, mContext);
        performerCompatTextView.setAdapter(performerDopDownAdapter);
    }

    /**
     * The restored list is bound without passing through removeDuplicates, and it also becomes the
     * source that getPmServices filters.
     */
    private void useContracts(List<ContractPmServiceResponse> contracts){
        contractPmServiceResponses = contracts;
        contractDropDownAdapter = new PMContractDropDownAdapter(mContext, contractPmServiceResponses);
        contractCompatTextView.setAdapter(contractDropDownAdapter);
        contractDropDownAdapter.notifyDataSetChanged();
    }




    private void initViews() {
        //region contract spinner
        contractCompatTextView = findViewById(R.id.contractCode_CreateTicketActivity);
        // One typed character is enough for the field to start showing suggestions.
        contractCompatTextView.setThreshold(1);

        contractCompatTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contractSelected = (ContractPmServiceResponse) contractCompatTextView.getAdapter().getItem(position);
                ContractPmServiceResponse contractResponse = (ContractPmServiceResponse) contractCompatTextView.getAdapter().getItem(position);
                // setText fires the text watcher below, which nulls contractSelected and clears
                // the dependent fields, so the pick is assigned again afterwards; without that
                // line the selection would be lost right after being made.
                contractCompatTextView.setText(contractResponse.contractName);
                contractSelected = contractResponse;
                // Moves the cursor to the end of the inserted contract name.
                contractCompatTextView.setSelection(contractSelected.contractName.length());

                // For example, picking a contract with contractId 5 and customerId 12 fills the PM
                // service dropdown with every row whose contractId is 5 and passes 12 to the
                // branch adapter.
                getPmServices(contractSelected.contractId);


                branchDropDownAdapter.updateCustomerId(contractSelected.customerId);
            }
        });

        contractCompatTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change to the contract text, typed or from setText, resets everything that
                // depends on the contract: the PM service and branch text and picks, the service
                // list, the branch customer scope (set to 0) and the pmOrgan toast flag. The views
                // used here are looked up later in initViews, and this watcher only fires on later
                // edits.
                contractSelected = null;
                pmOrgCompatTextView.setText("");
                pmservicepmOrganSelected = null;
                branchCompatTextView.setText("");
                organSelected = null;

                // pmServiceList stays null until the first contract pick creates it in
                // getPmServices.
                if (pmServiceList != null) {
                    pmServiceList.clear();
                }

                branchDropDownAdapter.updateCustomerId(0L);
                showAlarmStatus = false;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //endregion

        //region branch spinner
        branchCompatTextView = findViewById(R.id.branchCode_CreateTicketActivity);
        branchCompatTextView.setThreshold(1);
        branchCompatTextView.setAdapter(branchDropDownAdapter);

        branchCompatTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                organSelected = (TypeResponse) branchCompatTextView.getAdapter().getItem(position);
                TypeResponse typeResponse = (TypeResponse) branchCompatTextView.getAdapter().getItem(position);
                // setText triggers onTextChanged below, which nulls organSelected, so the branch
                // is assigned again after the text is set.
                branchCompatTextView.setText(typeResponse.name);
                organSelected = typeResponse;
                branchCompatTextView.setSelection(organSelected.name.length());
            }
        });

        // All three delayed fields point at the same progress bar view.
        branchCompatTextView.setLoadingIndicator(findViewById(R.id.progressbar_pmEditDeviceActivity));

        branchCompatTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nulling on every text change means only a dropdown pick, not typed text, counts
                // as a branch choice.
                organSelected = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        branchCompatTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Touching the branch field before a PM service is chosen shows the fill-contract
                // hint. Returning false lets the touch still reach the field, so it keeps
                // accepting input.
                if (pmservicepmOrganSelected == null) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.firstFillContract), Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });

        //endregion

        //region pmOrgan spinner


        pmOrgCompatTextView = findViewById(R.id.pmOrgan_CreateTicketActivity);
        pmOrgCompatTextView.setThreshold(1);

        pmOrgCompatTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pmservicepmOrganSelected = (ContractPmServiceResponse) pmOrgCompatTextView.getAdapter().getItem(position);
                ContractPmServiceResponse contractPmServiceResponse = (ContractPmServiceResponse) pmOrgCompatTextView.getAdapter().getItem(position);
                // setText fires onTextChanged below, which nulls pmservicepmOrganSelected, so the
                // service is stored again afterwards.
                pmOrgCompatTextView.setText(contractPmServiceResponse.name);
                pmservicepmOrganSelected = contractPmServiceResponse;
                pmOrgCompatTextView.setSelection(pmservicepmOrganSelected.name.length());
            }
        });


        pmOrgCompatTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The hint shows only while no contract is picked and showAlarmStatus is still
                // true.
                if (contractSelected == null && showAlarmStatus){
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.firstFillContract), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });

        pmOrgCompatTextView.setLoadingIndicator(findViewById(R.id.progressbar_pmEditDeviceActivity));

        pmOrgCompatTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // As with the branch field, editing the text drops the previous PM service pick.
                pmservicepmOrganSelected = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //endregion

        //region performer spinner
        performerCompatTextView = findViewById(R.id.performerId_CreateTicketActivity);
        performerCompatTextView.setThreshold(1);

        performerCompatTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subsetMemberSelected = (CustomSubsetMember) performerCompatTextView.getAdapter().getItem(position);
                CustomSubsetMember performer = (CustomSubsetMember) performerCompatTextView.getAdapter().getItem(position);
                // setText fires beforeTextChanged below, which nulls subsetMemberSelected, so the
                // performer is stored again afterwards.
                performerCompatTextView.setText(performer.fullName);
                subsetMemberSelected = performer;
                performerCompatTextView.setSelection(subsetMemberSelected.fullName.length());
            }
        });

        performerCompatTextView.setLoadingIndicator(findViewById(R.id.progressbar_pmEditDeviceActivity));

        performerCompatTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The performer is optional; a null here is sent as person id 0 by both submit
                // paths.
                subsetMemberSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //endregion

        //Button
        MaterialButton submitBtn = findViewById(R.id.submitBtn_CreateTicketActivity);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The performer is not required. With the three picks present, the network state
                // decides between the server call and the local JSON export.
                if (organSelected != null
                        && pmservicepmOrganSelected != null
                        && contractSelected != null) {
                    if (networkIsConnected(KITILApplication.getappContext())) {
                        TakeSnapshot();
                    }else {
                        ExportTakeSnapshotJsonFile();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.fillRedStar), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Made visible or invisible by GetSubsetMembers and usePersons, depending on whether a
        // non-empty performer list arrived.
        referToFrameLayout = findViewById(R.id.referToFrameLayout_PMCreateTicketActivity);
    }

    /**
     * Offline submit: reads the whole JSON array file from Downloads/KharazmiExports, rejects a
     * duplicate, appends the new request and rewrites the whole file pretty-printed, so earlier
     * entries survive each export. The folder is created if it does not exist.
     */
    private void ExportTakeSnapshotJsonFile() {
        // آماده کردن داده جدید
        SnapshotRequest newRequest = new SnapshotRequest(organSelected.id, pmservicepmOrganSelected.id,
                subsetMemberSelected == null ? 0 : subsetMemberSelected.personId);

        // ابزار تبدیل به JSON
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        File downloadsDir = null;
        File exportDir = null;

        try {
            // مسیر پوشه Downloads
            downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            exportDir = new File(downloadsDir, "KharazmiExports");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            // Every export goes to this one fixed file name, so all offline requests accumulate in
            // a single array.
            File file = new File(exportDir, "PmServiceOrganization.json");

            List<SnapshotRequest> existingList = new ArrayList<>();

            // اگر فایل وجود داره، بخونش
            if (file.exists()) {
                FileReader reader = new FileReader(file);
                Type listType = new TypeToken<List<SnapshotRequest>>() {
                }.getType();
                // Gson returns null when the file is empty, hence the fallback to an empty list on
                // the next line.
                existingList = gson.fromJson(reader, listType);
                reader.close();
                if (existingList == null) existingList = new ArrayList<>();
            }

            // بررسی تکراری نبودن
            boolean isDuplicate = false;
            // Duplicates are judged by OrganizationId and PmServiceId only, ignoring the
            // performer. For example, with a stored entry (org 3, service 8, person 0), a new (3,
            // 8, 15) is rejected.
            for (SnapshotRequest old : existingList) {
                if (old.OrganizationId == newRequest.OrganizationId &&
                        old.PmServiceId == newRequest.PmServiceId) {
                    isDuplicate = true;
                    break;
                }
            }

            if (isDuplicate) {
                Toast.makeText(this, "این سرویس دوره ای قبلاً ثبت شده است!", Toast.LENGTH_SHORT).show();
                // Returning here skips the write, so the file keeps its previous contents.
                return;
            }

            existingList.add(newRequest);

            // خروجی گرفتن JSON
            String json = gson.toJson(existingList);
            // FileWriter without the append flag replaces the file, which is why the full list,
            // old entries plus the new one, is written.
            FileWriter writer = new FileWriter(file);
            writer.write(json);
            writer.close();

// نمایش موفقیت
            Toast.makeText(this, "سرویس دوره ای برای OrgId=" + newRequest.OrganizationId + " با موفقیت ثبت شد.", Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            // Any IOException from creating, reading or writing the file ends here and is shown to
            // the user as a short toast with the exception message.
            e.printStackTrace();
            Toast.makeText(this, "خطا: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Creates a full-width progress dialog.
     */
    private SimpleProgressBarDialog createSimpleProgressBar() {
        // The window layout makes the dialog span the full screen width while its height fits the
        // content.
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        simpleProgressBarDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return simpleProgressBarDialog;
    }

    /**
     * Loads the performer list from the PM service endpoint and shows a progress dialog, which is
     * passed to RetrofitCallback together with the activity.
     */
    private void GetSubsetMembers() {
        final SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        SearchRequest requestData = new SearchRequest("", 100);

        Call<List<CustomSubsetMember>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).SubsetMembers(requestData);
        call.enqueue(new RetrofitCallback<List<CustomSubsetMember>>(simpleProgressBarDialog, PMCreateTicketActivity.this) {
            @Override
            public void onMyResponse(Call<List<CustomSubsetMember>> call, Response<List<CustomSubsetMember>> response) {
                // A successful response with a null or empty body hides the refer-to section
                // (INVISIBLE keeps its space in the layout). A non-success status shows the
                // empty-result toast and closes the screen, and a network failure shows a snackbar
                // and closes it.
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().size() > 0) {
                        referToFrameLayout.setVisibility(View.VISIBLE);
                        performerDopDownAdapter = new PMPerformerDopDownAdapter(response.body(), mContext);
                        performerCompatTextView.setAdapter(performerDopDownAdapter);

                    } else {
                        referToFrameLayout.setVisibility(View.INVISIBLE);
                    }

                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<List<CustomSubsetMember>> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.category_activity_drawerlayout),
                        getResources().getString(R.string.failed_tryAgain),
                        Snackbar.LENGTH_LONG);
                snackbar.show();
                finish();
            }
        });
    }

    /**
     * Loads the contract/PM service rows for the user id stored in OfflineData; error handling
     * matches GetSubsetMembers, and an empty successful body leaves the contract field without an
     * adapter while the screen stays open.
     */
    private void GetContractPmServiceList() {

        final SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        Id requestData = new Id(OfflineData.getUserId(mContext));

        Call<List<ContractPmServiceResponse>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).ContractPmService(requestData);
        call.enqueue(new RetrofitCallback<List<ContractPmServiceResponse>>(simpleProgressBarDialog, PMCreateTicketActivity.this) {
            @Override
            public void onMyResponse(Call<List<ContractPmServiceResponse>> call, Response<List<ContractPmServiceResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().size() > 0) {

                        // The full list is kept for getPmServices, while the dropdown gets a
                        // de-duplicated copy so each contract appears once. removeDuplicates is
                        // given a new ArrayList because it removes in place, which keeps
                        // contractPmServiceResponses untouched.
                        contractPmServiceResponses = response.body();
                        List<ContractPmServiceResponse> withoutDuplicate = removeDuplicates(new ArrayList<>(contractPmServiceResponses));

                        contractDropDownAdapter = new PMContractDropDownAdapter(mContext, withoutDuplicate);
                        contractCompatTextView.setAdapter(contractDropDownAdapter);
                        contractDropDownAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<List<ContractPmServiceResponse>> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.category_activity_drawerlayout),
                        getResources().getString(R.string.failed_tryAgain),
                        Snackbar.LENGTH_LONG);
                snackbar.show();
                finish();
            }
        });
    }

    /**
     * Removes in place every later element whose contractId equals an earlier one's, keeping first
     * occurrences in their order, and returns the same list object. After each removal n shrinks
     * and j steps back so the element that shifted into slot j is also checked. For example,
     * contractIds [1,2,1,1]: at i=0 it removes index 2, then the new index 2, leaving [1,2].
     */
    private List<ContractPmServiceResponse> removeDuplicates(List<ContractPmServiceResponse> arlList) {
        int n = arlList.size();
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                if (arlList.get(i).contractId == arlList.get(j).contractId) {
                    arlList.remove(j);
                    n--;
                    j--;
                }
            }
        }
        return arlList;
    }

    /**
     * Sends the selected branch and PM service, and the performer if one was picked (0 if not), to
     * the server. If the result carries messages, the first one is shown and the screen stays open
     * so the user can adjust the choice; otherwise the activity finishes.
     */
    private void TakeSnapshot() {
        final SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        SnapshotRequest requestData = new SnapshotRequest(organSelected.id, pmservicepmOrganSelected.id,
                subsetMemberSelected == null ? 0 : subsetMemberSelected.personId);

        Call<Result> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).TakeSnapshot(requestData);
        call.enqueue(new RetrofitCallback<Result>(simpleProgressBarDialog, PMCreateTicketActivity.this) {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    if (response.body().messages != null && response.body().messages.size() > 0) {
                        Toast.makeText(mContext, ((Message) response.body().messages.get(0)).text, Toast.LENGTH_LONG).show();

                    } else {
                        finish();
                    }
                } else {
                    // A non-success HTTP status shows the empty-result toast and closes the
                    // screen; a transport failure below shows a retry snackbar and also closes it.
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.category_activity_drawerlayout),
                        getResources().getString(R.string.failed_tryAgain),
                        Snackbar.LENGTH_LONG);
                snackbar.show();
                finish();
            }
        });
    }

    /**
     * On the first call this creates the service list and its adapter and binds them to the
     * pmOrgan field. Each call then refills that same list with the matching rows and notifies the
     * adapter. For example, rows (contract 5, service A), (7, B), (5, C) with contractId 5 give
     * [A, C].
     */
    private void getPmServices(long contractId) {
        if (pmServiceList == null) {
            pmServiceList = new ArrayList<>();
            pmServiceDropDown = new PMServiceDropDownAdapter(mContext, pmServiceList);
            pmOrgCompatTextView.setAdapter(pmServiceDropDown);
        }

        pmServiceList.clear();

        // This loops over the full, non-de-duplicated list so every service row of the contract is
        // found, not just the first one.
        for (ContractPmServiceResponse response : contractPmServiceResponses) {
            if (response.contractId == contractId) {
                pmServiceList.add(response);
            }
        }

        pmServiceDropDown.notifyDataSetChanged();
    }


}
