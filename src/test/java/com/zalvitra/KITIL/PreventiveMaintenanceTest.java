/*
 * Robolectric tests that drive the preventive-maintenance screens against the test server held in
 * the inherited `server` field. Most tests reach a screen as a user would: `menu()` signs in if
 * needed, `drawer` taps a menu entry, and each started intent is checked with `opens` and then fed
 * to `launch`. `pmServiceList`, `pmService` and `selectionWork` chain these steps to build the
 * intents for deeper screens. Tests shape what the app sees in three ways: by editing objects in
 * the server's store, by writing JSON files into the Downloads imports folder, and by removing the
 * active network. Store edits must come before the screen that reads them is launched.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Dialog.SendEmailDialog;
import com.zalvitra.KITIL.model.AssetData;
import com.zalvitra.KITIL.model.MenuItems;
import com.zalvitra.KITIL.model.Response.NotScannedDeviceGroup;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Response.TypeResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;
import standin.Store;

/**
 * Jobs 11, 12, 13, 16, 18, 19: PM services, PM service, kind of work, asset counts, create PM ticket,
 * opened-ticket search, reached from the main menu's drawer.
 */
public class PreventiveMaintenanceTest extends AppTestBase {

    @Test
    public void pmServicesListSplitsOpenAndClosedFiltersByBranchCodeAndOpensARow() {
        PMServiceTabActivity tabs = launch(PMServiceTabActivity.class, pmServiceList());
        // The served list holds three open services and one closed one, and the activity splits
        // them on load.
        assertEquals(3, tabs.getOpenedTkcets().size());
        assertEquals(1, tabs.getClosedTkcets().size());
        // The open tab's fragment view is attached later, so the RecyclerView can only be looked
        // up once it exists.
        waitFor("the open tab", () -> tabs.findViewById(R.id.recyclerViewPmService_PmServiceIsOpenFragment) != null);
        RecyclerView rows = tabs.findViewById(R.id.recyclerViewPmService_PmServiceIsOpenFragment);
        // Typing a branch code narrows the open rows to the single service whose branch is 1013.
        type(tabs, R.id.searchEditText_pmServiceFragment, "1013");
        waitFor("the branch code filter", () -> rows.getAdapter().getItemCount() == 1);
        // Without an explicit measure and layout the RecyclerView creates no child views, so
        // `getChildAt(0)` would return null.
        View row = layout(rows).getChildAt(0);
        assertEquals("شعبه: [1013] شعبه بازار", ((TextView) row.findViewById(R.id.branchTitle)).getText().toString());
        // A tap on the row body starts `PMServiceActivity` with the row's data. The map button on
        // the same row starts `MapsActivity`. Each `getNextStartedActivity` call takes the next
        // started intent in order.
        row.performClick();
        Intent service = opens(PMServiceActivity.class, shadowOf(tabs).getNextStartedActivity());
        assertEquals(8002, ((PmServiceData) service.getParcelableExtra("PMService")).pmServiceOrganId);
        row.findViewById(R.id.showOnMapBtn).performClick();
        Intent map = opens(MapsActivity.class, shadowOf(tabs).getNextStartedActivity());
        assertEquals(1013L, (long) ((PmServiceData) map.getParcelableExtra("PMServiceData")).branchCode);
    }

