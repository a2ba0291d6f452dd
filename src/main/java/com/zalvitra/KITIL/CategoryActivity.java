/*
 * Runs the main menu screen: a flexbox grid of tiles filled by two chained network calls, and a
 * navigation drawer rebuilt on each resume. handleTicketTypes fetches the process list, then
 * getInbox fetches the task inbox, and groupByProcess merges both into the adapter's map keyed by
 * process id. The static current field is the shared state that lets static callers reach the live
 * screen; it is set in onCreate before the first load and cleared in onDestroy. onMenuItem
 * dispatches drawer clicks by entry id to confirmation dialogs, other screens, the PM service
 * fetch or logout.
 */
package com.zalvitra.KITIL;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zalvitra.KITIL.Adapter.CategoryAdapter;
import com.zalvitra.KITIL.Adapter.MenuItemAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.GetSchedulingDataHelper;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.Input.MixInboxRequest;
import com.zalvitra.KITIL.model.MenuItems;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.TicketType;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Response.ProcessList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Main menu: one tile per process with the user's tasks of that process, and a drawer with the
 * screens that are reached from nowhere else.
 */
public class CategoryActivity extends BaseActivity {

    /**
     * Ids of the drawer entries. onMenuItem switches on these rather than on list positions,
     * because the create-ticket entry may be left out, which shifts every later position.
     */
    private static final int MENU_PM_SERVICES = 1, MENU_CREATE_TICKET = 2, MENU_LISTING = 3, MENU_CLIENT_LISTING = 4,
            MENU_SERVER_LISTING = 5, MENU_OPENED_TICKETS = 6, MENU_EN_DEVICES = 7, MENU_USB = 8,
            MENU_CHANGE_PASSWORD = 9, MENU_LOGOUT = 10;

    /**
     * The screen on show, so that a notification can refresh its tiles.
     */
    private static CategoryActivity current;

