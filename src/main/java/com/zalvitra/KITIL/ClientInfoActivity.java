/*
 * Lets the user view and edit the hardware record of one device. It reads the device id from the
 * launching intent, loads the CPU, mainboard and capacity type lists, then loads the device's
 * saved record and fills the form from it. The two loads are chained, because matching saved type
 * ids to list entries needs the lists first. Dropdown picks are held in cpuModelSelected and
 * mainboardModelSelected, which any text edit clears, and entries passed to onValueSet are
 * appended to hardList. Submitting checks the form, builds one ClientInfoResponse and sends it,
 * closing the screen when the server reports success.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvitra.KITIL.Adapter.ClientHardAdapter;
import com.zalvitra.KITIL.Adapter.ServerGenerationDropDownAdapter;
import com.zalvitra.KITIL.Dialog.ClientHardDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Input.DeviceId;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Response.ClientHddInfo;
import com.zalvitra.KITIL.model.Response.ClientInfoDetails;
import com.zalvitra.KITIL.model.Response.ClientInfoResponse;
import com.zalvitra.KITIL.model.Response.TypeResponse;
import com.zalvitra.KITIL.model.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements ClientHardDialog.IDataHandler so that onValueSet can take new entries and add them to
 * the list shown in the recycler view.
 */
public class ClientInfoActivity extends BaseActivity implements ClientHardDialog.IDataHandler{

    private Context mContext;
    /**
     * Device whose record is shown and saved; 0 means the launching intent gave none, and onCreate
     * then closes the screen.
     */
    private long deviceId;

    /**
     * Filled from the details response; getItem searches it to turn a saved cpuTypeId back into an
     * entry.
     */
    private List<TypeResponse> cpuModelList;
    /**
     * Current CPU pick, set by a dropdown click or by loading the saved record and reset to null
     * by any text change, so submit only accepts a value actually chosen from the list.
     */
    private TypeResponse cpuModelSelected;
    private AppCompatAutoCompleteTextView cpuModelAtuoComplete;

    /**
     * Filled from the details response and searched by getItem for the saved mainboardTypeId.
     */
    private List<TypeResponse> mainboardList;
    private TypeResponse mainboardModelSelected;
    private AppCompatAutoCompleteTextView mainboardModelAutoComplete;

    private TextInputEditText ramSize;
    private TextInputEditText powerSize;
    private TextInputEditText monitorSize;
    private TextInputEditText caseModel;
    private TextInputEditText cpuModel;
    private TextInputEditText mainboardModel;
    /**
     * Holds the free-text cpuModel field; shown only when the picked entry has the fixed name the
     * code compares against, and hidden again on any text edit.
     */
    private TextInputLayout cpuModelLayout;
    private TextInputLayout mainboardModelLayout;

    private AppCompatCheckBox hasDvdRomChecBox;

    private MaterialButton insertBtn;
    private MaterialButton backBtn;

    private ClientHardAdapter hardInfoAdapter;
    /**
     * Null until the saved record loads or onValueSet creates it; submit requires at least one
     * entry, and the list is sent in the update request.
     */
    private List<ClientHddInfo> hardList;
    private RecyclerView hardRecyclerView;

    /**
     * Record loaded for this device, or null if none was loaded; its clientInfoId decides whether
     * the update carries an existing id.
     */
    private ClientInfoResponse clientInfo;

    private MaterialButton plusBtn;

