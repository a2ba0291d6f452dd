/*
 * Feeds contract names into a dropdown and narrows them to those whose name contains the typed
 * text, ignoring case and surrounding spaces. The constructor copies the given contracts into
 * originalList, and every search scans that copy. The filter's worker step collects the matches,
 * and publishResults refills the caller's list in place before notifying. Later changes to the
 * caller's list are not in the copy, so a search with empty text restores the list as it was at
 * construction.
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
import com.zalvitra.KITIL.model.Response.ContractPmServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class PMContractDropDownAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<ContractPmServiceResponse> resultList;
    /**
     * Search source: filled once in the constructor and not changed afterwards.
     */
    private List<ContractPmServiceResponse> originalList;

    public PMContractDropDownAdapter(Context context, List<ContractPmServiceResponse> contractList) {
        this.mContext = context;
        // resultList is the caller's list, and the filter's results refill it in place, so the
        // caller's list changes too.
        this.resultList = contractList;
        originalList = new ArrayList<>();
        originalList.addAll(contractList);
    }

    @Override
    public int getCount() {
        if (resultList != null) {
            return resultList.size();
        }
        return 0;
    }

    @Override
    public ContractPmServiceResponse getItem(int position) {
        if (resultList != null) {
            return resultList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a filter drops rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered; a reused row just gets its text
            // replaced.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }

        AppCompatTextView textView = convertView.findViewById(R.id.text_view);
        if (resultList != null) {
            textView.setText(resultList.get(position).contractName);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread, so the matches go into a new list and the shown list is
                // left to publishResults. An empty or null constraint restores all items.
                List<ContractPmServiceResponse> found = new ArrayList<>();
                FilterResults results = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    found.addAll(originalList);
                } else {
                    for (ContractPmServiceResponse obj : originalList) {
                        // Both sides are lowercased and trimmed, so typing " ABC " matches a
                        // contract named "xabcy".
                        if (obj.contractName.toLowerCase().trim().contains(constraint.toString().toLowerCase().trim())) {
                            found.add(obj);
                        }
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the main thread: the shown list takes the matches (none when filtering threw).
                resultList.clear();
                if (results.values != null)
                    resultList.addAll((List<ContractPmServiceResponse>) results.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }
}
