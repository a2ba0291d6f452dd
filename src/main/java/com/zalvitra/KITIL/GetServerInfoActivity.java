/*
 * Lets the user review and edit the server hardware record of one device, whose id arrives as the
 * "OldDeviceId" intent extra. On start it fetches the lookup lists for server type, generation,
 * tape drive and the HDD attributes, and binds the first three to auto-complete fields. Only after
 * that does it request the device's saved record, so the saved ids can be matched against those
 * lists to prefill the form and the disk list. Disks are added through a dialog that hands each
 * new entry back via onValueSet. The submit button checks that every field is filled and picked
 * from its list, then sends the whole record, including its existing id if one was loaded.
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
import com.zalvitra.KITIL.Adapter.HardInfoAdapter;
import com.zalvitra.KITIL.Adapter.ServerGenerationDropDownAdapter;
import com.zalvitra.KITIL.Dialog.ServerItemDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.HddInfoModel;
import com.zalvitra.KITIL.model.Input.DeviceId;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Response.ServerInfoDetails;
import com.zalvitra.KITIL.model.Response.ServerInfoResponse;
import com.zalvitra.KITIL.model.Response.TypeResponse;
import com.zalvitra.KITIL.model.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the dialog's data handler so each HDD entry built in ServerItemDialog can be appended
 * to hardList through onValueSet.
 */
public class GetServerInfoActivity extends BaseActivity implements ServerItemDialog.IDataHandler {

    private AppCompatAutoCompleteTextView serverTypeAutoComplete;
    private AppCompatAutoCompleteTextView generationAtuoComplete;
    private AppCompatAutoCompleteTextView tapeDriveAutoComplete;
    private TextInputEditText fanCount;
    private TextInputEditText powerCount;
    private TextInputEditText cpuCount;
    private TextInputEditText ramCount;
    private AppCompatCheckBox cacheBatteryStatus;
    private RecyclerView hardRecyclerView;
    private MaterialButton backBtn;
    private MaterialButton insertBtn;
    private MaterialButton plusBtn;
    /**
     * Set to this activity in onCreate and used for toasts, adapters and dialogs throughout.
     */
    private Context mContext;

