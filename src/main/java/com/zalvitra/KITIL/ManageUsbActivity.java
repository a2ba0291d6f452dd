/*
 * Gathers three codes, either typed into three text fields or scanned from a QR code that holds
 * them separated by commas. It sends them to a remote service and passes the returned hashed value
 * to a BarcodeProcessDialog. onCreate wires the scan button, the request button and three text
 * watchers. The watchers recolor the request button according to whether all three fields hold
 * text. onActivityResult fills the fields from a scan, and getFinalCode shows a progress dialog
 * while the request runs, then handles the response or the failure.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvitra.KITIL.Dialog.BarcodeProcessDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Input.UsbRequest;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Response.UsbRespone;
import com.zalvitra.KITIL.model.Result;

import retrofit2.Call;
import retrofit2.Response;

public class ManageUsbActivity extends BaseActivity {

    /**
     * The activity itself, used for color lookups, toasts, dialogs and the network callback.
     */
    private Context mContext;
    /**
     * The button that sends the request. Only its colors signal whether all three fields are
     * filled, so its click handler checks the fields again itself.
     */
    MaterialButton getCode;
    private TextInputEditText code1EditText, code2EditText, code3EditText;
    /**
     * Holds the most recently created dialog; each successful response replaces the reference with
     * a new dialog.
     */
    BarcodeProcessDialog barcodeProcessDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_usb_activity);

        mContext = ManageUsbActivity.this;

        MaterialButton openBarcodeReader = findViewById(R.id.openBarcodeReader_ManageUSBActivity);
        openBarcodeReader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBarcodeScanner();
            }
        });

        getCode = findViewById(R.id.getCode_ManageUSBActivity);
        // Starts in the disabled colors. The watchers below switch to the active colors once every
        // field holds text.
        getCode.setBackgroundColor(ContextCompat.getColor(
                mContext,
                R.color.disabled_background_color
        ));
        getCode.setTextColor(ContextCompat.getColor(
                mContext,
                R.color.disabled_text_color
        ));
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only when all three fields are non-empty. For example, "A", "" and "C"
                // show the errorGetFinalCode toast and no request is made.
                if (code1EditText.getText().toString() != null && !code1EditText.getText().toString().isEmpty() && code2EditText.getText().toString() != null && !code2EditText.getText().toString().isEmpty() && code3EditText.getText().toString() != null && !code3EditText.getText().toString().isEmpty()) {
                    getFinalCode(code1EditText.getText().toString(), code2EditText.getText().toString(), code3EditText.getText().toString());
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.errorGetFinalCode), Toast.LENGTH_LONG).show();
                }
            }
        });

        // These are assigned after the click listener above is registered. That order works
        // because the listener reads the fields only when clicked, which happens after onCreate
        // returns.
        code1EditText = findViewById(R.id.code1_editText_ManageUsbActivity);
        code2EditText = findViewById(R.id.code2_editText_ManageUsbActivity);
        code3EditText = findViewById(R.id.code3_editText_ManageUsbActivity);

        // Runs after any edit to the first field and checks all three fields. Only the button
        // colors change, never its enabled state.
        code1EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (code1EditText.getText().toString() != null && !code1EditText.getText().toString().isEmpty() && code2EditText.getText().toString() != null && !code2EditText.getText().toString().isEmpty() && code3EditText.getText().toString() != null && !code3EditText.getText().toString().isEmpty()) {
                    getCode.setBackgroundColor(ContextCompat.getColor(
                            mContext,
                            R.color.colorPrimary
                    ));
                    getCode.setTextColor(ContextCompat.getColor(
                            mContext,
                            R.color.whiteGray2
                    ));
                } else {
                    getCode.setBackgroundColor(ContextCompat.getColor(
                            mContext,
                            R.color.disabled_background_color
                    ));
                    getCode.setTextColor(ContextCompat.getColor(
                            mContext,
                            R.color.disabled_text_color
                    ));
                }

            }
        });

        // Same check as the first field's watcher, triggered by edits to the second field.
        code2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (code1EditText.getText().toString() != null && !code1EditText.getText().toString().isEmpty() && code2EditText.getText().toString() != null && !code2EditText.getText().toString().isEmpty() && code3EditText.getText().toString() != null && !code3EditText.getText().toString().isEmpty()) {
                    getCode.setBackgroundColor(ContextCompat.getColor(
                            mContext,
                            R.color.colorPrimary
                    ));
                    getCode.setTextColor(ContextCompat.getColor(
                            mContext,
                            R.color.whiteGray2
                    ));
                } else {
                    getCode.setBackgroundColor(ContextCompat.getColor(
                            mContext,
                            R.color.disabled_background_color
                    ));
                    getCode.setTextColor(ContextCompat.getColor(
                            mContext,
                            R.color.disabled_text_color
                    ));
                }

            }
        });

        // Same check again, triggered by edits to the third field, so an edit to any field
        // re-evaluates the button.
        code3EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (code1EditText.getText().toString() != null && !code1EditText.getText().toString().isEmpty() && code2EditText.getText().toString() != null && !code2EditText.getText().toString().isEmpty() && code3EditText.getText().toString() != null && !code3EditText.getText().toString().isEmpty()) {
                    getCode.setBackgroundColor(ContextCompat.getColor(
                            mContext,
                            R.color.colorPrimary
                    ));
                    getCode.setTextColor(ContextCompat.getColor(
                            mContext,
                            R.color.whiteGray2
                    ));
                } else {
                    getCode.setBackgroundColor(ContextCompat.getColor(
                            mContext,
                            R.color.disabled_background_color
                    ));
                    getCode.setTextColor(ContextCompat.getColor(
                            mContext,
                            R.color.disabled_text_color
                    ));
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a new dialog on every call and passes the hashed string on exactly as received from
     * the response.
     */
    private void openBarcodeProcessDialog(Context context, String hashedString) {
        barcodeProcessDialog = new BarcodeProcessDialog(context, hashedString);
        barcodeProcessDialog.show();

    }

    /**
     * Launches the ZXing scanner for every barcode format on camera 0 with a beep. The scan comes
     * back through onActivityResult under IntentIntegrator.REQUEST_CODE.
     */
    private void openBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code is handled only by the superclass call above.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A null result or null contents, such as when a scan is cancelled, ends in the same
            // cantReadQR toast as a wrongly shaped code.
            if (result != null) {
                if (result.getContents() != null) {
                    // The QR code holds the three codes separated by commas
                    String[] splitQRCodes = result.getContents().split(",");
                    // Exactly three parts are required. "a,b,c" fills the fields, while "a,b" or
                    // "a,b,c,d" shows cantReadQR. String.split drops trailing empty parts, so
                    // "a,b," yields two parts and is rejected, while "a,,c" yields three parts
                    // with an empty middle.
                    if (splitQRCodes.length == 3) {
                        // Each setText fires that field's watcher, so the button colors update
                        // once the third field is filled. If a part is empty, the button stays in
                        // the disabled colors.
                        code1EditText.setText(splitQRCodes[0]);
                        code2EditText.setText(splitQRCodes[1]);
                        code3EditText.setText(splitQRCodes[2]);
                        getCode.setEnabled(true);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.cantReadQR), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cantReadQR), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.cantReadQR), Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Builds the progress dialog without showing it. It spans the full width, and its height fits
     * its content.
     */
    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        simpleProgressBarDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        return simpleProgressBarDialog;
    }

    /**
     * Shows the progress dialog first, then sends the three codes asynchronously. The dialog and
     * the context are handed to RetrofitCallback, whose onMyResponse and onMyFailure hooks are
     * overridden below.
     */
    public void getFinalCode(String CID1, String CID2, String CID3) {
        final SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        UsbRequest request = new UsbRequest(CID1, CID2, CID3);
        // Uses the GetHashedValue call of the PM_SERVICES service. The three codes travel together
        // in one UsbRequest.
        Call<Result<UsbRespone>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).GetHashedValue(request);
        call.enqueue(new RetrofitCallback<Result<UsbRespone>>(simpleProgressBarDialog, mContext) {
            @Override
            public void onMyResponse(Call<Result<UsbRespone>> call, Response<Result<UsbRespone>> response) {
                // Server messages are shown whatever the success flag says, joined one per line.
                // For example, messages "A" and "B" give the toast text "A\nB\n".
                if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                    String message = "";
                    for (Message msg :
                            response.body().messages) {
                        message += msg.text + "\n";
                    }
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
                // The hashed value is used only when the body exists, success is true and data is
                // non-null. Every other case, including a null body, shows resultIsEmpty, which
                // can follow right after the messages toast.
                if (response.body() != null && response.body().success && response.body().data != null) {
                        String hashedValue = response.body().data.hashedValue;
                        openBarcodeProcessDialog(mContext, hashedValue);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<Result<UsbRespone>> call, Throwable t) {
                // Every failure passed to this hook gives the same retry toast; the Throwable's
                // details are not shown to the user.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });

    }


}
