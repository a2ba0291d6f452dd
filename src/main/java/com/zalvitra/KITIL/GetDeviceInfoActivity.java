/*
 * Collects the details of one device at a branch (serial, asset code, device group, device alias
 * and health state), then either registers it with the listing service or passes it on to
 * HealthCheckActivity. onCreate reads the branch and any scanned serial from the intent, and fills
 * the group dropdown from the local DeviceGroupDB table, fetching groups from the server and
 * saving them when the table is empty. Picking a group sets the alias adapter's group id and the
 * test category, and text watchers clear the chosen group and alias whenever their fields are
 * edited. On submit, testHealthyType chooses the path: nothing picked, direct registration for
 * NoNeed, or validation followed by the health check. A successful registration returns the device
 * name, serial, server id, scanner flag and group id to the caller through setResult.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.zalvitra.KITIL.Adapter.DeviceAliasDropDownAdapter;
import com.zalvitra.KITIL.Adapter.DeviceGroupAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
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
import com.zalvitra.KITIL.model.HealthyBranch;
import com.zalvitra.KITIL.model.ServiceResult;
import com.roscopeco.ormdroid.Entity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GetDeviceInfoActivity extends BaseActivity implements View.OnClickListener, NewsDialog.IHanldeReturnData {
    MaterialCardView healthyCardView;
    private EditText qrCodeEditText;
    private EditText assetCodeEditText;
    MaterialButton backBtn, sumbitBtn;
    DelayAutoCompleteTexView deviceNameAutoCompleteTextView;
    AutoCompleteTextView deviceGroupAutocompleteTextView;
    private EditText descriptionEditText;
    private RadioGroup radioGroup;
    private Context mContext;
    /**
     * Set only by picking an item from the group list; the group field's text watcher resets it to
     * null on any edit.
     */
    private DeviceGroupDB mDeviceGroupSelected = null;
    /**
     * Set only by picking from the name list; both text watchers reset it to null, so typed text
     * alone never counts as a chosen alias.
     */
    private DeviceAlias mDeviceAliasSelected = null;
    private DeviceGroupAdapter deviceGroupAdapter;
    private DeviceAliasDropDownAdapter deviceAliasAdapter;
    /**
     * True only when the intent carried a non-empty QrSerial; it locks the serial field and
     * exempts the device from the manual-entry limit.
     */
    private boolean mReadFromBarcodeScanner = false;
    List<DeviceAlias> deviceAliasList;
    List<DeviceGroupDB> deviceGroupListDB;
    List<DeviceGroup> deviceGroupListMain;
    /**
     * Comes from the BarcodeManuallyCount extra (default 0) and is compared with
     * OfflineData.getNotScannedDeviceCount when a group is picked.
     */
    private int mBarcodeManuallyCount;
    /**
     * Stays -1 until a group or alias is picked; after that it holds the int value of an
     * AppConstant.TestCategory constant.
     */
    private int testHealthyType = -1;
    /**
     * Defaults to healthy until the radio group reports another choice; it is sent as isHealthy
     * when registering.
     */
    private boolean mIsHelthy = true;
    String branchCode, branchTitle, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_device_activity);
        forceRTLIfSupported();
        // The list and adapter are built before initializeViews because that method attaches this
        // adapter to the device name field.
        deviceAliasList = new ArrayList<>();
        deviceAliasAdapter = new DeviceAliasDropDownAdapter(this, deviceAliasList);
        initializeViews();
        mContext = this;
        Intent intent = this.getIntent();
        if (intent != null) {
            mBarcodeManuallyCount = intent.getIntExtra("BarcodeManuallyCount", 0);
            String qrSerial = intent.getStringExtra("QrSerial");
            // A scanned serial is shown greyed out and disabled, so the user cannot change it.
            if (qrSerial != null && !qrSerial.isEmpty()) {
                qrCodeEditText.setText(qrSerial);
                qrCodeEditText.setEnabled(false);
                qrCodeEditText.setTextColor(getResources().getColor(R.color.grayEditText));
                mReadFromBarcodeScanner = true;
            }
            branchCode = intent.getStringExtra("BranchCode");
            branchTitle = intent.getStringExtra("BranchTitle");
            address =intent.getStringExtra("Address");
            // finish() only schedules the close, so the rest of onCreate, including the group
            // query, still runs after this call.
            if (branchCode == null || branchCode.isEmpty() || branchTitle == null || branchTitle.isEmpty()) {
                branchInfoNotExist();
            }

        } else {
            branchInfoNotExist();
        }
        // Cached groups are used when any exist; with an empty table the service response builds
        // the adapter later.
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

    /**
     * Binds the views and wires listeners. The alias adapter must already exist, and the watchers
     * keep the alias choice tied to the group choice.
     */
    private void initializeViews() {
        descriptionEditText = findViewById(R.id.descriptionEditText);
        radioGroup = findViewById(R.id.healthyRadioGoup);
        healthyCardView = findViewById(R.id.healthyTestLayout);
        qrCodeEditText = findViewById(R.id.qcserialEdittext_insertDeviceActivity);
        assetCodeEditText = findViewById(R.id.assetCodeEdittext_insertDeviceActivity);
        deviceNameAutoCompleteTextView = findViewById(R.id.deviceNmaeEdittextAutocomplete_insertDeviceActivity);
        deviceNameAutoCompleteTextView.setAdapter(deviceAliasAdapter);
        deviceNameAutoCompleteTextView.setOnClickListener(this);
        // A threshold of 1 shows suggestions after the first typed character; the same holds for
        // the group field.
        deviceNameAutoCompleteTextView.setThreshold(1);
        deviceNameAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                // setText fires the name watcher, which nulls mDeviceAliasSelected, so the
                // selection must be assigned after this line, not before.
                deviceNameAutoCompleteTextView.setText(((DeviceAlias) deviceNameAutoCompleteTextView.getAdapter().getItem(position)).getAliasName());
                mDeviceAliasSelected = (DeviceAlias) deviceNameAutoCompleteTextView.getAdapter().getItem(position);
                deviceNameAutoCompleteTextView.setSelection(mDeviceAliasSelected.getAliasName().length());
                String testCat = mDeviceAliasSelected.getTestCategory();
                // valueOf needs testCat to match a TestCategory constant name exactly. The alias's
                // category overrides the one set by the group.
                testHealthyType = AppConstant.TestCategory.valueOf(testCat).getIntValue();
                // Only the Printer category changes the UI here, hiding the health card; other
                // categories keep the state the group pick set.
                if (testCat.equals(AppConstant.TestCategory.Printer.toString()))
                    changeUIBasedDeviceGroup(false);

            }
        });
        deviceNameAutoCompleteTextView.setLoadingIndicator(findViewById(R.id.progressBar_insertDeviceActivity));
        deviceGroupAutocompleteTextView = findViewById(R.id.deviceGroupAutoCompleteTextView_insertDeviceActivity);
        deviceGroupAutocompleteTextView.setThreshold(1);
        deviceGroupAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                mDeviceGroupSelected = (DeviceGroupDB) deviceGroupAutocompleteTextView.getAdapter().getItem(position);
                // Picks of the group with id 55 skip the manual-entry limit. For other groups, a
                // typed serial with count 3 against a limit of 3 is refused.
                if (mDeviceGroupSelected.getId() != 55L) {
                    if (!mReadFromBarcodeScanner && mBarcodeManuallyCount >= OfflineData.getNotScannedDeviceCount(mContext)) {
                        // Clearing the text fires the group watcher, so a refused pick leaves no
                        // group, no alias and an empty name field.
                        deviceGroupAutocompleteTextView.setText("");
                        Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.manuallyLimit), Snackbar.LENGTH_LONG);
                        snack.show();
                        return;
                    }
                }
                // setText fires the group watcher, which nulls mDeviceGroupSelected and clears the
                // alias list, so the next line reads the item again.
                deviceGroupAutocompleteTextView.setText(mDeviceGroupSelected.getGroupName());
                mDeviceGroupSelected = (DeviceGroupDB) deviceGroupAutocompleteTextView.getAdapter().getItem(position);
                deviceGroupAutocompleteTextView.setSelection(mDeviceGroupSelected.getGroupName().length());
                // Restricts alias suggestions to the chosen group; the watcher puts it back to -1
                // when the group text changes.
                deviceAliasAdapter.deviceGroupId = mDeviceGroupSelected.getId();
                String testCat = mDeviceGroupSelected.getTestCategory();
                testHealthyType = AppConstant.TestCategory.valueOf(testCat).getIntValue();
                // A Server group hides the health card and labels the button to continue; any
                // other category shows the card with the final-submit label.
                if (testCat.equals(AppConstant.TestCategory.Server.toString()))
                    changeUIBasedDeviceGroup(false);
                else
                    changeUIBasedDeviceGroup(true);
            }
        });

        deviceGroupAutocompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the group text, including the programmatic setText calls above,
                // drops both selections and empties the alias list and name field.
                mDeviceGroupSelected = null;
                mDeviceAliasSelected = null;
                deviceAliasList.clear();
                deviceNameAutoCompleteTextView.clearListSelection();
                deviceNameAutoCompleteTextView.setText("");
                deviceAliasAdapter.deviceGroupId = -1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        deviceNameAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mDeviceAliasSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        backBtn = findViewById(R.id.cancelBtn_insertDeviceActivity);
        backBtn.setOnClickListener(this);
        sumbitBtn = findViewById(R.id.submitBtn_insertDeviceActivity);
        sumbitBtn.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked button other than the yes button counts as not healthy.
                if (group.getCheckedRadioButtonId() == R.id.yesRadioBtn) {
                    mIsHelthy = true;
                } else {
                    mIsHelthy = false;
                }
            }
        });

    }

    private void forceRTLIfSupported() {
        // Layout direction APIs exist from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn_insertDeviceActivity:
                finish();
                break;

            case R.id.submitBtn_insertDeviceActivity:
                // -1 means neither a group nor an alias has been picked yet.
                if (testHealthyType == -1) {
                    Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.info_addData), Snackbar.LENGTH_LONG);
                    snack.show();
                    return;

                } else if (testHealthyType != AppConstant.TestCategory.NoNeed.getIntValue()) {
                    // Passing true skips the description check, because health state is decided
                    // later in the health check screen.
                    String requestErrorMsg = preCheckCallRegisterDeviceService(true);
                    if (requestErrorMsg.isEmpty())
                        openHealthCheckActivity();
                    else {
                        Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), requestErrorMsg, Snackbar.LENGTH_LONG);
                        snack.show();
                    }
                } else {
                    // For NoNeed the health card answer is used directly, so an unhealthy device
                    // needs a description here.
                    String requestErrorMsg = preCheckCallRegisterDeviceService(false);
                    if (requestErrorMsg.isEmpty())
                        callRegisterDeviceService();
                    else {
                        Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), requestErrorMsg, Snackbar.LENGTH_LONG);
                        snack.show();
                    }
                }
                break;

        }
    }

    private void openHealthCheckActivity() {
        Intent intent = new Intent(GetDeviceInfoActivity.this, HealthCheckActivity.class);
        // mDeviceAliasSelected is non-null here because the pre-check rejects a missing alias; the
        // asset serial starts as null.
        HealthyBranch healthyBranch = new HealthyBranch(branchCode,
                mDeviceAliasSelected.getAliasName(),
                mDeviceAliasSelected.getId(),
                qrCodeEditText.getText().toString(),
                null,
                branchTitle,
                mReadFromBarcodeScanner,
                testHealthyType,
                address);
        // The asset serial is attached only when non-blank, but the untrimmed text is stored.
        if (assetCodeEditText.getText() != null && !assetCodeEditText.getText().toString().trim().isEmpty())
            healthyBranch.setAssetSerial(assetCodeEditText.getText().toString());
        intent.putExtra("HealthyBranch", healthyBranch);
        startActivity(intent);
    }

    /**
     * Returns an empty string when the form is valid, or the first error message. The order is:
     * description (only when no test is needed and the device is marked unhealthy), serial length,
     * then group and alias selection. For example, "12345" fails with qcSerialSize before
     * selections are checked.
     */
    private String preCheckCallRegisterDeviceService(boolean needHealthyTest) {
        String qcSerial = qrCodeEditText.getText().toString().trim();

        if (!needHealthyTest && !mIsHelthy &&
                (descriptionEditText.getText() == null || descriptionEditText.getText().toString().isEmpty()))
            return (getResources().getString(R.string.descriptionIsNull));
        else if (qcSerial == null || qcSerial.isEmpty() || qcSerial.length() != 10)
            return (getResources().getString(R.string.qcSerialSize));
        else if (deviceNameAutoCompleteTextView.getText().toString().trim().length() == 0 || mDeviceGroupSelected == null || deviceNameAutoCompleteTextView.getText().toString().trim().length() == 0 || mDeviceAliasSelected == null)
            return (getResources().getString(R.string.valueIsNull));
        else {
            // Reaching here implies qcSerial is exactly 10 characters, but they are not checked to
            // be digits; a serial that is not a number is refused as out of range. A 10-digit
            // value fits exactly in a double, so the range comparisons below are exact.
            double qrSerialNo;
            try {
                // For example, "0123456789" parses to 123456789, which is below 9.9E9 and is
                // refused as out of range.
                qrSerialNo = Double.parseDouble(qcSerial);
            } catch (NumberFormatException e) {
                return (getResources().getString(R.string.qcSerialOutOfRange));
            }
            // Serials inside the invalid range or below 9.9E9 are rejected
            if ((qrSerialNo >= OfflineData.getFromQcSerialInvalid(mContext) && qrSerialNo <= OfflineData.getToQcSerialInvalid(mContext)) || qrSerialNo < 9.9E9)
                return (getResources().getString(R.string.qcSerialOutOfRange));
            else
                return "";
        }


    }

    /**
     * Sends the validated form as JSON with the stored token. The field values are read again
     * here, so they must not change between the pre-check and this call.
     */
    private void callRegisterDeviceService() {
        String token = OfflineData.getOldGUID(this);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("branchCode", branchCode);
        data.addProperty("branchTitle", branchTitle);
        data.addProperty("aliasId", mDeviceAliasSelected.getId());
        data.addProperty("qcSerial", qrCodeEditText.getText().toString());
        data.addProperty("readFromBarcodeScanner", mReadFromBarcodeScanner);
        data.addProperty("isHealthy", mIsHelthy);

        // The description is optional and is sent untrimmed only when non-empty.
        if (descriptionEditText.getText() != null && !descriptionEditText.getText().toString().isEmpty())
            data.addProperty("healthTestDescription", descriptionEditText.getText().toString());
        if (qrCodeEditText.getText() != null && !assetCodeEditText.getText().toString().trim().isEmpty())
            data.addProperty("assetSerial", assetCodeEditText.getText().toString());
        // The progress dialog is handed to RetrofitCallback together with the activity.
        CircularDialog circularDialog = new CircularDialog(this,
                "بررسی",
                "در حال دریافت اطلاعات، لطفا کمی شکیبا باشید.");
        circularDialog.show();

        Call<ServiceResult<Long>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA).RegisterDevice(data);
        call.enqueue(new RetrofitCallback<ServiceResult<Long>>(circularDialog, this) {
            @Override
            public void onMyResponse(Call<ServiceResult<Long>> call, Response<ServiceResult<Long>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The server's Result is the new device id, returned as the DeviceId extra
                    // together with the group id picked in this screen.
                    if (response.body().IsSuccess) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("DeviceName", mDeviceAliasSelected.getAliasName());
                        returnIntent.putExtra("DeviceSerial", qrCodeEditText.getText().toString().trim());
                        returnIntent.putExtra("DeviceId", response.body().Result);
                        returnIntent.putExtra("ReadFromBarcodeScanner", mReadFromBarcodeScanner);
                        returnIntent.putExtra("DeviceGroupId", mDeviceGroupSelected.getId());
                        setResult(GetDeviceInfoActivity.RESULT_OK, returnIntent);
                        Toast.makeText(mContext,getResources().getString(R.string.successAddInfo),Toast.LENGTH_LONG).show();
                        finish();

                    } else {
                        // Server-side refusals show the server's own Message; HTTP errors and
                        // network failures show the generic retry text.
                        Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), response.body().Message, Snackbar.LENGTH_LONG);
                        snack.show();
                    }
                } else {
                    Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG);
                    snack.show();
                }
            }

            @Override
            public void onMyFailure(Call<ServiceResult<Long>> call, Throwable t) {
                Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG);
                snack.show();

            }
        });
    }

    /**
     * Fetches groups with the stored token, saves each one as a DeviceGroupDB row, then queries
     * the table again so the adapter shows exactly the stored rows.
     */
    private void getDeviceGroupListService() {
        String token = OfflineData.getOldGUID(this);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);

        CircularDialog circularDialog = new CircularDialog(this,
                "بررسی",
                "در حال دریافت اطلاعات، لطفا کمی شکیبا باشید.");
        circularDialog.show();

        Call<ServiceResult<List<DeviceGroup>>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA).RetrieveDeviceGroupList(data);
        call.enqueue(new RetrofitCallback<ServiceResult<List<DeviceGroup>>>(circularDialog, this) {
            @Override
            public void onMyResponse(Call<ServiceResult<List<DeviceGroup>>> call, Response<ServiceResult<List<DeviceGroup>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // An empty group list counts as a failure, just like IsSuccess false.
                    if (response.body().IsSuccess && response.body().Result.size() > 0) {
                        deviceGroupListMain = response.body().Result;
                        for (DeviceGroup item : deviceGroupListMain)
                            new DeviceGroupDB(item.getId(), item.getGroupName(), item.getTestCategory()).save();

                        deviceGroupListDB = Entity.query(DeviceGroupDB.class).executeMulti();
                        deviceGroupAdapter = new DeviceGroupAdapter(mContext, deviceGroupListDB);
                        deviceGroupAutocompleteTextView.setAdapter(deviceGroupAdapter);
                    } else { //Call Failed
                        if (!response.body().IsSuccess) {
                            // The dialog's no-arg onReturnData calls this method again, which
                            // makes it a retry path.
                            showNewsDialog(getResources().getString(R.string.failed_tryAgainHeader), response.body().Message);
                            Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), response.body().Message, Snackbar.LENGTH_LONG);
                            snack.show();
                        } else if (response.body().Result.size() == 0) {
                            showNewsDialog(getResources().getString(R.string.failed_tryAgainHeader), getResources().getString(R.string.failed_tryAgain));
                            Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.resultIsEmpty), Snackbar.LENGTH_LONG);
                            snack.show();
                        }
                    }
                }
                else {
                    Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG);
                    snack.show();
                }
            }

            @Override
            public void onMyFailure(Call<ServiceResult<List<DeviceGroup>>> call, Throwable t) {
                Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG);
                snack.show();

            }
        });
    }

    /**
     * true shows the health card and the final-submit label; false hides the card and shows the
     * continue label.
     */
    private void changeUIBasedDeviceGroup(boolean needHealthTest) {
        if (needHealthTest) {
            healthyCardView.setVisibility(View.VISIBLE);
            sumbitBtn.setText(getResources().getString(R.string.finalSubmit));
        } else {
            healthyCardView.setVisibility(View.GONE);
            sumbitBtn.setText(getResources().getString(R.string.continueStr));
        }
    }

    /**
     * Asks the service for the test category of an alias group id and stores its int value in
     * testHealthyType.
     */
    private void healthyTestService(long aliasGroupId) {
        String token = OfflineData.getOldGUID(this);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("deviceAliasGroupId", aliasGroupId);

        CircularDialog circularDialog = new CircularDialog(this,
                "بررسی",
                "در حال دریافت اطلاعات، لطفا کمی شکیبا باشید.");
        circularDialog.show();

        Call<ServiceResult<String>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA).GetAliasGroupTestCategory(data);
        call.enqueue(new RetrofitCallback<ServiceResult<String>>(circularDialog, this) {
            @Override
            public void onMyResponse(Call<ServiceResult<String>> call, Response<ServiceResult<String>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().IsSuccess && response.body().Result != null && !response.body().Result.isEmpty()) {
                        testHealthyType = AppConstant.TestCategory.valueOf(response.body().Result).getIntValue();
                        // A NoNeed result shows the health card; any other category hides it.
                        if (response.body().Result.equals(AppConstant.TestCategory.NoNeed.toString()))
                            changeUIBasedDeviceGroup(true);
                        else
                            changeUIBasedDeviceGroup(false);

                    } else { //Call Failed
                        if (!response.body().IsSuccess) {
                            showNewsDialog(getResources().getString(R.string.failed_tryAgainHeader), response.body().Message);
                            Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), response.body().Message, Snackbar.LENGTH_LONG);
                            snack.show();
                        } else {
                            Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG);
                            snack.show();
                        }
                    }
                } else {
                    Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG);
                    snack.show();
                }
            }

            @Override
            public void onMyFailure(Call<ServiceResult<String>> call, Throwable t) {
                Snackbar snack = Snackbar.make(findViewById(R.id.mainLayout_insertDeviceActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG);
                snack.show();

            }
        });
    }

    @Override
    public void onReturnData(int serviceType) {

    }

    @Override
    public void onReturnData() {
        getDeviceGroupListService();
    }

    private void showNewsDialog(String header, String message) {
        // Every news dialog here is built with the same fixed numeric and flag arguments; only the
        // header and message vary.
        NewsDialog newsDialog = new NewsDialog(this, header, message, 107, true, false);
        newsDialog.show();
    }
}
