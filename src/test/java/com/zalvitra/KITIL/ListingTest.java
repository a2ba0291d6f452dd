/*
 * Walks the listing of a bank branch's devices, through bank choice, branch search and the device
 * list, to manual, scanned and health-checked device registration and deletion, checking each
 * result in the test server's store. Results of child screens go back to the list through
 * shadowOf(...).receiveResult, after which the list's row count is checked. Other checks cover
 * serial length and range, a serial the server already knows, and the limit on typed-in serials,
 * plus a Parcel round trip of HealthyBranch. The static helpers (signedIn, deviceInfo, accept,
 * pick, rows, text, snack) are package-visible so that other tests can reuse them.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.model.Branch;
import com.zalvitra.KITIL.model.HealthyBranch;
import com.zalvitra.KITIL.model.MenuItems;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Store;

/**
 * Job 20: listing a bank branch's devices (BankSelectionListingActivity -> GetBranchCodeActivity ->
 * BranchDevicesActivity -> GetDeviceInfoActivity / HealthCheckActivity / InsertSaderatDeviceActivity).
 */
public class ListingTest extends AppTestBase {

    /**
     * A ten-digit serial that passes the screen's checks; it is used both as a scan result and as
     * the expected stored serial.
     */
    static final String SERIAL = "9912345678";

    @Test
    public void saderatFromTheDrawerCountsAssetsAndRegistersADevice() {
        signedIn();
        CategoryActivity menu = launch(CategoryActivity.class, null);
        ExpandableListView drawer = menu.findViewById(R.id.menuList_CategoryActivity);
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++)
            if (((MenuItems) drawer.getExpandableListAdapter().getGroup(i)).getItemName().equals("لیست برداری"))
                drawer.performItemClick(null, i, 0);
        // Picking the drawer item opens a confirmation; accept clicks OK and runs the main looper.
        accept(ShadowDialog.getLatestDialog());
        BankSelectionListingActivity bank = launch(BankSelectionListingActivity.class, nextStarted(menu));
        click(bank, R.id.saderatBtn);
        GetBranchCodeActivity search = launch(GetBranchCodeActivity.class, nextStarted(bank));
        click(search, R.id.continueBtn_getBranchActivity);
        // Continuing with no branch typed is refused by a snackbar message.
        assertEquals(app.getString(R.string.branchCodeNotWrite), snack(search));
        // Maskan has a branch 1012 too; the Saderat search lists only Saderat's.
        pick(search.findViewById(R.id.branchCodeEdittextAutocomplete), "1012", "1012   شعبه انقلاب");
        click(search, R.id.continueBtn_getBranchActivity);
        Intent toDevices = nextStarted(search);
        // The flag carries the bank choice into the device list.
        assertTrue(toDevices.getBooleanExtra("IsSaderat", false));

        BranchDevicesActivity devices = launch(BranchDevicesActivity.class, toDevices);
        // Asset counts and the device list load separately, so each is awaited on its own.
        waitFor("the asset count", () -> text(devices, R.id.mplsCountEditText).equals("2"));
        assertEquals("1", text(devices, R.id.pitCountEditText));
        waitFor("the device list", () -> rows(devices) == 1);
        click(devices, R.id.editBtn_branchDevicesActivity);
        Dialog counts = ShadowDialog.getLatestDialog();
        ((TextView) counts.findViewById(R.id.mplsCountEditText_dialog)).setText("5");
        ((TextView) counts.findViewById(R.id.pitCountEditText_dialog)).setText("3");
        // The dialog's counts are sent to the server; MPLS 5 is then read from the store's first
        // asset-count entry.
        counts.findViewById(R.id.btnSetAssetCountDialog).performClick();
        waitFor("the saved count", () -> text(devices, R.id.pitCountEditText).equals("3"));
        assertEquals(5, server.store().assetCounts.get(0).MPLS);
        // A count too large to be one stays in the open dialog.
        click(devices, R.id.editBtn_branchDevicesActivity);
        Dialog tooMany = ShadowDialog.getLatestDialog();
        ((TextView) tooMany.findViewById(R.id.mplsCountEditText_dialog)).setText("99999999999");
        tooMany.findViewById(R.id.btnSetAssetCountDialog).performClick();
        assertTrue(tooMany.isShowing());
        // Dismissed so that it no longer shows during the following steps.
        tooMany.dismiss();

