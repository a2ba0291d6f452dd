/*
 * Drives the client and server hardware-information screens under Robolectric, checking each
 * result against the test server's store. The client and server tests sign in, reach a branch's
 * device list from the drawer, open one device's info screen from the intent the list starts, then
 * fill in and submit it. After a save they assert on the store and relaunch with the same intent,
 * so a reload is checked to show what was saved. The other tests launch screens directly, and
 * change the store first, to reach refusals and missing lookup entries. The helpers pick dropdown
 * entries by calling the item-click listener directly, and force RecyclerView layout so that rows
 * exist before they are read.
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
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Store;

/**
 * Job 21: client and server hardware information, from the drawer.
 */
public class HardwareInfoTest extends AppTestBase {

    /**
     * Client path: branch 1012 is searched and its three PCs are listed, then narrowed by search
     * text; one is opened and saved with one disk, and afterwards both the list and the info
     * screen are read again.
     */
    @Test
    public void clientInfoIsPickedFromTheBranchListFilledInAndSaved() {
        Activity list = fromDrawer("اطلاعات کلاینت ها", GetBranchCodeClientInfoActivity.class);
        // pickBranch takes suggestion 0, so this relies on 1012 being the first hit.
        pickBranch(list, R.id.branchCodeEdittextAutocomplete_GetBranchCodeClientInfoActivity, "1012");
        click(list, R.id.submitBtn_GetBranchCodeClientInfoActivity);
        RecyclerView rows = list.findViewById(R.id.devicesListView_GetBranchCodeClientInfoActivity);
        // rowCount counts laid-out children, so this waits until all three rows are bound, not
        // just until the data has arrived.
        waitFor("the branch's three PCs", () -> rowCount(rows) == 3);
        assertEquals("کلاینت رئیس شعبه", rowText(rows, 2, R.id.nameTextView));
        // The has-info marker is shown for row 2 but not row 1; after row 1's device is saved, its
        // marker turns visible, so the marker follows whether info exists for that device.
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.hasInfo_ServerDeviceRow).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.hasInfo_ServerDeviceRow).getVisibility());
        // Typing alone narrows the loaded list; no submit is clicked before waiting on the count
        // of one.
        type(list, R.id.searchEditText_GetBranchCodeClientInfoActivity, "602");
        waitFor("the search", () -> rowCount(rows) == 1);
        row(rows, 0).performClick();
        // This intent is kept and reused later to relaunch the info screen for the same device
        // 6002.
        Intent open = nextStarted(list);
        assertEquals(ClientInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(6002L, open.getLongExtra("OldDeviceId", 0));

        ClientInfoActivity info = launch(ClientInfoActivity.class, open);
        waitFor("no saved info yet", () -> "برای این دستگاه هنوز اطلاعاتی ثبت نشده است.".equals(ShadowToast.getTextOfLatestToast()));
        // Dropdown positions, not ids, are picked: CPU position 1 is later stored as cpuTypeId 2
        // and shown as Core i5.
        pick(info.findViewById(R.id.cpuModeAutoCompleteTextView_clientInfoActivity), 1);
        pick(info.findViewById(R.id.mainboardModeAutoCompleteTextView_clientInfoActivity), 0);
        type(info, R.id.ramSizeEditText_clientInfoActivity, "16");
        type(info, R.id.powerWattEditText_clientInfoActivity, "400");
        type(info, R.id.monitorSizeEditText_clientInfoActivity, "24");
        type(info, R.id.caseModelEditText_clientInfoActivity, "Green Z5");
        // The plus button opens the disk dialog, which is the latest dialog shown.
        click(info, R.id.plusBtn);
        Dialog hdd = ShadowDialog.getLatestDialog();
        // Capacity-type position 1 is saved as hddCapacityTypeId 2; the disk row then pairs the
        // typed 1 with that unit's label.
        pick(hdd.findViewById(R.id.capacityTypeAutoComplete_clientHardDialog), 1);
        ((EditText) hdd.findViewById(R.id.capacityEditText_clientHardDialog)).setText("1");
        hdd.findViewById(R.id.addBtn_clientHardDialog).performClick();
        RecyclerView disks = info.findViewById(R.id.hardData_listView_clientInfoActivity);
        assertEquals("1 ترابایت", rowText(disks, 0, R.id.capacityText_hddInfoRow));
        click(info, R.id.submitBtn_clientInfoActivity);
        // The screen finishing marks that the save answer has come back; the success toast is read
        // only after that.
        waitFor("the save", info::isFinishing);
        assertEquals("اطلاعات با موفقیت ثبت شد.", ShadowToast.getTextOfLatestToast());
        // Index 1: the new record is expected second in the store's list, after the one entry
        // already there.
        Store.ClientInfo saved = server.store().clientInfos.get(1);
        assertEquals(6002L, saved.oldDeviceId);
        assertEquals(2, saved.cpuTypeId);
        assertEquals(16, saved.ramSize);
        assertEquals(2, saved.hddInfoResponse.get(0).hddCapacityTypeId);

        // The next reads see it: the list marks the PC, and its screen shows what was saved.
        type(list, R.id.searchEditText_GetBranchCodeClientInfoActivity, "");
        // Resubmitting after clearing the search reloads all three rows from the server.
        click(list, R.id.submitBtn_GetBranchCodeClientInfoActivity);
        // Both conditions are checked together, so the wait lasts until the reload has replaced
        // the old rows and not merely kept three of them.
        waitFor("the marked PC", () -> rowCount(rows) == 3 && row(rows, 1).findViewById(R.id.hasInfo_ServerDeviceRow).getVisibility() == View.VISIBLE);
        // Relaunching with the first intent reads the record back instead of showing the
        // empty-info toast.
        ClientInfoActivity again = launch(ClientInfoActivity.class, open);
        waitFor("the saved info", () -> "16".equals(text(again, R.id.ramSizeEditText_clientInfoActivity)));
        assertEquals("Core i5", text(again, R.id.cpuModeAutoCompleteTextView_clientInfoActivity));
        assertEquals(1, rowCount(again.findViewById(R.id.hardData_listView_clientInfoActivity)));
    }

    /**
     * Server path: the saved info of a branch's first server is loaded, a second disk is added,
     * the fan count is changed, and the record is saved and reloaded.
     */
    @Test
    public void serverInfoIsLoadedGetsADiskAndIsSaved() {
        Activity list = fromDrawer("اطلاعات سرورها", GetBranchCodeServerInfoActivity.class);
        // The branch is found here by part of its name rather than by its code.
        pickBranch(list, R.id.branchCodeEdittextAutocomplete_GetBranchCodeServerInfoActivity, "بازار");
        click(list, R.id.submitBtn_GetBranchCodeServerInfoActivity);
        RecyclerView rows = list.findViewById(R.id.devicesListView_GetBranchCodeServerInfoActivity);
        waitFor("the branch's two servers", () -> rowCount(rows) == 2);
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.hasInfo_ServerDeviceRow).getVisibility());
        row(rows, 0).performClick();
        Intent open = nextStarted(list);
        assertEquals(GetServerInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7010L, open.getLongExtra("OldDeviceId", 0));

        GetServerInfoActivity info = launch(GetServerInfoActivity.class, open);
        // The fan-count wait marks that loading has finished; only then are the other fields
        // compared.
        waitFor("the saved info", () -> "6".equals(text(info, R.id.fanCountEditText_serverInfoActivity)));
        assertEquals("Rack", text(info, R.id.serverTypeAutoComplete_ServerInfoActivity));
        assertEquals("G9", text(info, R.id.generationAutoComplete_ServerInfoActivity));
        assertEquals("LTO-6", text(info, R.id.tapeDriveAutoCompleteTextView_serverInfoActivity));
        assertTrue(((CheckBox) info.findViewById(R.id.cachBatteryStatus_serverInfoActivity)).isChecked());
        RecyclerView disks = info.findViewById(R.id.hardData_listView);
        assertEquals("600 گیگابایت", rowText(disks, 0, R.id.capacityText_serverHddRow));

        // addDisk picks positions 1, 2, 0 and 1 with capacity 2; technology position 2 is saved as
        // id 3 and model position 1 as frame size id 2, and the detail row joins the frame size,
        // technology and speed labels with dashes.
        addDisk(info, "2");
        waitFor("the new disk", () -> rowCount(disks) == 2);
        assertEquals("3.5 اینچ - SSD - 7200 RPM", rowText(disks, 1, R.id.detailText_serverHddRow));
        type(info, R.id.fanCountEditText_serverInfoActivity, "4");
        click(info, R.id.submitBtn_ServerInfoActivity);
        waitFor("the save", info::isFinishing);
        assertEquals("اطلاعات با موفقیت ثبت شد.", ShadowToast.getTextOfLatestToast());
        Store.ServerInfo saved = server.store().serverInfos.get(0);
        // The id stays 1 and the list stays at index 0, so the save updates the existing record;
        // two disks are the old one plus the new one.
        assertEquals(Long.valueOf(1), saved.serverInfoId);
        assertEquals(4, saved.fanCount);
        assertEquals(2, saved.hddInfoResponse.size());
        assertEquals(2, saved.hddInfoResponse.get(1).hddFrameSizeId);
        assertEquals(3, saved.hddInfoResponse.get(1).hddTechnologyId);

        GetServerInfoActivity again = launch(GetServerInfoActivity.class, open);
        waitFor("the saved info", () -> "4".equals(text(again, R.id.fanCountEditText_serverInfoActivity)));
        assertEquals(2, rowCount(again.findViewById(R.id.hardData_listView)));
    }

    /**
     * Local refusals (no branch picked, a required field empty) show their message before any
     * request, while a server refusal leaves the screen open.
     */
    @Test
    public void refusalsAndServerMessages() {
        nextStarted(signIn("tech1", "Tech@123"));
        GetBranchCodeClientInfoActivity list = launch(GetBranchCodeClientInfoActivity.class, new Intent(app, GetBranchCodeClientInfoActivity.class));
        // Submitting with no branch picked is refused straight away, so the toast is asserted
        // without waiting.
        click(list, R.id.submitBtn_GetBranchCodeClientInfoActivity);
        assertEquals(app.getString(R.string.barnchIsNull), ShadowToast.getTextOfLatestToast());
        // Branch 1020 has no PCs, so the empty-data toast is what the submit produces.
        pickBranch(list, R.id.branchCodeEdittextAutocomplete_GetBranchCodeClientInfoActivity, "1020");
        click(list, R.id.submitBtn_GetBranchCodeClientInfoActivity);
        waitFor("no PCs", () -> app.getString(R.string.dataNotExist).equals(ShadowToast.getTextOfLatestToast()));

        // A saved PC whose CPU is "other": its description is shown, and is required.
        ClientInfoActivity info = launch(ClientInfoActivity.class, new Intent(app, ClientInfoActivity.class).putExtra("OldDeviceId", 6003L));
        // Device 6003 is saved with CPU type other, so its free-text model field is filled and the
        // extra field is visible.
        waitFor("the saved info", () -> "Pentium G4560".equals(text(info, R.id.cpuModelEditText_clientInfoActivity)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.cpuModelEditText1_clientInfoActivity).getVisibility());
        // The emptied model field makes the submit fail the empty-values check.
        type(info, R.id.cpuModelEditText_clientInfoActivity, "");
        click(info, R.id.submitBtn_clientInfoActivity);
        assertEquals(app.getString(R.string.fillEmptyValues), ShadowToast.getTextOfLatestToast());

        // The server refuses a record it no longer has: its message shows and the screen stays.
        type(info, R.id.cpuModelEditText_clientInfoActivity, "Pentium G5400");
        // The clear holds the server's monitor, so it cannot interleave with code that
        // synchronizes on the same object.
        synchronized (server) {
            server.store().clientInfos.clear();
        }
        click(info, R.id.submitBtn_clientInfoActivity);
        // With its record gone, the server answers with the same message that an empty load shows.
        waitFor("the refusal", () -> "برای این دستگاه هنوز اطلاعاتی ثبت نشده است.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
    }

    /**
     * Saved ids whose lookup entries were removed leave their fields blank while the other fields
     * still load, and a capacity made only of spaces counts as empty.
     */
    @Test
    public void savedTypesGoneFromTheListsAreLeftToPickAndADiskSizeOfSpacesIsRefused() {
        nextStarted(signIn("tech1", "Tech@123"));
        synchronized (server) {
            // Mainboard id 1 and tape type id 2 are removed before the screens load, so their
            // saved values have no entry to show.
            server.store().clientLookups.mainboardTypeList.removeIf(t -> t.id == 1);
            server.store().serverLookups.serverTapeType.removeIf(t -> t.id == 2);
        }
        ClientInfoActivity client = launch(ClientInfoActivity.class, new Intent(app, ClientInfoActivity.class).putExtra("OldDeviceId", 6003L));
        waitFor("the saved info", () -> "Pentium G4560".equals(text(client, R.id.cpuModelEditText_clientInfoActivity)));
        assertEquals("", text(client, R.id.mainboardModeAutoCompleteTextView_clientInfoActivity));

        GetServerInfoActivity serverScreen = launch(GetServerInfoActivity.class, new Intent(app, GetServerInfoActivity.class).putExtra("OldDeviceId", 7010L));
        waitFor("the saved info", () -> "6".equals(text(serverScreen, R.id.fanCountEditText_serverInfoActivity)));
        assertEquals("", text(serverScreen, R.id.tapeDriveAutoCompleteTextView_serverInfoActivity));
        // Lookups left alone still resolve, so the generation shows as before.
        assertEquals("G9", text(serverScreen, R.id.generationAutoComplete_ServerInfoActivity));
        // Two spaces fail the empty-values check, and the returned dialog stays open for
        // correction.
        Dialog disk = addDisk(serverScreen, "  ");
        assertEquals(app.getString(R.string.fillEmptyValues), ShadowToast.getTextOfLatestToast());
        assertTrue(disk.isShowing());
    }

    // ---- helpers ----

    /** Signs in, opens the main menu, taps the drawer item and accepts its question. */
    private Activity fromDrawer(String item, Class<? extends Activity> expected) {
        // Only the sign-in matters here; the intent it leads to is not used.
        nextStarted(signIn("tech1", "Tech@123"));
        CategoryActivity menu = launch(CategoryActivity.class, new Intent(app, CategoryActivity.class));
        ExpandableListView items = menu.findViewById(R.id.menuList_CategoryActivity);
        // The loop does not stop at a match, so every group with this name is clicked.
        for (int i = 0; i < items.getExpandableListAdapter().getGroupCount(); i++)
            if (item.equals(((com.zalvitra.KITIL.model.MenuItems) items.getExpandableListAdapter().getGroup(i)).getItemName()))
                items.performItemClick(null, i, 0);
        // The drawer item asks for confirmation first; only accepting it starts the expected
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_btnAccept).performClick();
        Intent intent = nextStarted(menu);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The class is asserted before launching, so a wrong target fails here rather than later.
        return launch(expected, intent);
    }

    /** Types into the branch search, lets its delayed server search run, and picks the first hit. */
    private static void pickBranch(Activity activity, int id, String text) {
        AutoCompleteTextView box = activity.findViewById(id);
        box.requestFocus();
        box.setText(text);
        // This moves the main looper's clock 800 ms forward, so work posted with a shorter delay
        // runs; the suggestions are awaited next, since the server's reply is not tied to that
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor("the branch search", () -> box.getAdapter().getCount() > 0);
        pick(box, 0);
    }

    /** What a tap on a dropdown row does. */
    /** Opens the disk dialog of a server screen, makes its four picks, types the capacity and taps add. */
    private static Dialog addDisk(Activity screen, String capacity) {
        // The dialog is returned so that callers can check it is still showing after a refused
        // add.
        click(screen, R.id.plusBtn);
        Dialog disk = ShadowDialog.getLatestDialog();
        pick(disk.findViewById(R.id.modelAutoComplete_hddInfoDialog), 1);
        pick(disk.findViewById(R.id.technologyHddAutoComplete_hddInfoDialog), 2);
        pick(disk.findViewById(R.id.speedAtuoCompleteTextView_hddInfoDialog), 0);
        pick(disk.findViewById(R.id.typeCapacityHddAutoComplete_hddInfoDialog), 1);
        ((EditText) disk.findViewById(R.id.capacityEditTex_hddInfoDialog)).setText(capacity);
        disk.findViewById(R.id.addBtn).performClick();
        return disk;
    }

    private static void pick(AutoCompleteTextView box, int position) {
        // The popup is bypassed: the listener gets null views and id 0, so it must work from the
        // position alone and must already be set.
        box.getOnItemClickListener().onItemClick(null, null, position, 0);
    }

    private static int rowCount(RecyclerView rows) {
        // Pending main-thread work runs first, so adapter updates are applied before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 480 by 2000 size makes the list create and bind its visible rows; rows that do
        // not fit are not counted, so this is the number of children, not the adapter's item
        // count.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        // No adapter yet counts as 0, so waits on a count can start before the list is filled.
        return rows.getAdapter() == null ? 0 : rows.getChildCount();
    }

    private static View row(RecyclerView rows, int position) {
        // rowCount is called for its layout; without it, findViewHolderForAdapterPosition returns
        // null for an unbound row and itemView throws.
        rowCount(rows);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // String.valueOf turns null text into the string null instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
