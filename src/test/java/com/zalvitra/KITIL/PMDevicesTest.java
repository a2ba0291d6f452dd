package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.roscopeco.ormdroid.Entity;
import com.roscopeco.ormdroid.Query;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.model.CurrentTemporaryModelDB;
import com.zalvitra.KITIL.model.PMDevice;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.SummaryAtmBodyDB;
import com.zalvitra.KITIL.model.SummaryDeviceDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;
import standin.Store;

/**
 * Jobs 14, 15 and 17: PM devices, ATM bodies and modules, final compare and close, each screen
 * opened as PMSelectionWorkActivity (or the screen before it) opens it.
 */
public class PMDevicesTest extends AppTestBase {

    /** Signs in and lets the login screen route on, as PM screens are reached after that. */
    void signedIn() {
        nextStarted(signIn("tech1", "Tech@123"));
    }

    static PmServiceData pmService(long id, long organ, long contract, int parentCategory, int manualScans) {
        return new Gson().fromJson("{pmServiceOrganId:" + id + ",organizationId:" + organ + ",contractId:" + contract
                + ",parentCategoryId:" + parentCategory + ",lastManualScanCount:" + manualScans + "}", PmServiceData.class);
    }

    Task task501() {
        return new Gson().fromJson(StandInServer.GSON.toJson(server.store().tasks.get(0)), Task.class);
    }

    static <T extends Activity> T open(Class<T> type, String key, android.os.Parcelable extra) {
        return launch(type, new Intent().putExtra(key, extra));
    }