        // The first tap opens the floating action menu; the second picks manual entry.
        click(devices, R.id.floatinActionBtn_branchDevicesActivity);
        click(devices, R.id.floatinActionBtn_addManually_branchDevicesActivity);
        Intent toInsert = nextStarted(devices);
        InsertSaderatDeviceActivity insert = launch(InsertSaderatDeviceActivity.class, toInsert);
        chooseDevice(insert, "چاپگر", "Epson", "Epson LQ-2190");
        // Seven digits are refused by the eight-character rule, and eight are accepted.
        type(insert, R.id.qcserialEdittext_insertDeviceActivity, "8765432");
        click(insert, R.id.submitBtn_insertDeviceActivity);
        assertEquals(app.getString(R.string.qrCodeLength8), snack(insert));
        type(insert, R.id.qcserialEdittext_insertDeviceActivity, "87654321");
        click(insert, R.id.submitBtn_insertDeviceActivity);
        waitFor("the registration", insert::isFinishing);
        // A device registered through the Saderat flow is stored with customerCode 2.
        assertEquals(2, lastDevice().customerCode);
        // The insert screen's result intent is handed back to the list, which then shows two
        // devices.
        shadowOf(devices).receiveResult(toInsert, Activity.RESULT_OK, shadowOf(insert).getResultIntent());
        assertEquals(2, rows(devices));
    }

    @Test
    public void maskanDevicesAreListedDeletedAndAddedByScan() {
        signedIn();
        // With no Branch extra the screen shows a toast and finishes at once.
        BranchDevicesActivity noBranch = launch(BranchDevicesActivity.class, new Intent());
        assertEquals(app.getString(R.string.barnchIsNull), ShadowToast.getTextOfLatestToast());
        assertTrue(noBranch.isFinishing());

        BranchDevicesActivity devices = launch(BranchDevicesActivity.class,
                new Intent().putExtra("Branch", new Branch("1012", "شعبه مرکزی", 0, null, null, null)));
        waitFor("the device list", () -> rows(devices) == 2);
        RecyclerView list = devices.findViewById(R.id.insertedData_listView);
        // Deleting row 0 and confirming removes device id 1 from the store, leaving one row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBtn_branchDeviceRow).performClick();
        accept(ShadowDialog.getLatestDialog());
        waitFor("the delete", () -> rows(devices) == 1);
        assertTrue(server.store().devices.stream().noneMatch(d -> d.DeviceId == 1));

        click(devices, R.id.floatinActionBtn_addScanner_branchDevicesActivity);
        Intent scan = nextStarted(devices);
        // A fake scan result under SCAN_RESULT makes the list open the device-info screen with
        // that serial and a manual count of 1.
        shadowOf(devices).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", SERIAL));
        Intent toInfo = nextStarted(devices);
        assertEquals(SERIAL, toInfo.getStringExtra("QrSerial"));
        assertEquals(1, toInfo.getIntExtra("BarcodeManuallyCount", -1));
        GetDeviceInfoActivity info = launch(GetDeviceInfoActivity.class, toInfo);
        chooseDevice(info, "کامپیوتر", "HP", "HP ProDesk 400");
        // Marking the device not healthy makes the description required.
        click(info, R.id.noRadioBtn);
        click(info, R.id.submitBtn_insertDeviceActivity);
        assertEquals(app.getString(R.string.descriptionIsNull), snack(info));
        type(info, R.id.descriptionEditText, "صفحه نمایش خراب است");
        click(info, R.id.submitBtn_insertDeviceActivity);
        waitFor("the registration", info::isFinishing);
        Store.Device added = lastDevice();
        assertEquals(SERIAL, added.DeviceSerial);
        assertFalse(added.isHealthy);
        assertEquals("صفحه نمایش خراب است", added.healthTestDescription);
        shadowOf(devices).receiveResult(toInfo, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertEquals(2, rows(devices));
    }

    @Test
    public void aBranchBuiltWithoutTheScannerFlagGoesIntoAParcel() {
        Parcel parcel = Parcel.obtain();
        // Written with flags 0 and read back through CREATOR; the serial and branch title must
        // survive the round trip.
        new HealthyBranch("1012", "HP LaserJet 1020", 31L, SERIAL, "شعبه مرکزی").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        HealthyBranch read = HealthyBranch.CREATOR.createFromParcel(parcel);
        assertEquals(SERIAL, read.getQcSerial());
        assertEquals("شعبه مرکزی", read.getBranchTitle());
        parcel.recycle();
    }

    @Test
    public void serverAndPrinterDevicesAreRegisteredThroughTheHealthCheck() {
        signedIn();
        GetDeviceInfoActivity info = launch(GetDeviceInfoActivity.class, deviceInfo(SERIAL));
        // For this printer alias the health fields are hidden and the button reads continue, so
        // the submit starts HealthCheckActivity instead of saving.
        chooseDevice(info, "چاپگر", "Laser", "HP LaserJet 1020");
        assertEquals(View.GONE, info.findViewById(R.id.healthyTestLayout).getVisibility());
        assertEquals(app.getString(R.string.continueStr), text(info, R.id.submitBtn_insertDeviceActivity));
        click(info, R.id.submitBtn_insertDeviceActivity);
        Intent toCheck = nextStarted(info);
        HealthCheckActivity check = launch(HealthCheckActivity.class, toCheck);
        // Submitting with no health choice is refused.
        click(check, R.id.submitBtn_healthCheckActivity);
        assertEquals(app.getString(R.string.SelectOneCheckBox), snack(check));
        click(check, R.id.healthyRadioBtn_healthCheckActivity);
        click(check, R.id.submitBtn_healthCheckActivity);
        Intent back = nextStarted(check);
        // The health check returns to the list with branch 1012 and stores alias 31 as healthy.
        assertEquals("1012", ((Branch) back.getParcelableExtra("Branch")).getBranchCode());
        assertEquals(31, lastDevice().aliasId);
        assertTrue(lastDevice().isHealthy);
    }

    @Test
    public void deviceInfoChecksComeFirstAndTheServerRefusesAKnownSerial() {
        signedIn();
        // With an empty serial and nothing chosen, the missing-data check fires before the serial
        // checks.
        GetDeviceInfoActivity info = launch(GetDeviceInfoActivity.class, deviceInfo(""));
        click(info, R.id.submitBtn_insertDeviceActivity);
        assertEquals(app.getString(R.string.info_addData), snack(info));
        chooseDevice(info, "کامپیوتر", "Lenovo", "Lenovo ThinkCentre M70");
        // Nine digits fail the length check; the ten-digit 1400000500 then fails the range check;
        // 9900000002 passes both and is refused by the server.
        type(info, R.id.qcserialEdittext_insertDeviceActivity, "991234567");
        click(info, R.id.submitBtn_insertDeviceActivity);
        assertEquals(app.getString(R.string.qcSerialSize), snack(info));
        type(info, R.id.qcserialEdittext_insertDeviceActivity, "1400000500");
        click(info, R.id.submitBtn_insertDeviceActivity);
        assertEquals(app.getString(R.string.qcSerialOutOfRange), snack(info));
        type(info, R.id.qcserialEdittext_insertDeviceActivity, "9900000002");
        click(info, R.id.submitBtn_insertDeviceActivity);
        waitFor("the refusal", () -> "این سریال قبلا ثبت شده است.".equals(snack(info)));
        // A scanned serial of ten characters that are not all digits is out of range.
        GetDeviceInfoActivity letters = launch(GetDeviceInfoActivity.class, deviceInfo("99123456AB"));
        chooseDevice(letters, "کامپیوتر", "Lenovo", "Lenovo ThinkCentre M70");
        click(letters, R.id.submitBtn_insertDeviceActivity);
        assertEquals(app.getString(R.string.qcSerialOutOfRange), snack(letters));

        // Typed-in serials stop at the permitted count, except for group 55.
        OfflineData.setNotScannedDeviceCount(1, app);
        // The stored count of 1 and the intent's 1 together put this screen at the limit for typed
        // serials.
        GetDeviceInfoActivity full = launch(GetDeviceInfoActivity.class, deviceInfo("").putExtra("BarcodeManuallyCount", 1));
        AutoCompleteTextView group = full.findViewById(R.id.deviceGroupAutoCompleteTextView_insertDeviceActivity);
        // The first group is refused by the limit and cleared from the field; the second, found by
        // its label, is accepted and stays.
        pick(group, "کامپیوتر", "کامپیوتر");
        assertEquals(app.getString(R.string.manuallyLimit), snack(full));
        assertEquals("", group.getText().toString());
        pick(group, "شبکه", "تجهیزات شبکه");
        assertEquals("تجهیزات شبکه", group.getText().toString());
    }

    // ---- helpers ----

    private void signedIn() {
        signedIn(this);
    }

    /**
     * Static, so other test classes can sign in through their own AppTestBase.
     */
    static void signedIn(AppTestBase test) {
        // Signed in once the login has gone on to the day check.
        nextStarted(test.signIn("tech1", "Tech@123"));
    }

    private Store.Device lastDevice() {
        // The last entry is the newest registration, so it reflects the device just saved.
        return server.store().devices.get(server.store().devices.size() - 1);
    }

    /** The intent BranchDevicesActivity opens the Maskan device screen with. */
    static Intent deviceInfo(String scanned) {
        // Every key is set, so the screen never falls back on a missing extra;
        // BarcodeManuallyCount 0 means no serials have been typed in so far.
        return new Intent().putExtra("QrSerial", scanned).putExtra("BranchCode", "1012")
                .putExtra("BranchTitle", "شعبه مرکزی").putExtra("BarcodeManuallyCount", 0);
    }

    static void accept(Dialog dialog) {
        dialog.findViewById(R.id.ok_dialog_btnAccept).performClick();
        // Running the main looper lets the work started by the accept happen before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseDevice(Activity a, String group, String typed, String alias) {
        // Group names are typed and matched as they are; the device name is typed short and
        // matched by the full alias label.
        pick(a.findViewById(R.id.deviceGroupAutoCompleteTextView_insertDeviceActivity), group, group);
        pick(a.findViewById(R.id.deviceNmaeEdittextAutocomplete_insertDeviceActivity), typed, alias);
    }

    /** Types into the field, waits for the suggestion shown as label and picks it, as a tap on the list would. */
    static void pick(AutoCompleteTextView field, String typed, String label) {
        // The adapter may be set only after the screen's lists load, so typing waits for it.
        waitFor("the field's list", () -> field.getAdapter() != null);
        field.setText(typed);
        int[] at = {-1};
        waitFor(label, () -> {
            // Each try moves the main looper's clock 800 ms forward, so a delayed filter can run
            // before the entries are scanned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            for (int i = 0; i < field.getAdapter().getCount(); i++)
                if (((Filterable) field.getAdapter()).getFilter().convertResultToString(field.getAdapter().getItem(i)).toString().equals(label))
                    at[0] = i;
            return at[0] >= 0;
        });
        // Calling the listener with the found position stands in for a tap on the popup.
        field.getOnItemClickListener().onItemClick(null, null, at[0], 0);
    }

    static int rows(BranchDevicesActivity a) {
        RecyclerView list = a.findViewById(R.id.insertedData_listView);
        // Zero specs are unspecified, so the list measures to its content; the count returned is
        // the adapter's, not the laid-out rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getAdapter().getItemCount();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the last snackbar shown on the activity, or null. */
    static String snack(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // Snackbars are added to the content view, so its children are searched from last to first
        // and the most recent snackbar's text is the one returned.
        ViewGroup root = a.findViewById(android.R.id.content);
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            TextView t = root.getChildAt(i).findViewById(com.google.android.material.R.id.snackbar_text);
            if (t != null) return t.getText().toString();
        }
        return null;
    }
}
