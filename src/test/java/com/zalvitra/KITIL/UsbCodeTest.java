/*
 * Drives the USB code screen end to end. After sign-in it opens ManageUsbActivity and checks that
 * asking for the final code before any scan only toasts an error. It then feeds scanner replies
 * back with Robolectric's receiveResult. A two-part reply or a cancelled scan toasts that the QR
 * could not be read. A three-part reply fills the code fields, and asking for the code then shows
 * a BarcodeProcessDialog whose text is the SHA-256 hex of the whole scanned string and whose image
 * holds a bitmap. Last, the test server is stopped to check the failure toast.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.zalvitra.KITIL.Dialog.BarcodeProcessDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Job 23: USB code, drawer item "کد USB".
 */
public class UsbCodeTest extends AppTestBase {

    @Test
    public void aScannedQrFillsTheThreeCodesAndGivesTheHashedValueAsABarcode() throws Exception {
        ManageUsbActivity usb = open();
        // Remembered so that the assertSame after the click proves no new dialog opened while no
        // code had been scanned.
        Dialog before = ShadowDialog.getLatestDialog();
        click(usb, R.id.getCode_ManageUSBActivity);
        assertEquals(app.getString(R.string.errorGetFinalCode), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        click(usb, R.id.openBarcodeReader_ManageUSBActivity);
        // The click starts the scan intent, and this same Intent is reused for every
        // receiveResult, so each reply is delivered as the answer to that one request.
        Intent scan = shadowOf(usb).getNextStartedActivity();
        assertEquals(Intents.Scan.ACTION, scan.getAction());
        // What the scanner hands back: two parts, then a cancelled scan, then the three codes.
        shadowOf(usb).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "AB12,CD34"));
        assertEquals(app.getString(R.string.cantReadQR), ShadowToast.getTextOfLatestToast());
        // Clears the toast from the two-part reply, so the next assertion proves that the
        // cancelled scan raised its own toast.
        ShadowToast.reset();
        shadowOf(usb).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.cantReadQR), ShadowToast.getTextOfLatestToast());
        shadowOf(usb).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "AB12,CD34,EF56"));
        assertEquals("EF56", ((TextView) usb.findViewById(R.id.code3_editText_ManageUsbActivity)).getText().toString());
        click(usb, R.id.getCode_ManageUSBActivity);
        Dialog dialog = waitForBarcode();
        // The expected text is the hash of the full scanned string, commas included, not of the
        // three separate codes.
        assertEquals(sha256("AB12,CD34,EF56"), ((TextView) dialog.findViewById(R.id.hashedValueTextView_barcodeProcessDialog)).getText().toString());
        ImageView barcode = dialog.findViewById(R.id.barcodeImageView_barcodeProcessDialog);
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());

        dialog.dismiss();
        // With the server stopped, the code request cannot be answered. The failure toast arrives
        // asynchronously, so it is polled for rather than asserted at once.
        server.stop();
        click(usb, R.id.getCode_ManageUSBActivity);
        waitFor("the failure", () -> app.getString(R.string.failed_tryAgain).equals(ShadowToast.getTextOfLatestToast()));
    }

    private ManageUsbActivity open() {
        nextStarted(signIn("tech1", "Tech@123"));
        return launch(ManageUsbActivity.class, new Intent(app, ManageUsbActivity.class));
    }

    private static Dialog waitForBarcode() {
        // Both the type and isShowing are required, because the latest dialog could be an earlier
        // one or one already dismissed.
        waitFor("the barcode dialog", () -> ShadowDialog.getLatestDialog() instanceof BarcodeProcessDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String sha256(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, d) reads the 32 digest bytes as a positive number, and %064x pads the hex
        // back to 64 digits. For example, a digest starting with byte 0x0a gives "0a…" rather than
        // losing the leading zero.
        return String.format("%064x", new BigInteger(1, d));
    }
}
