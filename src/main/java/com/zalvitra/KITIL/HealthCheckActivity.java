/*
 * onCreate reads the HealthyBranch parcel and closes the screen at once if it is missing, so the
 * later methods use healthyBranch without a null check. The radio group and the description box
 * are the only input. Submit runs checkHealthResult and calls callRegisterDeviceService only when
 * that returns an empty string, while cancel just finishes. On a successful answer
 * openBranchDevicesActivity replaces this screen; every other outcome keeps it open with a message
 * so the user can submit again.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.CircularDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Branch;
import com.zalvitra.KITIL.model.HealthyBranch;
import com.zalvitra.KITIL.model.ServiceResult;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Health test of a device that GetDeviceInfoActivity has filled in ("HealthyBranch" extra) and
 * whose test category needs one (Server or Printer). The user marks the device healthy or not,
 * with a description when it is not; the device is then registered with RegisterDevice together
 * with the result. After a successful registration the branch's device list is opened again, so it
 * is reloaded with the new device.
 */
public class HealthCheckActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * Assigned in onCreate and not null afterwards, because a missing extra ends the activity
     * before initItems runs.
     */
    private HealthyBranch healthyBranch;
    /**
     * Starts with no button checked, and getCheckedRadioButtonId returns -1 until the user picks
     * one.
     */
    private RadioGroup healthyRadioGroup;
    private EditText descriptionEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_check_activity);
        // Called after setContentView so the decor view exists. The layout turns right-to-left
        // only on API 17 and above, where setLayoutDirection is available.
        forceRTLIfSupported();
        mContext = this;

        healthyBranch = getIntent().getParcelableExtra("HealthyBranch");
        if (healthyBranch == null) {
            Toast.makeText(mContext, getResources().getString(R.string.barnchIsNull), Toast.LENGTH_LONG).show();
            finish();
            // finish does not end onCreate, so this return is what keeps initItems from reading
            // the null parcel.
            return;
        }

        initItems();
    }

    private void initItems() {
        AppCompatTextView branchTitleTextView = findViewById(R.id.branchTitle_healthCheckActivity);
        // Code and title are joined with three spaces, e.g. "1234   Main" for code 1234 and title
        // Main.
        branchTitleTextView.setText(healthyBranch.getBranchCode() + "   " + healthyBranch.getBranchTitle());
        AppCompatTextView deviceNameTextView = findViewById(R.id.deviceName_healthCheckActivity);
        deviceNameTextView.setText(healthyBranch.getDeviceAliasName());
        AppCompatTextView qcSerialTextView = findViewById(R.id.qcSerial_healthCheckActivity);
        qcSerialTextView.setText(healthyBranch.getQcSerial());

        healthyRadioGroup = findViewById(R.id.healthyRadioGroup_healthCheckActivity);
        descriptionEditText = findViewById(R.id.description_healthCheckActivity);

        MaterialButton submitBtn = findViewById(R.id.submitBtn_healthCheckActivity);
        submitBtn.setOnClickListener(this);
        MaterialButton cancelBtn = findViewById(R.id.cancelBtn_healthCheckActivity);
        cancelBtn.setOnClickListener(this);
    }

    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelBtn_healthCheckActivity) {
            finish();
        } else if (v.getId() == R.id.submitBtn_healthCheckActivity) {
            String errorMsg = checkHealthResult();
            // An empty string means both checks passed; any other text is the message to show.
            if (errorMsg.isEmpty())
                callRegisterDeviceService();
            else
                Snackbar.make(findViewById(R.id.mainLayout_healthCheckActivity), errorMsg, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the first missing item as a message, or an empty string: a healthy/unhealthy choice
     * and a description for an unhealthy device.
     */
    private String checkHealthResult() {
        // -1 is RadioGroup's value for "no button checked".
        if (healthyRadioGroup.getCheckedRadioButtonId() == -1)
            return getResources().getString(R.string.SelectOneCheckBox);
        else if (!isHealthy() && descriptionEditText.getText().toString().trim().isEmpty())
            return getResources().getString(R.string.descriptionIsNull);
        return "";
    }

    private boolean isHealthy() {
        // True only for the healthy button. Any other checked button counts as unhealthy, and so
        // does no selection, although checkHealthResult rules that case out before this is used
        // for sending.
        return healthyRadioGroup.getCheckedRadioButtonId() == R.id.healthyRadioBtn_healthCheckActivity;
    }

    /**
     * Sends the same fields as GetDeviceInfoActivity's direct registration, with the health result
     * of this screen.
     */
    private void callRegisterDeviceService() {
        JsonObject data = new JsonObject();
        // The request body carries the token from OfflineData.getOldGUID, which is separate from
        // the Authorization header that the shared HTTP client adds.
        data.addProperty("token", OfflineData.getOldGUID(this));
        data.addProperty("branchCode", healthyBranch.getBranchCode());
        data.addProperty("branchTitle", healthyBranch.getBranchTitle());
        data.addProperty("aliasId", healthyBranch.getAliasId());
        data.addProperty("qcSerial", healthyBranch.getQcSerial());
        data.addProperty("readFromBarcodeScanner", healthyBranch.getReadFromBarcodeScanner());
        data.addProperty("isHealthy", isHealthy());
        // The description is added only when it has non-blank text, and it is then sent untrimmed;
        // a healthy device that has text keeps it too.
        if (!descriptionEditText.getText().toString().trim().isEmpty())
            data.addProperty("healthTestDescription", descriptionEditText.getText().toString());
        // assetSerial is left out of the body entirely when the parcel has none.
        if (healthyBranch.getAssetSerial() != null)
            data.addProperty("assetSerial", healthyBranch.getAssetSerial());

        CircularDialog circularDialog = new CircularDialog(this,
                "بررسی",
                "در حال دریافت اطلاعات، لطفا کمی شکیبا باشید.");
        circularDialog.show();

        // Registration goes to the LISTING_DATA service group; the Long inside the result is not
        // read here.
        Call<ServiceResult<Long>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA).RegisterDevice(data);
        call.enqueue(new RetrofitCallback<ServiceResult<Long>>(circularDialog, this) {
            @Override
            public void onMyResponse(Call<ServiceResult<Long>> call, Response<ServiceResult<Long>> response) {
                // There are three outcomes: the success flag opens the device list, a cleared flag
                // shows the server's Message, and a non-2xx status or an empty body shows the
                // generic retry text.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().IsSuccess) {
                        Toast.makeText(mContext, getResources().getString(R.string.successAddInfo), Toast.LENGTH_LONG).show();
                        // The Toast is shown before openBranchDevicesActivity, which finishes this
                        // activity.
                        openBranchDevicesActivity();
                    } else {
                        Snackbar.make(findViewById(R.id.mainLayout_healthCheckActivity), response.body().Message, Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.mainLayout_healthCheckActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<ServiceResult<Long>> call, Throwable t) {
                // On a transport failure nothing is sent again automatically; the user has to
                // press submit once more.
                Snackbar.make(findViewById(R.id.mainLayout_healthCheckActivity), getResources().getString(R.string.failed_tryAgain), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * CLEAR_TOP closes the device-info screen and this one and starts the branch's device list
     * anew, which loads its devices from the server again, the new one included. The branch is
     * rebuilt from the fields HealthyBranch carries.
     */
    private void openBranchDevicesActivity() {
        Intent intent = new Intent(mContext, BranchDevicesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Branch", new Branch(healthyBranch.getBranchCode(), healthyBranch.getBranchTitle(), 0,
                null, null, healthyBranch.getAddress()));
        startActivity(intent);
        finish();
    }
}
