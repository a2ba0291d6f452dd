/*
 * Edits one PMDevice passed in the intent, sends the result to the PM web services, then saves or
 * updates the matching local row and returns it to the caller. onCreate reads the extras, starts
 * location updates and builds the views through initItems, while asynchronous requests fill the
 * alias, exception-type and location dropdowns and restore earlier choices. Submit runs
 * checkPersonCustomerInfo, checkAssetSerial, setDeviceInfo, the manual-entry limit and, except for
 * backup devices, preCheckOpenPMAddDeviceActivity, each writing into the shared pmDevice.
 * finalCheck then lists what changed and either asks for confirmation or calls
 * prepareAddDeviceWebService, which builds the payload with a location and routes it by category
 * to one of three endpoints.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvitra.KITIL.Adapter.AtmModuleAdapter;
import com.zalvitra.KITIL.Adapter.ExceptionAssetSerialDropDown;
import com.zalvitra.KITIL.Adapter.PMAyandehLocationDevicesAdapter;
import com.zalvitra.KITIL.Adapter.PMCustomerPersonAdapter;
import com.zalvitra.KITIL.Adapter.PMDeviceAliasDropDownAdapter;
import com.zalvitra.KITIL.Adapter.PMDeviceGroupAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Design.DelayAutoCompleteTexView;
import com.zalvitra.KITIL.Dialog.AssetControlDialog;
import com.zalvitra.KITIL.Dialog.NewsDialog;
import com.zalvitra.KITIL.Dialog.PMFinalCheckAddItemDialog;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.CurrentTemporaryModelDB;
import com.zalvitra.KITIL.model.CustomPmDeviceTemp;
import com.zalvitra.KITIL.model.CustomPmRemainingDevices;
import com.zalvitra.KITIL.model.Input.AyandehLocationModel;
import com.zalvitra.KITIL.model.Input.DeviceId;
import com.zalvitra.KITIL.model.Input.InputModuleAliasName;
import com.zalvitra.KITIL.model.Input.InputRemainingDevices;
import com.zalvitra.KITIL.model.Input.PMAtmModuleTemp;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.PMDevice;
import com.zalvitra.KITIL.model.PMDeviceAliasName;
import com.zalvitra.KITIL.model.Response.ExceptionAssetSerialModel;
import com.zalvitra.KITIL.model.Response.NotScannedDeviceGroup;
import com.zalvitra.KITIL.model.Response.PmCustomerPerson;
import com.zalvitra.KITIL.model.Response.SummaryAtmModule;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.SummaryAtmBodyDB;
import com.zalvitra.KITIL.model.SummaryDeviceDB;
import com.roscopeco.ormdroid.Entity;
import com.roscopeco.ormdroid.Query;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The three dialog interfaces are how dialogs report back: buttonHandler comes from the
 * final-check dialog, onReturnAssectControlData from the first asset-control dialog, and
 * onReturnData(boolean) from the follow-up question dialog. Each positive answer leads back into
 * prepareAddDeviceWebService.
 */
public class PMEditDeviceActivity extends BaseActivity implements View.OnClickListener, PMFinalCheckAddItemDialog.IHandleClickButton, AssetControlDialog.IHandleAssetControlReturnData, QuestionDialog.IHandleReturnData {


    /**
     * Shown only for AtmBody devices. CheckAtmInfo needs exactly one of this box and ipSecChecBox
     * to be checked, and both values go into the AtmBody payload.
     */
    AppCompatCheckBox ipCheckBox;

    AppCompatCheckBox ipSecChecBox;
    private LinearLayout assetSerialLayout;
    private PmCustomerPerson pmCustomerPersonSelected;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private Location deviceLocation;
    /**
     * Set to false in onCreate when the device has a non-zero deviceBackupId. initItems then makes
     * the QR and alias fields non-focusable and shows the backup icon.
     */
    private boolean editAllowed = true;

    AppCompatCheckBox assetSerialCheckBox;
    AppCompatCheckBox excpetionAssetSerialCheckBox;
    private AppCompatAutoCompleteTextView exceptionAssetCodeDropDown;
    /**
     * Null unless the user has picked an exception type or one was restored from the server list.
     * The dropdown's TextWatcher nulls it before every text change, so typed text alone never
     * counts as a choice in checkAssetSerial.
     */
    private ExceptionAssetSerialModel exceptionAssetSerialSelected;
    private List<ExceptionAssetSerialModel> exceptionAssetSerialModelList;


    private LinearLayout serverDataLinearlayout;
    private LinearLayout serverDataNotExistLinearlayout;
    private List<PMDeviceAliasName> deviceAliasList;
    /**
     * The alias the user picked, or one rebuilt from the stored pmDevice fields in initItems. The
     * autocomplete's TextWatcher nulls it on any edit, so null means no valid choice.
     * preCheckOpenPMAddDeviceActivity rejects submit when it is null and a new QR code is set.
     */
    private PMDeviceAliasName mDeviceAliasNameSelected;
    private PMCustomerPersonAdapter customerPersonAdapter;
    private PMDeviceAliasDropDownAdapter deviceAliasAdapter;
    private PMDeviceGroupAdapter deviceGroupAdapter;
    private String devicName;
    AppCompatCheckBox qCSerialCheckBox;
    /**
     * Filled from the result of PMSelectMainDeviceActivity and cleared when the QC serial box is
     * unchecked. Its serial, alias and device id replace the device's own values on submit.
     */
    private CustomPmRemainingDevices mPMRemainingDeviceSelected;
    private long organId;
    /**
     * Group ids that are exempt from the manual-entry limit in onClick. It stays null when the
     * extra is missing or empty, and onClick then treats every group as not exempt.
     */
    private Long[] notScannedDeviceGroupArray;
    /**
     * Upper bound on manually entered devices. It defaults to 5 when the caller sends no extra.
     */
    private int lastManualScanCount;
    private ArrayList<NotScannedDeviceGroup> notScannedDeviceGroupList;
    private boolean isManuallyAdded;
    /**
     * How many devices were already entered without a barcode read, as sent by the caller. onClick
     * adds one for this device when it was added manually.
     */
    private int isNotReadFromBarcodeCount;
    private Context mContext;
    private TextInputEditText qrCodeEditText;
    private DelayAutoCompleteTexView deviceAliasNameAutocomplete;
    MaterialButton submmitBtn;
    MaterialButton backBtn;
    private PMDevice pmDevice;
    private int position;
    private MaterialCardView mainDeviceCardView;
    private AppCompatTextView mainDeviceName;
    private AppCompatTextView mainDeviceSerial;
    private RelativeLayout newSerialScannedLayout;
    private AppCompatTextView qrCodeTextView;
    private AppCompatTextView assetCodeTextView;
    private AppCompatTextView deviceNameTextView;
    private long PmServiceOrganizationId;
    private long contractId;
    /**
     * Non-zero in the ATM module flow. It is sent with the alias request, gates the parent-device
     * change check in finalCheck, and must equal atmModule.atmModuleTitleId for
     * openPMAtmModuleActivity to return a result.
     */
    private int atmModuleTitleId;
    private TextInputEditText assetCodeEditText;
    private long parentDeviceId;
    /**
     * Module record received from the caller. openPMAtmModuleActivity updates it with the final
     * alias, serial and status and sends it back as the activity result.
     */
    public SummaryAtmModule atmModule;
    private AtmModuleAdapter moduleDeviceAliasAdapter;


    private LinearLayout personelInfoLinearLayout;
    private DelayAutoCompleteTexView personelInfoAutocomplete;
    /**
     * One of the PmCustomerPersonStatus values, derived in initItems from the device's two
     * personnel-info flags. It decides which rules checkPersonCustomerInfo applies.
     */
    private int customerPersonStatus;
    AppCompatCheckBox personelInfoCheckBox;
    private MaterialCardView personelInfoCardView;
    private TextInputEditText firstNameTextView;
    private TextInputEditText lastNameTextView;
    private TextInputEditText personelCodeTextView;


    private TextInputEditText tempEditText;
    private TextInputEditText unitNumberEditText;
    private AppCompatAutoCompleteTextView ayandehLocationDropDown;
    private AyandehLocationModel ayandehLocationSelected;
    private PMAyandehLocationDevicesAdapter ayandehLcoationAdapter;


