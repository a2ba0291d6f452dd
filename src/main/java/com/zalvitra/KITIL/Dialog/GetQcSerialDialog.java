package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zalvitra.KITIL.R;

/**
 * Lets the user type a device serial by hand, for when the barcode cannot be scanned. The trimmed
 * serial is handed to the context through IHandleAddDeviceManuallyClickButton.
 */
public class GetQcSerialDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextInputEditText qcSerialEditText;
    private IHandleAddDeviceManuallyClickButton handleAddDeviceManuallyClickButton;

    /**
     * The context must implement IHandleAddDeviceManuallyClickButton, or this cast throws
     * ClassCastException when the dialog is built.
     */
    public GetQcSerialDialog(Context context) {
        super(context);
        this.context = context;
        handleAddDeviceManuallyClickButton = (IHandleAddDeviceManuallyClickButton) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request must come before setContentView, which this order keeps.
        setContentView(R.layout.get_qc_serial_dialog);

        qcSerialEditText = findViewById(R.id.qcSerialEditText_getQcSerialDialog);
        MaterialButton submitBtn = findViewById(R.id.submitBtn_getQcSerialDialog);
        submitBtn.setOnClickListener(this);
        MaterialButton cancelBtn = findViewById(R.id.cancelBtn_getQcSerialDialog);
        cancelBtn.setOnClickListener(this);
    }

    public interface IHandleAddDeviceManuallyClickButton {
        void buttonHandler(String qcSerial);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the layout's own background is drawn, not the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitBtn_getQcSerialDialog) {
            // A null text counts as empty, and surrounding spaces are dropped: " A12 " gives
            // "A12".
            String qcSerial = qcSerialEditText.getText() == null ? "" : qcSerialEditText.getText().toString().trim();
            // An empty serial keeps the dialog open; the range check is left to the caller.
            if (qcSerial.isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.valueIsNull), Toast.LENGTH_LONG).show();
                return;
            }
            // Dismissed first, so the caller may open its own dialogs or screens from the callback.
            dismiss();
            handleAddDeviceManuallyClickButton.buttonHandler(qcSerial);
        } else if (v.getId() == R.id.cancelBtn_getQcSerialDialog) {
            // Cancel closes without calling back.
            dismiss();
        }
    }
}
