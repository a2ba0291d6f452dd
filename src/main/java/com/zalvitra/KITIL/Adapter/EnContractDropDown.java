/*
 * Feeds a dropdown with contracts, showing each contract's name in the shared one-row layout, and
 * narrows the shown contracts as the user types. The filter searches a private copy taken at
 * construction and hands its matches to publishResults, which swaps them in as the list that every
 * getter and getView read.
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
import com.zalvitra.KITIL.model.Response.Contract;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down adapter for the En contracts with local, case-insensitive filtering by contract name.
 */
public class EnContractDropDown extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * Starts as the caller's own list and is replaced by a new list on each published filter
     * result; positions given to getItem and getView index this list.
     */
    private List<Contract> resultList;
    /**
     * The unfiltered contracts; every filter pass starts from them.
     */
    private List<Contract> originalList;

    public EnContractDropDown(Context context, List<Contract> contractList) {
        this.mContext = context;
        this.resultList = contractList;
        // The copy is a snapshot of the list's entries, so contracts added to or removed from the
        // caller's list afterward are never searched.
        this.originalList = new ArrayList<>(contractList);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Contract getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position in the current filtered list, so the same contract can get a
        // different id after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }
        AppCompatTextView textView = convertView.findViewById(R.id.text_view);
        textView.setText(resultList.get(position).contractName);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty or null constraint gives all contracts.
                List<Contract> found = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    found.addAll(originalList);
                } else {
                    // The text is lowercased and trimmed, e.g. "  Ma " becomes "ma" and matches
                    // "Main Support". Text of only spaces trims to empty, which every non-null
                    // name contains, while contracts with a null name are skipped here although
                    // the empty case keeps them.
                    String query = constraint.toString().toLowerCase().trim();
                    for (Contract contract : originalList) {
                        if (contract.contractName != null && contract.contractName.toLowerCase().contains(query)) {
                            found.add(contract);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                resultList = (List<Contract>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
