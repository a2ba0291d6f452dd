/*
 * Splits the PM service list from the "PMServiceList" extra into open and closed records by
 * isOpen. It shows them on two ViewPager2 pages with matching tabs. A missing or empty list closes
 * the activity with a toast. The two lists are static and rebuilt on each creation that has data,
 * and the adapter copies them into fragment arguments.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Response.PmServiceData;

import java.util.ArrayList;
import java.util.List;

public class PMServiceTabActivity extends BaseActivity {

    /**
     * Static, so they are shared across instances and replaced whenever onCreate receives a
     * non-empty list.
     */
    private static List<PmServiceData> openedPServiceDataList;
    private static List<PmServiceData> closedPServiceDataList;
    ViewPager2 pager;
    TabLayout tabLayout;
    /**
     * Static context used by the tab configuration callback to read the tab title strings.
     */
    private static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_service_tab);

        mContext = this;

        List<PmServiceData> pmServiceDataList = getIntent().getParcelableArrayListExtra("PMServiceList");

        // When the list is missing or empty, only finish() runs. The static lists keep their
        // previous contents and no pager is set up.
        if (pmServiceDataList == null || pmServiceDataList.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.someValueIsEmpty), Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Creating the lists as ArrayList is what makes the casts in createFragment valid.
            // Giving them another List type would make those casts fail.
            openedPServiceDataList = new ArrayList<>();
            closedPServiceDataList = new ArrayList<>();
            distinctPMData(pmServiceDataList);
            setupViewPager();
        }
    }

    private void setupViewPager() {
        pager = findViewById(R.id.pager);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Tab titles follow the same position order as createFragment: 0 is open and 1 is
                // closed.
                if (position == 0)
                    tab.setText(mContext.getResources().getString(R.string.openedTicket));
                else if (position == 1)
                    tab.setText(mContext.getResources().getString(R.string.closedTicket));
            }
        }).attach();
    }

    public List<PmServiceData> getOpenedTkcets() {
        return openedPServiceDataList;
    }
    public List<PmServiceData> getClosedTkcets() {
        return closedPServiceDataList;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    class ViewPagerAdapter extends FragmentStateAdapter {

        public ViewPagerAdapter(FragmentActivity fa) {
            super(fa);
        }
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0: {
                    Bundle bundle = new Bundle();
                    // The open list goes under the "openedTasks" key that PMIsOpenFragment
                    // receives as its arguments.
                    bundle.putParcelableArrayList("openedTasks", (ArrayList<? extends Parcelable>) openedPServiceDataList);
                    PMIsOpenFragment tasksFragment = new PMIsOpenFragment();
                    tasksFragment.setArguments(bundle);
                    return tasksFragment;
                }
                case 1: {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("closedTasks", (ArrayList<? extends Parcelable>) closedPServiceDataList);
                    PMIsClosedFragment closedTasksFragment = new PMIsClosedFragment();
                    closedTasksFragment.setArguments(bundle);
                    return closedTasksFragment;
                }
            }
            // Not reached in practice, because getItemCount limits positions to 0 and 1.
            return null;
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    /**
     * Places each item in exactly one list, keeping the input order; for example, open, closed,
     * open gives two open items and one closed item.
     */
    private static void distinctPMData(List<PmServiceData> list) {
        for (PmServiceData listItem : list) {

                if (listItem.isOpen) {
                    openedPServiceDataList.add(listItem);
                } else
                    closedPServiceDataList.add(listItem);

        }
    }
}
