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
import com.zalvitra.KITIL.model.Input.AliasNameModel;
import com.zalvitra.KITIL.model.Input.StrRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown adapter for the device alias names of the opened-ticket search, showing their name. The
 * entries come from a server search (TicketAliasNameSearch) for the typed text.
 */
public class AliasNameOpenedTicketAdapter extends BaseAdapter implements Filterable {
    /**
     * Stays the caller's list only until the first search. publishResults then swaps in its own
     * list, so the caller's list is no longer shown or updated.
     */
    private Context mContext;
    private List<AliasNameModel> resultList;

    public AliasNameOpenedTicketAdapter(Context context, List<AliasNameModel> resultList) {
        this.mContext = context;
        this.resultList = resultList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public AliasNameModel getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry across searches.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }
        ((AppCompatTextView) convertView.findViewById(R.id.text_view)).setText(resultList.get(position).name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<AliasNameModel> responses = null;
                // performFiltering runs on the filter's worker thread, so the blocking execute()
                // is allowed here. A failed or empty search gives no entries.
                if (constraint != null && constraint.length() != 0) {
                    try {
                        responses = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                                .TicketAliasNameSearch(new StrRequest(constraint.toString())).execute().body();
                    } catch (IOException e) {
                        // A network failure is only logged. The dropdown then empties as if
                        // nothing matched.
                        e.printStackTrace();
                    }
                }
                if (responses == null) {
                    responses = new ArrayList<>();
                }
                filterResults.values = responses;
                filterResults.count = responses.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is swapped here, on the UI thread, so the dropdown never sees it change
                // behind its back.
                resultList = (List<AliasNameModel>) results.values;
                // An empty result marks the data as invalid instead of changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
