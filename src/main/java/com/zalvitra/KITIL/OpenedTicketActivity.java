/*
 * Lets the user filter tickets and shows the matching ones in a list. onCreate inflates the layout
 * and wires the plus button. It then calls initItems to bind every filter widget, and finally
 * enqueues two lookups that fill the ticket type and ticket status dropdowns. Each pick-from-list
 * filter has a matching "Selected" field: it is set when a suggestion is clicked and cleared by a
 * text watcher on any later edit. searchTickets reads those fields plus the typed ticket code and
 * QC serial into a TicketListSearch, posts it, and renders each returned ticket as a two-line row.
 * A failed type or status lookup closes the screen, while a failed search only shows a toast.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zalvitra.KITIL.Adapter.AliasNameOpenedTicketAdapter;
import com.zalvitra.KITIL.Adapter.BranchCodeOpenedTicketAdapter;
import com.zalvitra.KITIL.Adapter.ContractOpenedTicketAdapter;
import com.zalvitra.KITIL.Adapter.TicketStatusDropDownAdapter;
import com.zalvitra.KITIL.Adapter.TicketTypeOpenedTicketDropDownAdapter;
import com.zalvitra.KITIL.Design.DelayAutoCompleteTexView;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Input.AliasNameModel;
import com.zalvitra.KITIL.model.Input.ContractModel;
import com.zalvitra.KITIL.model.Input.TicketListSearch;
import com.zalvitra.KITIL.model.ListResult;
import com.zalvitra.KITIL.model.Response.BranchCodeModel;
import com.zalvitra.KITIL.model.Response.TicketListVm;
import com.zalvitra.KITIL.model.Response.TicketStatusModel;
import com.zalvitra.KITIL.model.Response.TicketTypeModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OpenedTicketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the activity itself, so the anonymous listeners and Retrofit callbacks can reach a
     * Context where "this" refers to the inner object.
     */
    private Context mContext;
    ImageView plusImg;
    LinearLayout searchFiltersLinearLayout;
    private AppCompatAutoCompleteTextView ticketTypeDropdown;
    /**
     * Non-null only between a click on a dropdown item and the next text change in that dropdown;
     * searchTickets sends its id only when it is set.
     */
    private TicketTypeModel ticketTypeSelected;
    /**
     * Kept from the last successful ticket type response; the adapter is built from this same
     * list.
     */
    private List<TicketTypeModel> ticketTypeModelList;
    private AppCompatAutoCompleteTextView ticketStatusDropdown;
    private TicketStatusModel ticketStatusSelected;
    private List<TicketStatusModel> ticketStatusModelList;
    /**
     * The branch, alias name and contract inputs share one pattern: suggestions come from an
     * adapter that starts empty, and a model field holds the clicked suggestion.
     */
    private DelayAutoCompleteTexView branchCodeAutoComplete;
    private BranchCodeModel branchCodeSelected;
    private DelayAutoCompleteTexView aliasNameAutoComplete;
    private AliasNameModel aliasNameSelected;
    private TextInputEditText ticketCodeTextView;
    private TextInputEditText qcSerialTextView;
    private DelayAutoCompleteTexView contractAutoComplete;
    private ContractModel contractSelected;
    private ListView ticketListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_ticket_activity);
        mContext = this;
        searchFiltersLinearLayout = findViewById(R.id.searchFiltersLinearLayout);
        plusImg = findViewById(R.id.plusBtn_openedTicketActivity);
        plusImg.setOnClickListener(this);
        ticketListView = findViewById(R.id.ticketListView_openTicketActivity);
        // Must run before the two lookups, because their callbacks call setAdapter on dropdown
        // fields that are only assigned inside initItems.
        initItems();
        // Both requests are enqueued right away without waiting for each other, so each has its
        // own progress dialog and either callback may run first.
        GetTicketType();
        GetTicketStatus();
    }

    /**
     * Loads the ticket types into ticketTypeDropdown, with a progress dialog that is handed to
     * RetrofitCallback along with the activity.
     */
    private void GetTicketType() {
        final SimpleProgressBarDialog progressBarDialog = createSimpleProgressBar();
        progressBarDialog.show();
        Call<List<TicketTypeModel>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).TicketType();
        call.enqueue(new RetrofitCallback<List<TicketTypeModel>>(progressBarDialog,this) {
            @Override
            public void onMyResponse(Call<List<TicketTypeModel>> call, Response<List<TicketTypeModel>> response) {
                if(response.isSuccessful()){
                    // A successful response with a null or empty body leaves the dropdown without
                    // an adapter and keeps the screen open. Only a non-successful status reaches
                    // the else branch and finishes the activity.
                    if(response.body() != null && response.body().size()>0){
                        ticketTypeModelList = response.body();
                        TicketTypeOpenedTicketDropDownAdapter adapter = new TicketTypeOpenedTicketDropDownAdapter(mContext,ticketTypeModelList);
                        ticketTypeDropdown.setAdapter(adapter);
                    }
                }else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<List<TicketTypeModel>> call, Throwable t) {
                // A transport failure also closes the screen, since the filter cannot be offered
                // without its options.
                Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Mirrors GetTicketType for ticket statuses, with the same outcomes: empty success keeps the
     * screen, error status or failure finishes it.
     */
    private void GetTicketStatus() {
        final SimpleProgressBarDialog progressBarDialog = createSimpleProgressBar();
        progressBarDialog.show();
        Call<List<TicketStatusModel>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).TicketStatus();
        call.enqueue(new RetrofitCallback<List<TicketStatusModel>>(progressBarDialog,this) {
            @Override
            public void onMyResponse(Call<List<TicketStatusModel>> call, Response<List<TicketStatusModel>> response) {
                if(response.isSuccessful()){
                    if(response.body() != null && response.body().size()>0){
                        ticketStatusModelList = response.body();
                        TicketStatusDropDownAdapter adapter = new TicketStatusDropDownAdapter(mContext,ticketStatusModelList);
                        ticketStatusDropdown.setAdapter(adapter);
                    }
                }else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<List<TicketStatusModel>> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Binds the submit button and the seven filter inputs. The five list-backed inputs each get an
     * item-click listener that stores the picked model and a text watcher that clears it again.
     */
    private void initItems() {
        final MaterialButton submitBtn = findViewById(R.id.submitBtn_openTicketActivity);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search runs only on this button; the filters do not trigger a search on
                // their own.
                searchTickets();
            }
        });
        ticketTypeDropdown = findViewById(R.id.ticketTypeDropDownTextView_openTicketActivity);
        ticketTypeDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The text is written before the model is stored, because setText fires this
                // view's watcher, whose beforeTextChanged nulls ticketTypeSelected. Storing first
                // and then setting the text would lose the pick.
                ticketTypeDropdown.setText(((TicketTypeModel) ticketTypeDropdown.getAdapter().getItem(i)).name);
                ticketTypeSelected = (TicketTypeModel) ticketTypeDropdown.getAdapter().getItem(i);
                // Puts the cursor after the inserted name, so further typing appends to it, which
                // would in turn clear the pick.
                ticketTypeDropdown.setSelection(ticketTypeSelected.name.length());
            }
        });
        ticketTypeDropdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit, typed or programmatic, drops the chosen type, so free-typed text
                // that only looks like an option is never sent as a filter.
                ticketTypeSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ticketStatusDropdown = findViewById(R.id.ticketStatusDropDown_openTicketActivity);
        ticketStatusDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same ordering as the type dropdown: setText first, because the status watcher
                // nulls ticketStatusSelected on any change.
                ticketStatusDropdown.setText(((TicketStatusModel) ticketStatusDropdown.getAdapter().getItem(i)).title);
                ticketStatusSelected = (TicketStatusModel) ticketStatusDropdown.getAdapter().getItem(i);
                ticketStatusDropdown.setSelection(ticketStatusSelected.title.length());
            }
        });
        ticketStatusDropdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ticketStatusSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        branchCodeAutoComplete = findViewById(R.id.branchCodeAutoCompleteTextView_openTicketActivity);
        // A threshold of 1 lets suggestions be requested after a single typed character instead of
        // the default two.
        branchCodeAutoComplete.setThreshold(1);
        ArrayList<BranchCodeModel> branchCodeList = new ArrayList<>();
        // The adapter begins with an empty list; it has to supply the suggestions itself, since
        // nothing in this class fills the list.
        BranchCodeOpenedTicketAdapter branchCodeAdapter = new BranchCodeOpenedTicketAdapter(mContext, branchCodeList);
        branchCodeAutoComplete.setAdapter(branchCodeAdapter);
        branchCodeAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setText is called before the field is assigned, so the watcher's reset to null
                // happens first and the clicked branch survives.
                branchCodeAutoComplete.setText(((BranchCodeModel) branchCodeAutoComplete.getAdapter().getItem(i)).name);
                branchCodeSelected = (BranchCodeModel) branchCodeAutoComplete.getAdapter().getItem(i);
                branchCodeAutoComplete.setSelection(branchCodeSelected.name.length());

            }
        });
        // Hands the branch progress bar view to the delayed autocomplete widget.
        branchCodeAutoComplete.setLoadingIndicator(findViewById(R.id.progressbarBranchCode_openTicketActivity));
        branchCodeAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears the chosen branch on any edit, so its id reaches the search only while
                // the text still comes from a click.
                branchCodeSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Read as plain text on submit; it is sent as Code only if non-blank after trimming.
        ticketCodeTextView = findViewById(R.id.ticketCodeEditText_openTicketActivity);

        aliasNameAutoComplete = findViewById(R.id.deviceAliasNameAutoComplete_openTicketActivity);
        // Same setup as the branch field: suggestions from one character on, an initially empty
        // adapter and its own progress bar view.
        aliasNameAutoComplete.setThreshold(1);
        ArrayList<AliasNameModel> aliasNameList = new ArrayList<>();
        AliasNameOpenedTicketAdapter aliasNameAdapter = new AliasNameOpenedTicketAdapter(mContext, aliasNameList);
        aliasNameAutoComplete.setAdapter(aliasNameAdapter);
        aliasNameAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Assigning aliasNameSelected after setText keeps the watcher from wiping the
                // selection that was just made.
                aliasNameAutoComplete.setText(((AliasNameModel) aliasNameAutoComplete.getAdapter().getItem(i)).name);
                aliasNameSelected = (AliasNameModel) aliasNameAutoComplete.getAdapter().getItem(i);
                aliasNameAutoComplete.setSelection(aliasNameSelected.name.length());
            }
        });
        aliasNameAutoComplete.setLoadingIndicator(findViewById(R.id.progressbarDeviceAliasName_openTicketActivity));
        aliasNameAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                aliasNameSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Read on submit and parsed as a long; non-numeric input blocks the search.
        qcSerialTextView = findViewById(R.id.qcSrialEditText_openTicketActivity);

        contractAutoComplete = findViewById(R.id.contractAutocompleteTextView_openTicketActivity);
        contractAutoComplete.setThreshold(1);
        ArrayList<ContractModel> contractList = new ArrayList<>();
        // The contract field repeats the branch pattern, with contractSelected as its picked
        // model.
        ContractOpenedTicketAdapter contractAdapter = new ContractOpenedTicketAdapter(mContext, contractList);
        contractAutoComplete.setAdapter(contractAdapter);
        contractAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // As in the other fields, the text goes in first so the contract watcher's reset
                // does not undo the pick.
                contractAutoComplete.setText(((ContractModel) contractAutoComplete.getAdapter().getItem(i)).name);
                contractSelected = (ContractModel) contractAutoComplete.getAdapter().getItem(i);
                contractAutoComplete.setSelection(contractSelected.name.length());
            }
        });
        contractAutoComplete.setLoadingIndicator(findViewById(R.id.progressbarContract_openTicketActivity));
        contractAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Drops the chosen contract on any edit of the contract text.
                contractSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Handles only the plus button; other views register their own listeners. Each click flips the
     * filter panel's visibility and swaps the icon to match.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.plusBtn_openedTicketActivity){
            // GONE rather than INVISIBLE, so the hidden panel frees its space for the list below.
            // A panel that is INVISIBLE counts as not VISIBLE, so the next click would show it.
            if(searchFiltersLinearLayout.getVisibility() == View.VISIBLE){
                plusImg.setImageResource(R.drawable.plus_purple);
                searchFiltersLinearLayout.setVisibility(View.GONE);
            }else {
                plusImg.setImageResource(R.drawable.minus_purple);
                searchFiltersLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Searches the tickets with the filters picked from the lists and the typed codes; an empty
     * filter is left null so it does not narrow the search.
     */
    private void searchTickets() {
        // Filters not set below stay at the defaults of TicketListSearch.
        TicketListSearch search = new TicketListSearch();
        if (ticketTypeSelected != null)
            search.TicketTypeId = ticketTypeSelected.id;
        if (ticketStatusSelected != null)
            search.TicketStatusId = ticketStatusSelected.id;
        if (branchCodeSelected != null)
            search.OrganizationId = branchCodeSelected.id;
        if (aliasNameSelected != null)
            search.AliasNameId = aliasNameSelected.id;
        if (contractSelected != null)
            search.ContractId = contractSelected.id;
        // Trimming means input of only spaces counts as empty, so no Code filter is sent.
        String code = ticketCodeTextView.getText().toString().trim();
        if (!code.isEmpty())
            search.Code = code;
        String qcSerial = qcSerialTextView.getText().toString().trim();
        // For example "12345" becomes 12345L. Text such as "12a", or a number above Long.MAX_VALUE
        // such as 9223372036854775808, throws NumberFormatException. The method then shows a toast
        // and returns before any request or progress dialog is created.
        if (!qcSerial.isEmpty()) {
            try {
                search.QCSerial = Long.parseLong(qcSerial);
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, getResources().getString(R.string.ValueIsNotNumeric), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The dialog is created only after validation passes, so an aborted search never leaves
        // one showing.
        final SimpleProgressBarDialog progressBarDialog = createSimpleProgressBar();
        progressBarDialog.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).TicketSearch(search)
                .enqueue(new RetrofitCallback<ListResult<TicketListVm>>(progressBarDialog, this) {
                    @Override
                    public void onMyResponse(Call<ListResult<TicketListVm>> call, Response<ListResult<TicketListVm>> response) {
                        // Requires a successful status, a body and a non-null Data list. Any other
                        // case shows the generic failure toast and leaves the previous results on
                        // screen.
                        if (response.isSuccessful() && response.body() != null && response.body().Data != null) {
                            List<String> rows = new ArrayList<>();
                            for (TicketListVm ticket : response.body().Data)
                                rows.add(ticket.Code + " - " + ticket.TicketTypeName + "\n" + ticket.OrganizationName + " - " + ticket.TicketState);
                            // A new adapter on every successful search replaces the previous
                            // results rather than adding to them.
                            ticketListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
                            // An empty Data list still clears the list view before this toast
                            // reports that no ticket matched.
                            if (rows.isEmpty())
                                Toast.makeText(mContext, getResources().getString(R.string.ticketIsEmpty), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<ListResult<TicketListVm>> call, Throwable t) {
                        // Unlike the two startup lookups, a failed search keeps the activity open,
                        // so the user can adjust the filters and submit again.
                        Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Builds a progress dialog for the activity and stretches its window to full width, with
     * height fitted to its content. Each caller shows the dialog and hands it to its
     * RetrofitCallback.
     */
    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        simpleProgressBarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return simpleProgressBarDialog;
    }
}
