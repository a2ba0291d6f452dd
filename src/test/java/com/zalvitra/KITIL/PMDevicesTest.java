/*
 * Tests the PM device screens end to end against the server: adding devices by scan or typed
 * serial, editing them in PMEditDeviceActivity, ATM bodies and their modules, and the compare and
 * final close. Helpers wrap the common steps. open signs in and launches a screen with one extra.
 * list waits for a RecyclerView's adapter, then measures and lays it out so view holders exist.
 * dialogClick taps inside the latest dialog and drains the main looper. started and result wait
 * for the next screen or for the finishing screen's result. edit keeps the edit screen's intent in
 * editIntent, so receiveResult can hand that screen's result back to the screen that started it.
 */
package com.zalvitra.KITIL;

import static com.zalvitra.KITIL.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.roscopeco.ormdroid.Entity;
import com.roscopeco.ormdroid.Query;
import com.zalvitra.KITIL.Adapter.PMCompareDevicesAdapter;
import com.zalvitra.KITIL.Adapter.PMCustomerPersonAdapter;
import com.zalvitra.KITIL.Adapter.PMDevicesAdapter;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.model.CurrentTemporaryModelDB;
import com.zalvitra.KITIL.model.PmDeviceCheckList;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.model.PMDevice;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.SummaryAtmBodyDB;
import com.zalvitra.KITIL.model.SummaryDeviceDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/**
 * Jobs 14, 15 and 17: PM devices, ATM bodies and modules, final compare and close, each screen
 * opened with the extras PMSelectionWorkActivity (or the screen before it) gives it.
 */
public class PMDevicesTest extends AppTestBase {

    <T extends Activity> T open(Class<T> type, String key, Parcelable extra) {
        // Signs in and drops the screen the login starts, so the launched screen has a session to
        // call the server with.
        nextStarted(signIn("tech1", "Tech@123"));
        return launch(type, new Intent().putExtra(key, extra));
    }

    static PmServiceData pmService(long id, long organ, long contract, int parentCategory, int manualScans) {
        // Builds PmServiceData from JSON with five fields and leaves the rest at their defaults;
        // for example, pmService(8001, 301, 71, 0, 5) gives service 8001 of organization 301 under
        // contract 71 with 5 manual scans recorded.
        return new Gson().fromJson("{pmServiceOrganId:" + id + ",organizationId:" + organ + ",contractId:" + contract
                + ",parentCategoryId:" + parentCategory + ",lastManualScanCount:" + manualScans + "}", PmServiceData.class);
    }

    Store.PmDeviceTemp saved() {
        // The first stored temp record; every test that reads it saves only one device before
        // doing so.
        return server.store().pmDeviceTemps.get(0);
    }

