/*
 * Checks the main menu after sign-in. The tile list is built from the user's tasks, and its first
 * tile opens the task list screen with those tasks. The drawer's items start screens or sign out.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Data.Task;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: main menu.
 */
public class CategoryActivityTest extends AppTestBase {

    private CategoryActivity signInAndOpen() {
        nextStarted(signIn("tech1", "Tech@123"));
        return launch(CategoryActivity.class, null);
    }

    @Test
    public void tilesCountTheTasksOfEachProcessAndOpenTheirList() {
        CategoryActivity activity = signInAndOpen();
        RecyclerView tiles = activity.findViewById(R.id.recyclerView_CategoryActivity);
        // The tiles arrive after the screen opens, so the test waits for all three before laying
        // them out.
        waitFor("the tiles", () -> tiles.getAdapter().getItemCount() == 3);
        // Without a window nothing lays out the RecyclerView, so it is measured and laid out at
        // phone size here; otherwise getChildAt returns null.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 1920);
        assertEquals(3, OfflineData.getCartableCount(app));
        TextView badge = tiles.getChildAt(0).findViewById(R.id.badge);
        // The first tile's badge shows 2, the same number of tasks its click passes on under
        // TASKLIST.
        assertEquals("2", badge.getText().toString());

        tiles.getChildAt(0).findViewById(R.id.root).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(KITILTasksListActivity.class.getName(), list.getComponent().getClassName());
        List<Task> tasks = list.getParcelableArrayListExtra("TASKLIST");
        assertEquals(2, tasks.size());
    }

    @Test
    public void drawerOffersTheScreensAndLogsOut() {
        // Set before sign-in, and the drawer then includes the PM ticket item among its 10 groups.
        OfflineData.setShowCreateTicket(true, app);
        CategoryActivity activity = signInAndOpen();
        ExpandableListView menu = activity.findViewById(R.id.menuList_CategoryActivity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++)
            items.add(((com.zalvitra.KITIL.model.MenuItems) menu.getExpandableListAdapter().getGroup(i)).getItemName());
        assertEquals(10, items.size());
        assertTrue(items.contains("ایجاد تیکت PM"));

        clickMenu(activity, "لیست برداری");
        // This item first asks for confirmation; accepting the dialog starts
        // BankSelectionListingActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_btnAccept).performClick();
        assertEquals(BankSelectionListingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        clickMenu(activity, "خروج");
        // Logging out leaves the stored GUID empty and opens the login screen.
        assertEquals("", OfflineData.getGUID(app));
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks every group whose name equals the given text, passing null as the view and the
     * position as the id; a name that matches nothing clicks nothing.
     */
    private static void clickMenu(CategoryActivity activity, String name) {
        ExpandableListView menu = activity.findViewById(R.id.menuList_CategoryActivity);
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++)
            if (((com.zalvitra.KITIL.model.MenuItems) menu.getExpandableListAdapter().getGroup(i)).getItemName().equals(name))
                menu.performItemClick(null, i, i);
    }
}
