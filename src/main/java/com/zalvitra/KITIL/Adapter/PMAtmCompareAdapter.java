/*
 * Shows compared ATM devices as groups of an expandable list, each with its modules as child rows.
 * getGroupView colours a group's card border by the device's status, and getChildView shows a
 * module's serial only when it has one. Counts and views all read the list given at construction.
 * onGroupExpanded keeps at most one group open by collapsing the previously expanded group through
 * the ExpandableListView passed in.
 */
package com.zalvitra.KITIL.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.Response.AtmCheckList;
import com.zalvitra.KITIL.model.Response.AtmModuleCheckList;

import java.util.List;

/**
 * Expandable list adapter showing compared ATM devices and their modules
 */
public class PMAtmCompareAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Held as passed, not copied; every count, item and view is read straight from this list.
     */
    List<AtmCheckList> atmList = null;
    /**
     * The list view whose groups onGroupExpanded collapses; it should be the view this adapter is
     * set on.
     */
    private ExpandableListView expandableListView;
    /**
     * Starts at 0, so the first expansion of any other group calls collapseGroup(0), which has no
     * effect if group 0 is closed.
     */
    private int lastExpandedGroupPosition;

    public PMAtmCompareAdapter(Context context, List<AtmCheckList> atmList, ExpandableListView expandableListView) {

        this.context = context;
        this.atmList = atmList;
        this.expandableListView = expandableListView;
    }

    @Override
    public int getGroupCount() {
        return this.atmList.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A device with no module list counts as having 0 children, so its group expands to
        // nothing and keeps the collapsed indicator.
        if (this.atmList.get(groupPosition).atmModuleTitle != null) {
            return this.atmList.get(groupPosition).atmModuleTitle.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.atmList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.atmList.get(groupPosition).atmModuleTitle.get(childPosition);
    }

    /**
     * Ids are plain positions, and child ids repeat across groups; this matches hasStableIds
     * returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
            ViewGroup parent) {


        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.pm_compare_atm_group_row, parent, false);
        }

        ImageView expandImageIndicator = convertView.findViewById(R.id.indicatorGroupImg_pmCompareAtmGroupRow);
        // The expanded icon is used only when there are rows to show, so an empty group looks
        // collapsed even while expanded.
        if (isExpanded && getChildrenCount(groupPosition) > 0) {
            expandImageIndicator.setBackgroundResource(R.drawable.expand2);
        } else {
            expandImageIndicator.setBackgroundResource(R.drawable.expand);
        }

        MaterialCardView mainLayout = convertView.findViewById(R.id.mainLayoutPmCompareAtmRow);

        // Border colour by status: IsSame and EditedButIsSame share green, Removed is red, Changed
        // orange, New blue. Any other status sets no colour, so the border stays as the inflated
        // or recycled view had it.
        if (atmList.get(groupPosition).status == AppConstant.PmDeviceStatus.IsSame.getIntValue()
                || atmList.get(groupPosition).status == AppConstant.PmDeviceStatus.EditedButIsSame.getIntValue()) {

            mainLayout.setStrokeColor(context.getResources().getColor(R.color.greenC));

        } else if (atmList.get(groupPosition).status == AppConstant.PmDeviceStatus.Removed.getIntValue()) {

            mainLayout.setStrokeColor(context.getResources().getColor(R.color.redC));

        } else if (atmList.get(groupPosition).status == AppConstant.PmDeviceStatus.Changed.getIntValue()) {

            mainLayout.setStrokeColor(context.getResources().getColor(R.color.orangeC));

        } else if (atmList.get(groupPosition).status == AppConstant.PmDeviceStatus.New.getIntValue()) {

            mainLayout.setStrokeColor(context.getResources().getColor(R.color.blue));

        }

        TextView qcSerialTextView = convertView.findViewById(R.id.qcSerialTextView_PmCompareDeviceRow);
        qcSerialTextView.setText(this.atmList.get(groupPosition).qcSerial);

        TextView deviceName_pmCompareRow = convertView.findViewById(R.id.deviceName_PmCompareAtmRow);
        deviceName_pmCompareRow.setText(this.atmList.get(groupPosition).deviceAliasName);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        // The cast holds only if the group's atmModuleTitle list holds AtmModuleCheckList items;
        // anything else throws ClassCastException here.
        final AtmModuleCheckList child = (AtmModuleCheckList) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.pm_compare_atm_module_row, parent, false);
        }

        AppCompatTextView deviceName = convertView.findViewById(R.id.deviceName_pmAtmModuleRow);
        deviceName.setText(child.atmModuleTitle);

        AppCompatTextView serailNumber = convertView.findViewById(R.id.qcserial_pmAtmModuleRow);
        AppCompatTextView qcserialConst_pmAtmModuleRow = convertView
                .findViewById(R.id.qcserialConst_pmAtmModuleRow);

        // A null or empty serial hides both the value and its label view, so no empty label is
        // left on the row.
        if (child.qcSerial == null || child.qcSerial.isEmpty()) {

            serailNumber.setVisibility(View.GONE);
            qcserialConst_pmAtmModuleRow.setVisibility(View.GONE);

        } else {
            serailNumber.setText(child.qcSerial);
            // a recycled row may have been hidden before
            serailNumber.setVisibility(View.VISIBLE);
            qcserialConst_pmAtmModuleRow.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so they do not act as selectable entries.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Example: with group 2 open, expanding group 5 collapses 2 and then records 5; expanding
        // 5 again after it was closed collapses nothing.
        if (groupPosition != lastExpandedGroupPosition) {
            expandableListView.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }


}
