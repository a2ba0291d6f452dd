/*
 * Walks through device registration across three screens. EnSelectBranchActivity chooses a
 * contract and an organization, EnBranchDevicesActivity lists and searches that branch's devices,
 * and EnEditDeviceActivity edits a device's info and saves it to the test server. The intent each
 * screen starts is taken with nextStarted and launched by hand, through a Parcel for the edit
 * screen. Dropdown choices call each AutoCompleteTextView's item click listener directly. Rows are
 * read after laying out the list so their view holders exist.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.model.Response.EnOrganizationInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Store;

/**
 * Job 22: En device registration, drawer item "ثبت دستگاه".
 */
public class EnDeviceRegistrationTest extends AppTestBase {

    @Test
    public void registersADeviceOfTheChosenContractAndBranch() {
        nextStarted(signIn("tech1", "Tech@123"));
        EnSelectBranchActivity select = launch(EnSelectBranchActivity.class, new Intent(app, EnSelectBranchActivity.class));
        AutoCompleteTextView contract = select.findViewById(R.id.contractEdittextAutocomplete_EnSelectBranchActivityActivity);
        // tech1's two contracts must load before one is picked.
        waitFor("the contracts", () -> contract.getAdapter() != null && contract.getAdapter().getCount() == 2);
        pick(contract, 0);
        pickOrganization(select, "مرکزی", 0);
        click(select, R.id.submitBtn_GetBranchCodeClientInfoActivity);
        Intent devicesIntent = nextStarted(select);
        // Ids 71 and 301 are the chosen contract and organization; both travel as long extras to
        // the device list.
        assertEquals(71, devicesIntent.getLongExtra("ContractId", 0));
        assertEquals(301, devicesIntent.getLongExtra("OrganId", 0));

        EnBranchDevicesActivity devices = launch(EnBranchDevicesActivity.class, devicesIntent);
        RecyclerView list = devices.findViewById(R.id.devicesListView_enBranchDevicesActivity);
        waitFor("the devices", () -> list.getAdapter().getItemCount() == 2);
        // The search narrows the two devices to the one matching the typed text.
        type(devices, R.id.searchEditText_GetBranchCodeClientInfoActivity, "recep");
        waitFor("the search", () -> list.getAdapter().getItemCount() == 1);
        // The row's marker is invisible until the device's info is saved, and it shows once the
        // edit screen's result comes back.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.finalAtm_pmAtmModuleRow).getVisibility());
        row(list, 0).performClick();
        Intent editIntent = nextStarted(devices);
        assertEquals(EnEditDeviceActivity.class.getName(), editIntent.getComponent().getClassName());
        assertEquals(1400005001L, editIntent.getLongExtra("qcSerial", 0));

        EnEditDeviceActivity edit = launch(EnEditDeviceActivity.class, parceled(editIntent));
        AutoCompleteTextView pc = edit.findViewById(R.id.pcModelAutoCompleteTextView_enEditDeviceActivity);
        waitFor("the menus", () -> pc.getAdapter() != null);
        fill(edit, "10.12.1.21", "10.12.1.50");
        // Positions index each dropdown's list; the names saved on the server, checked below, come
        // from these choices.
        pick(pc, 1);
        pick(edit.findViewById(R.id.windowsOsEditText_enEditDeviceActivity), 0);
        pick(edit.findViewById(R.id.windowsArchitectureEditText_enEditDeviceActivity), 1);
        pick(edit.findViewById(R.id.printerAutocomplete_enEditDeviceActivity), 1);
        click(edit, R.id.submitBtn_enEditDeviceActivity);
        waitFor("the save", edit::isFinishing);
        assertEquals("اطلاعات دستگاه ثبت شد.", ShadowToast.getTextOfLatestToast());
        // The new record is the third in the server's list; the personel code typed as text is
        // stored as a Long.
        Store.EnDeviceInfo saved = server.store().enDeviceInfos.get(2);
        assertEquals(9001, saved.deviceId);
        assertEquals("10.12.1.21", saved.ipAddress);
        assertEquals(Long.valueOf(55020), saved.personelCode);
        assertEquals("Lenovo M720 / Windows 10 / 64 bit / Canon LBP 6030", saved.allInOneModelName + " / " + saved.osNameName
                + " / " + saved.osArchitectureName + " / " + saved.performationPrinterName);

        // Hands the edit screen's result back to the list as onActivityResult would.
        shadowOf(devices).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.finalAtm_pmAtmModuleRow).getVisibility());
    }

    @Test
    public void aBranchNeedsAContractAnOrganizationAndItsFinalizer() {
        nextStarted(signIn("tech1", "Tech@123"));
        EnSelectBranchActivity select = launch(EnSelectBranchActivity.class, new Intent(app, EnSelectBranchActivity.class));
        AutoCompleteTextView contract = select.findViewById(R.id.contractEdittextAutocomplete_EnSelectBranchActivityActivity);
        waitFor("the contracts", () -> contract.getAdapter() != null);
        // With no contract picked, the contract toast comes first; with a contract but no
        // organization, the organization toast follows.
        click(select, R.id.submitBtn_GetBranchCodeClientInfoActivity);
        assertEquals(app.getString(R.string.firstFillContract), ShadowToast.getTextOfLatestToast());
        pick(contract, 0);
        click(select, R.id.submitBtn_GetBranchCodeClientInfoActivity);
        assertEquals(app.getString(R.string.EnOrganIsEmpty), ShadowToast.getTextOfLatestToast());

        // special1 has one contract: it is taken without asking.
        nextStarted(signIn("special1", "Spec@123"));
        select = launch(EnSelectBranchActivity.class, new Intent(app, EnSelectBranchActivity.class));
        View contractBox = select.findViewById(R.id.contractLinearLayout);
        // A single contract hides the contract field once loaded.
        waitFor("the single contract", () -> contractBox.getVisibility() == View.GONE);
        // The organization found for this text is refused with pmServiceOrganIsNotFinal; the one
        // found for the other text passes with the same ids, 71 and 301.
        pickOrganization(select, "بازار", 0);
        click(select, R.id.submitBtn_GetBranchCodeClientInfoActivity);
        assertEquals(app.getString(R.string.pmServiceOrganIsNotFinal), ShadowToast.getTextOfLatestToast());
        pickOrganization(select, "مرکزی", 0);
        click(select, R.id.submitBtn_GetBranchCodeClientInfoActivity);
        Intent devicesIntent = nextStarted(select);
        assertEquals(71, devicesIntent.getLongExtra("ContractId", 0));
        assertEquals(301, devicesIntent.getLongExtra("OrganId", 0));
    }

    @Test
    public void editingShowsTheSavedInfoAndRefusesBadAddresses() {
        nextStarted(signIn("tech1", "Tech@123"));
        // Opened without the device it edits, the screen closes.
        EnEditDeviceActivity none = launch(EnEditDeviceActivity.class, new Intent(app, EnEditDeviceActivity.class).putExtra("qcSerial", 1400005001L));
        assertEquals(app.getString(R.string.dataNotExist), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        // Cleared so the later wait on getLatestToast cannot be met by this earlier toast.
        ShadowToast.reset();

        // Ids are put as longs because getLongExtra returns its default for an int extra.
        Intent devicesIntent = new Intent(app, EnBranchDevicesActivity.class).putExtra("ContractId", 71L).putExtra("OrganId", 301L);
        EnBranchDevicesActivity devices = launch(EnBranchDevicesActivity.class, devicesIntent);
        RecyclerView list = devices.findViewById(R.id.devicesListView_enBranchDevicesActivity);
        waitFor("the devices", () -> list.getAdapter().getItemCount() == 2);
        // A device moved to another branch meanwhile is refused by the server.
        synchronized (server) {
            server.store().enDevices.get(0).organId = 302;
        }
        // The refusal arrives as a toast carrying the server's own text.
        row(list, 0).performClick();
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("دستگاه در این قرارداد و شعبه یافت نشد.", ShadowToast.getTextOfLatestToast());

        // The second device already has saved info, so its row is marked and its edit screen opens
        // filled with that info.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.finalAtm_pmAtmModuleRow).getVisibility());
        row(list, 1).performClick();
        EnEditDeviceActivity edit = launch(EnEditDeviceActivity.class, parceled(nextStarted(devices)));
        AutoCompleteTextView pc = edit.findViewById(R.id.pcModelAutoCompleteTextView_enEditDeviceActivity);
        waitFor("the menus", () -> pc.getAdapter() != null);
        assertEquals("Lenovo M720", pc.getText().toString());
        assertEquals("HP LaserJet M404", ((AutoCompleteTextView) edit.findViewById(R.id.printerAutocomplete_enEditDeviceActivity)).getText().toString());
        assertEquals("10.12.1.20", ((EditText) edit.findViewById(R.id.ipAddressEditText_enEditDeviceActivity)).getText().toString());

        // A three-part address fails the IP format check, and a printer value that is not an
        // address fails the printer check; both show toasts.
        fill(edit, "10.12.1", "10.12.1.50");
        click(edit, R.id.submitBtn_enEditDeviceActivity);
        assertEquals(app.getString(R.string.checkAddressIpFormat), ShadowToast.getTextOfLatestToast());
        fill(edit, "10.12.1.22", "printer");
        click(edit, R.id.submitBtn_enEditDeviceActivity);
        assertEquals(app.getString(R.string.checkPrinterIpFormat), ShadowToast.getTextOfLatestToast());
        // The teller's PC already has this address.
        fill(edit, "10.12.1.30", "10.12.1.50");
        click(edit, R.id.submitBtn_enEditDeviceActivity);
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast().startsWith("آدرس IP"));
        assertFalse(edit.isFinishing());
        assertEquals("10.12.1.20", server.store().enDeviceInfos.get(0).ipAddress);
        // With the server stopped, the same submit fails with failed_tryAgain and the screen still
        // stays open.
        server.stop();
        click(edit, R.id.submitBtn_enEditDeviceActivity);
        waitFor("the failure", () -> app.getString(R.string.failed_tryAgain).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    // ---- helpers ----

    private void pickOrganization(EnSelectBranchActivity select, String text, int position) {
        // Focus and then text set the field's search going. The main looper is advanced 800 ms so
        // a task delayed after typing can run. The test then waits for a suggestion at the given
        // position whose name contains the text.
        AutoCompleteTextView organ = select.findViewById(R.id.branchCodeEdittextAutocomplete_EnSelectBranchActivityActivity);
        organ.requestFocus();
        organ.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor("the organizations", () -> organ.getAdapter().getCount() > position
                && ((EnOrganizationInfo) organ.getAdapter().getItem(position)).name.contains(text));
        pick(organ, position);
    }

    /**
     * Passes null for the parent and the row view and uses the position as the id; a field without
     * a listener throws NullPointerException.
     */
    private static void pick(AutoCompleteTextView view, int position) {
        // As the dropdown hands a tapped row to the screen.
        view.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /** Extras cross a Parcel between activities on a phone. */
    private static Intent parceled(Intent intent) {
        // The read position is rewound to 0 before reading back, and recycle returns the parcel to
        // the pool once the copy is built.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Measured and laid out on each call so holders exist for the adapter's current rows; a
     * position not laid out gives a null holder and a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills every text field with fixed values, varying only the two addresses; the personel code
     * "55020" is the one later checked as a Long.
     */
    private static void fill(Activity edit, String ip, String printerIp) {
        type(edit, R.id.personelCodeEditText_enEditDeviceActivity, "55020");
        type(edit, R.id.nameEditText_enEditDeviceActivity, "حسن");
        type(edit, R.id.lastNameEditText_enEditDeviceActivity, "نوری");
        type(edit, R.id.officePostEditText_enEditDeviceActivity, "متصدی");
        type(edit, R.id.userNameEditText_enEditDeviceActivity, "h.noori");
        type(edit, R.id.computerNameEditText_enEditDeviceActivity, "BR1012-REC");
        type(edit, R.id.antivirusVersionEditText_enEditDeviceActivity, "ESET 9.1");
        type(edit, R.id.ipAddressEditText_enEditDeviceActivity, ip);
        type(edit, R.id.laserPrinterIpEditText_enEditDeviceActivity, printerIp);
    }
}