    static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        waitFor("the list", () -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String snackbar(Activity a) {
        TextView v = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? null : v.getText().toString();
    }

    /** Types a serial into GetQcSerialDialog, opened from the screen's manual-entry button. */
    static void typeSerial(String serial) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.qcSerialEditText_getQcSerialDialog)).setText(serial);
        dialogClick(R.id.submitBtn_getQcSerialDialog);
    }

    static void scan(Activity a, String serial) {
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", serial));
    }

    /**
     * Picks an item of a dropdown the way a tap on the suggestion does. Robolectric filters at once
     * on the text the listener sets, so only the first item keeps its position.
     */
    static void pick(AutoCompleteTextView v, int position) {
        v.getOnItemClickListener().onItemClick(null, null, position, 0);
    }

    /** Types into a search-as-you-type field and waits for the server's suggestions. */
    static void typeAndWait(AutoCompleteTextView v, String text) {
        v.setText(text);
        waitFor("suggestions", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            return v.getAdapter().getCount() > 0;
        });
    }

    /** The next screen of the given kind that was started, skipping others (the camera, routing). */
    static Intent started(Activity a, Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            return i != null && type.getName().equals(i.getComponent().getClassName()) && (found[0] = i) != null;
        });
        return found[0];
    }

    static <T extends Activity> T waitResult(T a) {
        waitFor("the result", a::isFinishing);
        return a;
    }

    @Test
    public void scannedDeviceWithNewAssetCodeIsConfirmedSavedAndDeleted() {
        signedIn();
        PMAddDevicesActivity add = open(PMAddDevicesActivity.class, "TASK", task501());
        RecyclerView rv = list(add, R.id.pmDevicesListView_PMAddDevicesActivity);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(3, Entity.query(SummaryDeviceDB.class).executeMulti().size());

        click(add, R.id.floatinActionBtn_pmAddDevicesActivity);
        click(add, R.id.floatinScannerActionBtn_pmAddDevicesActivity);
        scan(add, "1401000101");
        Intent editIntent = started(add, PMEditDeviceActivity.class);
        PMDevice device = editIntent.getParcelableExtra("PMDEVICE");
        assertEquals("1401000101", device.qrCode);
        assertFalse(editIntent.getBooleanExtra("isManuallyAdded", true));

        // No fix yet: the position is the last one the location service stored.
        CurrentTemporaryModelDB stored = new CurrentTemporaryModelDB(0, "1001", "35.7219", "51.4095", "0", "1", null, null, null, null, null, null, null, null);
        stored.IsMockLocation = "false";
        stored.save();
        PMEditDeviceActivity edit = launch(PMEditDeviceActivity.class, editIntent);
        waitFor("exception types", () -> ((AutoCompleteTextView) edit.findViewById(R.id.assetSerialExceptionDropDown_PmEditDeviceActivity)).getAdapter() != null);
        click(edit, R.id.assetSerial_PmEditDeviceActivity);
        type(edit, R.id.assetNumberEdiText_PmEditDevice, "700102");
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        dialogClick(R.id.addBtn_pmFinalCheckAddItemDialog);
        assertEquals(app.getString(R.string.selectCheckBox), toast());
        dialogClick(R.id.assetCheckbox_pmFinalCheckAddItemDialog);
        dialogClick(R.id.addBtn_pmFinalCheckAddItemDialog);
        // 700102 is the printer's asset code: the server asks for a confirmation (code 10).
        waitFor("the asset control dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn_assetControlDialog) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_assetControlDialog)).getText().toString().contains("1401000102"));
        dialogClick(R.id.confirmBtn_assetControlDialog);
        dialogClick(R.id.ok_dialog_btnAccept);
        waitResult(edit);

        Store.PmDeviceTemp saved = server.store().pmDeviceTemps.get(0);
        assertEquals("700102", saved.newAssetSerial);
        assertEquals(2, saved.status);
        assertTrue(saved.confirmationAssetSerial && saved.isReadFromBarcode && saved.getFromLocalDB);
        assertEquals(35.7219, saved.deviceLat, 1e-9);
        shadowOf(add).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(2, Entity.query(SummaryDeviceDB.class).where(Query.eql("qcSerial", "1401000101")).execute().deviceStatus);

        list(add, R.id.pmDevicesListView_PMAddDevicesActivity);
        row(rv, 0).findViewById(R.id.deleteBtn_PmAddDeviceRow).performClick();
        dialogClick(R.id.ok_dialog_btnAccept);
        waitFor("the delete", () -> rv.getAdapter().getItemCount() == 2);
        assertTrue(server.store().pmDeviceTemps.isEmpty());
    }

    @Test
    public void typedNewSerialReplacesARuinedOneChosenFromTheRemainingDevices() {
        signedIn();
        PMAddDevicesActivity add = open(PMAddDevicesActivity.class, "PMService", pmService(8001, 301, 71, 0, 5));
        list(add, R.id.pmDevicesListView_PMAddDevicesActivity);
        click(add, R.id.floatinActionBtn_pmAddDevicesActivity);
        click(add, R.id.floatinActionBtn_addManually_pmAddDevicesActivity);
        typeSerial("1401000999");
        Intent editIntent = started(add, PMEditDeviceActivity.class);
        assertTrue(editIntent.getBooleanExtra("isManuallyAdded", false));

        PMEditDeviceActivity edit = launch(PMEditDeviceActivity.class, editIntent);
        typeAndWait(edit.findViewById(R.id.deviceAliasName_PMEditDevice), "Dell");
        pick(edit.findViewById(R.id.deviceAliasName_PMEditDevice), 0);
        click(edit, R.id.qcSerialCheckbox_PmEditDeviceActivity);
        Intent selectIntent = started(edit, PMSelectMainDeviceActivity.class);
        PMSelectMainDeviceActivity select = launch(PMSelectMainDeviceActivity.class, selectIntent);
        RecyclerView remaining = list(select, R.id.mainDevicesListView_pmSelectMainDeviceActivity);
        assertEquals(2, remaining.getAdapter().getItemCount());
        row(remaining, 0).performClick();
        dialogClick(R.id.ok_dialog_btnAccept);
        shadowOf(edit).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(waitResult(select)).getResultIntent());
        assertEquals("1401000101", ((TextView) edit.findViewById(R.id.mainDeviceSerialTextView_PMEditDeviceAcitity)).getText().toString());

        click(edit, R.id.exceptionAssetSerial_PmEditDeviceActivity);
        pick(edit.findViewById(R.id.assetSerialExceptionDropDown_PmEditDeviceActivity), 0);
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        dialogClick(R.id.assetCheckbox_pmFinalCheckAddItemDialog);
        dialogClick(R.id.addBtn_pmFinalCheckAddItemDialog);
        Intent result = shadowOf(waitResult(edit)).getResultIntent();
        assertEquals(-1, result.getIntExtra("updatedItem", 0));
        assertEquals("1401000999", ((SummaryDeviceDB) result.getParcelableExtra("NewPMDevice")).qcSerial);

        Store.PmDeviceTemp saved = server.store().pmDeviceTemps.get(0);
        assertEquals(Long.valueOf(5001), saved.deviceId);
        assertEquals("1401000101", saved.qcSerial);
        assertEquals("1401000999", saved.newQCSerial);
        assertEquals(Integer.valueOf(1), saved.assetSerialExceptionTypeId);
        assertFalse(saved.isReadFromBarcode);
    }

    @Test
    public void invalidSerialsAndIncompleteAssetDataAreRefused() {
        signedIn();
        PMAddDevicesActivity add = open(PMAddDevicesActivity.class, "PMService", pmService(8001, 301, 71, 0, 0));
        list(add, R.id.pmDevicesListView_PMAddDevicesActivity);
        click(add, R.id.floatinActionBtn_addManually_pmAddDevicesActivity);
        typeSerial("1400000123");
        assertTrue(snackbar(add).startsWith("بازه 1400000000 تا 1400000999 نامعتبر"));

        click(add, R.id.floatinActionBtn_addManually_pmAddDevicesActivity);
        typeSerial("1401000103");
        PMEditDeviceActivity edit = launch(PMEditDeviceActivity.class, started(add, PMEditDeviceActivity.class));
        waitFor("exception types", () -> ((AutoCompleteTextView) edit.findViewById(R.id.assetSerialExceptionDropDown_PmEditDeviceActivity)).getAdapter() != null);
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        assertEquals(app.getString(R.string.AssetCodeIsNotNumericSetNewAsset), toast());
        click(edit, R.id.assetSerial_PmEditDeviceActivity);
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        assertEquals(app.getString(R.string.SomeValueIsEmpty), toast());
        type(edit, R.id.assetNumberEdiText_PmEditDevice, "12a");
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        assertEquals(app.getString(R.string.ValueIsNotNumeric), toast());
        click(edit, R.id.exceptionAssetSerial_PmEditDeviceActivity);
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        assertEquals(app.getString(R.string.SelectExceptionAssetSerial), toast());
        pick(edit.findViewById(R.id.assetSerialExceptionDropDown_PmEditDeviceActivity), 0);
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        assertEquals("شما امکان ثبت دستی بیش از 0 عدد را ندارید", snackbar(edit));
        assertFalse(edit.isFinishing());
        assertTrue(server.store().pmDeviceTemps.isEmpty());
    }

    @Test
    public void atmBodyNeedsOneConnectionTypeAndAFreeUnitNumber() {
        signedIn();
        PMAtmBodyActivity bodies = open(PMAtmBodyActivity.class, "PMService", pmService(8002, 302, 71, 1, 5));
        RecyclerView rv = list(bodies, R.id.pmAtmBodyListView_pmAtmBodyActivity);
        assertEquals(2, rv.getAdapter().getItemCount());
        row(rv, 0).performClick();
        Intent editIntent = started(bodies, PMEditDeviceActivity.class);
        PMEditDeviceActivity edit = launch(PMEditDeviceActivity.class, editIntent);
        waitFor("ATM models", () -> ((AutoCompleteTextView) edit.findViewById(R.id.deviceAliasName_PMEditDevice)).getAdapter() != null);
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        assertEquals(app.getString(R.string.atmIsNotAcceptable), toast());
        click(edit, R.id.ipCheckBox_PmEditDeviceActivity);
        type(edit, R.id.unitNumber_editText_PMEditDevice, "2");
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        waitFor("the unit number notice (code 11)", () -> ShadowDialog.getLatestDialog().findViewById(R.id.news_dialog_txtMessage) != null);
        assertEquals("شماره واحد 2 برای خودپرداز دیگری ثبت شده است.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.news_dialog_txtMessage)).getText().toString());
        type(edit, R.id.unitNumber_editText_PMEditDevice, "1");
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        Intent result = shadowOf(waitResult(edit)).getResultIntent();
        SummaryAtmBodyDB body = result.getParcelableExtra("NewPMDevice");
        Store.PmDeviceTemp saved = server.store().pmDeviceTemps.get(0);
        assertEquals(21, body.DeviceAliasId);
        assertEquals(saved.pmDeviceTempId, body.pmDeviceTempId);
        assertTrue(saved.ip && !saved.ipSec);
        assertEquals(Long.valueOf(1), saved.unitNumber);

        shadowOf(bodies).receiveResult(editIntent, Activity.RESULT_OK, result);
        list(bodies, R.id.pmAtmBodyListView_pmAtmBodyActivity);
        row(rv, 0).findViewById(R.id.deleteBtn_pmAtmBodyRow).performClick();
        dialogClick(R.id.ok_dialog_btnAccept);
        waitFor("the delete", () -> rv.getAdapter().getItemCount() == 1);
        assertTrue(server.store().pmDeviceTemps.isEmpty());
    }

    @Test
    public void scannedModuleIsAddedUnderItsAtmBody() {
        signedIn();
        PMAtmBodyActivity bodies = open(PMAtmBodyActivity.class, "PMService", pmService(8002, 302, 71, 1, 5));
        row(list(bodies, R.id.pmAtmBodyListView_pmAtmBodyActivity), 0).findViewById(R.id.addBtn_pmAtmBodyRow).performClick();
        PMAtmModuleActivity modules = launch(PMAtmModuleActivity.class, started(bodies, PMAtmModuleActivity.class));
        RecyclerView rv = list(modules, R.id.pmAtmModuleListView_pmAtmModuleActivity);
        assertEquals(3, rv.getAdapter().getItemCount());
        row(rv, 1).performClick();
        dialogClick(R.id.scannerBtn_pmAddDeviceOptionSelectionDialog);
        scan(modules, "1401000299");
        Intent editIntent = started(modules, PMEditDeviceActivity.class);
        assertEquals(2, editIntent.getIntExtra("AtmModuleTitleId", 0));
        assertEquals(5101, editIntent.getLongExtra("ParentDeviceId", 0));

        PMEditDeviceActivity edit = launch(PMEditDeviceActivity.class, editIntent);
        AutoCompleteTextView alias = edit.findViewById(R.id.deviceAliasName_PMEditDevice);
        waitFor("module models", () -> alias.getAdapter() != null);
        pick(alias, 0);
        click(edit, R.id.assetSerial_PmEditDeviceActivity);
        type(edit, R.id.assetNumberEdiText_PmEditDevice, "700299");
        click(edit, R.id.submitBtn_pmEditDeviceActivity);
        shadowOf(modules).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(waitResult(edit)).getResultIntent());
        modules.onBackPressed();
        SummaryAtmBodyDB body = shadowOf(modules).getResultIntent().getParcelableExtra("SummaryAtmBody");
        assertEquals(Integer.valueOf(1), body.atmModuleCount);

        Store.PmDeviceTemp saved = server.store().pmDeviceTemps.get(0);
        assertEquals("1401000299", saved.newQCSerial);
        assertEquals(2, saved.pmAtmModuleTitleId);
        assertEquals(Long.valueOf(5101), saved.newParentDeviceId);
        assertEquals(Long.valueOf(32), saved.newDeviceAliasNameId);
    }

    static Dialog upsDialog() {
        waitFor("the UPS dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnSetUpsInfoBtn) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void finalCompareAsksForUpsInfoAndClosesTheVisitOnce() {
        signedIn();
        PMCompareDevicesActivity compare = open(PMCompareDevicesActivity.class, "PMService", pmService(8003, 303, 20, 0, 5));
        RecyclerView rv = list(compare, R.id.pmCompareDevices_PMCompareDevicesActivity);
        assertEquals("1401000301", ((TextView) row(rv, 0).findViewById(R.id.qcSerialTextView_PmCompareDeviceRow)).getText().toString());
        click(compare, R.id.finalSubmitBtn_pmCompareDeviceActivity);
        upsDialog();
        dialogClick(R.id.btnSetUpsInfoBtn);
        assertEquals("اطلاعات مربوط به UPS درست نیست. لطفا کامل نمایید.", toast());
        ((TextView) upsDialog().findViewById(R.id.temperature_editText_PMEditDevice)).setText("24");
        dialogClick(R.id.upsAppropriateCheckBox_PmEditDeviceActivity);
        dialogClick(R.id.btnSetUpsInfoBtn);
        Intent back = started(compare, PMServiceActivity.class);
        assertEquals(8003, ((PmServiceData) back.getParcelableExtra("PMService")).pmServiceOrganId);
        Store.PmVisit visit = server.store().pmVisits.get(2);
        assertTrue(visit.closed && visit.upsEnvironment && !visit.notAcceptableUps);
        assertEquals(Integer.valueOf(24), visit.upsTemperature);
        assertEquals(0, server.store().pmDevices.get(6).organizationId); // not found during the visit

        click(compare, R.id.finalSubmitBtn_pmCompareDeviceActivity);
        Dialog again = upsDialog();
        again.findViewById(R.id.upsAppropriateCheckBox_PmEditDeviceActivity).performClick();
        again.findViewById(R.id.btnSetUpsInfoBtn).performClick();
        waitFor("the server's refusal", () -> "این سرویس قبلا ثبت نهایی شده است.".equals(toast()));
    }

    @Test
    public void compareWithoutAssetCountsOpensAssetsAndAtmCompareCloses() {
        signedIn();
        PMCompareDevicesActivity compare = open(PMCompareDevicesActivity.class, "TASK", task501());
        list(compare, R.id.pmCompareDevices_PMCompareDevicesActivity);
        click(compare, R.id.finalSubmitBtn_pmCompareDeviceActivity);
        Intent assets = started(compare, PMAddAssetActivity.class);
        assertEquals(8001, assets.getLongExtra("PmServiceOrganizationId", 0));
        assertEquals("ابتدا تعداد دارایی های شعبه را ثبت نمایید.", toast());
        assertFalse(server.store().pmVisits.get(0).closed);

        PMCompareAtmActivity atm = open(PMCompareAtmActivity.class, "PMService", pmService(8002, 302, 71, 1, 5));
        ExpandableListView ex = atm.findViewById(R.id.pmCompareDevices_pmCompareAtmActivity);
        waitFor("the ATMs", () -> ex.getExpandableListAdapter() != null);
        assertEquals(2, ex.getExpandableListAdapter().getGroupCount());
        assertEquals(3, ex.getExpandableListAdapter().getChildrenCount(0));
        click(atm, R.id.finalSubmitBtn_pmCompareAtmActivity);
        started(atm, PMServiceActivity.class);
        assertTrue(server.store().pmVisits.get(1).closed);
    }
}
