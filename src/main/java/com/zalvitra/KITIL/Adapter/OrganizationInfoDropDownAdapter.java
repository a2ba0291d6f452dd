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
import com.zalvitra.KITIL.model.Input.StrRequest;
import com.zalvitra.KITIL.model.Response.OrganizationInfoResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Branch search dropdown whose entries come from a GetOrganizationInfo server search for the typed
 * branch code or name. Each row shows the branch code and name.
 */
public class OrganizationInfoDropDownAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private List<OrganizationInfoResponse> resultList;

    public OrganizationInfoDropDownAdapter(Context context, List<OrganizationInfoResponse> resultList) {
        this.mContext = context;
        // Kept by reference until the first publishResults replaces it with a search result.
        this.resultList = resultList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public OrganizationInfoResponse getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position in the latest search result.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }
        ((AppCompatTextView) convertView.findViewById(R.id.text_view)).setText(getTitle(resultList.get(position)));
        return convertView;
    }

    /**
     * The text shown for a branch in the dropdown and, after a pick, in the search box.
     */
    public static String getTitle(OrganizationInfoResponse organization) {
        // Code "12" and name "Main" give "12   Main", with three spaces. Without a code only the
        // name is shown, and a null name prints as "null".
        return (organization.branchCode != null ? organization.branchCode + "   " : "") + organization.branchName;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Null or empty text skips the server call and leaves this empty list as the
                // result.
                List<OrganizationInfoResponse> found = new ArrayList<>();
                // performFiltering runs on the filter's worker thread, so the blocking execute()
                // is allowed here. A failed call or a null body gives no results.
                if (constraint != null && constraint.length() != 0) {
                    try {
                        List<OrganizationInfoResponse> responses = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                                .GetOrganizationInfo(new StrRequest(constraint.toString())).execute().body();
                        if (responses != null) {
                            found = responses;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                filterResults.values = found;
                filterResults.count = found.size();
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is swapped on the main thread, so the dropdown never reads it while it
                // changes.
                resultList = (List<OrganizationInfoResponse>) results.values;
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
