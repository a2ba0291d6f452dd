/*
 * Backs a drop-down of CustomSubsetMember entries, each shown as full name and office post joined
 * by a slash. resultList is the caller's list and is what the rows read, while originalList is a
 * snapshot from construction that every filter run searches. publishResults clears resultList and
 * refills it in place, so the caller's list always holds the current matches.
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
import com.zalvitra.KITIL.model.Response.CustomSubsetMember;

import java.util.ArrayList;
import java.util.List;

public class PMPerformerDopDownAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<CustomSubsetMember> resultList;
    /**
     * Copied from the list passed in, so the filter's results can refill resultList; the caller's
     * list is edited in place.
     */
    ArrayList<CustomSubsetMember> originalList;

    /**
     * users must not be null, because copying it into originalList would throw
     * NullPointerException; getCount also reads it without a check.
     */
    public PMPerformerDopDownAdapter(List<CustomSubsetMember> users, Context context) {
        this.mContext = context;
        this.resultList = users;
        originalList = new ArrayList<>(resultList);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public CustomSubsetMember getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered; otherwise the old view just
        // gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.one_item_one_row_dropdown, parent, false);
        }

        AppCompatTextView tv_OrginazationItemRow = convertView
                .findViewById(R.id.text_view);

        // For example, fullName "ABC" and officePostName "Head" give "ABC/Head".
        tv_OrginazationItemRow.setText(resultList.get(position).fullName+"/"+resultList.get(position).officePostName);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread, so the matches go into a new list and the shown list is
                // left to publishResults.
                List<CustomSubsetMember> found = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint restores the whole snapshot.
                if (constraint == null || constraint.length() == 0) {
                    found.addAll(originalList);
                } else {
                    for (CustomSubsetMember item : originalList) {
                        // The match is case-sensitive and only checks fullName, trimming both
                        // sides: constraint "abc " finds "xabc" but not "XABC".
                        if (item.fullName.trim().contains(constraint.toString().trim())) {
                            found.add(item);
                        }
                    }

                }

                filterResults.values = found;
                filterResults.count = found.size();

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the main thread: the shown list takes the matches (none when filtering threw).
                resultList.clear();
                if (results.values != null)
                    resultList.addAll((List<CustomSubsetMember>) results.values);
                notifyDataSetChanged();
            }
        };

        return filter;
    }
}
