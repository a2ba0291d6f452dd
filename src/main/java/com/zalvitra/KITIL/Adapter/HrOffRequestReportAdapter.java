/*
 * Fills an expandable list of staff off requests, with one group per key of the given map and that
 * key's requests as its children. Group order follows the map's key-set iteration order, which is
 * read again by index on each call; HashMap leaves that order undefined but keeps it fixed while
 * the map is unchanged. A key equal to HourlyOff (ignoring case) marks an hourly group, whose rows
 * show a date and from/to hours. Any other key is drawn as a daily group, with a request type and
 * from/to dates. Each row shows two approval icons and a card colour built from the same two
 * flags, and expanding a group collapses the one expanded before it.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.Utils.HelperUtility;
import com.zalvitra.KITIL.model.CustomOffRequest;

import java.util.HashMap;
import java.util.List;

public class HrOffRequestReportAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * Keyed by group title, with each value listing the requests shown under that title.
     */
    HashMap<String, List<CustomOffRequest>> hashMap;
    private ExpandableListView expListView;
    /**
     * Starts at 0, so the first expansion of any other group also asks group 0 to collapse, which
     * does nothing if group 0 is not open.
     */
    private int lastExpandedGroupPosition;

    public HrOffRequestReportAdapter(Context context, HashMap<String, List<CustomOffRequest>> hashMapObjects, ExpandableListView expListView){
        this.context = context;
        this.hashMap = hashMapObjects;
        this.expListView = expListView;

    }

    @Override
    public int getGroupCount() {
        return hashMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A key mapped to null counts as an empty group instead of failing.
        if( hashMap.get(hashMap.keySet().toArray()[groupPosition])!=null)
            return  hashMap.get(hashMap.keySet().toArray()[groupPosition]).size();
        else
            return  0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return hashMap.keySet().toArray()[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return hashMap.get(hashMap.keySet().toArray()[groupPosition]).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so the list does not rely on ids
        // to track rows after the data changes.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if(convertView==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.offreqreport_hr_groupadapter,parent,false);
        }
        AppCompatTextView txtView = convertView.findViewById(R.id.menuNameTxtView);
        ImageView imageView =  convertView.findViewById(R.id.icon_navItem);
        // Only a title equal to the HourlyOff constant's name, ignoring case, gets the hourly
        // icon; every other title gets the daily one.
        if (headerTitle.equalsIgnoreCase(AppConstant.DailyOff.HourlyOff.toString()))
            imageView.setImageResource(R.drawable.hourlyoff_hr_blue);
        else
            imageView.setImageResource(R.drawable.dailyoff_hr_blue);
        txtView.setText(headerTitle);

        return  convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String headerTitle = (String) getGroup(groupPosition);
        // Group and child are both looked up by position through the same key-array order, so the
        // child always belongs to the header title read just above.
        final CustomOffRequest child = (CustomOffRequest) getChild(groupPosition, childPosition);

        if(convertView==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.offreqreport_hr_childadapter,parent,false);
        }


       AppCompatTextView acceptManager = convertView.findViewById(R.id.acceptManager);
       AppCompatTextView pwKaraStatus = convertView.findViewById(R.id.pwKaraStatus);
       AppCompatTextView codeRequest = convertView.findViewById(R.id.codeRequest_offReqReportChild);
       AppCompatTextView requestType = convertView.findViewById(R.id.requestType_offReqReportChild);
       AppCompatTextView fromTimeText = convertView.findViewById(R.id.fromTime_offReqReportChildText);
       AppCompatTextView toTimeText = convertView.findViewById(R.id.toTime_offReqReportChildText);
       AppCompatTextView fromTime = convertView.findViewById(R.id.fromTime_offReqReportChild);
       AppCompatTextView toTime = convertView.findViewById(R.id.toTime_offReqReportChild);
       MaterialCardView mainLayout = convertView.findViewById(R.id.mainLayoutHrChild);
       AppCompatTextView hourlyDate = convertView.findViewById(R.id.hourlyDate_offReqReportChild);

        AppCompatTextView requestTypeText = convertView.findViewById(R.id.requestType_offReqReportChildText);
        AppCompatTextView codeRequestText = convertView.findViewById(R.id.codeRequest_offReqReportChildText);

            // Each branch shows again what the other hides, since a child view can be recycled
            // from the other kind of group.
            if(headerTitle.equalsIgnoreCase(AppConstant.DailyOff.HourlyOff.toString())) {
                codeRequestText.setVisibility(View.GONE);
                requestTypeText.setVisibility(View.GONE);
                fromTime.setVisibility(View.VISIBLE);
                toTime.setVisibility(View.VISIBLE);
                hourlyDate.setVisibility(View.VISIBLE);

                // Hourly rows put hours in the from/to views and the converted start date in the
                // separate date view.
                fromTime.setText(child.FromHour);
                toTime.setText(child.ToHour);
                hourlyDate.setText(HelperUtility.convertGeorgianDateToPersianStringDate(child.FromDate));
            }else{
                // The from/to views carry the start and end dates here, so they stay shown.
                fromTime.setVisibility(View.VISIBLE);
                toTime.setVisibility(View.VISIBLE);
                hourlyDate.setVisibility(View.GONE);
                codeRequestText.setVisibility(View.VISIBLE);
                requestTypeText.setVisibility(View.VISIBLE);

                // The stored request type id is mapped back through the DailyOff constants to get
                // the label text.
                requestType.setText(AppConstant.DailyOff.fromId(child.RequestTypeId).toString());
                fromTime.setText(HelperUtility.convertGeorgianDateToPersianStringDate(child.FromDate));
                toTime.setText(HelperUtility.convertGeorgianDateToPersianStringDate(child.ToDate));
            }

        // A null confirmation status shows the in-progress icon, false shows the refused icon and
        // true shows the done icon; the permission flag below follows the same three-way rule.
        if(child.ConfirmationStatus  == null)
            acceptManager.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.inprogress),null);
        else if(!child.ConfirmationStatus)
            acceptManager.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.refused),null);
            else
            acceptManager.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.done),null);

        if(child.Permission  == null)
            pwKaraStatus.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.inprogress),null);
        else if(!child.Permission)
            pwKaraStatus.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.refused),null);
        else
            pwKaraStatus.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.done),null);

        codeRequest.setText(child.CodeRequest);

        // The card is green only when both flags are true, red when either flag is false, and
        // orange otherwise. For example, confirmation true with permission null gives orange,
        // while confirmation null with permission false gives red.
        if(child.ConfirmationStatus!=null && child.ConfirmationStatus==true && child.Permission!=null && child.Permission==true)
            mainLayout.setCardBackgroundColor(context.getResources().getColor(R.color.greenC));
        else if((child.ConfirmationStatus!=null && child.ConfirmationStatus==false) || (child.Permission!=null && child.Permission==false))
            mainLayout.setCardBackgroundColor(context.getResources().getColor(R.color.redC));
        else
            mainLayout.setCardBackgroundColor(context.getResources().getColor(R.color.orangeC));

        return  convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are display-only, so taps on children are not reported as selections.
        return false;

    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        // Keep only one group expanded at a time
        if (groupPosition != lastExpandedGroupPosition) {
            // For example, with group 1 open, expanding group 3 collapses group 1 and then records
            // 3; reopening group 3 after it was closed collapses nothing.
            expListView.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        // Stored after the expansion so the next call knows which group to close.
        lastExpandedGroupPosition = groupPosition;
    }
}
