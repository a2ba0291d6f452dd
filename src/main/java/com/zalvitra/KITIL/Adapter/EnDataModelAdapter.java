/*
 * Lists the given EnDataModel entries by name in the shared one-row dropdown layout, reading
 * straight from the caller's list, so changes made there show after the next notify.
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
import com.zalvitra.KITIL.model.Response.EnDataModel;

import java.util.List;

/**
 * Drop-down adapter for an EnGetSubMenus list showing each entry's name. The filter never
 * narrows the list: the whole menu is always offered.
 */
public class EnDataModelAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<EnDataModel> list;

    public EnDataModelAdapter(Context context, List<EnDataModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EnDataModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's own id field rather than its position, so it stays with the
        // entry however the list is ordered.
        return list.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }
        AppCompatTextView textView = convertView.findViewById(R.id.text_view);
        textView.setText(list.get(position).name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The same list object is handed back, not a copy, so the result count is simply
                // the current list size.
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list field is left as it is and only observers are told: a non-empty list
                // reports a change, and an empty one invalidates the data set.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