    /**
     * Kept so that getInbox's callback can replace its data.
     */
    private CategoryAdapter categoryAdapter;
    private DrawerLayout drawerLayout;
    /**
     * Shared between onCreate, which wires it to the drawer, and onOptionsItemSelected, which
     * forwards home presses to it.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity);
        // Set before handleTicketTypes below, which returns at once while current is null.
        current = this;

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_CategoryActivity);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; getInbox's callback supplies the grouped map through setValue.
        categoryAdapter = new CategoryAdapter(this, null, layoutManager, 0);
        recyclerView.setAdapter(categoryAdapter);

        drawerLayout = findViewById(R.id.drawerLayout_CategoryActivity);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        // The home button becomes the drawer toggle, and the syncState call after it makes the
        // toggle's icon match the drawer's current state.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();
        setTitle(OfflineData.getUserTitle(this));

        KITILTasksListActivity.initializeAlarams(this);
        // The first load shows the progress dialog; other callers can pass false to refresh the
        // tiles without covering the screen.
        handleTicketTypes(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the drawer follows the current settings, which may have arrived since the menu was created
        initMenu();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer instance that has already taken over
        // keeps its reference when an older one is destroyed.
        if (current == this)
            current = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes a home press to open or close the drawer; any other item falls
        // through to the base class.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Loads the processes and the inbox, and shows the inbox's tasks grouped by process. With
     * showProgress a progress dialog covers the screen while the lists load.
     */
    public static void handleTicketTypes(boolean showProgress) {
        // The callbacks below capture this local, so a response updates the activity that was
        // current when the call began, even if current changes meanwhile.
        final CategoryActivity activity = current;
        if (activity == null)
            return;
        // Created even when it is not shown, since the same dialog is passed on with the process
        // list to getInbox.
        final SimpleProgressBarDialog progressBar = HelperMethods.createSimpleProgressBar(activity);
        if (showProgress)
            progressBar.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).GetProcessList()
                .enqueue(new RetrofitCallback<Result<List<ProcessList>>>() {
                    @Override
                    public void onMyResponse(Call<Result<List<ProcessList>>> call, Response<Result<List<ProcessList>>> response) {
                        // A missing body or data field counts as a failure, just like an HTTP
                        // error. On success the dialog is not dismissed here but travels to the
                        // second request, so the two calls always run in this order.
                        if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                            activity.getInbox(response.body().data, progressBar);
                        } else {
                            progressBar.dismiss();
                            Toast.makeText(activity, activity.getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<Result<List<ProcessList>>> call, Throwable t) {
                        progressBar.dismiss();
                        Toast.makeText(activity, activity.getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void getInbox(final List<ProcessList> processes, SimpleProgressBarDialog progressBar) {
        // An empty request object; no fields are set on it here.
        MixInboxRequest request = new MixInboxRequest();
        RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).GetMixInbox(request)
                .enqueue(new RetrofitCallback<Result<List<Task>>>(progressBar, this) {
                    @Override
                    public void onMyResponse(Call<Result<List<Task>>> call, Response<Result<List<Task>>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                            List<Task> tasks = response.body().data;
                            // The stored count is the number of inbox tasks, including tasks that
                            // match no process tile.
                            OfflineData.setCartableCount(tasks.size(), CategoryActivity.this);
                            GetSchedulingDataHelper.checkOpenedTicektBasedOnTicketExist(CategoryActivity.this, tasks);
                            // Replaces the whole map, then redraws every tile.
                            categoryAdapter.setValue(groupByProcess(processes, tasks));
                            categoryAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(CategoryActivity.this, getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<Result<List<Task>>> call, Throwable t) {
                        Toast.makeText(CategoryActivity.this, getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * One tile per process, in the server's order; a task belongs to the process it names.
     */
    private static Map<Long, TicketType> groupByProcess(List<ProcessList> processes, List<Task> tasks) {
        // LinkedHashMap keeps insertion order, so tiles follow the order of the process list. A
        // repeated process id overwrites the earlier tile's tasks but keeps its first position.
        Map<Long, TicketType> ticketTypes = new LinkedHashMap<>();
        // Example: processes A (id 5) and B (id 7) with tasks t1 of A, t2 of B and t3 of C give
        // {5: [t1], 7: [t2]}, and t3 is on no tile. Each process scans every task, so the cost is
        // processes times tasks.
        for (ProcessList process : processes) {
            List<Task> processTasks = new ArrayList<>();
            for (Task task : tasks) {
                // Matched by exact, case-sensitive title against the task's process name. A
                // process with a null title gets an empty tile, and a task is added to every
                // process whose title equals its name.
                if (process.title != null && process.title.equals(task.processName))
                    processTasks.add(task);
            }
            ticketTypes.put(process.id, new TicketType(processTasks, process));
        }
        return ticketTypes;
    }

    private void initMenu() {
        List<MenuItems> menuItems = new ArrayList<>();
        menuItems.add(new MenuItems(MENU_PM_SERVICES, "سرویس های PM", R.drawable.time));
        // The only optional entry. When it is left out, every later entry moves up one position.
        if (OfflineData.getShowCreateTicket(this))
            menuItems.add(new MenuItems(MENU_CREATE_TICKET, "ایجاد تیکت PM", R.drawable.plus_purple));
        menuItems.add(new MenuItems(MENU_LISTING, "لیست برداری", R.drawable.barcode_icon));
        menuItems.add(new MenuItems(MENU_CLIENT_LISTING, "اطلاعات کلاینت ها", R.drawable.info_icon_red));
        menuItems.add(new MenuItems(MENU_SERVER_LISTING, "اطلاعات سرورها", R.drawable.backup_device_icon));
        menuItems.add(new MenuItems(MENU_OPENED_TICKETS, "تیکت های باز", R.drawable.getdocument_icon));
        menuItems.add(new MenuItems(MENU_EN_DEVICES, "ثبت دستگاه", R.drawable.manaullyadd_icon));
        menuItems.add(new MenuItems(MENU_USB, "کد USB", R.drawable.mark_icon));
        menuItems.add(new MenuItems(MENU_CHANGE_PASSWORD, "تغییر کلمه عبور", R.drawable.pw14));
        menuItems.add(new MenuItems(MENU_LOGOUT, "خروج", R.drawable.refused));

        ExpandableListView menuList = findViewById(R.id.menuList_CategoryActivity);
        // A new adapter is set on each call, replacing the previous one.
        menuList.setAdapter(new MenuItemAdapter(this, menuItems, new HashMap<>(), menuList));
        menuList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            drawerLayout.closeDrawers();
            // The position is mapped back to the entry's id through the same list; with the
            // create-ticket entry absent, position 1 gives MENU_LISTING (3). Returning true
            // consumes the click, so the group does not expand.
            onMenuItem(menuItems.get(groupPosition).getId());
            return true;
        });
    }

    private void onMenuItem(int id) {
        switch (id) {
            case MENU_PM_SERVICES:
                getPMServiceItems();
                break;
            case MENU_CREATE_TICKET:
                // Only the question is shown here, tagged with its AppConstant code; this method
                // takes no further action.
                new QuestionDialog(this, "ایجاد تیکت PM", getString(R.string.AreYouSure), AppConstant.PM_CREATE_TICKET_ACCPET).show();
                break;
            case MENU_LISTING:
                new QuestionDialog(this, "لیست برداری", getString(R.string.AreYouSure), AppConstant.LISTING_ACCEPT).show();
                break;
            case MENU_CLIENT_LISTING:
                new QuestionDialog(this, "اطلاعات کلاینت ها", getString(R.string.AreYouSure), AppConstant.CLIENT_LISTING_ACCEPT).show();
                break;
            case MENU_SERVER_LISTING:
                new QuestionDialog(this, "اطلاعات سرورها", getString(R.string.AreYouSure), AppConstant.SERVER_LISTING_ACCEPT).show();
                break;
            case MENU_OPENED_TICKETS:
                startActivity(new Intent(this, OpenedTicketActivity.class));
                break;
            case MENU_EN_DEVICES:
                startActivity(new Intent(this, EnSelectBranchActivity.class));
                break;
            case MENU_USB:
                startActivity(new Intent(this, ManageUsbActivity.class));
                break;
            case MENU_CHANGE_PASSWORD:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case MENU_LOGOUT:
                // Both helpers run before finish, which removes the menu from the back stack.
                HelperMethods.logoutUser(this);
                HelperMethods.logoutAndOpenLogin(this);
                finish();
                break;
        }
    }

    private void getPMServiceItems() {
        // Always shown, and handed to the callback together with this activity.
        final SimpleProgressBarDialog progressBar = HelperMethods.createSimpleProgressBar(this);
        progressBar.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).GetPMServiceItems()
                .enqueue(new RetrofitCallback<List<PmServiceData>>(progressBar, this) {
                    @Override
                    public void onMyResponse(Call<List<PmServiceData>> call, Response<List<PmServiceData>> response) {
                        // The body here is the list itself, not wrapped in Result, so only a null
                        // body is rejected; an empty list still opens the screen.
                        if (response.isSuccessful() && response.body() != null) {
                            Intent intent = new Intent(CategoryActivity.this, PMServiceTabActivity.class);
                            // Copied into an ArrayList because the parcelable-list extra takes
                            // that type, and stored under the key PMServiceList.
                            intent.putParcelableArrayListExtra("PMServiceList", new ArrayList<>(response.body()));
                            startActivity(intent);
                        } else {
                            Toast.makeText(CategoryActivity.this, getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<List<PmServiceData>> call, Throwable t) {
                        Toast.makeText(CategoryActivity.this, getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
