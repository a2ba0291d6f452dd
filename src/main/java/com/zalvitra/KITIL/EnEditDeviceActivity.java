/*
 * Lets the user edit an end-user device record passed in through the launching Intent, then sends
 * the edited record to the PM service. onCreate reads the device, the ids and the alias from the
 * extras. initItems binds the views and copies the device's existing text into them. getEnSubMenus
 * then fetches four choice lists (client model, OS name, OS architecture, printer), which back the
 * auto-complete fields, and restores the stored choices. Each auto-complete has a selected-model
 * field that is set only by picking an item or by that restore, and any text change clears it. On
 * submit, checkSendDeviceInfo validates the form and writes it into the shared endDevice,
 * saveEnDeviceInfo posts it, and a successful reply hands the device id back to the caller through
 * setResult.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zalvitra.KITIL.Adapter.EnDataModelAdapter;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Input.EnDeviceInfo;
import com.zalvitra.KITIL.model.Input.EnDeviceInfoCustomReq;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Response.EnDataModel;
import com.zalvitra.KITIL.model.Response.EnSubMenus;
import com.zalvitra.KITIL.model.Result;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is itself the click listener for both buttons; onClick tells them apart by view id.
 */
public class EnEditDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the activity itself. It is used for toasts, string resources, the list adapters and
     * the progress dialogs.
     */
    private Context mContext;

    private AppCompatTextView deviceNameTextView, qcSerialTextView;
    
    private TextInputEditText computerNameEditText, officePostEditText, userNameEditText, firstNameEditText, lastNameEditText,
            personelCodeeditText, ipAddressEditText, antiVirusVersionEditText, printerIpAddressEditText;
    
    /**
     * Each of these four fields is paired with one adapter, one list and one selected model below,
     * in the same order of kinds (client, OS name, OS architecture, printer).
     */
    private AutoCompleteTextView clientModelAutoComplete, windowsOsAutoComplete, osArchitectureAutoComplete, pritnerModelAutoComplete;

    private EnDataModelAdapter clientModelAdapter, windowsOsModelAdapter, osArchitectureModelAdapter, printerModelAdapter;

    private List<EnDataModel> clientModelList, windowsOsModelList, osArchitectureModelList, printerModelList;

    private MaterialButton submitBtn, cancelBtn;
    
    /**
     * Holds the chosen list entry for each auto-complete. A field is non-null only after an item
     * is picked or restored and no edit has been made since; validation demands all four.
     */
    private EnDataModel clientModelSelected, windowsOsModelSelected, osArchitectureModelSelected, printerModelSelected;

    /**
     * The device read from the extras. checkSendDeviceInfo overwrites its fields in place and
     * saveEnDeviceInfo sends this same object, so it carries the starting values and then the
     * edits.
     */
    private EnDeviceInfo endDevice;

    /**
     * getLongExtra fills these, so any missing extra becomes 0. Only qcSerial is checked;
     * contractId and organId are sent as they are.
     */
    private long contractId, qcSerial, organId;

    private String aliasName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.en_edit_device_activity);
        mContext = this;
        // The device arrives as a Parcelable under the "EnDevice" key. The other values are
        // separate primitive and String extras.
        endDevice = getIntent().getExtras().getParcelable("EnDevice");
        contractId = getIntent().getLongExtra("contractId", 0);
        organId = getIntent().getLongExtra("organId", 0);
        qcSerial = getIntent().getLongExtra("qcSerial", 0);
        aliasName = getIntent().getStringExtra("aliasName");
        // The form is rejected when no device is passed, when it has no deviceId, or when the
        // qcSerial extra is missing. getLongExtra returns 0 when the extra is absent, so a missing
        // serial also lands here.
        if(endDevice == null || endDevice.deviceId == 0 || qcSerial == 0){
            Toast.makeText(mContext, mContext.getResources().getString(R.string.dataNotExist), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // initItems must run first, because the menu callback sets adapters on the auto-complete
        // views and restores selections into the fields that initItems binds.
        initItems();
        getEnSubMenus();
    }

    private void initItems() {
        deviceNameTextView = findViewById(R.id.deviceNameTextView_enEditDeviceActivity);
        qcSerialTextView = findViewById(R.id.qcSerialTextView_enEditDeviceActivity);
        
        deviceNameTextView.setText(aliasName);
        qcSerialTextView.setText(Long.toString(qcSerial));
    
        personelCodeeditText = findViewById(R.id.personelCodeEditText_enEditDeviceActivity);
        firstNameEditText = findViewById(R.id.nameEditText_enEditDeviceActivity);
        lastNameEditText = findViewById(R.id.lastNameEditText_enEditDeviceActivity);
        officePostEditText = findViewById(R.id.officePostEditText_enEditDeviceActivity);
        userNameEditText = findViewById(R.id.userNameEditText_enEditDeviceActivity);
        computerNameEditText = findViewById(R.id.computerNameEditText_enEditDeviceActivity);
        ipAddressEditText = findViewById(R.id.ipAddressEditText_enEditDeviceActivity);
        antiVirusVersionEditText = findViewById(R.id.antivirusVersionEditText_enEditDeviceActivity);
        printerIpAddressEditText = findViewById(R.id.laserPrinterIpEditText_enEditDeviceActivity);
             
        clientModelAutoComplete = findViewById(R.id.pcModelAutoCompleteTextView_enEditDeviceActivity);      
        // Filtering starts only once the typed text reaches this many characters. In practice,
        // ordinary typing does not open the suggestion popup.
        clientModelAutoComplete.setThreshold(1000);
        // setText fires the text watcher below, and that watcher clears the selection. The item is
        // therefore read again after setText so the pick survives; without the second read the
        // field would stay null. The cursor then moves to the end of the name.
        clientModelAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clientModelSelected = (EnDataModel) clientModelAutoComplete.getAdapter().getItem(position);
                String productName = clientModelSelected.name;
                clientModelAutoComplete.setText(productName);
                clientModelSelected = (EnDataModel) clientModelAutoComplete.getAdapter().getItem(position);
                clientModelAutoComplete.setSelection(productName.length());
            }
        });
        // Any change to the text, whether typed or set in code, drops the current selection. Free
        // text that was never picked from the list therefore cannot pass validation.
        clientModelAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                clientModelSelected = null;
            }
        
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
    
            }
        
            @Override
            public void afterTextChanged(Editable s) {
    
            }
        });
    
        // The OS name, printer and OS architecture fields below repeat the client model wiring: a
        // high threshold, re-reading the pick after setText, and clearing the selection on any
        // text change.
        windowsOsAutoComplete = findViewById(R.id.windowsOsEditText_enEditDeviceActivity);
        windowsOsAutoComplete.setThreshold(1000);
        windowsOsAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                windowsOsModelSelected = (EnDataModel) windowsOsAutoComplete.getAdapter().getItem(position);
                String productName = windowsOsModelSelected.name;
                windowsOsAutoComplete.setText(productName);
                windowsOsModelSelected = (EnDataModel) windowsOsAutoComplete.getAdapter().getItem(position);
                windowsOsAutoComplete.setSelection(productName.length());
            }
        });
        windowsOsAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                windowsOsModelSelected = null;
            }
        
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }
        
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
    
        pritnerModelAutoComplete = findViewById(R.id.printerAutocomplete_enEditDeviceActivity);       
        pritnerModelAutoComplete.setThreshold(1000);
        pritnerModelAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                printerModelSelected = (EnDataModel) pritnerModelAutoComplete.getAdapter().getItem(position);
                String productName = printerModelSelected.name;
                pritnerModelAutoComplete.setText(productName);
                printerModelSelected = (EnDataModel) pritnerModelAutoComplete.getAdapter().getItem(position);
                pritnerModelAutoComplete.setSelection(productName.length());
            }
        });
        pritnerModelAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                printerModelSelected = null;
            }
        
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }
        
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
    
        osArchitectureAutoComplete = findViewById(R.id.windowsArchitectureEditText_enEditDeviceActivity);
        osArchitectureAutoComplete.setThreshold(1000);
        osArchitectureAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                osArchitectureModelSelected = (EnDataModel) osArchitectureAutoComplete.getAdapter().getItem(position);
                String productName = osArchitectureModelSelected.name;
                osArchitectureAutoComplete.setText(productName);
                osArchitectureModelSelected = (EnDataModel) osArchitectureAutoComplete.getAdapter().getItem(position);
                osArchitectureAutoComplete.setSelection(productName.length());
            }
        });
        osArchitectureAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                osArchitectureModelSelected = null;
            }
        
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }
        
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
             
        submitBtn = findViewById(R.id.submitBtn_enEditDeviceActivity);
        cancelBtn = findViewById(R.id.backBtn_enEditDeviceActivity);
    
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    
        // Only non-blank strings are copied, trimmed. Blank or null values leave the field empty,
        // so validation later reports them as missing.
        if(endDevice != null) {
            if (endDevice.firstName != null && !endDevice.firstName.trim().isEmpty()) {
                firstNameEditText.setText(endDevice.firstName.trim());
            }
            if (endDevice.lastName != null && !endDevice.lastName.trim().isEmpty()) {
                lastNameEditText.setText(endDevice.lastName.trim());
            }
            if (endDevice.officePost != null && !endDevice.officePost.trim().isEmpty()) {
                officePostEditText.setText(endDevice.officePost.trim());
            }
            if (endDevice.userName != null && !endDevice.userName.trim().isEmpty()) {
                userNameEditText.setText(endDevice.userName.trim());
            }
            if (endDevice.computerName != null && !endDevice.computerName.trim().isEmpty()) {
                computerNameEditText.setText(endDevice.computerName.trim());
            }
            if (endDevice.ipAddress != null && !endDevice.ipAddress.trim().isEmpty()) {
                ipAddressEditText.setText(endDevice.ipAddress.trim());
            }
            if (endDevice.antivirusVersion != null && !endDevice.antivirusVersion.trim().isEmpty()) {
                antiVirusVersionEditText.setText(endDevice.antivirusVersion.trim());
            }
            if (endDevice.laserPrinterIPAddress != null && !endDevice.laserPrinterIPAddress.trim().isEmpty()) {
                printerIpAddressEditText.setText(endDevice.laserPrinterIPAddress.trim());
            }
            // personelCode is a boxed Long. null leaves the field empty; any other value is shown
            // in decimal, so 0 would appear as "0".
            if (endDevice.personelCode != null) {
                personelCodeeditText.setText(Long.toString(endDevice.personelCode));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){           
            case R.id.backBtn_enEditDeviceActivity:               
                finish();
                break;            
            // Saving starts only when validation succeeds. Otherwise checkSendDeviceInfo has
            // already shown a toast explaining why.
            case R.id.submitBtn_enEditDeviceActivity:
                if(checkSendDeviceInfo()){                    
                    saveEnDeviceInfo();
                }               
                break;           
        }
    }

    /**
     * Returns RESULT_OK with the saved device id under "DeviceId", then closes, so the launching
     * screen receives the id in its result callback.
     */
    private  void openEnBranchDevices(long deviceId){
        Intent intent = new Intent();
        intent.putExtra("DeviceId", deviceId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checks run in three stages, and each failing stage shows its own toast and returns false.
     * First every required text field and all four selections; then the device IP; then the
     * printer IP. endDevice receives the whole form only when all three stages pass, except for
     * the device IP, which is written once its own stage passes.
     */
    private boolean checkSendDeviceInfo(){
        if(osArchitectureModelSelected != null && windowsOsModelSelected != null && printerModelSelected != null && clientModelSelected != null && personelCodeeditText.getText() != null && !personelCodeeditText.getText().toString().trim().isEmpty() && firstNameEditText.getText() != null && !firstNameEditText.getText().toString().trim().isEmpty()
                && lastNameEditText.getText() != null && !lastNameEditText.getText().toString().trim().isEmpty() && computerNameEditText.getText() != null && !computerNameEditText.getText().toString().trim().isEmpty()
                && userNameEditText.getText() != null && !userNameEditText.getText().toString().trim().isEmpty() && officePostEditText.getText() != null && !officePostEditText.getText().toString().trim().isEmpty()
                && antiVirusVersionEditText.getText() != null && !antiVirusVersionEditText.getText().toString().trim().isEmpty()){
            if(ipAddressEditText.getText() != null && !ipAddressEditText.getText().toString().trim().isEmpty() && Patterns.IP_ADDRESS.matcher(ipAddressEditText.getText().toString().trim()).matches()){
                // This assignment happens before the printer IP is checked. A printer IP rejection
                // therefore still leaves the new device IP on endDevice, even though false is
                // returned.
                endDevice.ipAddress = ipAddressEditText.getText().toString().trim();
                if(printerIpAddressEditText.getText() != null && !printerIpAddressEditText.getText().toString().trim().isEmpty() && Patterns.IP_ADDRESS.matcher(printerIpAddressEditText.getText().toString().trim()).matches()) {
                    endDevice.laserPrinterIPAddress = printerIpAddressEditText.getText().toString().trim();
                    endDevice.firstName = firstNameEditText.getText().toString().trim();
                    endDevice.lastName = lastNameEditText.getText().toString().trim();
                    // The text must be a decimal number within long range, because Long.valueOf
                    // throws NumberFormatException otherwise. For example, "00125" becomes 125.
                    endDevice.personelCode = Long.valueOf(personelCodeeditText.getText().toString().trim());
                    endDevice.userName = userNameEditText.getText().toString();
                    endDevice.computerName = computerNameEditText.getText().toString();
                    endDevice.antivirusVersion = antiVirusVersionEditText.getText().toString();
                    // Only the ids of the four selections are stored on the device. Their names
                    // are not saved.
                    endDevice.allInOneModelId = clientModelSelected.id;
                    endDevice.osArchitectureId = osArchitectureModelSelected.id;
                    endDevice.osNameId = windowsOsModelSelected.id;
                    endDevice.performationPrinterId = printerModelSelected.id;
                    endDevice.officePost = officePostEditText.getText().toString().trim();
                    return true;
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.checkPrinterIpFormat), Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.checkAddressIpFormat), Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.SomeValueIsEmpty), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Shows a progress dialog, then posts the edited endDevice together with organId and
     * contractId. The request runs asynchronously through enqueue, and its outcome is handled in
     * the callbacks below.
     */
    private void saveEnDeviceInfo(){
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        EnDeviceInfoCustomReq enDeviceInfo = new EnDeviceInfoCustomReq(endDevice, organId, contractId);
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).EnInsertDeviceInfo(enDeviceInfo).enqueue(new RetrofitCallback<Result>(simpleProgressBarDialog, this) {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                if(response.body() != null && response.isSuccessful()){  
                    // The first server message is shown whether or not the save succeeded, so a
                    // failure reply can explain itself. A reply without messages shows nothing
                    // here.
                    if(response.body().messages != null && response.body().messages.size() > 0){
                        Toast.makeText(mContext, ((Message) response.body().messages.get(0)).text, Toast.LENGTH_LONG).show();
                    } 
                    // The screen closes with a result only when the server reports success.
                    // Otherwise it stays open so the user can correct the data and submit again.
                    if(response.body().success){                        
                        openEnBranchDevices(endDevice.deviceId);
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the four choice lists, attaches one adapter per auto-complete, and then restores the
     * device's stored choices. A failure or an empty reply leaves the fields without adapters, and
     * submitting is then impossible because no item can be picked.
     */
    private void getEnSubMenus(){
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).EnGetSubMenus().enqueue(new RetrofitCallback<EnSubMenus>(simpleProgressBarDialog, this) {
            @Override
            public void onMyResponse(Call<EnSubMenus> call, Response<EnSubMenus> response) {
                if(response.body() != null && response.isSuccessful()){
                    clientModelList = response.body().clientModels;
                    windowsOsModelList = response.body().osNameModels;
                    osArchitectureModelList = response.body().osArchitectureNameModels;
                    printerModelList = response.body().printerNameModels;
                    
                    clientModelAdapter = new EnDataModelAdapter(mContext, clientModelList);
                    clientModelAutoComplete.setAdapter(clientModelAdapter);
                    windowsOsModelAdapter = new EnDataModelAdapter(mContext, windowsOsModelList);
                    windowsOsAutoComplete.setAdapter(windowsOsModelAdapter);
                    osArchitectureModelAdapter = new EnDataModelAdapter(mContext, osArchitectureModelList);
                    osArchitectureAutoComplete.setAdapter(osArchitectureModelAdapter);
                    printerModelAdapter = new EnDataModelAdapter(mContext, printerModelList);
                    pritnerModelAutoComplete.setAdapter(printerModelAdapter);
                    
                    // Stored ids are treated as 1-based positions in the menu lists
                    if(endDevice != null){
                        if(endDevice.allInOneModelId != 0) {
                            // setText runs before the selection is assigned, because setText fires
                            // the clearing text watcher. In the reverse order, the restored
                            // selection would be wiped at once.
                            clientModelAutoComplete.setText(clientModelList.get(endDevice.allInOneModelId - 1).name);
                            clientModelSelected = new EnDataModel(endDevice.allInOneModelId, clientModelList.get(endDevice.allInOneModelId - 1).name);
                        }
                        if(endDevice.osNameId != 0) {
                            windowsOsAutoComplete.setText(windowsOsModelList.get(endDevice.osNameId - 1).name);
                            windowsOsModelSelected = new EnDataModel(endDevice.osNameId, windowsOsModelList.get(endDevice.osNameId - 1).name);
                        }
                        if(endDevice.osArchitectureId != 0) {
                            osArchitectureAutoComplete.setText(osArchitectureModelList.get(endDevice.osArchitectureId - 1).name);
                            osArchitectureModelSelected = new EnDataModel(endDevice.osArchitectureId, osArchitectureModelList.get(endDevice.osArchitectureId - 1).name);
                        }
                        if(endDevice.performationPrinterId != 0) {
                            pritnerModelAutoComplete.setText(printerModelList.get(endDevice.performationPrinterId - 1).name);
                            printerModelSelected = new EnDataModel(endDevice.performationPrinterId, printerModelList.get(endDevice.performationPrinterId - 1).name);
                        }
                    }
                    
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onMyFailure(Call<EnSubMenus> call, Throwable t) {
                Toast.makeText(mContext, getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds, but does not show, a progress dialog stretched to the full screen width and sized to
     * its content height. Each caller shows it and passes it to its callback.
     */
    private SimpleProgressBarDialog createSimpleProgressBar(){
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        simpleProgressBarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return simpleProgressBarDialog;
    }
}