    /**
     * Passed to each new ClientHardDialog; null until the details request succeeds.
     */
    private List<TypeResponse> capacityTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_info_activity);

        mContext = this;

        // getLong returns 0 when the extra is missing, so a missing id and an id of 0 both take
        // the first branch.
        deviceId = getIntent().getExtras().getLong("OldDeviceId");
        if (deviceId == 0) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.dataNotExist), Toast.LENGTH_LONG).show();
            finish();
        } else {
            // The request is only queued here; its response is handled later, after initViews has
            // found the views the callback writes to.
            getMainClientInfo();
            initViews();
        }
    }

    private void initViews() {
        cpuModelAtuoComplete = findViewById(R.id.cpuModeAutoCompleteTextView_clientInfoActivity);
        // Suggestions appear after one typed character.
        cpuModelAtuoComplete.setThreshold(1);
        cpuModelAtuoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                cpuModelSelected = (TypeResponse) cpuModelAtuoComplete.getAdapter().getItem(position);
                String cpuModelSelectedStr = cpuModelSelected.name;
                // This setText fires the TextWatcher added below, which nulls cpuModelSelected,
                // hides cpuModelLayout and empties cpuModel.
                cpuModelAtuoComplete.setText(cpuModelSelectedStr);
                // Read again because the setText call just above ran beforeTextChanged, which set
                // cpuModelSelected to null.
                cpuModelSelected = (TypeResponse) cpuModelAtuoComplete.getAdapter().getItem(position);
                // Puts the cursor at the end of the inserted name.
                cpuModelAtuoComplete.setSelection(cpuModelSelectedStr.length());

                // Checked after setText so the layout the watcher just hid can be shown again for
                // this one name.
                if (cpuModelSelected.name.equals("سایر")) {
                    cpuModelLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        cpuModelAtuoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs on every change, typed or set in code, so a typed name that matches a list
                // entry still counts as unpicked until it is chosen from the dropdown.
                cpuModelSelected = null;
                cpuModelLayout.setVisibility(View.GONE);
                cpuModel.setText(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mainboardModelAutoComplete = findViewById(R.id.mainboardModeAutoCompleteTextView_clientInfoActivity);
        mainboardModelAutoComplete.setThreshold(1);
        mainboardModelAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mainboardModelSelected = (TypeResponse) mainboardModelAutoComplete.getAdapter().getItem(position);
                String mainboardModelSelectedStr = mainboardModelSelected.name;
                mainboardModelAutoComplete.setText(mainboardModelSelectedStr);
                // Read again for the same reason as the CPU pick: the setText above cleared
                // mainboardModelSelected through the watcher.
                mainboardModelSelected = (TypeResponse) mainboardModelAutoComplete.getAdapter().getItem(position);
                mainboardModelAutoComplete.setSelection(mainboardModelSelectedStr.length());

                // Comes after setText so the watcher's hiding of mainboardModelLayout is undone
                // for this name.
                if (mainboardModelSelected.name.equals("سایر")) {
                    mainboardModelLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mainboardModelAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Mirrors the CPU watcher: any edit drops the pick and hides and empties the
                // free-text mainboard field.
                mainboardModelSelected = null;
                mainboardModelLayout.setVisibility(View.GONE);
                mainboardModel.setText(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ramSize = findViewById(R.id.ramSizeEditText_clientInfoActivity);
        powerSize = findViewById(R.id.powerWattEditText_clientInfoActivity);
        monitorSize = findViewById(R.id.monitorSizeEditText_clientInfoActivity);
        caseModel = findViewById(R.id.caseModelEditText_clientInfoActivity);

        cpuModel = findViewById(R.id.cpuModelEditText_clientInfoActivity);
        mainboardModel = findViewById(R.id.mainboardModelEditText_clientInfoActivity);
        cpuModelLayout = findViewById(R.id.cpuModelEditText1_clientInfoActivity);
        mainboardModelLayout = findViewById(R.id.mainboardModelEditText1_clientInfoActivity);

        hasDvdRomChecBox = findViewById(R.id.hasDvdRom_clientInfoActivity);

        insertBtn = findViewById(R.id.submitBtn_clientInfoActivity);
        insertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every plain field must be non-empty, both dropdowns must hold a pick and
                // hardList must hold at least one entry; for example, with all fields filled but
                // no entries added, the fill-empty message still shows.
                if (hardList != null && hardList.size() > 0 && ramSize.getText() != null && !ramSize.getText().toString().isEmpty() && powerSize.getText() != null && !powerSize.getText().toString().isEmpty() && monitorSize.getText() != null && !monitorSize.getText().toString().isEmpty() &&
                        caseModel.getText() != null && !caseModel.getText().toString().isEmpty() && cpuModelSelected != null && mainboardModelSelected != null) {
                    // A pick with the fixed free-text name also needs its description field
                    // filled; the mainboard is checked before the CPU, and either gap shows the
                    // same message.
                    if (mainboardModelSelected.name.equals("سایر") && (mainboardModel.getText() == null || mainboardModel.getText().toString().isEmpty())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.fillEmptyValues), Toast.LENGTH_LONG).show();
                    } else if (cpuModelSelected.name.equals("سایر") && (cpuModel.getText() == null || cpuModel.getText().toString().isEmpty())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.fillEmptyValues), Toast.LENGTH_LONG).show();
                    } else {
                        addItemService();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.fillEmptyValues), Toast.LENGTH_LONG).show();
                }
            }
        });

        backBtn = findViewById(R.id.backBtn_clientInfoActivity);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        hardRecyclerView = findViewById(R.id.hardData_listView_clientInfoActivity);
        hardRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        hardRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        hardRecyclerView.addItemDecoration(mDividerItemDecoration);

        plusBtn = findViewById(R.id.plusBtn);
        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dialog with the capacity types loaded by getMainClientInfo, or with
                // null if that request has not succeeded.
                new ClientHardDialog(mContext, capacityTypeList).show();
            }
        });
    }

    /**
     * Each request gets its own progress dialog, stretched to full width; it is handed to
     * RetrofitCallback together with the activity.
     */
    private SimpleProgressBarDialog createSimpleProgressBar(){
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        simpleProgressBarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return simpleProgressBarDialog;
    }

    private void addItemService(){
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        // With no loaded record the id is null; for example a loaded record with clientInfoId 5
        // sends 5, so the server receives the existing id.
        Long clientInfoId = (clientInfo != null) ? clientInfo.clientInfoId : null;

        // An empty description field is sent as null rather than as an empty string.
        String cpuModelDesc =  (cpuModel.getText() != null && !cpuModel.getText().toString().isEmpty()) ? cpuModel.getText().toString() : null;
        String mainboardModelDesc =  (mainboardModel.getText() != null && !mainboardModel.getText().toString().isEmpty()) ? mainboardModel.getText().toString() : null;

        // The three numeric fields are parsed with Integer.parseInt; the click handler has already
        // checked that they are non-empty.
        ClientInfoResponse clientInfoResponse = new ClientInfoResponse(clientInfoId, deviceId, hasDvdRomChecBox.isChecked(), Integer.parseInt(ramSize.getText().toString()),
                cpuModelSelected.id, mainboardModelSelected.id, cpuModelDesc, Integer.parseInt(powerSize.getText().toString()),
                mainboardModelDesc, Integer.parseInt(monitorSize.getText().toString()), caseModel.getText().toString(), hardList);

        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).
                UpdateClientInfo(clientInfoResponse).enqueue(new RetrofitCallback<Result>(simpleProgressBarDialog, this) {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                // When the body has messages the first one is shown, and the screen closes only if
                // success is also true; a body with no messages shows nothing and leaves the
                // screen open.
                if (response.body() != null && response.isSuccessful()) {
                    if(response.body().messages != null && response.body().messages.size() > 0) {
                        String message = ((Message) response.body().messages.get(0)).text;
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

                        if (response.body().success) {
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                // The screen stays open so the user can submit again.
                Snackbar.make(findViewById(R.id.mainLayout_clientInfoActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * First of the two chained loads: fills both dropdown adapters and capacityTypeList, then
     * starts getClientInfoOfDevice.
     */
    private void getMainClientInfo(){
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).
                GetClientInfoDetails().enqueue(new RetrofitCallback<ClientInfoDetails>(simpleProgressBarDialog, this) {
            @Override
            public void onMyResponse(Call<ClientInfoDetails> call, Response<ClientInfoDetails> response) {
                if (response.body() != null && response.isSuccessful()) {
                    cpuModelList = response.body().cpuTypeList;

                    ServerGenerationDropDownAdapter cpuAdapter = new ServerGenerationDropDownAdapter(mContext, cpuModelList);
                    cpuModelAtuoComplete.setAdapter(cpuAdapter);

                    mainboardList = response.body().mainboardTypeList;
                    ServerGenerationDropDownAdapter mainboardAdapter = new ServerGenerationDropDownAdapter(mContext, mainboardList);
                    mainboardModelAutoComplete.setAdapter(mainboardAdapter);

                    capacityTypeList = response.body().capacityTypeList;

                    // Started only here, so cpuModelList and mainboardList are set before getItem
                    // looks up the saved ids.
                    getClientInfoOfDevice();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                    // Without the type lists the form cannot be filled, so the screen closes.
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<ClientInfoDetails> call, Throwable t) {
                // A failed call shows a retry message and leaves the screen open without dropdown
                // adapters.
                Snackbar.make(findViewById(R.id.mainLayout_clientInfoActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the saved record for deviceId and fills the form; it is called only from the details
     * callback, after the type lists are set.
     */
    private void getClientInfoOfDevice(){
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        DeviceId deviceIdInput = new DeviceId(deviceId);
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).
                GetClientInfo(deviceIdInput).enqueue(new RetrofitCallback<Result<ClientInfoResponse>>(simpleProgressBarDialog, this) {
            @Override
            public void onMyResponse(Call<Result<ClientInfoResponse>> call, Response<Result<ClientInfoResponse>> response) {
                if (response.body() != null && response.isSuccessful() && response.body().data != null) {

                    // Kept so a later submit updates this record and onValueSet can tag new
                    // entries with its id.
                    clientInfo = response.body().data;

                    ramSize.setText(String.valueOf(clientInfo.ramSize));
                    powerSize.setText(String.valueOf(clientInfo.powerWaatage));
                    monitorSize.setText(String.valueOf(clientInfo.monitorSize));
                    caseModel.setText(clientInfo.caseModel);

                    // A false value leaves the box as it is.
                    if (clientInfo.hasDvdRom) {
                        hasDvdRomChecBox.setChecked(true);
                    }

                    // A saved type id that is no longer in its list leaves that field unpicked.
                    cpuModelSelected = getItem(clientInfo.cpuTypeId, cpuModelList);
                    if (cpuModelSelected != null) {
                        cpuModelAtuoComplete.setText(cpuModelSelected.name);
                        // Read again because the setText just above ran the watcher, which nulled
                        // cpuModelSelected.
                        cpuModelSelected = getItem(clientInfo.cpuTypeId, cpuModelList);
                        cpuModelAtuoComplete.setSelection(cpuModelSelected.name.length());
                    }

                    mainboardModelSelected = getItem(clientInfo.mainboardTypeId, mainboardList);
                    if (mainboardModelSelected != null) {
                        mainboardModelAutoComplete.setText(mainboardModelSelected.name);
                        // Read again because the setText just above cleared mainboardModelSelected
                        // through its watcher.
                        mainboardModelSelected = getItem(clientInfo.mainboardTypeId, mainboardList);
                        mainboardModelAutoComplete.setSelection(mainboardModelSelected.name.length());
                    }

                    // The recycler view is built on this list, and later onValueSet additions go
                    // into the same list the update sends.
                    hardList = clientInfo.hddInfoResponse;
                    hardInfoAdapter = new ClientHardAdapter(mContext, hardList);
                    hardRecyclerView.setAdapter(hardInfoAdapter);

                    // These run after both setText calls, so the watchers do not hide the layouts
                    // or clear the descriptions restored here.
                    if (cpuModelSelected != null && cpuModelSelected.name.equals("سایر")) {
                        cpuModelLayout.setVisibility(View.VISIBLE);
                        cpuModel.setText(response.body().data.cpuDesciption);
                    }

                    if (mainboardModelSelected != null && mainboardModelSelected.name.equals("سایر")) {
                        mainboardModelLayout.setVisibility(View.VISIBLE);
                        mainboardModel.setText(response.body().data.mainboardDescription);
                    }
                } else if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                    Toast.makeText(mContext, response.body().messages.get(0).text, Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<Result<ClientInfoResponse>> call, Throwable t) {
                Snackbar.make(findViewById(R.id.mainLayout_clientInfoActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    // ------------------------------- Common Methods ------------------------------- //
    private TypeResponse getItem(int id, List<TypeResponse> list) {
        if (list != null) {
            for (TypeResponse typeResponse : list) {
                if (typeResponse.id == id) {
                    return typeResponse;
                }
            }
        }
        return null;
    }
    // -------------------------- IDataHandler Implementation ---------------------------//
    @Override
    public void onValueSet(ClientHddInfo clientHddInfo) {

        if (hardList == null) {
            hardList = new ArrayList<>();
            hardInfoAdapter = new ClientHardAdapter(mContext, hardList);
            hardRecyclerView.setAdapter(hardInfoAdapter);
        }

        // When a record exists the entry is tagged with its id; otherwise the entry's clientInfoId
        // is left unchanged.
        if (clientInfo != null) {
            clientHddInfo.clientInfoId = clientInfo.clientInfoId;
        }

        hardList.add(clientHddInfo);
        // Redraws the list so the new entry appears.
        hardInfoAdapter.notifyDataSetChanged();
    }
}
