/*
 * Shows the ticket statuses from the caller's list by title in the shared one-row dropdown layout.
 * Its filter pass hands back that same list and publishResults only notifies the dropdown, so the
 * shown statuses change only when the caller's list does.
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
import com.zalvitra.KITIL.model.Response.TicketStatusModel;

import java.util.List;

/**
 * Dropdown adapter for the ticket statuses of the opened-ticket search, showing their title. The
 * filter always keeps the full list, so every status is offered whatever is typed.
 */
public class TicketStatusDropDownAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * The caller's list itself, never reassigned after construction.
     */
    private List<TicketStatusModel> resultList;

    public TicketStatusDropDownAdapter(Context mContext, List<TicketStatusModel> resultList) {
        this.mContext = mContext;
        this.resultList = resultList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public TicketStatusModel getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the status's own id field, not the row position.
        return resultList.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }
        ((AppCompatTextView) convertView.findViewById(R.id.text_view)).setText(resultList.get(position).title);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Runs on the filter's worker thread but only reads the list's size, returning the
                // same object the adapter already shows.
                filterResults.values = resultList;
                filterResults.count = resultList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null result or an empty list invalidates the data set; any status present
                // reports a change so the dropdown redraws.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