    /**
     * Disk entries shown in the recycler view. The same list object is handed to HardInfoAdapter,
     * so adding to it and notifying the adapter is enough to refresh the screen. It stays null
     * until a saved record is loaded or the first disk is added.
     */
    private List<HddInfoModel> hardList;
    /**
     * Item picked from the matching drop-down, or null whenever its field's text changes, so a
     * typed name that was not chosen from the list never counts as picked.
     */
    private TypeResponse serverTypeSelected;
    private TypeResponse tapeDriveSelected;
    private TypeResponse serverGenerationSelected;
    private List<TypeResponse> hddTechnologyList;
    private List<TypeResponse> hddSpeedList;
    private List<TypeResponse> hddFrameSizeList;
    private List<TypeResponse> hddCapacityTypeList;
    /**
     * Read from the intent in onCreate; 0 is treated as no device and closes the screen.
     */
    private long deviceId;
    private List<TypeResponse> serverTypeList;
    private List<TypeResponse> serverGenerationList;
    private List<TypeResponse> tapeDriveList;
    private HardInfoAdapter hardInfoAdapter;
    /**
     * Saved record from GetServerInfoResponse, or null if none was loaded. Its serverInfoId is
     * sent back on submit and copied into new disk entries.
     */
    private ServerInfoResponse serverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_info_activity);
        mContext = this;
        // getLong returns 0 when the extra is absent, which the check below treats like a missing
        // device.
        deviceId = getIntent().getExtras().getLong("OldDeviceId");
        if (deviceId == 0) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.dataNotExist), Toast.LENGTH_LONG).show();
            finish();
        } else {
            // The request is queued before the views are looked up. enqueue returns at once, so
            // its response handler runs after initViews has set the fields it writes to.
            getServerInfoDetails();
            initViews();
        }
    }

    private void initViews() {

        serverTypeAutoComplete = findViewById(R.id.serverTypeAutoComplete_ServerInfoActivity);
        // Suggestions start after the first typed character.
        serverTypeAutoComplete.setThreshold(1);
        serverTypeAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                serverTypeSelected = (TypeResponse) serverTypeAutoComplete.getAdapter().getItem(i);
                String selectedValue = serverTypeSelected.name;
                serverTypeAutoComplete.setText(selectedValue);
                // The setText above fires beforeTextChanged, which clears serverTypeSelected, so
                // the item is read again to keep the pick.
                serverTypeSelected = (TypeResponse) serverTypeAutoComplete.getAdapter().getItem(i);
                // Puts the cursor after the chosen name.
                serverTypeAutoComplete.setSelection(selectedValue.length());
            }
        });
        serverTypeAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit drops the current pick, including the setText calls made when an item
                // is picked or prefilled. Code that sets the text must reassign the selection
                // afterwards.
                serverTypeSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        generationAtuoComplete = findViewById(R.id.generationAutoComplete_ServerInfoActivity);
        // AutoCompleteTextView treats a threshold below 1 as 1, so this field also waits for one
        // typed character.
        generationAtuoComplete.setThreshold(0);
        generationAtuoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                serverGenerationSelected = (TypeResponse) generationAtuoComplete.getAdapter().getItem(i);
                String selectedValue = serverGenerationSelected.name;
                generationAtuoComplete.setText(selectedValue);
                // Read again for the same reason as the server type: the setText above cleared the
                // pick through the watcher below.
                serverGenerationSelected = (TypeResponse) generationAtuoComplete.getAdapter().getItem(i);
                generationAtuoComplete.setSelection(selectedValue.length());
            }
        });
        generationAtuoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                serverGenerationSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        tapeDriveAutoComplete = findViewById(R.id.tapeDriveAutoCompleteTextView_serverInfoActivity);
        tapeDriveAutoComplete.setThreshold(1);
        tapeDriveAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tapeDriveSelected = (TypeResponse) tapeDriveAutoComplete.getAdapter().getItem(i);
                String selectedValue = tapeDriveSelected.name;
                tapeDriveAutoComplete.setText(selectedValue);
                // Restores tapeDriveSelected after the setText above cleared it through the text
                // watcher.
                tapeDriveSelected = (TypeResponse) tapeDriveAutoComplete.getAdapter().getItem(i);
                tapeDriveAutoComplete.setSelection(selectedValue.length());
            }
        });
        tapeDriveAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tapeDriveSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        fanCount = findViewById(R.id.fanCountEditText_serverInfoActivity);
        powerCount = findViewById(R.id.powerCountEditText_serverInfoActivity);
        cpuCount = findViewById(R.id.cpuCountEditText_serverInfoActivity);
        ramCount = findViewById(R.id.ramCountEditText_serverInfoActivity);
        cacheBatteryStatus = findViewById(R.id.cachBatteryStatus_serverInfoActivity);
        plusBtn = findViewById(R.id.plusBtn);
        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The HDD lookup lists are passed as they stand at click time; they are null until
                // GetServerInfo has answered.
                ServerItemDialog serverItemDialog = new ServerItemDialog(mContext, hddFrameSizeList,
                        hddCapacityTypeList, hddTechnologyList, hddSpeedList);
                serverItemDialog.show();
            }
        });

        hardRecyclerView = findViewById(R.id.hardData_listView);
        // Tells the recycler view that adapter changes do not alter its own size, so it need not
        // re-measure itself on each change.
        hardRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        hardRecyclerView.setLayoutManager(layoutManager);
        hardRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        backBtn = findViewById(R.id.backBtn_ServerInfoActivity);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without sending anything; unsaved edits are dropped.
                finish();
            }
        });
        insertBtn = findViewById(R.id.submitBtn_ServerInfoActivity);
        insertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs at least one disk, all four counts non-empty and a pick from
                // each of the three drop-downs. The checkbox may be left either way. Counts are
                // only checked for emptiness here and are parsed in addItemService.
                if (hardList != null && hardList.size() > 0 &&
                        fanCount.getText() != null && !fanCount.getText().toString().isEmpty()
                        && ramCount.getText() != null && !ramCount.getText().toString().isEmpty()
                        && powerCount.getText() != null && !powerCount.getText().toString().isEmpty()
                        && cpuCount.getText() != null && !cpuCount.getText().toString().isEmpty()
                        && serverTypeSelected != null && serverGenerationSelected != null && tapeDriveSelected != null) {
                    addItemService();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.fillEmptyValues),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Each request gets its own progress dialog, stretched to full width, which is passed to
     * RetrofitCallback together with the activity.
     */
    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog dialog = new SimpleProgressBarDialog(mContext);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private void addItemService() {
        SimpleProgressBarDialog bar = createSimpleProgressBar();
        bar.show();
        // Stays null when no saved record was loaded, so the request then carries no serverInfoId.
        Long id = null;
        if (serverInfo != null)
            id = serverInfo.serverInfoId;
        // Argument order is power, fan, cpu and ram, then the ids. The three TypeResponse ids come
        // from picks that the submit check already required to be non-null.
        ServerInfoResponse newServerInfo = new ServerInfoResponse(
                Integer.parseInt(powerCount.getText().toString()),
                Integer.parseInt(fanCount.getText().toString()),
                Integer.parseInt(cpuCount.getText().toString()),
                Integer.parseInt(ramCount.getText().toString()),
                deviceId,
                0L,
                id,
                cacheBatteryStatus.isChecked(),
                serverTypeSelected.id,
                serverGenerationSelected.id,
                tapeDriveSelected.id, hardList);
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).UpdateServerInfo(newServerInfo).enqueue(new RetrofitCallback<Result>(bar, this) {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                // The activity closes only when the body carries at least one message and reports
                // success; the first message is shown either way. A successful body with no
                // messages shows nothing and leaves the form open.
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().messages != null && response.body().messages.size() > 0) {
                        // The cast is needed because Result is used here without a type argument,
                        // so its members are seen with erased types.
                        String updatedMessage = ((Message) response.body().messages.get(0)).text;
                        Toast.makeText(mContext, updatedMessage, Toast.LENGTH_LONG).show();
                        if (response.body().success) {
                            finish();
                        }
                    }
                } else
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                // On a transport failure the form stays open with its entries, so the user can
                // submit again.
                Snackbar.make(findViewById(R.id.mainLayout_ServerInfoActivity),
                        getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void getServerInfoDetails() {
        SimpleProgressBarDialog bar = createSimpleProgressBar();
        bar.show();
        // Loads every lookup list in one call; the drop-down adapters and the HDD lists passed to
        // the dialog all come from this response.
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).GetServerInfo().enqueue(new RetrofitCallback<ServerInfoDetails>(bar, this) {
            @Override
            public void onMyResponse(Call<ServerInfoDetails> call, Response<ServerInfoDetails> response) {
                if (response.body() != null && response.isSuccessful()) {
                    serverTypeList = response.body().serverType;
                    ServerGenerationDropDownAdapter adapterServerType = new ServerGenerationDropDownAdapter
                            (mContext, serverTypeList);
                    serverTypeAutoComplete.setAdapter(adapterServerType);
                    tapeDriveList = response.body().serverTapeType;
                    ServerGenerationDropDownAdapter adapterTapeDrive = new ServerGenerationDropDownAdapter
                            (mContext, tapeDriveList);
                    tapeDriveAutoComplete.setAdapter(adapterTapeDrive);
                    serverGenerationList = response.body().serverGeneration;
                    ServerGenerationDropDownAdapter adapterServerGeneration = new ServerGenerationDropDownAdapter
                            (mContext, serverGenerationList);
                    generationAtuoComplete.setAdapter(adapterServerGeneration);

                    hddSpeedList = response.body().hddSpeed;
                    hddFrameSizeList = response.body().hddFrameSize;
                    hddCapacityTypeList = response.body().capacityType;
                    hddTechnologyList = response.body().hddTechnology;

                    // Called here rather than from onCreate so the lists searched by getItem are
                    // already set when the saved ids are matched.
                    getInsertedValues();
                } else {
                    // Without lookup lists the form cannot be filled, so the screen closes after
                    // the message.
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<ServerInfoDetails> call, Throwable t) {
                // A failure keeps the screen open, but the drop-downs then have no adapters and no
                // saved record is requested.
                Snackbar.make(findViewById(R.id.mainLayout_ServerInfoActivity),
                        getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }

        });

    }

    private void getInsertedValues() {
        SimpleProgressBarDialog bar = createSimpleProgressBar();
        bar.show();
        // The device id is wrapped in a DeviceId body for the request.
        DeviceId id = new DeviceId(deviceId);
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).GetServerInfoResponse(id).enqueue(new RetrofitCallback<Result<ServerInfoResponse>>(bar, this) {
            @Override
            public void onMyResponse(Call<Result<ServerInfoResponse>> call, Response<Result<ServerInfoResponse>> response) {
                // A body with null data takes the else branch: its first message is shown if
                // present, and the form is left for a new entry with serverInfo still null.
                if (response.body() != null && response.isSuccessful() && response.body().data != null) {
                    serverInfo = response.body().data;
                    cpuCount.setText(String.valueOf(serverInfo.cpuCount));
                    ramCount.setText(String.valueOf(serverInfo.ramCount));
                    powerCount.setText(String.valueOf(serverInfo.powerCount));
                    fanCount.setText(String.valueOf(serverInfo.fanCount));

                    // Only a true value touches the box; a false value leaves it as it is.
                    if (serverInfo.hasCacheBattery)
                        cacheBatteryStatus.setChecked(true);

                    // tapeDriveList was filled by getServerInfoDetails before this request was
                    // sent. A saved id that is no longer in its list leaves that field unpicked.
                    tapeDriveSelected = getItem(serverInfo.serverTapeTypeId, tapeDriveList);
                    if (tapeDriveSelected != null) {
                        tapeDriveAutoComplete.setText(tapeDriveSelected.name);
                        // Read again because the setText above cleared tapeDriveSelected via its
                        // text watcher.
                        tapeDriveSelected = getItem(serverInfo.serverTapeTypeId, tapeDriveList);
                        tapeDriveAutoComplete.setSelection(tapeDriveSelected.name.length());
                    }

                    // For example, serverTypeId 3 with serverTypeList holding ids 1, 2 and 3 picks
                    // the third item and writes its name. An id of 7 returns null and leaves the
                    // field as it was and unpicked, so submit is refused until the user picks one.
                    serverTypeSelected = getItem(serverInfo.serverTypeId, serverTypeList);
                    if (serverTypeSelected != null) {
                        serverTypeAutoComplete.setText(serverTypeSelected.name);
                        serverTypeSelected = getItem(serverInfo.serverTypeId, serverTypeList);
                        serverTypeAutoComplete.setSelection(serverTypeSelected.name.length());
                    }

                    serverGenerationSelected = getItem(serverInfo.serverGenerationId, serverGenerationList);
                    if (serverGenerationSelected != null) {
                        generationAtuoComplete.setText(serverGenerationSelected.name);
                        // Same re-read as above, restoring the generation pick after setText
                        // cleared it.
                        serverGenerationSelected = getItem(serverInfo.serverGenerationId, serverGenerationList);
                        generationAtuoComplete.setSelection(serverGenerationSelected.name.length());
                    }

                    // The adapter wraps the record's own list, so disks added through onValueSet
                    // are appended to it and sent back in addItemService.
                    hardList = serverInfo.hddInfoResponse;
                    hardInfoAdapter = new HardInfoAdapter(mContext, hardList);
                    hardRecyclerView.setAdapter(hardInfoAdapter);
                } else {
                    if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                        Toast.makeText(mContext, response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<Result<ServerInfoResponse>> call, Throwable t) {
                Snackbar.make(findViewById(R.id.mainLayout_ServerInfoActivity),
                        getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Linear search by id that returns null when nothing matches, for example a saved id that is no
     * longer in the matching list from GetServerInfo.
     */
    private TypeResponse getItem(int id, List<TypeResponse> list) {
        for (TypeResponse obj : list
        ) {
            // Ids are compared as ints; if two items share an id, the first one in list order is
            // returned.
            if (obj.id == id)
                return obj;
        }
        return null;
    }

    @Override
    public void onValueSet(HddInfoModel hddInfoModel) {
        // This branch handles the first disk when no list was loaded: it creates the list and
        // binds a new adapter to it, since the recycler view has none yet.
        if (hardList == null) {
            hardList = new ArrayList<>();
            hardInfoAdapter = new HardInfoAdapter(mContext, hardList);
            hardRecyclerView.setAdapter(hardInfoAdapter);
        }
        // Ties the new disk to the loaded record; with no record, its serverInfoId is left as the
        // dialog set it.
        if (serverInfo != null) {
            hddInfoModel.serverInfoId = serverInfo.serverInfoId;
        }
        hardList.add(hddInfoModel);
        // Refreshes all rows so the new entry appears at the end of the list.
        hardInfoAdapter.notifyDataSetChanged();

    }
}