    AppCompatCheckBox upsAppropirate, upsNotAppropriate, upsNotAcceptableYes, upsNotAcceptableNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_editdevice_activity);
        mContext = this;

        // Location updates start before anything else so a fix has the most time to arrive.
        // deviceLocation is filled asynchronously and read only when prepareAddDeviceWebService
        // builds the payload.
        findLocation();


        organId = getIntent().getLongExtra("OrganId", 0);
        PmServiceOrganizationId = getIntent().getLongExtra("PmServiceOrganizationId", 0);
        contractId = getIntent().getLongExtra("ContractId", 0);
        atmModuleTitleId = getIntent().getIntExtra("AtmModuleTitleId",0);
        atmModule = getIntent().getParcelableExtra("PmAtmModule");
        parentDeviceId = getIntent().getLongExtra("ParentDeviceId", 0);
        // When this extra is missing, 5 manual entries are allowed.
        lastManualScanCount = getIntent().getIntExtra("LastManualScanCount", 5);
        if (organId == 0 || PmServiceOrganizationId == 0 || contractId == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.organIsEmpty), Toast.LENGTH_LONG).show();
            finish();
        }


        // The ids are copied into a Long array so onClick can test membership with
        // Arrays.asList(...).contains, which compares boxed values by equals. For example, groups
        // 7 and 9 give {7, 9}, and a device in group 9 is then exempt from the manual limit.
        notScannedDeviceGroupList = getIntent().getParcelableArrayListExtra("NotScannedDeviceGroup");
        if (notScannedDeviceGroupList != null && notScannedDeviceGroupList.size() > 0) {
            notScannedDeviceGroupArray = new Long[notScannedDeviceGroupList.size()];
            for (int i = 0; i < notScannedDeviceGroupList.size(); i++) {
                notScannedDeviceGroupArray[i] = notScannedDeviceGroupList.get(i).deviceGroupId;
            }
        }


        // Every later step reads pmDevice, so without a device the screen closes and the return
        // stops initItems from running on null.
        pmDevice = getIntent().getParcelableExtra("PMDEVICE");
        if (pmDevice == null) {
            Toast.makeText(this, getResources().getString(R.string.DataNotExist), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        isNotReadFromBarcodeCount = getIntent().getIntExtra("readQcSerialManuallyCount", 0);
        isManuallyAdded = getIntent().getBooleanExtra("isManuallyAdded", false);

        // A backup device cannot be edited here. editAllowed turns off the inputs in initItems,
        // and onClick sends backup devices straight to finalCheck without the preCheck rules.
        if (pmDevice.deviceBackupId != null && pmDevice.deviceBackupId != 0) {
            // Backup Device
            editAllowed = false;
            Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), mContext.getResources().getString(R.string.DeviceIsForBackup), Snackbar.LENGTH_LONG).show();
        }

        // The alias adapter is built only for categories other than AtmModule. initItems attaches
        // it only when the category is neither AtmModule nor AtmBody, and those two get an
        // AtmModuleAdapter from getDeviceAliasList instead.
        deviceAliasList = new ArrayList<>();
        ArrayList<PmCustomerPerson> customerPersonList = new ArrayList<>();
        customerPersonAdapter = new PMCustomerPersonAdapter(mContext, customerPersonList);
        if (pmDevice.categoryTypeId != AppConstant.ContractCategoryType.AtmModule.getIntValue())
            deviceAliasAdapter = new PMDeviceAliasDropDownAdapter(mContext, PmServiceOrganizationId, contractId, null, pmDevice.categoryTypeId, deviceAliasList);

        // The views are looked up here before any request starts, so the callbacks below find the
        // dropdowns assigned when they set adapters and restore selections.
        initItems();

        // ATM modules and ATM bodies get their alias list from the server, filtered by category
        // and atmModuleTitleId. Other categories use the adapter attached in initItems.
        if (pmDevice.categoryTypeId == AppConstant.ContractCategoryType.AtmModule.getIntValue() || pmDevice.categoryTypeId == AppConstant.ContractCategoryType.AtmBody.getIntValue()) {
            getDeviceAliasList();
        }
        // The exception-type list is fetched for every category, because both the restore in its
        // callback and the exception checkbox need it.
        getExceptionAssetSerial();

        // The location list is fetched only for organId 134899. This matches initItems, which
        // shows the location field only for that id, and onClick, which then requires a selection.
        if(organId ==134899){
            getAyandehLocation();
        }

    }

    /**
     * Loads the location list into ayandehLocationDropDown and restores the device's stored
     * location. An unsuccessful response or a network failure closes the screen. A successful but
     * empty list leaves the dropdown without an adapter, so no location can be picked and submit
     * stays blocked for this organization.
     */
    private void getAyandehLocation() {
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        retrofit2.Call<List<AyandehLocationModel>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).AyandehLocationList();
        // RetrofitCallback receives the progress dialog and closes it when the call
        // ends.
        call.enqueue(new RetrofitCallback<List<AyandehLocationModel>>(simpleProgressBarDialog, PMEditDeviceActivity.this) {
            @Override
            public void onMyResponse(retrofit2.Call<List<AyandehLocationModel>> call, Response<List<AyandehLocationModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().size() > 0) {
                        ayandehLcoationAdapter = new PMAyandehLocationDevicesAdapter(mContext, response.body());
                        ayandehLocationDropDown.setAdapter(ayandehLcoationAdapter);
                        ayandehLcoationAdapter.notifyDataSetChanged();
                        if(pmDevice.ayandehLocationId !=null){
                            // The stored location id is looked up among the returned locations
                            // before setText, whose filtering refills this same list; an id that is
                            // not in the list leaves nothing selected. The assignment is done twice
                            // with the same values.
                            String title = null;
                            for (AyandehLocationModel location : response.body()) {
                                if (location.id == pmDevice.ayandehLocationId)
                                    title = location.title;
                            }
                            if (title != null) {
                                ayandehLocationSelected = new AyandehLocationModel(pmDevice.ayandehLocationId,title);
                                ayandehLocationDropDown.setText(ayandehLocationSelected.title);
                                // setText above fires the TextWatcher, whose beforeTextChanged
                                // nulls ayandehLocationSelected. This second assignment is the one
                                // that keeps the restored location selected.
                                ayandehLocationSelected = new AyandehLocationModel(pmDevice.ayandehLocationId,title);
                                ayandehLocationDropDown.setSelection(ayandehLocationSelected.title.length());
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<List<AyandehLocationModel>> call, Throwable t) {
                Snackbar.make(findViewById(R.id.category_activity_drawerlayout), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                finish();
            }
        });
    }


    /**
     * Fills the exception-type dropdown and, when the device already has an exception type id,
     * restores the matching entry. An empty or null list shows resultIsEmpty and closes the
     * screen. A network failure only shows a snackbar, so the screen stays open with an empty
     * dropdown.
     */
    private void getExceptionAssetSerial() {
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        retrofit2.Call<List<ExceptionAssetSerialModel>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).ExceptionAssetSerial();
        call.enqueue(new RetrofitCallback<List<ExceptionAssetSerialModel>>(simpleProgressBarDialog, PMEditDeviceActivity.this) {
            @Override
            public void onMyResponse(retrofit2.Call<List<ExceptionAssetSerialModel>> call, Response<List<ExceptionAssetSerialModel>> response) {
                if (response.body() != null && response.body().size() > 0) {
                    exceptionAssetSerialModelList = response.body();
                    ExceptionAssetSerialDropDown assetSerialDropDown = new ExceptionAssetSerialDropDown(mContext, exceptionAssetSerialModelList);
                    exceptionAssetCodeDropDown.setAdapter(assetSerialDropDown);

                    if (pmDevice.assetSerialExceptionTypeId != null) {
                        // The stored exception type id is looked up among the returned types.
                        for (ExceptionAssetSerialModel currentItem : exceptionAssetSerialModelList) {
                            if (currentItem.id == pmDevice.assetSerialExceptionTypeId) {
                                exceptionAssetCodeDropDown.setText(currentItem.name);
                                // The selection is set after setText because the TextWatcher nulls
                                // exceptionAssetSerialSelected on every text change. In the other
                                // order the restored choice would be lost at once.
                                exceptionAssetSerialSelected = currentItem;
                                exceptionAssetCodeDropDown.setSelection(currentItem.name.length());
                            }
                        }
                    }

                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onMyFailure(Call<List<ExceptionAssetSerialModel>> call, Throwable t) {
                Snackbar.make(findViewById(R.id.category_activity_drawerlayout), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests the alias list for ATM modules and bodies and attaches it through an
     * AtmModuleAdapter. A successful response with data sets the adapter. A server message is
     * shown and closes the screen. Success with no data shows remainingDeviceIsNull and closes.
     * Any other reply shows resultIsEmpty and closes. A network failure only shows a snackbar.
     */
    private void getDeviceAliasList() {


        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        InputModuleAliasName input = new InputModuleAliasName(PmServiceOrganizationId, contractId, null, pmDevice.categoryTypeId,Long.valueOf(atmModuleTitleId));

        retrofit2.Call<Result<List<PMDeviceAliasName>>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).RetrieveAtmDeviceAliasListNew(input);
        call.enqueue(new RetrofitCallback<Result<List<PMDeviceAliasName>>>(simpleProgressBarDialog, PMEditDeviceActivity.this) {
            @Override
            public void onMyResponse(retrofit2.Call<Result<List<PMDeviceAliasName>>> call, Response<Result<List<PMDeviceAliasName>>> response) {
                if (response.body() != null && response.body().success && response.body().data != null && response.body().data.size() > 0) {
                    List<PMDeviceAliasName> list = response.body().data;
                    moduleDeviceAliasAdapter = new AtmModuleAdapter(mContext, PmServiceOrganizationId, contractId, null, pmDevice.categoryTypeId, list);
                    if (deviceAliasNameAutocomplete != null)
                        deviceAliasNameAutocomplete.setAdapter(moduleDeviceAliasAdapter);
                } else if (response != null && response.body() != null && response.body().messages != null && response.body().messages.size() > 0 && response.body().messages.get(0).text != null && !response.body().messages.get(0).text.isEmpty()) {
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
            public void onMyFailure(Call<Result<List<PMDeviceAliasName>>> call, Throwable t) {
                Snackbar.make(findViewById(R.id.category_activity_drawerlayout), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each request gets its own dialog, stretched to full width. It is handed to RetrofitCallback,
     * which closes it when the call ends.
     */
    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog progressFragment = new SimpleProgressBarDialog(mContext);
        progressFragment.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return progressFragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (position == -1 || pmDevice == null) {
            Toast.makeText(this, getResources().getString(R.string.notFoundPositon), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Binds the views and restores their state from pmDevice. It also wires the listeners that
     * keep the selected-item fields and the two asset checkboxes consistent with what is on
     * screen. It must run after pmDevice and organId are read in onCreate, because most branches
     * test them.
     */
    private void initItems() {
        unitNumberEditText = findViewById(R.id.unitNumber_editText_PMEditDevice);
        // The unit number appears only when it is set and non-zero. It is read back only for
        // AtmBody devices in prepareAddDeviceWebService.
        if (pmDevice.unitNumber != null && pmDevice.unitNumber != 0)
            unitNumberEditText.setText(pmDevice.unitNumber.toString());


        assetCodeEditText = findViewById(R.id.assetNumberEdiText_PmEditDevice);
        assetSerialCheckBox = findViewById(R.id.assetSerial_PmEditDeviceActivity);
        excpetionAssetSerialCheckBox = findViewById(R.id.exceptionAssetSerial_PmEditDeviceActivity);
        exceptionAssetCodeDropDown = findViewById(R.id.assetSerialExceptionDropDown_PmEditDeviceActivity);
        // By default the asset field is locked and the exception dropdown is collapsed (drop-down
        // height 0), until one of the two checkboxes is chosen. A stored exception type wins over
        // a stored new asset code when both exist.
        assetCodeEditText.setFocusable(false);
        exceptionAssetCodeDropDown.setDropDownHeight(0);
        if (pmDevice.assetSerialExceptionTypeId != null) {
            excpetionAssetSerialCheckBox.setChecked(true);
            assetSerialCheckBox.setChecked(false);
            exceptionAssetCodeDropDown.setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        } else if (pmDevice.newAssetCode != null && !pmDevice.newAssetCode.trim().isEmpty()) {
            excpetionAssetSerialCheckBox.setChecked(false);
            exceptionAssetCodeDropDown.setDropDownHeight(0);
            assetSerialCheckBox.setChecked(true);
            assetCodeEditText.setText(pmDevice.newAssetCode);
            assetCodeEditText.setFocusable(true);
            assetCodeEditText.setFocusableInTouchMode(true);
        }

        // The two asset checkboxes exclude each other through their listeners. For example, with
        // an exception type chosen, checking this box unchecks the exception box, and that box's
        // else branch clears the dropdown text and selection. Unchecking this box clears the typed
        // code and pmDevice.newAssetCode.
        assetSerialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (assetSerialCheckBox.isChecked()) {
                    assetCodeEditText.setFocusableInTouchMode(true);
                    assetCodeEditText.setFocusable(true);
                    exceptionAssetCodeDropDown.setDropDownHeight(0);
                    exceptionAssetCodeDropDown.setText("");
                    exceptionAssetSerialSelected = null;
                    excpetionAssetSerialCheckBox.setChecked(false);
                } else {
                    assetCodeEditText.setText("");
                    pmDevice.newAssetCode = null;
                }
            }
        });

        // Checking this box unchecks the asset box, whose listener then clears the typed code and
        // pmDevice.newAssetCode. The asset field is locked and the suggestion list can open again.
        // Unchecking clears the chosen type.
        excpetionAssetSerialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (excpetionAssetSerialCheckBox.isChecked()) {
                    assetSerialCheckBox.setChecked(false);
                    assetCodeEditText.setFocusable(false);
                    exceptionAssetCodeDropDown.setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    exceptionAssetCodeDropDown.setText("");
                    exceptionAssetSerialSelected = null;
                }
            }
        });

        exceptionAssetCodeDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText runs before the selection is stored, because the TextWatcher nulls
                // exceptionAssetSerialSelected during setText.
                exceptionAssetCodeDropDown.setText(((ExceptionAssetSerialModel) exceptionAssetCodeDropDown.getAdapter().getItem(position)).name);
                exceptionAssetSerialSelected = (ExceptionAssetSerialModel) exceptionAssetCodeDropDown.getAdapter().getItem(position);
                exceptionAssetCodeDropDown.setSelection(exceptionAssetSerialSelected.name.length());
            }
        });

        exceptionAssetCodeDropDown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any change to the text, typed or programmatic, drops the chosen type. Every code
                // path that sets text therefore assigns the selection afterwards.
                exceptionAssetSerialSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The location field is visible only for organId 134899. A threshold of 1 shows
        // suggestions after the first typed character.
        ayandehLocationDropDown = findViewById(R.id.ayandehDeviceLocation_PMEditDevice);
        FrameLayout ayandehLocationFrameLayout = findViewById(R.id.ayandehLocationFrameLayout);
        if(organId !=134899){
            ayandehLocationFrameLayout.setVisibility(View.GONE);
        }else{
            ayandehLocationFrameLayout.setVisibility(View.VISIBLE);
            ayandehLocationDropDown.setThreshold(1);
            ayandehLocationDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This first assignment is cleared by the TextWatcher when setText runs below.
                    // The reassignment after setText is what keeps the pick.
                    ayandehLocationSelected = (AyandehLocationModel) ayandehLocationDropDown.getAdapter().getItem(position);

                    AyandehLocationModel selectedLocation = (AyandehLocationModel) ayandehLocationDropDown.getAdapter().getItem(position);
                    ayandehLocationDropDown.setText(selectedLocation.title);
                    ayandehLocationSelected = selectedLocation;
                    ayandehLocationDropDown.setSelection(ayandehLocationSelected.title.length());

                }
            });

            ayandehLocationDropDown.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Typing in the location field drops the selection, so onClick's
                    // required-location check passes only after a real pick or a restore.
                    ayandehLocationSelected = null;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }





        // Linear layout for assetSerial extra value
        assetSerialLayout = findViewById(R.id.assetSerial_Linearlayout_pmEditDeviceActivity);

        //Linear layout for atm
        LinearLayout ipAtmLinearLatLay = findViewById(R.id.ipAtmInfo_Linearlayout_pmEditDeviceActivity);
        ipCheckBox = findViewById(R.id.ipCheckBox_PmEditDeviceActivity);
        ipSecChecBox = findViewById(R.id.ipSecCheckbox_PmEditDeviceActivity);

        // The IP section is shown only for AtmBody devices. The stored flags are restored only
        // when both are non-null, otherwise the boxes keep their layout defaults.
        if (pmDevice.categoryTypeId != AppConstant.ContractCategoryType.AtmBody.getIntValue()) {

            ipAtmLinearLatLay.setVisibility(View.GONE);

        } else {

            if (pmDevice.ip != null && pmDevice.ipSec != null) {
                ipCheckBox.setChecked(pmDevice.ip);
                ipSecChecBox.setChecked(pmDevice.ipSec);
            }
        }

        AppCompatImageView infoImg = findViewById(R.id.infoImg_PMEditDeviceActivity);

        serverDataNotExistLinearlayout = findViewById(R.id.serverDataNotExistLinearlayout);
        serverDataLinearlayout = findViewById(R.id.serverDataLinearlayout);
        deviceNameTextView = findViewById(R.id.deviceNameTextView_PMEditDeviceActivity);
        qrCodeTextView = findViewById(R.id.qcSerialTextView_PMEditDeviceActivity);
        assetCodeTextView = findViewById(R.id.assetSerialTextView_PMEditDeviceActivity);
        LinearLayout assetCodeLay = findViewById(R.id.assetNumberLayout);
        // The read-only server panel appears only when the device has a QR code. Its asset code
        // row is hidden when the code is empty.
        if (pmDevice.qrCode != null) {
            serverDataNotExistLinearlayout.setVisibility(View.GONE);
            serverDataLinearlayout.setVisibility(View.VISIBLE);
            deviceNameTextView.setText(pmDevice.deviceAliasName);
            qrCodeTextView.setText(pmDevice.qrCode);
            if (pmDevice.assetCode != null && !pmDevice.assetCode.isEmpty())
                assetCodeTextView.setText(pmDevice.assetCode);
            else assetCodeLay.setVisibility(View.GONE);
        }
        TextInputLayout qrCodeLayout = findViewById(R.id.newQrCodeEditText_PmEditDeviceActivity);
        qrCodeEditText = findViewById(R.id.qcSerial_editText_PMEditDevice);
        // A new QR code that differs from the original is shown for editing. Otherwise the field
        // is hidden, except for ATM modules, where it stays visible and empty.
        if (pmDevice.newQrCode != null && !pmDevice.newQrCode.equals(pmDevice.qrCode)) {
            qrCodeEditText.setText(pmDevice.newQrCode);
        } else if (pmDevice.categoryTypeId != AppConstant.ContractCategoryType.AtmModule.getIntValue())
            qrCodeLayout.setVisibility(View.GONE);

        deviceAliasNameAutocomplete = findViewById(R.id.deviceAliasName_PMEditDevice);

        // Only categories other than ATM module and ATM body use the adapter built in onCreate.
        // For those two, getDeviceAliasList attaches an AtmModuleAdapter once the server replies.
        if (pmDevice.categoryTypeId != AppConstant.ContractCategoryType.AtmModule.getIntValue() && pmDevice.categoryTypeId != AppConstant.ContractCategoryType.AtmBody.getIntValue() && deviceAliasAdapter != null) {
            deviceAliasNameAutocomplete.setThreshold(1);
            deviceAliasNameAutocomplete.setAdapter(deviceAliasAdapter);
        }

        deviceAliasNameAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is set before the selection because the TextWatcher below nulls
                // mDeviceAliasNameSelected during setText.
                deviceAliasNameAutocomplete.setText(((PMDeviceAliasName) deviceAliasNameAutocomplete.getAdapter().getItem(position)).fullName);
                mDeviceAliasNameSelected = (PMDeviceAliasName) deviceAliasNameAutocomplete.getAdapter().getItem(position);
                deviceAliasNameAutocomplete.setSelection(mDeviceAliasNameSelected.fullName.length());
            }
        });

        ProgressBar progressBar = findViewById(R.id.progressbar_pmEditDeviceActivity);
        deviceAliasNameAutocomplete.setLoadingIndicator(progressBar);

        deviceAliasNameAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the alias text drops the selection, so setDeviceInfo and
                // preCheckOpenPMAddDeviceActivity see null unless the user picks from the list
                // again.
                mDeviceAliasNameSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // ATM bodies that already have a QR code, original or new, get an editable QR field.
        if (pmDevice.categoryTypeId == AppConstant.ContractCategoryType.AtmBody.getIntValue() && (pmDevice.qrCode != null || pmDevice.newQrCode != null)) {

            qrCodeEditText.setFocusable(true);
            qrCodeEditText.setClickable(true);
        }

        // A stored new alias with a non-zero id takes priority over the original alias. setText
        // fires the TextWatcher first, and only then is the selection rebuilt from the stored
        // fields, so it survives. In the original-alias branch aliasName is left unset.
        if (pmDevice.newDeviceAliasName != null && !pmDevice.newDeviceAliasName.isEmpty() && pmDevice.newDeviceAliasId != 0) {
            deviceAliasNameAutocomplete.setText(pmDevice.newDeviceAliasName);
            mDeviceAliasNameSelected = new PMDeviceAliasName();
            mDeviceAliasNameSelected.aliasId = pmDevice.newDeviceAliasId;
            mDeviceAliasNameSelected.fullName = pmDevice.newDeviceAliasName;
            mDeviceAliasNameSelected.aliasName = pmDevice.newDeviceAliasName;
            mDeviceAliasNameSelected.groupId = pmDevice.newDeviceGroupId;
        } else if (pmDevice.deviceAliasName != null && !pmDevice.deviceAliasName.isEmpty() && pmDevice.deviceAliasId != 0) {
            deviceAliasNameAutocomplete.setText(pmDevice.deviceAliasName);
            mDeviceAliasNameSelected = new PMDeviceAliasName();
            mDeviceAliasNameSelected.aliasId = pmDevice.deviceAliasId;
            mDeviceAliasNameSelected.fullName = pmDevice.deviceAliasName;
            mDeviceAliasNameSelected.groupId = pmDevice.deviceGroupId;

        }
        LinearLayout serialIsRuined = findViewById(R.id.serialIsRuined);
        // The QC serial section exists only when a non-empty new QR code is set and the device is
        // not marked for backup. qCSerialCheckBox and the main-device views are assigned only in
        // the else branch, so code elsewhere null-checks qCSerialCheckBox before using it.
        if (pmDevice.newQrCode == null || pmDevice.newQrCode.isEmpty() || (pmDevice.isForBackup != null && pmDevice.isForBackup == true)) {


            serialIsRuined.setVisibility(View.GONE);
        } else {
            mainDeviceCardView = findViewById(R.id.mainDeviceCardView_PMEditDeviceActivity);
            mainDeviceName = findViewById(R.id.mainDeviceNameTextView_PMEditDeviceAcitity);
            mainDeviceSerial = findViewById(R.id.mainDeviceSerialTextView_PMEditDeviceAcitity);
            mainDeviceCardView.setVisibility(View.GONE);
            qCSerialCheckBox = findViewById(R.id.qcSerialCheckbox_PmEditDeviceActivity);
            qCSerialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Choosing a main device needs an alias first, because its group id is sent to
                    // PMSelectMainDeviceActivity. Without one the box is unchecked again. That
                    // call re-enters this listener with isChecked false, which clears the
                    // selection and hides the card.
                    if (isChecked) {
                        if (mDeviceAliasNameSelected != null) {

                            InputRemainingDevices input = new InputRemainingDevices(PmServiceOrganizationId, mDeviceAliasNameSelected.groupId);
                            openPMSelectMainDeviceActivity(input);
                        } else {
                            qCSerialCheckBox.setChecked(false);
                            Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.fillDeviceGroup), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        mPMRemainingDeviceSelected = null;
                        mainDeviceCardView.setVisibility(View.GONE);
                    }
                }
            });
        }


        // For backup devices the QR, alias and asset inputs lose focusability and the info icon
        // changes to the backup icon. The buttons stay active, so the device can still be
        // submitted.
        if (!editAllowed) {
            qrCodeEditText.setSelected(false);
            qrCodeEditText.setFocusable(false);
            qrCodeEditText.setClickable(false);
            deviceAliasNameAutocomplete.setFocusable(false);
            assetSerialLayout.setFocusable(false);
            infoImg.setImageResource(R.drawable.backup_device_icon);
        }

        submmitBtn = findViewById(R.id.submitBtn_pmEditDeviceActivity);
        backBtn = findViewById(R.id.backBtn_pmEditDeviceActivity);
        backBtn.setOnClickListener(this);
        submmitBtn.setOnClickListener(this);


        personelInfoLinearLayout = findViewById(R.id.personelCodeLinearLayout);
        personelInfoAutocomplete = findViewById(R.id.personelCodeEdiText_PmEditDevice);
        personelInfoAutocomplete.setThreshold(1);
        personelInfoAutocomplete.setAdapter(customerPersonAdapter);
        personelInfoAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As with the other dropdowns, the selection is stored after setText because the
                // TextWatcher nulls pmCustomerPersonSelected. Picking a listed person also closes
                // the manual-entry card and unchecks its box.
                personelInfoAutocomplete.setText(((PmCustomerPerson) personelInfoAutocomplete.getAdapter().getItem(position)).personelInfo);
                pmCustomerPersonSelected = (PmCustomerPerson) personelInfoAutocomplete.getAdapter().getItem(position);
                personelInfoAutocomplete.setSelection(pmCustomerPersonSelected.personelInfo.length());
                personelInfoCardView.setVisibility(View.GONE);
                personelInfoCheckBox.setChecked(false);
            }
        });

        ProgressBar personelInfoProgress = findViewById(R.id.progressbarPersonelInfo_pmEditDeviceActivity);
        personelInfoAutocomplete.setLoadingIndicator(personelInfoProgress);


        personelInfoAutocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                pmCustomerPersonSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        personelInfoCardView = findViewById(R.id.personelInfoCardView_PMEditDeviceActivity);
        personelInfoCheckBox = findViewById(R.id.personelInfoCheckbox_PmEditDeviceActivity);
        // Checking the manual-entry box shows the first-name, last-name and code fields and clears
        // any listed person. Unchecking only hides the card, so values already typed there are
        // still read by checkPersonCustomerInfo.
        personelInfoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    personelInfoCardView.setVisibility(View.VISIBLE);
                    pmCustomerPersonSelected = null;
                    personelInfoAutocomplete.setText("");
                } else {
                    personelInfoCardView.setVisibility(View.GONE);
                }
            }
        });

        firstNameTextView = findViewById(R.id.firstNameEditText_PMEditDeviceActivity);
        lastNameTextView = findViewById(R.id.lastNameEditText_PMEditDeviceActivity);
        personelCodeTextView = findViewById(R.id.personelCodeEditText_PMEditDeviceActivity);

        // Both flags give Mandatory, only contractPersonelInfo gives Optional, and anything else
        // gives NoNeeded. For example, contract true and organization false gives Optional.
        if (pmDevice.contractPersonelInfo && pmDevice.organizationPersonelInfo) {
            customerPersonStatus = AppConstant.PmCustomerPersonStatus.Mandatory.getIntValue();
        } else if (pmDevice.contractPersonelInfo)
            customerPersonStatus = AppConstant.PmCustomerPersonStatus.Optional.getIntValue();
        else
            customerPersonStatus = AppConstant.PmCustomerPersonStatus.NoNeeded.getIntValue();

        if (customerPersonStatus != AppConstant.PmCustomerPersonStatus.NoNeeded.getIntValue()) {
            personelInfoLinearLayout.setVisibility(View.VISIBLE);
            // The stored person appears as "first last/code". Because setText nulls
            // pmCustomerPersonSelected, checkPersonCustomerInfo relies on
            // pmDevice.pmCustomerPersonId still being set to accept this restored person.
            if (pmDevice.pmCustomerPersonId != null && !pmDevice.pmCustomerPersonId.isEmpty()) {
                personelInfoAutocomplete.setText(pmDevice.firstName + " " + pmDevice.lastName + "/" + pmDevice.personelCode);
            }

        } else {
            personelInfoLinearLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The result comes back in onActivityResult under PM_SELECT_REMAININGDEVICE.
     */
    private void openPMSelectMainDeviceActivity(InputRemainingDevices input) {
        Intent intent = new Intent(mContext, PMSelectMainDeviceActivity.class);
        intent.putExtra("InputRemainingDevice", input);
        startActivityForResult(intent, AppConstant.PM_SELECT_REMAININGDEVICE);
    }

    /**
     * Returning without data unchecks the QC serial box, and its listener clears the selection and
     * hides the card. A chosen device marks pmDevice as Changed and shows its serial and alias in
     * the card. setChecked(true) keeps the box checked if it was unchecked meanwhile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.PM_SELECT_REMAININGDEVICE) {
            if (data != null) {
                mPMRemainingDeviceSelected = data.getParcelableExtra("CustomRemainingDevice");
                if (mPMRemainingDeviceSelected == null) {
                    Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.NotSelectMainDevice), Snackbar.LENGTH_LONG).show();
                    qCSerialCheckBox.setChecked(false);
                    mainDeviceCardView.setVisibility(View.GONE);
                } else {
                    qCSerialCheckBox.setChecked(true);
                    pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
                    mainDeviceCardView.setVisibility(View.VISIBLE);
                    mainDeviceSerial.setText(mPMRemainingDeviceSelected.getQcSerial());
                    mainDeviceName.setText(mPMRemainingDeviceSelected.getAliasName());
                }
            } else {
                qCSerialCheckBox.setChecked(false);
            }

        }
    }

    /**
     * Submit stops at the first failing check. Person info and asset serial are checked first,
     * because they write values into pmDevice. setDeviceInfo runs before the group id is read, so
     * a newly chosen alias group counts in the exemption test.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn_pmEditDeviceActivity) {
            finish();
        } else if (v.getId() == R.id.submitBtn_pmEditDeviceActivity) {
            if (!checkPersonCustomerInfo())
                return;

            if(!checkAssetSerial()) return ;

            setDeviceInfo();
            Long deviceGroupId;
            if (pmDevice.newDeviceGroupId != null)
                deviceGroupId = pmDevice.newDeviceGroupId;
            else deviceGroupId = pmDevice.deviceGroupId;
            // For example, with isNotReadFromBarcodeCount 5 and lastManualScanCount 5, a manually
            // added device gives count 6, which exceeds the limit. It is blocked unless its group
            // is in notScannedDeviceGroupArray. Devices read from a barcode are never blocked
            // here.
            int count = isNotReadFromBarcodeCount;
            if (isManuallyAdded)
                count++;
            if (isManuallyAdded && count > lastManualScanCount) {
                if (notScannedDeviceGroupArray == null || (notScannedDeviceGroupArray != null && !Arrays.asList(notScannedDeviceGroupArray).contains(deviceGroupId))) {
                    Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), "شما امکان ثبت دستی بیش از "
                            + lastManualScanCount + " عدد را ندارید", Snackbar.LENGTH_LONG).show();
                    return;
                }
            }

            // For organId 134899 a location selection is required before anything else. Backup
            // devices then go straight to finalCheck, skipping the field checks in
            // preCheckOpenPMAddDeviceActivity.
            if(organId ==134899 && ayandehLocationSelected ==null){
                Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.AyandehLocationIsNecessary), Snackbar.LENGTH_LONG).show();
                return;
            }
            else if (pmDevice.deviceBackupId != null && pmDevice.deviceBackupId != 0) {
                // Backup Device
                finalCheck();
                return;
            }

            if (!preCheckOpenPMAddDeviceActivity())
                Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.fillEmptyValues), Snackbar.LENGTH_LONG).show();
            else finalCheck();
        }
    }

    /**
     * Validates the personnel section and copies the result into pmDevice. A manual entry and a
     * listed person are stored as alternatives: setting one clears the other. Returns false only
     * in the Mandatory case when no person is identified, and NoNeeded always passes without
     * changes.
     */
    private boolean checkPersonCustomerInfo() {
        if (customerPersonStatus == AppConstant.PmCustomerPersonStatus.Mandatory.getIntValue()) {
            // In the Mandatory case a complete manual entry wins: all three fields must be
            // non-blank after trim. The code is parsed as a long from the trimmed text.
            if (firstNameTextView.getText() != null
                    && firstNameTextView.getText().toString().trim().isEmpty() == false
                    && lastNameTextView.getText() != null
                    && lastNameTextView.getText().toString().trim().isEmpty() == false
                    && personelCodeTextView.getText() != null
                    && personelCodeTextView.getText().toString().trim().isEmpty() == false) {
                pmDevice.pmCustomerPersonId = null;
                pmDevice.firstName = firstNameTextView.getText().toString();
                pmDevice.lastName = lastNameTextView.getText().toString();
                pmDevice.personelCode = Long.parseLong(personelCodeTextView.getText().toString().trim());
                return true;
            }

            // The selection is required only when no person id is stored. A stored id with no new
            // pick passes, and the code below keeps that id and clears the manual names.
            if(pmDevice.pmCustomerPersonId == null)
            if(pmCustomerPersonSelected == null || pmCustomerPersonSelected.id.isEmpty()) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.mandatoryPersonelInfoIsNotValid), Toast.LENGTH_LONG).show();
                return false;

            }

            if (pmCustomerPersonSelected != null)
                pmDevice.pmCustomerPersonId = pmCustomerPersonSelected.id;
            pmDevice.firstName = null;
            pmDevice.lastName = null;
            pmDevice.personelCode = null;
            return true;

        } else if (customerPersonStatus == AppConstant.PmCustomerPersonStatus.Optional.getIntValue()) {
            // In the Optional case the fields are tested without trim, so text of only spaces
            // counts as filled. A listed person is used only when the manual entry is incomplete.
            // With neither, the stored person id is kept as it is.
            if (firstNameTextView.getText() != null
                    && firstNameTextView.getText().toString().isEmpty() == false
                    && lastNameTextView.getText() != null
                    && lastNameTextView.getText().toString().isEmpty() == false
                    && personelCodeTextView.getText() != null
                    && personelCodeTextView.getText().toString().isEmpty() == false) {
                pmDevice.pmCustomerPersonId = null;
                pmDevice.firstName = firstNameTextView.getText().toString();
                pmDevice.lastName = lastNameTextView.getText().toString();
                pmDevice.personelCode = Long.parseLong(personelCodeTextView.getText().toString());
            } else if (pmCustomerPersonSelected != null && !pmCustomerPersonSelected.id.isEmpty()) {
                pmDevice.pmCustomerPersonId = pmCustomerPersonSelected.id;
                pmDevice.firstName = null;
                pmDevice.lastName = null;
                pmDevice.personelCode = null;
            } else {
                if (pmDevice.pmCustomerPersonId == null) {
                    pmDevice.pmCustomerPersonId = null;
                    pmDevice.firstName = null;
                    pmDevice.lastName = null;
                    pmDevice.personelCode = null;

                }
            }


        }

        return true;
    }

    /**
     * Returns false when required data is missing. A new QR code needs an alias. The device needs
     * a QR code, a new asset code or an exception type. A checked QC serial box needs a chosen
     * main device, whose values are then copied into pmDevice. Finally some asset value must be
     * present.
     */
    private boolean preCheckOpenPMAddDeviceActivity() {
        if (pmDevice.newQrCode != null && !pmDevice.newQrCode.isEmpty()) {
            if (mDeviceAliasNameSelected == null) {
                return false;
            }
        }
        if ((pmDevice.qrCode == null || pmDevice.qrCode.isEmpty()) && (pmDevice.newAssetCode == null || pmDevice.newAssetCode.isEmpty())  && exceptionAssetSerialSelected ==null) {
            return false;
        }
        // qCSerialCheckBox exists only when newQrCode is non-empty, so the first check above has
        // already made sure mDeviceAliasNameSelected is set before its groupId is read here.
        if (qCSerialCheckBox != null && qCSerialCheckBox.isChecked()) {
            if (mPMRemainingDeviceSelected == null)
                return false;
            pmDevice.qrCode = mPMRemainingDeviceSelected.qcSerial;
            pmDevice.deviceAliasId = mPMRemainingDeviceSelected.aliasId;
            pmDevice.deviceGroupId = mDeviceAliasNameSelected.groupId;
            pmDevice.deviceAliasName = mPMRemainingDeviceSelected.aliasName;
            pmDevice.deviceId = mPMRemainingDeviceSelected.deviceId;
            pmDevice.assetCode = mPMRemainingDeviceSelected.assetSerial;
            pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
        }
        return pmDevice.assetCode != null || pmDevice.newAssetCode != null || exceptionAssetSerialSelected !=null;

    }


    /**
     * Builds the list of changed items and sets pmDevice.status to Changed for each kind of change
     * it finds. With a non-empty list the confirmation dialog is shown, and its button leads to
     * buttonHandler. With an empty list the data is sent at once with isConfrimed null.
     */
    private void finalCheck() {
        // Final Check
        List<AppConstant.PmFinalCheckAddItemEnum> pmFinalCheckAddItemList = new ArrayList<>();
        if (qCSerialCheckBox != null && qCSerialCheckBox.isChecked()) {

            if (pmDevice.newDeviceAliasId != null && !pmDevice.newDeviceAliasId.equals(pmDevice.deviceAliasId)) {

                pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
                pmFinalCheckAddItemList.add(AppConstant.PmFinalCheckAddItemEnum.DeviceName);
            }

            if (pmDevice.newDeviceGroupId != null && !pmDevice.newDeviceGroupId.equals(pmDevice.deviceGroupId)) {
                pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
                pmFinalCheckAddItemList.add(AppConstant.PmFinalCheckAddItemEnum.DeviceGroup);
            }

        } else if (mDeviceAliasNameSelected != null) {

            // Without a main device, the chosen alias's group becomes the new group. It counts as
            // a change only when the stored group is non-zero and different. For example, group 4
            // stored and group 6 chosen adds DeviceGroup.
            pmDevice.newDeviceGroupId = mDeviceAliasNameSelected.groupId;
            if (pmDevice.deviceGroupId != null && pmDevice.deviceGroupId != 0 && pmDevice.newDeviceGroupId != null && pmDevice.newDeviceGroupId.longValue() != pmDevice.deviceGroupId.longValue()) {
                pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
                pmFinalCheckAddItemList.add(AppConstant.PmFinalCheckAddItemEnum.DeviceGroup);
            }

            if (pmDevice.deviceAliasId != null && pmDevice.deviceAliasId != 0 && pmDevice.newDeviceAliasId != null && pmDevice.deviceAliasId.longValue() != pmDevice.newDeviceAliasId.longValue()) {
                pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
                pmFinalCheckAddItemList.add(AppConstant.PmFinalCheckAddItemEnum.DeviceName);
            }
        }

        // An asset change is listed when a device that is not New has a new code different from
        // its existing code, or whenever an exception type is set.
        if ((pmDevice.newAssetCode != null && pmDevice.status != AppConstant.PmDeviceStatus.New.getIntValue())
                || pmDevice.assetSerialExceptionTypeId != null) {
            if ((pmDevice.assetCode != null && pmDevice.newAssetCode != null && !pmDevice.newAssetCode.equals(pmDevice.assetCode))
                    || (pmDevice.assetSerialExceptionTypeId != null)) {
                pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
                pmFinalCheckAddItemList.add(AppConstant.PmFinalCheckAddItemEnum.AssetCode);
            }
        }

        // A service-organization change is tested first, by comparing the device's id with the one
        // this screen was opened for. Only when that test fails is the plain organization id
        // compared, so at most one OrganId entry is added.
        if (pmDevice.newPmServiceOrganizationId != null && pmDevice.newPmServiceOrganizationId != 0 && pmDevice.pmServiceOrganizationId != null && pmDevice.pmServiceOrganizationId != 0 && pmDevice.pmServiceOrganizationId != PmServiceOrganizationId) {

            pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
            pmFinalCheckAddItemList.add(AppConstant.PmFinalCheckAddItemEnum.OrganId);
        } else if (pmDevice.organizationId != null && pmDevice.organizationId != 0 && pmDevice.organizationId != organId) {
            pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
            pmFinalCheckAddItemList.add(AppConstant.PmFinalCheckAddItemEnum.OrganId);
        }

        // Only in the module flow. For example, stored parent 10 and current parentDeviceId 12
        // adds ParentDeviecId. A current id of 0 with any stored parent also adds it.
        if (atmModuleTitleId != 0 && ((pmDevice.parentDevieId != null && parentDeviceId != 0 && pmDevice.parentDevieId != parentDeviceId) || (parentDeviceId == 0 && pmDevice.parentDevieId != null))) {
            pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
            pmFinalCheckAddItemList.add(AppConstant.PmFinalCheckAddItemEnum.ParentDeviecId);
        }

        if (pmFinalCheckAddItemList.size() > 0) {
            // Some values have changed, ask the user to confirm them
            PMFinalCheckAddItemDialog dialog = new PMFinalCheckAddItemDialog(mContext, pmFinalCheckAddItemList);
            dialog.show();
        } else {
            prepareAddDeviceWebService(null);
        }
    }

    /**
     * Moves the alias and main-device choices into pmDevice's fields. The original fields are used
     * when a main device replaces this one, and the new* fields when only the alias differs. When
     * the alias has been cleared, any earlier new alias is dropped.
     */
    private void setDeviceInfo() {
        if (qCSerialCheckBox != null && qCSerialCheckBox.isChecked()) {

            // When a main device is chosen but the picked alias differs from both that device's
            // alias and the stored alias, the pick is kept as a new alias and the main device's
            // values are not copied.
            if (mDeviceAliasNameSelected != null && mPMRemainingDeviceSelected!=null && !mPMRemainingDeviceSelected.getAliasId().equals(mDeviceAliasNameSelected.aliasId) && !mDeviceAliasNameSelected.aliasId.equals(pmDevice.deviceAliasId)) {
                pmDevice.newDeviceAliasId = mDeviceAliasNameSelected.aliasId;
                pmDevice.newDeviceGroupId = mDeviceAliasNameSelected.groupId;
                pmDevice.newDeviceAliasName = mDeviceAliasNameSelected.aliasName;
                return;
            }

            pmDevice.deviceAliasId = mPMRemainingDeviceSelected.aliasId;
            // With the alias text edited after the choice nothing is selected; submit then stops
            // in preCheckOpenPMAddDeviceActivity.
            pmDevice.deviceGroupId = mDeviceAliasNameSelected != null ? mDeviceAliasNameSelected.groupId : pmDevice.deviceGroupId;
            pmDevice.deviceAliasName = mPMRemainingDeviceSelected.aliasName;
            pmDevice.deviceId = mPMRemainingDeviceSelected.deviceId;
        } else if (mDeviceAliasNameSelected != null && !mDeviceAliasNameSelected.aliasId.equals(pmDevice.deviceAliasId)) {
            pmDevice.newDeviceAliasId = mDeviceAliasNameSelected.aliasId;
            pmDevice.newDeviceGroupId = mDeviceAliasNameSelected.groupId;
            pmDevice.newDeviceAliasName = mDeviceAliasNameSelected.aliasName;
        } else if (pmDevice.newDeviceAliasId != null && mDeviceAliasNameSelected == null) {
            pmDevice.newDeviceAliasId = null;
            pmDevice.newDeviceAliasName = null;
            pmDevice.newDeviceGroupId = null;
        }
    }

    /**
     * Decides which asset value is sent and stores it in pmDevice. An existing code with neither
     * box checked passes only if it is numeric: "12345" passes and clears the new values, "A12" is
     * rejected. A checked asset box needs a numeric typed code, and a checked exception box needs
     * a chosen type. Anything else asks the user to pick a box.
     */
    private boolean checkAssetSerial() {



        if (pmDevice.assetCode != null && !pmDevice.assetCode.trim().isEmpty() && isNumeric(pmDevice.assetCode) == false && excpetionAssetSerialCheckBox.isChecked() ==false
        && assetSerialCheckBox.isChecked()==false){
            Toast.makeText(mContext, mContext.getResources().getString(R.string.AssetCodeIsNotNumericSetNewAsset), Toast.LENGTH_LONG).show();
            return false;
        }else if(pmDevice.assetCode != null && !pmDevice.assetCode.trim().isEmpty() && isNumeric(pmDevice.assetCode) ==true && excpetionAssetSerialCheckBox.isChecked() ==false
                && assetSerialCheckBox.isChecked()==false){
            pmDevice.newAssetCode = null;
            pmDevice.assetSerialExceptionTypeId= null;
            return true;
        }else if(assetSerialCheckBox.isChecked() ==true && excpetionAssetSerialCheckBox.isChecked() ==false){
            if(assetCodeEditText.getText() !=null && assetCodeEditText.getText().toString().isEmpty() ==false){
                if(isNumeric(assetCodeEditText.getText().toString())){
                    pmDevice.newAssetCode = assetCodeEditText.getText().toString();
                    return true;
                }else{
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.ValueIsNotNumeric), Toast.LENGTH_LONG).show();
                    return false;
                }
            }else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.SomeValueIsEmpty), Toast.LENGTH_LONG).show();
                return false;
            }
        }else if(assetSerialCheckBox.isChecked() ==false && excpetionAssetSerialCheckBox.isChecked() ==true){
            if(exceptionAssetSerialSelected !=null){
                pmDevice.newAssetCode = null;
                pmDevice.assetSerialExceptionTypeId = exceptionAssetSerialSelected.id;
                return true;
            }
            else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.SelectExceptionAssetSerial), Toast.LENGTH_LONG).show();
                return false;
            }

        }else{
            Toast.makeText(mContext, mContext.getResources().getString(R.string.SelectOneCheckBox), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Accepts an optional minus sign, digits and an optional fractional part. "-7" and "12.5"
     * match, while "1e3", ".5" and "" do not. The callers in this class pass non-null strings.
     */
    public boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * isUpdated is true only when the server replied "UpdateDevice". In that case the local row
     * with the same QC serial is updated, and its id is returned as updatedItem. Otherwise a new
     * row is saved and updatedItem is -1.
     */
    private void openPMAddDeviceActivity(boolean isUpdated) {

        // ATM bodies are stored as SummaryAtmBodyDB and other categories as SummaryDeviceDB. When
        // an update finds no row with that serial, both branches fall back to a new row with
        // updatedItem -1. The lookup and the stored serial use newQrCode when it is set.
        if (pmDevice.categoryTypeId == AppConstant.ContractCategoryType.AtmBody.getIntValue()) {
            Intent I = new Intent();
            SummaryAtmBodyDB currentItem = null;
            if (isUpdated) {
                if (pmDevice.newQrCode != null)
                    currentItem = Entity.query(SummaryAtmBodyDB.class).where(Query.eql("QcSerial", pmDevice.newQrCode)).execute();
                else
                    currentItem = Entity.query(SummaryAtmBodyDB.class).where(Query.eql("QcSerial", pmDevice.qrCode)).execute();
                if (currentItem != null) {
                    I.putExtra("updatedItem", currentItem.id);

                }
            } else {
                I.putExtra("updatedItem", -1);
                currentItem = new SummaryAtmBodyDB();

            }
            if (currentItem == null) {
                I.putExtra("updatedItem", -1);
                currentItem = new SummaryAtmBodyDB();
            }

            currentItem.Status = pmDevice.status;
            if (pmDevice.newQrCode != null)
                currentItem.QcSerial = pmDevice.newQrCode;
            else
                currentItem.QcSerial = pmDevice.qrCode;
            if (pmDevice.newDeviceAliasId == null) {
                currentItem.DeviceAliasName = pmDevice.deviceAliasName;
                currentItem.DeviceAliasId = pmDevice.deviceAliasId;
                currentItem.DeviceGroupId = pmDevice.deviceGroupId;
            } else {
                currentItem.DeviceAliasName = pmDevice.newDeviceAliasName;
                currentItem.DeviceAliasId = pmDevice.newDeviceAliasId;
                currentItem.DeviceGroupId = mDeviceAliasNameSelected.groupId;
            }
            // This branch is reached only from AddAtmBodyDeviceWebService, which sets
            // pmDeviceTempId from the server reply before calling here.
            currentItem.pmDeviceTempId = pmDevice.pmDeviceTempId.intValue();
            currentItem.deviceId = pmDevice.deviceId != null ? pmDevice.deviceId.intValue() : null;
            currentItem.Status = pmDevice.status;
            currentItem.save();
            I.putExtra("NewPMDevice", currentItem);
            setResult(RESULT_OK, I);
            finish();
        } else {
            Intent I = new Intent();
            SummaryDeviceDB currentItem = null;
            if (isUpdated) {
                if (pmDevice.newQrCode != null)
                    currentItem = Entity.query(SummaryDeviceDB.class).where(Query.eql("qcSerial", pmDevice.newQrCode)).execute();
                else
                    currentItem = Entity.query(SummaryDeviceDB.class).where(Query.eql("qcSerial", pmDevice.qrCode)).execute();
                if (currentItem != null) {
                    I.putExtra("updatedItem", currentItem.id);

                }
            } else {
                I.putExtra("updatedItem", -1);
                currentItem = new SummaryDeviceDB();

            }
            if (currentItem == null) {
                I.putExtra("updatedItem", -1);
                currentItem = new SummaryDeviceDB();
            }

            currentItem.deviceStatus = pmDevice.status;
            if (pmDevice.newQrCode != null)
                currentItem.qcSerial = pmDevice.newQrCode;
            else
                currentItem.qcSerial = pmDevice.qrCode;
            if (pmDevice.newDeviceAliasId == null) {
                currentItem.deviceAliasName = pmDevice.deviceAliasName;
                currentItem.deviceGroupId = pmDevice.deviceGroupId;
            } else {
                currentItem.deviceAliasName = pmDevice.newDeviceAliasName;
                currentItem.deviceGroupId = mDeviceAliasNameSelected != null ? mDeviceAliasNameSelected.groupId : 0;
            }
            // A missing backup id is stored as 0, and the barcode flag is the inverse of
            // isManuallyAdded.
            currentItem.deviceBackupId = (pmDevice.deviceBackupId != null) ? pmDevice.deviceBackupId.intValue() : 0;
            currentItem.deviceStatus = pmDevice.status;
            currentItem.isReadFromBarcode = !isManuallyAdded;
            currentItem.save();
            I.putExtra("NewPMDevice", currentItem);
            setResult(RESULT_OK, I);
            finish();
        }
    }

    /**
     * The module is updated only when its title id matches the one this screen was opened with,
     * and otherwise a toast is shown and the screen stays open. New alias and QR values take
     * priority over the original ones.
     */
    private void openPMAtmModuleActivity() {

        Intent intent = new Intent();
        if (atmModule.atmModuleTitleId == atmModuleTitleId) {

            atmModule.status = pmDevice.status;
            atmModule.deviceAliasId = (pmDevice.newDeviceAliasId != null) ? pmDevice.newDeviceAliasId : pmDevice.deviceAliasId;
            atmModule.qcSerial = (pmDevice.newQrCode != null) ? pmDevice.newQrCode : pmDevice.qrCode;
            atmModule.deviceAliasName = (pmDevice.newDeviceAliasId != null) ? pmDevice.newDeviceAliasName : pmDevice.deviceAliasName;
            intent.putExtra("AtmModuleUpdated", atmModule);
            setResult(RESULT_OK, intent);
            finish();
        } else
            Toast.makeText(mContext, mContext.getResources().getString(R.string.atmModuleNotFound), Toast.LENGTH_LONG).show();
    }


    /**
     * Normalizes the status, picks a location, builds the category-specific payload and sends it.
     * A Removed device becomes Changed if it was processed and IsSame otherwise. An inactive
     * IsSame device becomes Changed. isConfrimed is null from the final-check dialog and true
     * after the asset confirmation.
     */
    public void prepareAddDeviceWebService(Boolean isConfrimed) {
        if (pmDevice.status == AppConstant.PmDeviceStatus.Removed.getIntValue() && (pmDevice.isProcessed != null && pmDevice.isProcessed))
            pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();
        else if (pmDevice.status == AppConstant.PmDeviceStatus.Removed.getIntValue())
            pmDevice.status = AppConstant.PmDeviceStatus.IsSame.getIntValue();

        if ((!pmDevice.IsActive) && pmDevice.status == AppConstant.PmDeviceStatus.IsSame.getIntValue())
            pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();

        Boolean isMockedLocation = null;
        Boolean isLocationFromDatabase = false;
        Double lat = null, lng = null;
        // A missing fix, or a latitude or longitude of exactly 0, falls back to the last
        // CurrentTemporaryModelDB row. isLocationFromDatabase is then true and the mock flag comes
        // from that row.
        if (deviceLocation == null || deviceLocation.getLatitude() == 0 || deviceLocation.getLongitude() == 0) {
            // Get from database
            List<CurrentTemporaryModelDB> currentTemp = Entity.query(CurrentTemporaryModelDB.class).executeMulti();
            if (currentTemp != null && currentTemp.size() > 0) {
                CurrentTemporaryModelDB temp = currentTemp.get(currentTemp.size() - 1);
                // A placeholder Location is created so the null check below does not null
                // isLocationFromDatabase. With no stored rows the flag ends up null and lat and
                // lng stay null.
                deviceLocation = new Location("Database");
                lat = Double.parseDouble(temp.Lat);
                lng = Double.parseDouble(temp.Lng);
                isMockedLocation = Boolean.parseBoolean(temp.IsMockLocation);
                isLocationFromDatabase = true;
            }
        } else {
            NumberFormat numberFormat = NumberFormat.getInstance();
            // Coordinates are rounded to six decimals by formatting and then parsed back. For
            // example, 35.1234567 becomes "35.123457" and then 35.123457. A parse failure is only
            // logged and leaves the value null.
            DecimalFormat decimalFormat = new DecimalFormat("##.######");
            try {
                lat = numberFormat.parse(decimalFormat.format(deviceLocation.getLatitude())).doubleValue();
                lng = numberFormat.parse(decimalFormat.format(deviceLocation.getLongitude())).doubleValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            isMockedLocation = HelperMethods.checkIsMockLocation(deviceLocation);
        }
        if (deviceLocation == null)
            isLocationFromDatabase = null;


        Integer assetSerialExceptionId = null;
        if(exceptionAssetSerialSelected !=null){
            assetSerialExceptionId = exceptionAssetSerialSelected.id;
        }
        CustomPmDeviceTemp item;
        // ATM bodies send the IP flags and unit number but no person or location fields. Other
        // categories send the person fields and the selected location id. A blank unit number is
        // sent as null.
        if (pmDevice.categoryTypeId == AppConstant.ContractCategoryType.AtmBody.getIntValue()) {
            Long unitNumber = null;
            if (unitNumberEditText.getText().toString() != null && unitNumberEditText.getText().toString().trim().isEmpty() == false)
                unitNumber = Long.parseLong(unitNumberEditText.getText().toString());
            item = new CustomPmDeviceTemp(organId, pmDevice.deviceGroupId, pmDevice.pmServiceOrganizationId, pmDevice.deviceId, pmDevice.deviceAliasId, pmDevice.deviceAliasName, pmDevice.qrCode, pmDevice.assetCode, pmDevice.newAssetCode, pmDevice.newQrCode, !isManuallyAdded, true, null, pmDevice.newDeviceAliasId, pmDevice.newPmServiceOrganizationId, pmDevice.newDeviceGroupId, pmDevice.newDeviceAliasName, pmDevice.status, pmDevice.isForBackup, pmDevice.deviceBackupId, contractId, pmDevice.deviceBackupQcSerial, null, null, null, null,
                        pmDevice.categoryTypeId, null, pmDevice.pmDeviceTempId, (ipCheckBox.isChecked()), (ipSecChecBox.isChecked()), null, null, null, null, false,
                        false, isConfrimed,assetSerialExceptionId,unitNumber,null,lat,lng,isMockedLocation,isLocationFromDatabase);
        } else {
            item = new CustomPmDeviceTemp(organId, pmDevice.deviceGroupId, pmDevice.pmServiceOrganizationId, pmDevice.deviceId, pmDevice.deviceAliasId, pmDevice.deviceAliasName, pmDevice.qrCode, pmDevice.assetCode, pmDevice.newAssetCode, pmDevice.newQrCode, !isManuallyAdded, true, null, pmDevice.newDeviceAliasId, pmDevice.newPmServiceOrganizationId, pmDevice.newDeviceGroupId, pmDevice.newDeviceAliasName, pmDevice.status, pmDevice.isForBackup, pmDevice.deviceBackupId, contractId, pmDevice.deviceBackupQcSerial, null, null, null, null,
                    pmDevice.categoryTypeId, null, pmDevice.pmDeviceTempId, null, null, pmDevice.pmCustomerPersonId, pmDevice.firstName, pmDevice.lastName, pmDevice.personelCode,
                    pmDevice.contractPersonelInfo, pmDevice.organizationPersonelInfo, isConfrimed,assetSerialExceptionId,null,
                    (ayandehLocationSelected !=null) ? ayandehLocationSelected.id : null,
                    lat,lng,isMockedLocation,isLocationFromDatabase);
        }


        // Because && binds tighter than ||, this marks a change when the parent differs from the
        // device id, or when there is no device id but a parent is set. It runs after the payload
        // is built, and the local row and module result written on success read pmDevice.status.
        if (pmDevice.parentDevieId != null && pmDevice.deviceId != null && !pmDevice.parentDevieId.equals(pmDevice.deviceId) || (pmDevice.deviceId == null && pmDevice.parentDevieId !=null))
            pmDevice.status = AppConstant.PmDeviceStatus.Changed.getIntValue();


        // ATM bodies must pass CheckAtmInfo before sending. ATM modules build their own payload
        // from the values passed in, and all other categories use AddDeviceWebService.
        if (pmDevice.categoryTypeId == AppConstant.ContractCategoryType.AtmBody.getIntValue() || pmDevice.categoryTypeId == AppConstant.ContractCategoryType.AtmModule.getIntValue()) {
            if (pmDevice.categoryTypeId == AppConstant.ContractCategoryType.AtmBody.getIntValue()) {
                // Atm Body
                if (CheckAtmInfo())
                    AddAtmBodyDeviceWebService(item);
                else
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.atmIsNotAcceptable), Toast.LENGTH_LONG).show();
            } else {
                AddAtmModuleDeviceWebService(isConfrimed,assetSerialExceptionId,lat,lng,isMockedLocation,isLocationFromDatabase);
            }

        } else
            AddDeviceWebService(item);

    }


    /**
     * For example, ip checked and ipSec unchecked returns true, both checked returns false, and
     * neither checked returns false.
     */
    private boolean CheckAtmInfo() {
        // Exactly one of the two checkboxes must be checked
        if ((ipSecChecBox.isChecked() && ipCheckBox.isChecked()) == false &&
                (ipCheckBox.isChecked() || ipSecChecBox.isChecked()))
            return true;
        return false;
    }

    /**
     * Sends an ATM module with its parent link. A non-zero parentDeviceId that differs from the
     * stored parent, or with no stored parent, becomes newParentDeviceId and clears parentId. With
     * parentDeviceId 0 the device's own temp id becomes parentId. Success returns through
     * openPMAtmModuleActivity.
     */
    private void AddAtmModuleDeviceWebService(Boolean isConfrimed,Integer assetSerialExceptionId,Double lat,Double lng,Boolean isMockedLocation,Boolean isLocationFromDatabase) {
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        if (parentDeviceId != 0) {
            if ((pmDevice.parentDevieId != null && pmDevice.parentDevieId != parentDeviceId) || pmDevice.parentDevieId == null) {
                pmDevice.newParentDeviceId = parentDeviceId;
                pmDevice.parentId = null;
            }
        } else if (pmDevice.pmDeviceTempId != null) {
            pmDevice.parentId = pmDevice.pmDeviceTempId;
            pmDevice.newParentDeviceId = null;

        }
        PMAtmModuleTemp item = new PMAtmModuleTemp(Long.valueOf(organId), pmDevice.deviceGroupId, pmDevice.pmServiceOrganizationId, pmDevice.deviceId, pmDevice.deviceAliasId, pmDevice.deviceAliasName, pmDevice.qrCode, pmDevice.assetCode, pmDevice.newAssetCode,
                pmDevice.newQrCode, !isManuallyAdded, true, null, pmDevice.newDeviceAliasId, pmDevice.newPmServiceOrganizationId, pmDevice.newDeviceGroupId, pmDevice.newDeviceAliasName, pmDevice.status, pmDevice.isForBackup, pmDevice.deviceBackupId, contractId, pmDevice.deviceBackupQcSerial, null, pmDevice.parentDevieId, pmDevice.newParentDeviceId, pmDevice.parentId,
                pmDevice.categoryTypeId, null, atmModuleTitleId,
                isConfrimed,assetSerialExceptionId,lat,lng,isMockedLocation,isLocationFromDatabase);
        retrofit2.Call<Result> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).AddAtmModuleInfo(item);
        call.enqueue(new RetrofitCallback<Result>(simpleProgressBarDialog, PMEditDeviceActivity.this) {

            @Override
            public void onMyResponse(retrofit2.Call<Result> call, Response<Result> response) {
                if (response != null && response.body() != null) {
                    // Failure code 10 starts the two-step asset confirmation, whose final yes
                    // resends with isConfrimed true. The message is also shown by the branch
                    // below.
                    if (response.body().success == false) {
                        if (response.body().code == 10) {
                            String message = ((Message) response.body().messages.get(0)).text;
                            openAssetControlDialog(message);
                        }
                    }

                    // An "UpdateDevice" reply only adds a snackbar, and both branches return the
                    // updated module.
                    if (response.body().success) {
                        if (response.body().messages != null && response.body().messages.size() > 0
                                && ((Message) response.body().messages.get(0)).text.equals("UpdateDevice")) {

                            Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), ((Message) response.body().messages.get(0)).text, Snackbar.LENGTH_LONG).show();
                            openPMAtmModuleActivity();
                        } else {
                            openPMAtmModuleActivity();
                        }

                    } else if (response.body().messages != null && response.body().messages.size() > 0) {
                        Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), ((Message) response.body().messages.get(0)).text, Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();

                    }

                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();

                }
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {

                Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Sends an ATM body. Failure code 10 opens the asset confirmation and code 11 opens a news
     * dialog with the server text. Success needs returned data, whose id is stored as
     * pmDeviceTempId before the local row is saved. "UpdateDevice" means an existing local row is
     * updated.
     */
    private void AddAtmBodyDeviceWebService(CustomPmDeviceTemp input) {
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        retrofit2.Call<Result<DeviceId>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).AddAtmBodyTemp(input);
        call.enqueue(new RetrofitCallback<Result<DeviceId>>(simpleProgressBarDialog, PMEditDeviceActivity.this) {

            @Override
            public void onMyResponse(retrofit2.Call<Result<DeviceId>> call, Response<Result<DeviceId>> response) {
                if (response != null && response.body() != null) {

                    if (response.body().success == false) {
                        if (response.body().code == 10) {
                            String message = response.body().messages.get(0).text;
                            openAssetControlDialog(message);
                        } else if (response.body().code == 11) {
                            String message = response.body().messages.get(0).text;
                            openNewsDialog(message);

                        }
                    }

                    if (response.body().success && response.body().data !=null) {
                        pmDevice.pmDeviceTempId = response.body().data.id;
                        if (response.body().messages != null && response.body().messages.size() > 0
                                && response.body().messages.get(0).text.equals("UpdateDevice")) {

                            Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), response.body().messages.get(0).text, Snackbar.LENGTH_LONG).show();
                            openPMAddDeviceActivity(true);
                        } else {
                            openPMAddDeviceActivity(false);
                        }

                    } else if (response.body().messages != null && response.body().messages.size() > 0) {
                        Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), response.body().messages.get(0).text, Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();

                    }

                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();

                }
            }

            @Override
            public void onMyFailure(Call<Result<DeviceId>> call, Throwable t) {

                Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Sends devices of other categories. Failure code 10 opens the asset confirmation. On success,
     * "UpdateDevice" updates the existing local row and any other reply saves a new one.
     */
    private void AddDeviceWebService(CustomPmDeviceTemp input) {
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        retrofit2.Call<Result> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).AddPMDeviceTemp(input);
        call.enqueue(new RetrofitCallback<Result>(simpleProgressBarDialog, PMEditDeviceActivity.this) {

            @Override
            public void onMyResponse(retrofit2.Call<Result> call, Response<Result> response) {
                if (response != null && response.body() != null) {
                    if (response.body().success == false) {
                        if (response.body().code == 10) {
                            String message = ((Message) response.body().messages.get(0)).text;
                            openAssetControlDialog(message);
                        }
                    }

                    if (response.body().success) {
                        if (response.body().messages != null && response.body().messages.size() > 0
                                && ((Message) response.body().messages.get(0)).text.equals("UpdateDevice")) {

                            Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), ((Message) response.body().messages.get(0)).text, Snackbar.LENGTH_LONG).show();
                            openPMAddDeviceActivity(true);
                        } else {
                            openPMAddDeviceActivity(false);
                        }

                    } else if (response.body().messages != null && response.body().messages.size() > 0) {
                        Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), ((Message) response.body().messages.get(0)).text, Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();

                    }

                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();

                }
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {

                Snackbar.make(findViewById(R.id.mainLayout_PMEditDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Called when the final-check dialog is confirmed. The listed changes are accepted and the
     * data is sent without the asset confirmation flag.
     */
    @Override
    public void buttonHandler() {
        prepareAddDeviceWebService(null);
    }

    /**
     * First step of the asset-code confirmation, showing the server's text. A confirm leads to
     * onReturnAssectControlData.
     */
    private void openAssetControlDialog(String txt) {
        AssetControlDialog assetControlDialog = new AssetControlDialog(mContext, mContext.getResources().getString(R.string.AssetCodeChange),
                txt, AppConstant.FIRST_ASSET_CONTROL, true, false, 0);
        assetControlDialog.show();
    }

    private void openNewsDialog(String txt) {
        NewsDialog newsDialog = new NewsDialog(mContext, mContext.getResources().getString(R.string.UnitNumberHeader)
                , txt, true, 3);
        newsDialog.show();
    }

    @Override
    public void onReturnAssectControlData(boolean confrimBtn) {
        // Second step: a yes/no question whose answer arrives in onReturnData(boolean).
        if (confrimBtn) {
            QuestionDialog questionDialog = new QuestionDialog(mContext, mContext.getResources().getString(R.string.AssetCodeChange)
                    , mContext.getResources().getString(R.string.AreYouSure), AppConstant.SECOND_ASSET_CONTROL, true, false, 0);
            questionDialog.show();
        }
    }

    @Override
    public void onReturnData(boolean confrimBtn) {
        // A yes in the second step resends the data with isConfrimed true, after the server's code
        // 10 asked for confirmation.
        if (confrimBtn) {
            prepareAddDeviceWebService(true);
        }
    }

    /**
     * locationManager is nulled after removing updates, so later calls, such as from onStop after
     * a fix arrived, do nothing.
     */
    private void stopLocationListener() {
        if (locationListener != null && locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLocationListener();
    }

    /**
     * Listens to both network and GPS with no minimum time or distance. The first fix from either
     * provider is stored in deviceLocation and stops all updates.
     */
    private void findLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stopLocationListener();
                deviceLocation = location;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener);

    }

    @Override
    public void onReturnData(int i) {
    }
}