    static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // The adapter is set only after the list has loaded from the server, so it is polled for.
        waitFor("the list", () -> rv.getAdapter() != null);
        int exactly = View.MeasureSpec.EXACTLY;
        // An exact 1080 by 4000 measure and layout makes the view create holders for the rows that
        // fit; without it findViewHolderForAdapterPosition finds nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // Only positions laid out by list have holders; the caller passes one of those.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static Dialog dialog(int id) {
        // Waits until the latest dialog holds the view, because dialogs often appear only after a
        // server reply.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void dialogClick(int id) {
        dialog(id).findViewById(id).performClick();
        // Draining the main looper runs whatever the click posted before the next step reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static TextView dialogText(int id) {
        return dialog(id).findViewById(id);
    }

    static void submit(Activity edit) {
        click(edit, submitBtn_pmEditDeviceActivity);
    }

    /**
     * Set by edit and read later to return the edit screen's result to the screen that started it.
     */
    Intent editIntent;

    PMEditDeviceActivity edit(Activity from) {
        // Skips any other started intents and launches the edit screen with the one that was
        // found.
        editIntent = started(from, PMEditDeviceActivity.class);
        return launch(PMEditDeviceActivity.class, editIntent);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void typeSerial(String serial) {
        // Fills the QC serial dialog and submits it, as a typed entry.
        dialogText(qcSerialEditText_getQcSerialDialog).setText(serial);
        dialogClick(submitBtn_getQcSerialDialog);
    }

    /** Hands back the camera's result as the scanner app would. */
    static void scan(Activity a, String serial) {
        // The camera screen was started for a result; that intent is answered with RESULT_OK and
        // the serial in SCAN_RESULT.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", serial));
    }

    /** A tap on a suggestion; Robolectric filters at once on the text the listener sets, so only item 0 keeps its place. */
    static void pick(Activity a, int id) {
        AutoCompleteTextView v = a.findViewById(id);
        waitFor("suggestions", () -> v.getAdapter() != null && v.getAdapter().getCount() > 0);
        // Null views and position 0 are enough here, because the listener reads the adapter's
        // first item.
        v.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** The next screen of the given kind started, skipping others (the camera, the login's routing). */
    static Intent started(Activity a, Class<?> type) {
        Intent[] found = new Intent[1];
        // Each getNextStartedActivity call takes one intent off the queue, so intents of other
        // kinds are used up until one of the asked type appears.
        waitFor(type.getSimpleName(), () -> (found[0] = shadowOf(a).getNextStartedActivity()) != null
                && type.getName().equals(found[0].getComponent().getClassName()));
        return found[0];
    }

    static Intent result(Activity a) {
        // The screen finishes after setting its result, so finishing marks the point at which the
        // result intent can be read.
        waitFor("the result", a::isFinishing);
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void scannedDeviceWithNewAssetCodeIsConfirmedSavedAndDeleted() {
        // The server's task record is written with the server's Gson and read back as the app's
        // Task class.
        Task task = new Gson().fromJson(StandInServer.GSON.toJson(server.store().tasks.get(0)), Task.class);
        PMAddDevicesActivity add = open(PMAddDevicesActivity.class, "TASK", task);
        RecyclerView rv = list(add, pmDevicesListView_PMAddDevicesActivity);
        // The task's branch starts with three listed devices.
        assertEquals(3, rv.getAdapter().getItemCount());
        // The first button opens the add menu, from which the scanner is chosen.
        click(add, floatinActionBtn_pmAddDevicesActivity);
        click(add, floatinScannerActionBtn_pmAddDevicesActivity);
        scan(add, "1401000101");

        // No fix yet: the position is the last one the location service stored.
        CurrentTemporaryModelDB stored = new CurrentTemporaryModelDB(0, "1001", "35.7219", "51.4095", "0", "1", null, null, null, null, null, null, null, null);
        // The stored fix is marked as not mocked.
        stored.IsMockLocation = "false";
        stored.save();
        PMEditDeviceActivity edit = edit(add);
        // Picking the asset serial option shows the field for the new asset number.
        click(edit, assetSerial_PmEditDeviceActivity);
        type(edit, assetNumberEdiText_PmEditDevice, "700102");
        submit(edit);
        // Adding without a ticked box is refused with a toast.
        dialogClick(addBtn_pmFinalCheckAddItemDialog);
        assertEquals(app.getString(R.string.selectCheckBox), toast());
        dialogClick(assetCheckbox_pmFinalCheckAddItemDialog);
        dialogClick(addBtn_pmFinalCheckAddItemDialog);
        // 700102 is the printer's asset code: the server asks for a confirmation (code 10).
        assertTrue(text(dialogText(message_assetControlDialog)).contains("1401000102"));
        dialogClick(confirmBtn_assetControlDialog);
        // The final OK dialog closes the edit screen with its result.
        dialogClick(ok_dialog_btnAccept);
        Intent result = result(edit);
        assertEquals("700102", saved().newAssetSerial);
        // The server stores the device with status 2, and the local row gets the same status
        // below.
        assertEquals(2, saved().status);
        // The confirmed asset code, the barcode origin and the use of the stored fix are all
        // recorded.
        assertTrue(saved().confirmationAssetSerial && saved().isReadFromBarcode && saved().getFromLocalDB);
        assertEquals(35.7219, saved().deviceLat, 1e-9);

        // The result goes back to the list screen; the count stays at 3 because the scanned device
        // was already listed.
        shadowOf(add).receiveResult(editIntent, Activity.RESULT_OK, result);
        assertEquals(3, rv.getAdapter().getItemCount());
        // The local SummaryDeviceDB row for the scanned serial now carries status 2.
        assertEquals(2, Entity.query(SummaryDeviceDB.class).where(Query.eql("qcSerial", "1401000101")).execute().deviceStatus);
        // Its row, read from a barcode, opens its edit screen as not typed.
        row(list(add, pmDevicesListView_PMAddDevicesActivity), 0).performClick();
        assertFalse(started(add, PMEditDeviceActivity.class).getBooleanExtra("isManuallyAdded", true));
        // Deleting the row asks for confirmation before anything is sent.
        row(list(add, pmDevicesListView_PMAddDevicesActivity), 0).findViewById(deleteBtn_PmAddDeviceRow).performClick();
        dialogClick(ok_dialog_btnAccept);
        // The delete finishes after the server answers, and only then does the row go.
        waitFor("the delete", () -> rv.getAdapter().getItemCount() == 2);
        assertTrue(server.store().pmDeviceTemps.isEmpty());
        // A search and its clearing leave the deleted device out.
        type(add, searchEditText_PMAddDevicesActivity, "QQQ");
        waitFor("the search", () -> rv.getAdapter().getItemCount() == 0);
        type(add, searchEditText_PMAddDevicesActivity, "");
        waitFor("the cleared search", () -> rv.getAdapter().getItemCount() != 0);
        // After the search is cleared there are 2 rows, not the 3 shown before the delete.
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void typedNewSerialReplacesARuinedOneChosenFromTheRemainingDevices() {
        // A service with 5 manual scans, so typing a serial by hand is allowed.
        PMAddDevicesActivity add = open(PMAddDevicesActivity.class, "PMService", pmService(8001, 301, 71, 0, 5));
        list(add, pmDevicesListView_PMAddDevicesActivity);
        click(add, floatinActionBtn_pmAddDevicesActivity);
        click(add, floatinActionBtn_addManually_pmAddDevicesActivity);
        // A serial typed into the dialog rather than scanned.
        typeSerial("1401000999");
        PMEditDeviceActivity edit = edit(add);
        ((TextView) edit.findViewById(deviceAliasName_PMEditDevice)).setText("Dell");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the field waits for typing to pause
        pick(edit, deviceAliasName_PMEditDevice);
        // Ticking the QC serial box opens the list of devices this one can replace.
        click(edit, qcSerialCheckbox_PmEditDeviceActivity);
        Intent selectIntent = started(edit, PMSelectMainDeviceActivity.class);
        PMSelectMainDeviceActivity select = launch(PMSelectMainDeviceActivity.class, selectIntent);
        RecyclerView remaining = list(select, mainDevicesListView_pmSelectMainDeviceActivity);
        // Two devices remain to choose from.
        assertEquals(2, remaining.getAdapter().getItemCount());
        row(remaining, 0).performClick();
        // The choice is confirmed before the screen returns it.
        dialogClick(ok_dialog_btnAccept);
        // The chosen device's result is handed back to the edit screen, which shows its serial.
        shadowOf(edit).receiveResult(selectIntent, Activity.RESULT_OK, result(select));
        assertEquals("1401000101", text(edit.findViewById(mainDeviceSerialTextView_PMEditDeviceAcitity)));

        // Choosing the exception option and its first entry replaces the asset number.
        click(edit, exceptionAssetSerial_PmEditDeviceActivity);
        pick(edit, assetSerialExceptionDropDown_PmEditDeviceActivity);
        // The name edited after the choice leaves no name selected: the user is asked to fill it.
        ((TextView) edit.findViewById(deviceAliasName_PMEditDevice)).setText("Dell");
        submit(edit);
        // The refusal is shown in a snackbar rather than a toast.
        assertEquals(app.getString(R.string.fillEmptyValues), text(edit.findViewById(com.google.android.material.R.id.snackbar_text)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Picking the suggestion again makes a name selected once more.
        pick(edit, deviceAliasName_PMEditDevice);
        submit(edit);
        dialogClick(assetCheckbox_pmFinalCheckAddItemDialog);
        dialogClick(addBtn_pmFinalCheckAddItemDialog);
        Intent result = result(edit);
        // A newly typed device comes back with updatedItem -1.
        assertEquals(-1, result.getIntExtra("updatedItem", 0));
        assertEquals("1401000999", ((SummaryDeviceDB) result.getParcelableExtra("NewPMDevice")).qcSerial);
        // 5001 is the id of the replaced device, serial 1401000101.
        assertEquals(Long.valueOf(5001), saved().deviceId);
        // The stored record holds the old serial, the typed new one, exception type 1 and a typed
        // origin.
        assertEquals("1401000101 1401000999 1 false", saved().qcSerial + " " + saved().newQCSerial + " "
                + saved().assetSerialExceptionTypeId + " " + saved().isReadFromBarcode);
    }

    @Test
    public void invalidSerialsAndIncompleteAssetDataAreRefused() {
        // A service with 0 manual scans left, so a typed serial cannot be saved in the end.
        PMAddDevicesActivity add = open(PMAddDevicesActivity.class, "PMService", pmService(8001, 301, 71, 0, 0));
        list(add, pmDevicesListView_PMAddDevicesActivity);
        click(add, floatinActionBtn_addManually_pmAddDevicesActivity);
        // 1400000123 lies inside the invalid range that the login stored, so it is refused.
        typeSerial("1400000123");
        assertTrue(text(add.findViewById(com.google.android.material.R.id.snackbar_text)).startsWith("بازه 1400000000 تا 1400000999 نامعتبر"));

        click(add, floatinActionBtn_addManually_pmAddDevicesActivity);
        // A valid serial opens the edit screen so its field checks can be tried one by one.
        typeSerial("1401000103");
        PMEditDeviceActivity edit = edit(add);
        // Submitting with no asset choice at all gives the first refusal.
        submit(edit);
        assertEquals(app.getString(R.string.AssetCodeIsNotNumericSetNewAsset), toast());
        // The asset option chosen but its field left empty.
        click(edit, assetSerial_PmEditDeviceActivity);
        submit(edit);
        assertEquals(app.getString(R.string.SomeValueIsEmpty), toast());
        // "12a" is not a number.
        type(edit, assetNumberEdiText_PmEditDevice, "12a");
        submit(edit);
        assertEquals(app.getString(R.string.ValueIsNotNumeric), toast());
        // The exception option chosen with nothing picked in its dropdown.
        click(edit, exceptionAssetSerial_PmEditDeviceActivity);
        submit(edit);
        assertEquals(app.getString(R.string.SelectExceptionAssetSerial), toast());
        // With every field valid, only the manual entry limit remains to refuse the device.
        pick(edit, assetSerialExceptionDropDown_PmEditDeviceActivity);
        submit(edit);
        // Typed by hand with no manual entries left for this service.
        assertEquals("شما امکان ثبت دستی بیش از 0 عدد را ندارید", text(edit.findViewById(com.google.android.material.R.id.snackbar_text)));
        // After the refusal the screen stays open.
        assertFalse(edit.isFinishing());
        // The server has stored nothing.
        assertTrue(server.store().pmDeviceTemps.isEmpty());
    }

    /** The final check asks to confirm the move from another branch; then the add goes on. */
    static void confirmMove() {
        // Ticking the organization box confirms the move before the add goes on.
        dialogClick(organizationIdCheckbox_pmFinalCheckAddItemDialog);
        dialogClick(addBtn_pmFinalCheckAddItemDialog);
    }

    @Test
    public void atmBodyFromAnotherBranchNeedsOneConnectionTypeAndAFreeUnitNumber() {
        // The ATM body service 8002, with 5 manual scans.
        PMAtmBodyActivity bodies = open(PMAtmBodyActivity.class, "PMService", pmService(8002, 302, 73, 1, 5));
        RecyclerView rv = list(bodies, pmAtmBodyListView_pmAtmBodyActivity);
        // Two bodies are listed at the start.
        assertEquals(2, rv.getAdapter().getItemCount());
        click(bodies, floatinActionBtn_pmAtmBodyActivity);
        click(bodies, floatinActionBtn_addManually_pmAtmBodyActivity);
        // This serial belongs to another branch, so each submit asks for the move to be confirmed.
        typeSerial("1401000402");
        PMEditDeviceActivity edit = edit(bodies);
        submit(edit);
        confirmMove();
        // With no connection type chosen the body is refused.
        assertEquals(app.getString(R.string.atmIsNotAcceptable), toast());
        // The ip box is the one connection type chosen; the stored record has ip set and ipSec
        // not.
        click(edit, ipCheckBox_PmEditDeviceActivity);
        // Unit number 2 is already held by another ATM, so the server refuses it in a dialog.
        type(edit, unitNumber_editText_PMEditDevice, "2");
        submit(edit);
        confirmMove();
        assertEquals("شماره واحد 2 برای خودپرداز دیگری ثبت شده است.", text(dialogText(news_dialog_txtMessage)));
        // Unit number 3 is free.
        type(edit, unitNumber_editText_PMEditDevice, "3");
        submit(edit);
        confirmMove();
        Intent result = result(edit);
        SummaryAtmBodyDB body = result.getParcelableExtra("NewPMDevice");
        // The returned body carries alias id 21.
        assertEquals(21, body.DeviceAliasId);
        // The body and the stored temp record share the same pmDeviceTempId.
        assertEquals(saved().pmDeviceTempId, body.pmDeviceTempId);
        assertTrue(saved().ip && !saved().ipSec);
        assertEquals(Long.valueOf(3), saved().unitNumber);

        // The new body is added, which makes 3 rows.
        shadowOf(bodies).receiveResult(editIntent, Activity.RESULT_OK, result);
        // a body installed before this visit is not the visit's to delete
        row(list(bodies, pmAtmBodyListView_pmAtmBodyActivity), 0).findViewById(deleteBtn_pmAtmBodyRow).performClick();
        dialogClick(ok_dialog_btnAccept);
        // The refusal arrives as the resultIsEmpty toast, and the row stays.
        waitFor("the refusal", () -> app.getString(R.string.resultIsEmpty).equals(toast()));
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row 2 is the body added in this test; it can be deleted.
        row(list(bodies, pmAtmBodyListView_pmAtmBodyActivity), 2).findViewById(deleteBtn_pmAtmBodyRow).performClick();
        dialogClick(ok_dialog_btnAccept);
        waitFor("the delete", () -> rv.getAdapter().getItemCount() == 2);
        // After the delete the store holds no temp records.
        assertTrue(server.store().pmDeviceTemps.isEmpty());
    }

    @Test
    public void scannedModuleIsAddedUnderItsAtmBody() {
        PMAtmBodyActivity bodies = open(PMAtmBodyActivity.class, "PMService", pmService(8002, 302, 73, 1, 5));
        // The add button on body row 0 opens the module screen for that body.
        row(list(bodies, pmAtmBodyListView_pmAtmBodyActivity), 0).findViewById(addBtn_pmAtmBodyRow).performClick();
        Intent modulesIntent = started(bodies, PMAtmModuleActivity.class);
        PMAtmModuleActivity modules = launch(PMAtmModuleActivity.class, modulesIntent);
        RecyclerView rv = list(modules, pmAtmModuleListView_pmAtmModuleActivity);
        // Three module titles are listed for this ATM model.
        assertEquals(3, rv.getAdapter().getItemCount());
        // Tapping module row 1 offers scanning or typing; the scanner is chosen.
        row(rv, 1).performClick();
        dialogClick(scannerBtn_pmAddDeviceOptionSelectionDialog);
        scan(modules, "1401000299");
        PMEditDeviceActivity edit = edit(modules);
        // The edit intent carries the module title id 2 and the parent body's device id 5101.
        assertEquals(2, editIntent.getIntExtra("AtmModuleTitleId", 0));
        assertEquals(5101, editIntent.getLongExtra("ParentDeviceId", 0));
        pick(edit, deviceAliasName_PMEditDevice);
        click(edit, assetSerial_PmEditDeviceActivity);
        type(edit, assetNumberEdiText_PmEditDevice, "700299");
        submit(edit);
        shadowOf(modules).receiveResult(editIntent, Activity.RESULT_OK, result(edit));
        // Going back returns the body with its module count raised to 1.
        modules.onBackPressed();
        assertEquals(Integer.valueOf(1), ((SummaryAtmBodyDB) shadowOf(modules).getResultIntent().getParcelableExtra("SummaryAtmBody")).atmModuleCount);
        // The stored record holds the new serial, title 2, parent 5101 and alias 32.
        assertEquals("1401000299 2 5101 32", saved().newQCSerial + " " + saved().pmAtmModuleTitleId + " "
                + saved().newParentDeviceId + " " + saved().newDeviceAliasNameId);

        // No module of this ATM model is mandatory any more: the body still goes back.
        for (Store.AtmModuleTitle title : server.store().atmModuleTitles) title.mandatory = false;
        // Earlier toasts are cleared so the wait below sees only the new one.
        ShadowToast.reset();
        PMAtmModuleActivity again = launch(PMAtmModuleActivity.class, modulesIntent);
        list(again, pmAtmModuleListView_pmAtmModuleActivity);
        // With no mandatory module the screen shows the resultIsEmpty toast.
        waitFor("no mandatory modules", () -> app.getString(R.string.resultIsEmpty).equals(toast()));
        again.onBackPressed();
        // The body comes back unchanged, with serial 1401000201.
        assertEquals("1401000201", ((SummaryAtmBodyDB) shadowOf(again).getResultIntent().getParcelableExtra("SummaryAtmBody")).QcSerial);

        // Without the body extra the module screen finishes at once and shows the someValueIsEmpty
        // toast.
        modulesIntent.removeExtra("SummaryAtmBody");
        assertTrue(launch(PMAtmModuleActivity.class, modulesIntent).isFinishing());
        assertEquals(app.getString(R.string.someValueIsEmpty), toast());
    }

    @Test
    public void deviceAddedWhileTheListHadNotLoadedIsListed() {
        nextStarted(signIn("tech1", "Tech@123"));
        // The real address is kept so it can be restored once both lists have failed.
        String pmServices = OfflineData.getPmServiceUrl(app);
        OfflineData.setPmServiceUrl("http://127.0.0.1:1/api/PMServices/", app); // out of reach while the lists load
        PMAddDevicesActivity add = launch(PMAddDevicesActivity.class, new Intent().putExtra("PMService", pmService(8001, 301, 71, 0, 5)));
        PMAtmBodyActivity bodies = launch(PMAtmBodyActivity.class, new Intent().putExtra("PMService", pmService(8002, 302, 73, 1, 5)));
        // Both screens failed: the toast appears, and the add screen also shows its snackbar.
        waitFor("the failed loads", () -> app.getString(R.string.failed_tryAgain).equals(toast())
                && add.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        // With the address restored, the adds that follow reach the server.
        OfflineData.setPmServiceUrl(pmServices, app);

        click(add, floatinScannerActionBtn_pmAddDevicesActivity);
        scan(add, "1401000101");
        PMEditDeviceActivity edit = edit(add);
        submit(edit);
        shadowOf(add).receiveResult(editIntent, Activity.RESULT_OK, result(edit));
        // The list that failed to load now holds just the added device.
        assertEquals(1, list(add, pmDevicesListView_PMAddDevicesActivity).getAdapter().getItemCount());

        click(bodies, floatinScannerActionBtn_pmAtmBodyActivity);
        scan(bodies, "1401000201");
        edit = edit(bodies);
        click(edit, ipCheckBox_PmEditDeviceActivity);
        submit(edit);
        shadowOf(bodies).receiveResult(editIntent, Activity.RESULT_OK, result(edit));
        // The body list's first row is the body just added.
        assertEquals("1401000201", text(row(list(bodies, pmAtmBodyListView_pmAtmBodyActivity), 0).findViewById(qcSerialTextView_PpmAtmBodyRow)));
    }

    @Test
    public void editedDeviceShowsItsStoredLocationAndExceptionByIdAndConfirmsItsOrganization() {
        nextStarted(signIn("tech1", "Tech@123"));
        Collections.reverse(server.store().ayandehLocations); // listed in another order than their ids
        Collections.reverse(server.store().exceptionAssetSerials);
        // A device of another organization, with no PM service organization of its own.
        PMDevice device = new Gson().fromJson("{deviceId:5001,qrCode:'1401000101',assetCode:'700101',deviceAliasId:11,"
                + "deviceAliasName:'Dell OptiPlex 7010',deviceGroupId:1,organizationId:301,status:4,categoryTypeId:0,"
                + "assetSerialExceptionTypeId:2,ayandehLocationId:1}", PMDevice.class);
        // OrganId 134899 is not the device's organization 301, so the final check asks to confirm
        // the organization.
        PMEditDeviceActivity edit = launch(PMEditDeviceActivity.class, new Intent().putExtra("PMDEVICE", device)
                .putExtra("OrganId", 134899L).putExtra("PmServiceOrganizationId", 8001L).putExtra("ContractId", 71L));
        // The stored location id 1 and exception type 2 are shown by their names, both found by id
        // in the reversed lists.
        waitFor("the stored location and exception", () -> "باجه خودپرداز".equals(text(edit.findViewById(ayandehDeviceLocation_PMEditDevice)))
                && "برچسب اموال ناخوانا است".equals(text(edit.findViewById(assetSerialExceptionDropDown_PmEditDeviceActivity))));
        submit(edit);
        // The organization checkbox is visible in the final check.
        assertEquals(View.VISIBLE, dialogText(organizationIdCheckbox_pmFinalCheckAddItemDialog).getVisibility());
    }

    @Test
    public void compareCheckAnsweredWithAnErrorClosesItsProgress() {
        PMCompareDevicesActivity compare = open(PMCompareDevicesActivity.class, "PMService", pmService(8001, 301, 71, 0, 5));
        list(compare, pmCompareDevices_PMCompareDevicesActivity);
        // The ATM compare screen is opened without signing in again.
        PMCompareAtmActivity atm = launch(PMCompareAtmActivity.class, new Intent().putExtra("PMService", pmService(8002, 302, 73, 1, 5)));
        waitFor("the ATMs", () -> ((ExpandableListView) atm.findViewById(pmCompareDevices_pmCompareAtmActivity)).getExpandableListAdapter() != null);
        OfflineData.setPmServiceUrl(server.baseUrl(StandInServer.PM_SERVICES) + "retired/", app); // answers 404, no body
        for (Activity screen : List.of(compare, atm)) {
            // Each screen's own final button sends the check.
            click(screen, screen == compare ? finalSubmitBtn_pmCompareDeviceActivity : finalSubmitBtn_pmCompareAtmActivity);
            // The progress dialog shown by the click is kept, so it can be checked once the error
            // is in.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor("the error", () -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null
                    && app.getString(R.string.failed_tryAgain).equals(text(screen.findViewById(com.google.android.material.R.id.snackbar_text))));
            // The error reply also closes the progress dialog.
            assertFalse(progress.isShowing());
        }
    }

    @Test
    public void finalCompareAsksForUpsInfoAndClosesTheVisitOnce() {
        // The visit's store record is kept so it can be checked after the close.
        Store.PmService visit = server.store().pmService(8004);
        PMCompareDevicesActivity compare = open(PMCompareDevicesActivity.class, "PMService", pmService(8004, 310, 20, 0, 5));
        RecyclerView rv = list(compare, pmCompareDevices_PMCompareDevicesActivity);
        // Row 0 of the compare list is 1401000301.
        assertEquals("1401000301", text(row(rv, 0).findViewById(qcSerialTextView_PmCompareDeviceRow)));
        click(compare, finalSubmitBtn_pmCompareDeviceActivity);
        // A first submit without a temperature or a ticked box is refused.
        dialogClick(btnSetUpsInfoBtn);
        assertEquals("اطلاعات مربوط به UPS درست نیست. لطفا کامل نمایید.", toast());
        dialogText(temperature_editText_PMEditDevice).setText("24");
        dialogClick(upsAppropriateCheckBox_PmEditDeviceActivity);
        dialogClick(btnSetUpsInfoBtn);
        // The close returns to PMServiceActivity with the same service.
        Intent back = started(compare, PMServiceActivity.class);
        assertEquals(8004, ((PmServiceData) back.getParcelableExtra("PMService")).pmServiceOrganId);
        // The visit is closed, has a final date and a suitable UPS environment, and is not marked
        // unacceptable.
        assertTrue(!visit.isOpen && visit.finalDate != null && visit.upsEnvironment && !visit.notAcceptableUps);
        // The typed temperature 24 is stored as a number.
        assertEquals(Integer.valueOf(24), visit.upsTemperature);
        assertEquals(0, server.store().pmDevices.get(6).organizationId); // not found during the visit

        // A second close of the same visit is tried.
        click(compare, finalSubmitBtn_pmCompareDeviceActivity);
        dialog(btnSetUpsInfoBtn).findViewById(upsAppropriateCheckBox_PmEditDeviceActivity).performClick();
        dialogClick(btnSetUpsInfoBtn);
        // The server refuses it, because the visit was already finalized.
        waitFor("the server's refusal", () -> "این سرویس قبلا ثبت نهایی شده است.".equals(toast()));
    }

    @Test
    public void compareWithoutAssetCountsOpensAssetsAndAtmCompareCloses() {
        PMCompareDevicesActivity compare = open(PMCompareDevicesActivity.class, "PMService", pmService(8001, 301, 71, 0, 5));
        list(compare, pmCompareDevices_PMCompareDevicesActivity);
        // Without asset counts the final submit opens PMAddAssetActivity for service 8001.
        click(compare, finalSubmitBtn_pmCompareDeviceActivity);
        assertEquals(8001, started(compare, PMAddAssetActivity.class).getLongExtra("PmServiceOrganizationId", 0));
        assertEquals("ابتدا تعداد دارایی های شعبه را ثبت نمایید.", toast());
        // The visit stays open.
        assertTrue(server.store().pmService(8001).isOpen);

        PMCompareAtmActivity atm = launch(PMCompareAtmActivity.class, new Intent().putExtra("PMService", pmService(8002, 302, 73, 1, 5)));
        ExpandableListView ex = atm.findViewById(pmCompareDevices_pmCompareAtmActivity);
        waitFor("the ATMs", () -> ex.getExpandableListAdapter() != null);
        // Two ATM groups, the first with three children.
        assertEquals(2, ex.getExpandableListAdapter().getGroupCount());
        assertEquals(3, ex.getExpandableListAdapter().getChildrenCount(0));
        click(atm, finalSubmitBtn_pmCompareAtmActivity);
        started(atm, PMServiceActivity.class);
        // The ATM compare closes visit 8002.
        assertFalse(server.store().pmService(8002).isOpen);
    }

    @Test
    public void compareRowsShowBothBranchCodesAndRecycledRowsShowTheirAssetAndBranchRows() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<PmDeviceCheckList> rows = new ArrayList<>();
        // Status 2 rows with matching and differing codes, a status 4 row with no asset serial,
        // and a status 1 row with one.
        for (String row : new String[]{
                "{status:2,qcSerial:'1401000101',assetSerial:'700101',newAssetSerial:'700101',branchCode:1012,newBranchCode:1012}",
                "{status:2,qcSerial:'1401000102',assetSerial:'700102',newAssetSerial:'700109',branchCode:1012,newBranchCode:1013}",
                "{status:4,qcSerial:'1401000103'}",
                "{status:1,qcSerial:'1401000104',assetSerial:'700104'}"})
            rows.add(new Gson().fromJson(row, PmDeviceCheckList.class));
        PMCompareDevicesAdapter adapter = new PMCompareDevicesAdapter(a, rows);
        RecyclerView parent = new RecyclerView(a);
        parent.setLayoutManager(new LinearLayoutManager(a));
        // Each holder is bound to a row and then recycled for the next one, as scrolling does.
        RecyclerView.ViewHolder edit = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)),
                base = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(edit, 0);
        // Rebinding with row 1, whose asset serial and branch code differ, must show all four
        // layouts.
        adapter.onBindViewHolder(edit, 1);
        for (int id : new int[]{mainAssetSerialLayout_pmCompareEditDeviceRow, newMainAssetSerialLayout_pmCompareEditDeviceRow,
                branchLayout_pmCompareEditDeviceRow, branchLayoutNew_pmCompareEditDeviceRow})
            assertEquals(View.VISIBLE, edit.itemView.findViewById(id).getVisibility());
        assertEquals("1012", text(edit.itemView.findViewById(branchCodeTextView_pmCompareEditDeviceRow)));
        assertEquals("1013", text(edit.itemView.findViewById(newBranchCodeTextView_pmCompareEditDeviceRow)));
        adapter.onBindViewHolder(base, 2);
        // Rebinding the base holder from the row without an asset serial to one with it must show
        // the asset layout again.
        adapter.onBindViewHolder(base, 3);
        assertEquals(View.VISIBLE, base.itemView.findViewById(mainAssetSerialLayout).getVisibility());
    }

    /** Runs a filter's worker-thread half, the check, then its main-thread half, as Filter does. */
    static void filterInHalves(Filterable adapter, String text, Runnable between) throws Exception {
        Filter filter = adapter.getFilter();
        // Both halves are protected methods of Filter, so they are found by reflection and opened
        // below.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class),
                publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, Class.forName("android.widget.Filter$FilterResults"));
        perform.setAccessible(true);
        publish.setAccessible(true);
        // The worker half computes the results without touching what the adapter shows.
        Object results = perform.invoke(filter, text);
        between.run();
        // The main-thread half is handed the same results, as Filter does after its background
        // work.
        publish.invoke(filter, text, results);
    }

    @Test
    public void searchesChangeTheShownRowsOnlyWhenTheirResultsArePublished() throws Exception {
        nextStarted(signIn("tech1", "Tech@123"));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<SummaryDeviceDB> shown = new ArrayList<>();
        for (String serial : new String[]{"1401000101", "1401000102"})
            shown.add(new Gson().fromJson("{qcSerial:'" + serial + "',deviceAliasName:'PC'}", SummaryDeviceDB.class));
        // An adapter over two devices whose serials differ only in their last digits.
        PMDevicesAdapter devices = new PMDevicesAdapter(shown, a, 20, 8004, 0);
        // Between the halves the backing list still holds both devices.
        filterInHalves(devices, "0102", () -> assertEquals(2, shown.size()));
        // After publishing, only 1401000102 matches "0102".
        assertEquals(1, devices.getItemCount());

        // The person adapter starts with no rows.
        PMCustomerPersonAdapter persons = new PMCustomerPersonAdapter(a, new ArrayList<>());
        int[] told = new int[1];
        persons.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Counts each change notification.
                told[0]++;
            }
        });
        // Before publishing, the adapter shows no rows and has sent no notification.
        filterInHalves(persons, "حسن", () -> assertEquals(0, persons.getCount() + told[0]));
        assertEquals(1, persons.getCount());
        // Publishing sends exactly one notification.
        assertEquals(1, told[0]);
    }
}
