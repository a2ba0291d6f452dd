package com.zalvitra.KITIL.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.Input.AyandehLocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown adapter used to handle ayandeh location devices
 */
public class PMAyandehLocationDevicesAdapter extends BaseAdapter implements Filterable {

    /**
     * resultList is what is shown and is refilled in place with the filter's results; originalList
     * is the full set copied once at construction.
     */
    private Context mContext;
    private List<AyandehLocationModel> resultList;
    private List<AyandehLocationModel> originalList;

    /**
     * The caller's list is the one the filter's results refill, so the caller sees those changes;
     * a null list throws here on addAll.
     */
    public PMAyandehLocationDevicesAdapter(Context mContext, List<AyandehLocationModel> resultList) {
        this.mContext = mContext;
        this.resultList = resultList;
        originalList = new ArrayList<>();
        originalList.addAll(resultList);
    }

    @Override
    public int getCount() {

        if (resultList != null) {
            return resultList.size();

        }

        return 0;
    }

    @Override
    public AyandehLocationModel getItem(int position) {

        if (resultList != null) {
            return resultList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }

        AppCompatTextView autoCompleteTextView = view.findViewById(R.id.text_view);

        if (resultList != null) {
            autoCompleteTextView.setText(resultList.get(position).title);
        }

        return view;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Runs on a worker thread, so the matches go into a new list and the shown list is
                // left to publishResults.
                List<AyandehLocationModel> found = new ArrayList<>();
                FilterResults results = new FilterResults();

                if (constraint == null || constraint.length() == 0) {

                    found.addAll(originalList);
                    results.values = found;
                    results.count = found.size();

                } else {

                    for (AyandehLocationModel item : originalList) {

                        // Matching is a case-insensitive substring test with both sides trimmed;
                        // " ab " matches a title "Cab". A null title throws.
                        if (item.title.toLowerCase().trim()
                                .contains(constraint.toString().toLowerCase().trim())) {

                            found.add(item);
                        }
                    }

                    results.values = found;
                    results.count = found.size();
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the main thread: the shown list takes the matches (none when filtering threw).
                resultList.clear();
                if (results.values != null)
                    resultList.addAll((List<AyandehLocationModel>) results.values);
                notifyDataSetChanged();
            }
        };
    }

}
