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
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.Input.SearchOrganization;
import com.zalvitra.KITIL.model.Response.EnOrganizationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Organization search dropdown: entries come from an EnGetOrganization server search for the
 * typed text within the contract set by updateContractId.
 */
public class EnOrganizationAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<EnOrganizationInfo> resultList;
    /**
     * Zero means no contract is chosen, and then a search gives no results.
     */
    private long contractId;

    public EnOrganizationAdapter(Context context, List<EnOrganizationInfo> resultList) {
        this.mContext = context;
        // Kept by reference until the first publishResults replaces it with a search result.
        this.resultList = resultList;
    }

    /**
     * Takes effect on the next filter pass only. The results already shown stay from the previous
     * contract until new text is filtered.
     */
    public void updateContractId(long contractId) {
        this.contractId = contractId;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public EnOrganizationInfo getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position in the latest search result, not an organization key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }
        AppCompatTextView textView = convertView.findViewById(R.id.text_view);
        textView.setText(resultList.get(position).name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null or empty text, or no chosen contract, skips the server call and yields this
                // empty list.
                List<EnOrganizationInfo> found = new ArrayList<>();
                // performFiltering runs on the filter's worker thread, so the blocking execute()
                // is allowed here. A failed call or a null body gives no results.
                if (contractId != 0 && constraint != null && constraint.length() != 0) {
                    try {
                        // The text is sent as typed, untrimmed and with its case unchanged. The
                        // matching is done by the server.
                        List<EnOrganizationInfo> responses = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                                .EnGetOrganization(new SearchOrganization(contractId, constraint.toString())).execute().body();
                        if (responses != null) {
                            // The server's list is used as it is, in the order it came.
                            found = responses;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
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
                // The list is swapped on the main thread, so the dropdown never reads it while it
                // changes.
                resultList = (List<EnOrganizationInfo>) results.values;
                // A search with no hits invalidates the data instead of reporting a change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
