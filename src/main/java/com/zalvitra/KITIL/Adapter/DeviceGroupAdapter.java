/*
 * Backs an autocomplete dropdown of device groups: getView renders each entry of resultList by
 * group name, and each Filter pass rebuilds the shown list from originalList. performFiltering
 * runs off the UI thread and only reads originalList. publishResults then swaps resultList and
 * tells the view, so the shown list only changes on the UI thread.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.DeviceGroupDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown of the stored device groups, filtered locally by group name. The caller's list is only
 * read.
 */
public class DeviceGroupAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * Held by reference, so every filter pass starts from the caller's current groups and picks up
     * any changes the caller made since the last pass.
     */
    private List<DeviceGroupDB> originalList;
    private List<DeviceGroupDB> resultList;

    public DeviceGroupAdapter(Context context, List<DeviceGroupDB> groups) {
        this.mContext = context;
        this.originalList = groups;
        // A separate copy, so replacing the shown list never touches the caller's list; until the
        // first filter runs, every group is shown.
        this.resultList = new ArrayList<>(groups);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public DeviceGroupDB getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }
        AppCompatTextView textView = convertView.findViewById(R.id.text_view);
        textView.setText(resultList.get(position).getGroupName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Empty text lists every group; otherwise a case-insensitive substring match on
                // the group name.
                List<DeviceGroupDB> filtered = new ArrayList<>();
                for (DeviceGroupDB item : originalList) {
                    // The emptiness test uses the untrimmed text, while the match uses the trimmed
                    // text; so "  " trims to "", which every non-null name contains, and all named
                    // groups are listed. Groups with a null name are then dropped.
                    if (constraint == null || constraint.length() == 0
                            || (item.getGroupName() != null && item.getGroupName().toLowerCase().contains(constraint.toString().toLowerCase().trim())))
                        filtered.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                resultList = (List<DeviceGroupDB>) results.values;
                // Zero matches calls notifyDataSetInvalidated, telling the view the data is gone
                // rather than just changed.
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This is the text written into the field when a group is picked.
                return ((DeviceGroupDB) resultValue).getGroupName();
            }
        };
    }
}
