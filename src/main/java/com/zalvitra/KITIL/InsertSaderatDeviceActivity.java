/*
 * Lets the user register a device for a branch, using a serial from the launching intent or typed
 * by hand, then a device group and a device alias. onCreate reads the branch and serial extras,
 * then fills the group dropdown from locally stored groups, or from the listing service when none
 * are stored. Choosing a group passes its id to the alias adapter, and text watchers clear stale
 * group and alias choices. Submit validates the form, posts a JSON request, and on success returns
 * the new device id and choices to the caller as a RESULT_OK result.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.zalvitra.KITIL.Adapter.DeviceAliasDropDownAdapter;
import com.zalvitra.KITIL.Adapter.DeviceGroupAdapter;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Design.DelayAutoCompleteTexView;
import com.zalvitra.KITIL.Dialog.CircularDialog;
import com.zalvitra.KITIL.Dialog.NewsDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.DeviceAlias;
import com.zalvitra.KITIL.model.DeviceGroup;
import com.zalvitra.KITIL.model.DeviceGroupDB;
import com.zalvitra.KITIL.model.ServiceResult;
import com.roscopeco.ormdroid.Entity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class InsertSaderatDeviceActivity extends BaseActivity implements View.OnClickListener {
    // Views
    private TextInputEditText qrCodeEditText;
    private TextInputEditText assetCodeEditText;
    DelayAutoCompleteTexView deviceNameAutoCompleteTextView;
    AutoCompleteTextView deviceGroupAutocompleteTextView;
    MaterialButton backBtn, sumbitBtn;


    private Context mContext;
    String branchTitle, address, branchCode;
    /**
     * Set only by picking from the group dropdown; the group watcher resets it to null on any text
     * change, so typed text alone never counts as a selection.
     */
    private DeviceGroupDB mDeviceGroupSelected = null;
    private DeviceAlias mDeviceAliasSelected = null;
    /**
     * True only when the intent supplied a non-empty serial; it is sent to the server, returned to
     * the caller, and lifts the manual-entry limit on group selection.
     */
    private boolean mReadFromBarcodeScanner = false;
    /**
     * Number of manually entered serials the caller reports, 0 when the extra is absent; compared
     * against the stored limit when a group is picked.
     */
    private int mBarcodeManuallyCount;

    private DeviceGroupAdapter deviceGroupAdapter;
    private DeviceAliasDropDownAdapter deviceAliasAdapter;


    List<DeviceAlias> deviceAliasList;
    List<DeviceGroup> deviceGroupListMain;
    List<DeviceGroupDB> deviceGroupListDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_device_activity);
        forceRTLIfSupported();
        deviceAliasList = new ArrayList<>();
        // The alias list and adapter are created before initializeViews, because that method
        // attaches this adapter to the device-name view and the group watcher clears this list.
        deviceAliasAdapter = new DeviceAliasDropDownAdapter(this, deviceAliasList);
        initializeViews();
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            mBarcodeManuallyCount = intent.getIntExtra("BarcodeManuallyCount", 0);

            String qrSerial = intent.getStringExtra("QrSerial");
            // A serial from the scanner is shown but locked, so the value sent matches what was
            // scanned.
            if (qrSerial != null && !qrSerial.isEmpty()) {
                qrCodeEditText.setText(qrSerial);
                qrCodeEditText.setEnabled(false);
                qrCodeEditText.setTextColor(getResources().getColor(R.color.grayEditText));
                mReadFromBarcodeScanner = true;
            }
            branchCode = intent.getStringExtra("BranchCode");
            branchTitle = intent.getStringExtra("BranchTitle");
            address = intent.getStringExtra("Address");
            // Both branch code and title must be present; a missing or empty one shows a message
            // and closes the activity.
            if (branchCode == null || branchCode.isEmpty() || branchTitle == null || branchTitle.isEmpty()) {
                branchInfoNotExist();
            }
        } else
            branchInfoNotExist();

        // Groups cached in the local table are used directly; only an empty table triggers the
        // network fetch, which saves the result so later launches skip it.
        deviceGroupListDB = Entity.query(DeviceGroupDB.class).executeMulti();
        if (deviceGroupListDB.size() > 0) {
            deviceGroupAdapter = new DeviceGroupAdapter(mContext, deviceGroupListDB);
            deviceGroupAutocompleteTextView.setAdapter(deviceGroupAdapter);
        } else
            getDeviceGroupListService();
    }

    private void branchInfoNotExist() {
        Toast.makeText(this, getResources().getString(R.string.barnchIsNull), Toast.LENGTH_LONG).show();
        finish();
    }

    private void initializeViews() {
        qrCodeEditText = findViewById(R.id.qcserialEdittext_insertDeviceActivity);
        InputFilter[] filterArray = new InputFilter[1];
        // Caps input at 8 characters, matching the exact-length-8 rule enforced before submitting.
        filterArray[0] = new InputFilter.LengthFilter(8);
        qrCodeEditText.setFilters(filterArray);

        assetCodeEditText = findViewById(R.id.assetCodeEdittext_insertDeviceActivity);
        deviceNameAutoCompleteTextView = findViewById(R.id.deviceNmaeEdittextAutocomplete_insertDeviceActivity);

        deviceNameAutoCompleteTextView.setAdapter(deviceAliasAdapter);
        deviceNameAutoCompleteTextView.setOnClickListener(this);
        // With a threshold of 1, suggestions are requested after the first typed character.
        deviceNameAutoCompleteTextView.setThreshold(1);
        deviceNameAutoCompleteTextView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                        // setText fires the name watcher, which clears mDeviceAliasSelected, so
                        // the alias is stored only after the text is set.
                        deviceNameAutoCompleteTextView.setText(((DeviceAlias) deviceNameAutoCompleteTextView.getAdapter().getItem(position)).getAliasName());
                        mDeviceAliasSelected = (DeviceAlias) deviceNameAutoCompleteTextView.getAdapter().getItem(position);
                        deviceNameAutoCompleteTextView.setSelection(mDeviceAliasSelected.getAliasName().length());
                    }
                });
        deviceNameAutoCompleteTextView.setLoadingIndicator(findViewById(R.id.progressBar_insertDeviceActivity));


        deviceGroupAutocompleteTextView = findViewById(R.id.deviceGroupAutoCompleteTextView_insertDeviceActivity);
        deviceGroupAutocompleteTextView.setThreshold(1);
        deviceGroupAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a group is refused when the serial was typed, the group is not exempt,
                // and the manual count has reached the stored limit; for example count 3 with
                // limit 3 is refused, while count 2 is accepted.
                mDeviceGroupSelected = (DeviceGroupDB) deviceGroupAutocompleteTextView.getAdapter().getItem(position);
                // Group 55 is exempt from the limit on manually entered serials
                if (mDeviceGroupSelected.getId() != 55L &&
                        !mReadFromBarcodeScanner
                        && mBarcodeManuallyCount >= OfflineData.getNotScannedDeviceCount(mContext)) {
                    // Clearing the text fires the group watcher, which nulls the selection and the
                    // alias, so a refused group cannot pass the submit check.
                    deviceGroupAutocompleteTextView.setText("");
                    Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.manuallyLimit), Snackbar.LENGTH_LONG).show();
                    return;
                }
                deviceGroupAutocompleteTextView.setText(mDeviceGroupSelected.getGroupName());
                // The setText above triggers beforeTextChanged, which nulls mDeviceGroupSelected,
                // so the item is read again from the adapter to restore it.
                mDeviceGroupSelected = (DeviceGroupDB) deviceGroupAutocompleteTextView.getAdapter().getItem(position);
                deviceGroupAutocompleteTextView.setSelection(mDeviceGroupSelected.getGroupName().length());
                // Gives the alias adapter the chosen group's id; the group watcher resets it to -1
                // whenever the group text changes.
                deviceAliasAdapter.deviceGroupId = mDeviceGroupSelected.getId();

            }
        });
        deviceGroupAutocompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit of the group text, including the programmatic ones on selection,
                // discards the chosen group and alias and empties the device-name field, so an
                // alias can never belong to a different group.
                mDeviceGroupSelected = null;
                mDeviceAliasSelected = null;

                deviceAliasList.clear();
                deviceNameAutoCompleteTextView.clearListSelection();
                deviceNameAutoCompleteTextView.setText("");

                deviceAliasAdapter.deviceGroupId = -1;


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        deviceNameAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit of the device name, including the setText done on selection, discards
                // the chosen alias until an item is picked again.
                mDeviceAliasSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        backBtn = findViewById(R.id.cancelBtn_insertDeviceActivity);
        backBtn.setOnClickListener(this);
        sumbitBtn = findViewById(R.id.submitBtn_insertDeviceActivity);
        sumbitBtn.setOnClickListener(this);
        sumbitBtn.setText(getResources().getString(R.string.finalSubmit));

    }


    /**
     * setLayoutDirection exists only from API 17, so older devices keep the default direction.
     */
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cancelBtn_insertDeviceActivity:
                finish();
                break;
            case R.id.submitBtn_insertDeviceActivity:
                // The request is sent only when the form passes validation.
                if (preCheckCallRegisterDeviceService())
                    callRegisterDeviceService();
                break;


        }
    }

    /**
     * Returns true only when the trimmed serial is exactly 8 characters and both a group and an
     * alias were picked from the dropdowns with the name field non-empty. For example "1234567" (7
     * characters) shows the length message; a name typed without choosing a suggestion leaves
     * mDeviceAliasSelected null and shows the second message.
     */
    private boolean preCheckCallRegisterDeviceService() {
        String deviceQrCodeStr = qrCodeEditText.getText().toString().trim();
        if (deviceQrCodeStr == null || deviceQrCodeStr.isEmpty() || deviceQrCodeStr.length() != 8) {
            if (deviceQrCodeStr.length() != 8)
                Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.qrCodeLength8), Snackbar.LENGTH_LONG).show();
            return false;

        } else if (deviceNameAutoCompleteTextView.getText().toString().trim().length() == 0
                || !((mDeviceGroupSelected != null) && (deviceNameAutoCompleteTextView.getText().toString().trim().length() != 0 &&
                mDeviceAliasSelected != null))) {
            Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.branchCodeNotWrite), Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }


    private void showNewsDialog(String headerText, String contentText) {
        // Builds and shows a NewsDialog with the given header and body; the remaining arguments
        // are passed exactly as written.
        NewsDialog dialog = new NewsDialog(this, headerText, contentText, 107, true, false);
        dialog.show();
    }

    private void callRegisterDeviceService() {
        JsonObject jsonObject = new JsonObject();
        // The request carries the stored token, branch code, chosen alias id, serial text and
        // scanner flag.
        jsonObject.addProperty("token", OfflineData.getOldGUID(this));
        jsonObject.addProperty("branchCode", branchCode);
        jsonObject.addProperty("aliasId", mDeviceAliasSelected.getId());
        jsonObject.addProperty("qcSerial", qrCodeEditText.getText().toString());
        jsonObject.addProperty("readFromBarcodeScanner", mReadFromBarcodeScanner);

        // The asset serial is optional and is added only when its field has non-blank text.
        if (qrCodeEditText.getText() != null && !assetCodeEditText.getText().toString().trim().isEmpty())
            jsonObject.addProperty("assetSerial", assetCodeEditText.getText().toString());

        final CircularDialog circularDialogProgress = new CircularDialog(this, "بررسی", "در حال دریافت اطلاعات، لطفا کمی شکیبا باشید.");
        circularDialogProgress.show();

        // The call runs asynchronously; the progress dialog shown above is handed to the callback
        // together with this activity.
        Call<ServiceResult<Long>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA).RegisterDeviceForSaderat(jsonObject);
        call.enqueue(new RetrofitCallback<ServiceResult<Long>>(circularDialogProgress, this) {
            @Override
            public void onMyResponse(Call<ServiceResult<Long>> call, Response<ServiceResult<Long>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Only a successful HTTP response whose body also reports IsSuccess counts as
                    // success; a false IsSuccess shows the server's message and keeps the form
                    // open for another try.
                    if (response.body().IsSuccess) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("DeviceName", mDeviceAliasSelected.getAliasName());
                        returnIntent.putExtra("DeviceSerial", qrCodeEditText.getText().toString().trim());
                        // Result holds the Long id the server assigned to the registered device.
                        returnIntent.putExtra("DeviceId", response.body().Result);
                        returnIntent.putExtra("ReadFromBarcodeScanner", mReadFromBarcodeScanner);
                        returnIntent.putExtra("DeviceGroupId", mDeviceGroupSelected.getId());
                        // The result is set before finish so the launching activity receives the
                        // device name, trimmed serial, id, scanner flag and group id.
                        setResult(RESULT_OK, returnIntent);
                        Toast.makeText(mContext, getResources().getString(R.string.successAddInfo), Toast.LENGTH_LONG).show();
                        finish();

                    } else {
                        Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), response.body().Message, Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();

                }
            }

            @Override
            public void onMyFailure(Call<ServiceResult<Long>> call, Throwable t) {
                Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the group list with the stored token, saves every group as a local entity, then
     * reloads the table so the adapter holds the same stored objects used on later launches.
     */
    private void getDeviceGroupListService() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", OfflineData.getOldGUID(this));

        final CircularDialog circularDialogProgress = new CircularDialog(this, "بررسی", "در حال دریافت اطلاعات، لطفا کمی شکیبا باشید.");
        circularDialogProgress.show();

        Call<ServiceResult<List<DeviceGroup>>> call =
                RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA).RetrieveDeviceGroupList(jsonObject);
        call.enqueue(new RetrofitCallback<ServiceResult<List<DeviceGroup>>>(circularDialogProgress, this) {
            @Override
            public void onMyResponse(Call<ServiceResult<List<DeviceGroup>>> call, Response<ServiceResult<List<DeviceGroup>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A success with at least one group populates the dropdown; a reported failure
                    // and an empty success each show a dialog plus a snackbar.
                    if (response.body().IsSuccess && response.body().Result.size() > 0) {
                        deviceGroupListMain = response.body().Result;
                        for (DeviceGroup deviceGroup : deviceGroupListMain)
                            new DeviceGroupDB(deviceGroup.getId(), deviceGroup.getGroupName(), deviceGroup.getTestCategory()).save();
                        // The table is queried again after saving instead of converting the
                        // response, so the adapter gets DeviceGroupDB objects as the selection
                        // listener expects.
                        deviceGroupListDB = Entity.query(DeviceGroupDB.class).executeMulti();
                        deviceGroupAdapter = new DeviceGroupAdapter(mContext, deviceGroupListDB);
                        deviceGroupAutocompleteTextView.setAdapter(deviceGroupAdapter);
                    } else if (!response.body().IsSuccess) {
                        showNewsDialog(getResources().getString(R.string.failed_tryAgainHeader), response.body().Message);
                        Snackbar.make(
                                findViewById(R.id.mainLayout_insertDeviceActivity),
                                response.body().Message, Snackbar.LENGTH_LONG).show();
                    } else if (response.body().Result.size() == 0) {
                        showNewsDialog(getResources().getString(R.string.failed_tryAgainHeader), getResources().getString(R.string.failed_tryAgain));
                        Snackbar.make(
                                findViewById(R.id.mainLayout_insertDeviceActivity),
                                getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    // A non-successful HTTP status or missing body shows the generic retry
                    // message.
                    Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<ServiceResult<List<DeviceGroup>>> call, Throwable t) {
                // Network or conversion failures also end with the generic retry message, leaving
                // the group dropdown without an adapter.
                Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }


}
