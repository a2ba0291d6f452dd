package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.zalvitra.KITIL.R;

/**
 * Shows the hashed value returned for the USB codes as a QR code, so it can be scanned, and as
 * selectable text below it.
 */
public class BarcodeProcessDialog extends Dialog {

    /**
     * Side of the square code image, in dp.
     */
    private static final int BARCODE_SIZE_DP = 250;

    public BarcodeProcessDialog(@NonNull Context context, String hashedString) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.barcode_process_dialog);
        // Full screen width, with the height following the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AppCompatTextView hashedTextView = findViewById(R.id.hashedValueTextView_barcodeProcessDialog);
        hashedTextView.setText(hashedString);

        ImageView barcodeImageView = findViewById(R.id.barcodeImageView_barcodeProcessDialog);
        // Converts dp to pixels for this screen: 250 dp at density 3.0 gives 750 px.
        int size = (int) (BARCODE_SIZE_DP * context.getResources().getDisplayMetrics().density);
        try {
            // Encoded at the target pixel size, so the bitmap is shown without scaling.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(hashedString, BarcodeFormat.QR_CODE, size, size);
            barcodeImageView.setImageBitmap(new BarcodeEncoder().createBitmap(bitMatrix));
        } catch (WriterException | IllegalArgumentException e) {
            // A value that cannot be encoded (or an empty one) is still shown as text.
            barcodeImageView.setVisibility(View.GONE);
        }

        MaterialButton closeBtn = findViewById(R.id.closeBtn_barcodeProcessDialog);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
