/*
 * Backs a dropdown of TypeResponse entries that shows each entry's name in a one-text row layout
 * and uses the entry's id as its item id. list and mainList are the same list object passed in.
 * The Filter returns the current list unchanged for every constraint, so typing never narrows the
 * choices. publishResults reassigns list and notifies a change, or an invalidation when the list
 * is empty.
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
import com.zalvitra.KITIL.model.Response.TypeResponse;

import java.util.ArrayList;
import java.util.List;

public class ServerGenerationDropDownAdapter extends BaseAdapter implements Filterable {

    List<TypeResponse> list, mainList;
    Context mContext;

    public ServerGenerationDropDownAdapter(Context mContext, List<TypeResponse> list) {
        this.mContext = mContext;
        this.list = list;
        this.mainList = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from TypeResponse itself, not from the row position.
        return list.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is named for two items, but only one of its text views is filled here.
            v = mInflater.inflate(R.layout.two_item_one_row_dropdown, parent, false);
        }
        AppCompatTextView text_1 = v.findViewById(R.id.textviewBranchCode);

        text_1.setText(list.get(position).name);
        return v;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint is ignored, and the result is always the full current list.
                final FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast requires the list passed to the constructor to be an ArrayList. An
                // empty list leads to notifyDataSetInvalidated, a non-empty one to
                // notifyDataSetChanged.
                list = (ArrayList<TypeResponse>) results.values;
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