    @Test
    public void pmServiceStartsWorkThenOpensTheKindOfWork() {
        PMServiceActivity screen = launch(PMServiceActivity.class, pmService(8001));
        // Service 8001 has no start date yet, so the screen announces on load that work has not
        // begun.
        toast("کار این سرویس هنوز شروع نشده است.");
        // Before work has started, the start button refuses with a message instead of opening the
        // next screen.
        click(screen, R.id.startPmServiceBtn_pmServiceActivity);
        toast(app.getString(R.string.firstStartOperation));
        // The PDF download is refused while the service is not final.
        click(screen, R.id.downloadPdfBtn_pmServiceActivity);
        toast(app.getString(R.string.pmServiceIsNotFinal));

        // Starting work writes a start date on the server and then disables the start-work button.
        click(screen, R.id.startWorkBtn_pmServiceActivity);
        toast("شناسه شما شروع به کار شد.");
        assertTrue(service(8001).startDate != null);
        assertFalse(screen.findViewById(R.id.startWorkBtn_pmServiceActivity).isEnabled());
        // Once work has started, the same button opens the kind-of-work screen with the same
        // service.
        click(screen, R.id.startPmServiceBtn_pmServiceActivity);
        Intent work = opens(PMSelectionWorkActivity.class, nextStarted(screen));
        assertEquals(8001, ((PmServiceData) work.getParcelableExtra("PMService")).pmServiceOrganId);
    }

    @Test
    public void pmServiceFollowsTheServersStateAndMessages() {
        // All three intents are built before the store is edited, so they carry the service data
        // as the list served it. The edits below change only what the server answers later.
        Intent started = pmService(8001), other = pmService(8002), closed = pmService(8003);
        // A start date already set on the server makes the screen open in the started state, with
        // start-work disabled.
        service(8001).startDate = "2025-05-01T08:00:00";
        PMServiceActivity screen = launch(PMServiceActivity.class, started);
        waitFor("the started state", () -> !screen.findViewById(R.id.startWorkBtn_pmServiceActivity).isEnabled());

        // Closed by the office meanwhile: the server's refusal is shown.
        service(8002).isOpen = false;
        PMServiceActivity open = launch(PMServiceActivity.class, other);
        // The server refuses because it now reports the service closed. Its message is shown, and
        // the button stays enabled for a retry.
        click(open, R.id.startWorkBtn_pmServiceActivity);
        toast("این سرویس دوره‌ای بسته شده است.");
        assertTrue(open.findViewById(R.id.startWorkBtn_pmServiceActivity).isEnabled());

        // Service 8003 is closed, so the start-work button is hidden and the email button opens
        // the send-email dialog.
        PMServiceActivity done = launch(PMServiceActivity.class, closed);
        assertEquals(View.GONE, done.findViewById(R.id.startWorkBtn_pmServiceActivity).getVisibility());
        click(done, R.id.sendEmailPmServiceBtn_pmServiceActivity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SendEmailDialog);
    }

    @Test
    public void offlineStartIsStoredWithLatinDigitsOnAPersianPhone() throws Exception {
        // The intent is captured while online. The same service is then written to the cache as a
        // one-element JSON array so the offline start can find it.
        Intent start = pmService(8001);
        Files.writeString(cached("pm_service_organizations.json").toPath(),
                new Gson().toJson(List.of(start.<PmServiceData>getParcelableExtra("PMService"))));
        offline();
        Locale locale = Locale.getDefault();
        // A Persian default locale would make locale-sensitive formatting produce non-Latin
        // digits. The `finally` block restores the old default so later tests are unaffected.
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            click(launch(PMServiceActivity.class, start), R.id.startWorkBtn_pmServiceActivity);
        } finally {
            Locale.setDefault(locale);
        }
        String startDate = new Gson().fromJson(Files.readString(cached("pm_service_organizations.json").toPath()), PmServiceData[].class)[0].startDate;
        // In Java regex `\d` matches only ASCII digits by default, so this checks the stored form
        // `yyyy-MM-ddTHH:mm:ss.SSS` in Latin digits. The value itself is the failure message.
        assertTrue(startDate, startDate.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
    }

