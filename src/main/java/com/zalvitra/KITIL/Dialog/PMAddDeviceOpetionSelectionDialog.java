package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.google.android.material.button.MaterialButton;
import com.zalvitra.KITIL.R;

/**
 * Asks how the serial of the device at the given list position is to be read: by the camera
 * scanner or typed by hand. The choice goes back to the context through IHandleScannerStatus
 * together with the position.
 */
public class PMAddDeviceOpetionSelectionDialog extends Dialog implements View.OnClickListener {

    private int position;
    private IHandleScannerStatus handleScannerStatus;

    /**
     * The context must implement IHandleScannerStatus, or this cast throws ClassCastException when
     * the dialog is built.
     */
    public PMAddDeviceOpetionSelectionDialog(Context context, int position) {
        super(context);
        this.position = position;
        handleScannerStatus = (IHandleScannerStatus) context;
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pm_add_device_option_selection_dialog);

        MaterialButton scannerBtn = findViewById(R.id.scannerBtn_pmAddDeviceOptionSelectionDialog);
        scannerBtn.setOnClickListener(this);
        MaterialButton manuallyBtn = findViewById(R.id.manuallyBtn_pmAddDeviceOptionSelectionDialog);
        manuallyBtn.setOnClickListener(this);
    }

    /**
     * The scanner button reports isUsingScaner as true. Any other clicked view counts as manual
     * entry. The position given to the constructor is passed back unchanged.
     */
    public interface IHandleScannerStatus {
        void onReturnData(boolean isUsingScaner, int position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the default dialog window background, so only the layout's own background is
        // drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the scanner or the serial dialog opened by the callback is not
        // covered by this one.
        dismiss();
        handleScannerStatus.onReturnData(v.getId() == R.id.scannerBtn_pmAddDeviceOptionSelectionDialog, position);
    }
}