    @Test
    public void kindOfWorkOffersAssetCountsWithABadgeAndOpensTheNextScreens() {
        // Service 8001 has assets, so two kinds of work are offered, and the second cell shows a
        // badge.
        PMSelectionWorkActivity work = launch(PMSelectionWorkActivity.class, selectionWork(8001));
        GridView grid = kindsOfWork(work);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.badge_pmSelectionWorkGridRow).getVisibility());

        // The second cell opens asset counting with branch 301, service 8001 and its two assets.
        grid.performItemClick(null, 1, 0);
        Intent assets = opens(PMAddAssetActivity.class, nextStarted(work));
        assertEquals(301, assets.getLongExtra("OrganId", 0));
        assertEquals(8001, assets.getLongExtra("PmServiceOrganizationId", 0));
        assertEquals(2, assets.<AssetData>getParcelableArrayListExtra("AssetList").size());

        // The first cell opens device scanning with two groups of devices not yet scanned.
        grid.performItemClick(null, 0, 0);
        Intent devices = opens(PMAddDevicesActivity.class, nextStarted(work));
        assertEquals(2, devices.<NotScannedDeviceGroup>getParcelableArrayListExtra("NotScannedDeviceGroup").size());
        // Final submit leads on to the device comparison screen.
        click(work, R.id.finalSubmitBtn_PMSelectionWorkActivity);
        opens(PMCompareDevicesActivity.class, nextStarted(work));

        // An ATM service without assets: scanning only, and the ATM screens.
        PMSelectionWorkActivity atm = launch(PMSelectionWorkActivity.class, selectionWork(8002));
        GridView atmGrid = kindsOfWork(atm);
        // Without assets only one kind of work remains, and it leads to the ATM body screen.
        assertEquals(1, atmGrid.getAdapter().getCount());
        atmGrid.performItemClick(null, 0, 0);
        opens(PMAtmBodyActivity.class, nextStarted(atm));
    }

    @Test
    public void assetCountsRefuseAMissingCountAskAboutZeroAndAreStored() {
        PMSelectionWorkActivity work = launch(PMSelectionWorkActivity.class, selectionWork(8001));
        kindsOfWork(work).performItemClick(null, 1, 0);
        PMAddAssetActivity screen = launch(PMAddAssetActivity.class, nextStarted(work));
        RecyclerView rows = layout(screen.findViewById(R.id.pmCompareDevices_PmAddAssetActivity));
        // Row 0 shows a previous count of 12. Giving it a new count of 10 still leaves row 1
        // empty, so submit is refused.
        assertEquals("12", ((TextView) rows.getChildAt(0).findViewById(R.id.oldCount_PmAddAssetRow)).getText().toString());
        ((TextView) rows.getChildAt(0).findViewById(R.id.newCount_PmAddAssetRow)).setText("10");
        click(screen, R.id.finalSubmitBtn_PmAddAssetActivity);
        toast(app.getString(R.string.newCountIsEmpty));
        // A count past the int range, or one typed and then cleared, is no count either.
        TextView second = rows.getChildAt(1).findViewById(R.id.newCount_PmAddAssetRow);
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so it is not accepted as a
        // count.
        second.setText("99999999999");
        // Resetting first makes `toast` wait for a fresh message rather than match the identical
        // earlier one.
        ShadowToast.reset();
        click(screen, R.id.finalSubmitBtn_PmAddAssetActivity);
        toast(app.getString(R.string.newCountIsEmpty));
        second.setText("5");
        second.setText("");
        ShadowToast.reset();
        click(screen, R.id.finalSubmitBtn_PmAddAssetActivity);
        toast(app.getString(R.string.newCountIsEmpty));

        ((TextView) rows.getChildAt(1).findViewById(R.id.newCount_PmAddAssetRow)).setText("0");
        click(screen, R.id.finalSubmitBtn_PmAddAssetActivity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuestionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_btnAccept).performClick();
        // After the confirmation the counts are sent, and the screen finishes on success.
        waitFor("the counts stored", screen::isFinishing);
        toast(app.getString(R.string.successService));
        List<Integer> counts = new ArrayList<>();
        // The server's stored assets for service 8001 are collected in store order, giving [10, 0]
        // for the two rows.
        for (Store.PmAsset a : server.store().pmAssets) if (a.pmServiceOrganizationId == 8001) counts.add(a.newCount);
        assertEquals(List.of(10, 0), counts);
    }

    @Test
    public void assetCountsOfflineComeFromTheCacheAndNeedALoadedList() throws Exception {
        // The screen is launched online, and only afterwards are the cache written and the network
        // removed.
        PMSelectionWorkActivity work = launch(PMSelectionWorkActivity.class, selectionWork(8001));
        GridView grid = kindsOfWork(work);
        Files.writeString(cached("asset_list.json").toPath(),
                "[{pmServiceOrganizationId:8001,assetDataList:[{aliasId:1,aliasTitle:'رایانه',previousCount:12}]}]");
        offline(); // the network is lost after the screen came up
        grid.performItemClick(null, 1, 0);
        Intent assets = opens(PMAddAssetActivity.class, nextStarted(work));
        // The intent's asset list comes from the cache file, not the server.
        assertEquals(12, (int) assets.<AssetData>getParcelableArrayListExtra("AssetList").get(0).previousCount);

        // The cache holds no counts for this service: there is nothing to submit.
        PMAddAssetActivity none = launch(PMAddAssetActivity.class, new Intent().putExtra("OrganId", 302L).putExtra("PmServiceOrganizationId", 8002L));
        // Resetting first makes `toast` wait for a fresh message rather than match the earlier
        // one.
        ShadowToast.reset();
        click(none, R.id.finalSubmitBtn_PmAddAssetActivity);
        toast(app.getString(R.string.resultIsEmpty));
    }

    @Test
    public void kindOfWorkClosesWhenThePmServicesAnswerWithAnError() {
        // The intent is built while the normal URL still works. Only the screen under test sees
        // the failing address.
        Intent start = selectionWork(8001);
        OfflineData.setPmServiceUrl(server.baseUrl(StandInServer.PM_SERVICES) + "retired/", app); // answers 404, no body
        PMSelectionWorkActivity work = launch(PMSelectionWorkActivity.class, start);
        // An error answer closes the kind-of-work screen.
        waitFor("the screen closed", work::isFinishing);
        // The test then waits one more second of wall time so the other request's answer also
        // arrives before the test ends.
        long bothAnswered = System.currentTimeMillis() + 1000;
        waitFor("the other answer", () -> System.currentTimeMillis() > bothAnswered);
    }

    @Test
    public void createPmTicketSendsTheBranchServiceAndPerformer() {
        // The create-ticket menu entry is shown only when this flag is stored.
        OfflineData.setShowCreateTicket(true, app);
        CategoryActivity menu = menu();
        drawer(menu, "ایجاد تیکت PM");
        // The drawer entry first asks for confirmation, and accepting it starts the create-ticket
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_btnAccept).performClick();
        PMCreateTicketActivity screen = launch(PMCreateTicketActivity.class, nextStarted(menu));
        AutoCompleteTextView contract = screen.findViewById(R.id.contractCode_CreateTicketActivity),
                pmService = screen.findViewById(R.id.pmOrgan_CreateTicketActivity),
                branch = screen.findViewById(R.id.branchCode_CreateTicketActivity),
                performer = screen.findViewById(R.id.performerId_CreateTicketActivity);
        // Contracts and performers load asynchronously, and their adapters stay null until the
        // answers arrive.
        waitFor("contracts and performers", () -> contract.getAdapter() != null && performer.getAdapter() != null);
        assertEquals(3, contract.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.referToFrameLayout_PMCreateTicketActivity).getVisibility());
        // Submitting with nothing picked is refused with the required-fields message.
        click(screen, R.id.submitBtn_CreateTicketActivity);
        toast(app.getString(R.string.fillRedStar));

        // Picking a contract loads its two PM services into the next field.
        pick(contract, 0);
        assertEquals(2, pmService.getAdapter().getCount());
        pick(pmService, 0);
        search(branch, "1012");
        pick(branch, 0);
        // The server rejects a service already registered for this branch, and the screen stays
        // open.
        click(screen, R.id.submitBtn_CreateTicketActivity);
        toast("این سرویس دوره‌ای قبلاً برای این شعبه ثبت شده است.");
        assertFalse(screen.isFinishing());

        // Choosing the other service plus a performer lets the ticket be created, and the screen
        // then closes.
        pick(pmService, 1);
        pick(performer, 0);
        click(screen, R.id.submitBtn_CreateTicketActivity);
        waitFor("the new ticket", screen::isFinishing);
        // The newest store entry is the created ticket, carrying service 602, branch 301 and the
        // chosen performer.
        Store.PmService created = server.store().pmServices.get(server.store().pmServices.size() - 1);
        assertEquals(602, created.pmServiceId);
        assertEquals(301, created.organizationId);
        assertEquals("special1", created.userName);
        assertEquals("مریم احمدی", created.performerName);
    }

    @Test
    public void offlineBranchSearchSuggestsTheStoredBranchesHoldingTheText() throws Exception {
        // Offline, branches come from the organizations file in the same Downloads folder the
        // cache uses.
        File imports = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "KharazmiImports");
        imports.mkdirs();
        Files.write(new File(imports, "organizations.json").toPath(),
                "[{id:301,name:'1012 - شعبه مرکزی'},{id:302,name:'1020 - شعبه بازار'}]".getBytes(StandardCharsets.UTF_8));
        // Offline is set here through the Context service lookup. It has the same effect as
        // `offline()`.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PMCreateTicketActivity screen = launch(PMCreateTicketActivity.class, null);
        AutoCompleteTextView branch = screen.findViewById(R.id.branchCode_CreateTicketActivity);
        // Only the first of the two stored names holds "1012", so a single suggestion, id 301,
        // remains.
        search(branch, "1012");
        assertEquals(1, branch.getAdapter().getCount());
        assertEquals(301, ((TypeResponse) branch.getAdapter().getItem(0)).id);
    }

    @Test
    public void openedTicketsAreSearchedWithTheChosenFilters() {
        CategoryActivity menu = menu();
        drawer(menu, "تیکت های باز");
        OpenedTicketActivity screen = launch(OpenedTicketActivity.class, nextStarted(menu));
        AutoCompleteTextView ticketType = screen.findViewById(R.id.ticketTypeDropDownTextView_openTicketActivity),
                status = screen.findViewById(R.id.ticketStatusDropDown_openTicketActivity),
                branch = screen.findViewById(R.id.branchCodeAutoCompleteTextView_openTicketActivity),
                alias = screen.findViewById(R.id.deviceAliasNameAutoComplete_openTicketActivity);
        // Ticket types and statuses load asynchronously, and their adapters stay null until the
        // answers arrive.
        waitFor("types and statuses", () -> ticketType.getAdapter() != null && status.getAdapter() != null);
        pick(ticketType, 0);
        pick(status, 0);
        // The device alias field suggests names from a search, so it needs `search` before a row
        // can be picked.
        search(alias, "NCR");
        pick(alias, 0);
        ListView found = screen.findViewById(R.id.ticketListView_openTicketActivity);
        click(screen, R.id.submitBtn_openTicketActivity);
        // The list gets an adapter only when the first search answer arrives.
        waitFor("the tickets", () -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        // Each row reads as code and title, then the branch and status on a second line.
        assertEquals("INC-1404-0511 - خرابی\nشعبه بازار - ثبت شده", found.getAdapter().getItem(0));

        // Adding branch 1012 to the filters matches no ticket, so the list empties and a message
        // is shown.
        search(branch, "1012");
        pick(branch, 0);
        click(screen, R.id.submitBtn_openTicketActivity);
        waitFor("no tickets", () -> found.getAdapter().getCount() == 0);
        toast(app.getString(R.string.ticketIsEmpty));

        // A QC serial with a letter is refused locally before any search is made.
        type(screen, R.id.qcSrialEditText_openTicketActivity, "12a");
        click(screen, R.id.submitBtn_openTicketActivity);
        toast(app.getString(R.string.ValueIsNotNumeric));
    }

    // ---- helpers ----

    private CategoryActivity menu() {
        // The user signs in only when no GUID is stored, so later calls reuse the session.
        // `nextStarted` discards the intent the sign-in started.
        if (OfflineData.getGUID(app).isEmpty()) {
            nextStarted(signIn("tech1", "Tech@123"));
        }
        return launch(CategoryActivity.class, null);
    }

    private static void drawer(CategoryActivity menu, String title) {
        ExpandableListView items = menu.findViewById(R.id.menuList_CategoryActivity);
        // Every top-level menu group is checked, and each one whose name equals the title is
        // clicked, using its index as both position and id.
        for (int i = 0; i < items.getExpandableListAdapter().getGroupCount(); i++)
            if (((MenuItems) items.getExpandableListAdapter().getGroup(i)).getItemName().equals(title))
                items.performItemClick(null, i, i);
        // Idling the main looper runs the work the click posted, such as starting an activity or
        // showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent pmServiceList() {
        CategoryActivity menu = menu();
        drawer(menu, "سرویس های PM");
        return opens(PMServiceTabActivity.class, nextStarted(menu));
    }

    /** The intent a row of the PM services list (from the drawer) opens PMServiceActivity with. */
    private Intent pmService(long id) {
        // Each call walks menu, drawer and list again. It throws if the served list lacks the id.
        for (PmServiceData item : pmServiceList().<PmServiceData>getParcelableArrayListExtra("PMServiceList"))
            if (item.pmServiceOrganId == id) return new Intent(app, PMServiceActivity.class).putExtra("PMService", item);
        throw new AssertionError("no service " + id);
    }

    /** The intent PMServiceActivity's start button opens the kind of work with, once started. */
    private Intent selectionWork(long id) {
        Intent start = pmService(id);
        // This edits the server's copy of the service so that the launched screen starts in the
        // started state, skipping start work.
        service(id).startDate = "2025-05-01T08:00:00";
        PMServiceActivity screen = launch(PMServiceActivity.class, start);
        // The disabled start-work button signals that the server's state has been loaded.
        waitFor("the started state", () -> !screen.findViewById(R.id.startWorkBtn_pmServiceActivity).isEnabled());
        click(screen, R.id.startPmServiceBtn_pmServiceActivity);
        return nextStarted(screen);
    }

    private void offline() {
        // With no active network info the app treats the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** A file of the offline cache the app reads and writes in Downloads. */
    private static File cached(String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "KharazmiImports");
        // The folder is created if needed. The file itself is returned whether or not it exists.
        folder.mkdirs();
        return new File(folder, name);
    }

    private static GridView kindsOfWork(PMSelectionWorkActivity work) {
        GridView grid = work.findViewById(R.id.selectionWorkGridView_PMSelectionWorkActivity);
        // The grid's adapter is set only after the kinds of work have loaded.
        waitFor("the kinds of work", () -> grid.getAdapter() != null);
        return grid;
    }

    private Store.PmService service(long id) {
        // The live store object is returned, so assigning to its fields changes what the server
        // answers afterwards.
        for (Store.PmService p : server.store().pmServices) if (p.pmServiceOrganId == id) return p;
        throw new AssertionError("no service " + id);
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so an older identical message still matches. Tests
        // reset the shadow before expecting a repeat.
        waitFor("the message " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent opens(Class<?> screen, Intent intent) {
        // The intent must target exactly the named activity class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends View> T layout(T view) {
        // A fixed 1080×1920 size gives the view room to lay out its children before they are read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static void search(AutoCompleteTextView field, String text) {
        field.setText(text);
        // Advancing the main looper's clock by 800 ms lets work delayed after a text change run.
        // The call then waits for at least one suggestion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor("suggestions for " + text, () -> field.getAdapter().getCount() > 0);
    }

    /** As a tap on a drop-down row. */
    private static void pick(AutoCompleteTextView field, int position) {
        // The item-click listener is called directly, with null parent and view and the position
        // as id. No drop-down needs to be shown.
        field.getOnItemClickListener().onItemClick(null, null, position, position);
    }
}
