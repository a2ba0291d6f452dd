/*
 * Backs a dropdown of contracts found by search. Each filter pass sends the constraint to the
 * contract search service and, when matches come back, shows their names one per
 * one_item_one_row_dropdown row. The background pass makes the blocking network call, and
 * publishResults swaps the shown list on the main thread.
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
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.Input.ContractModel;
import com.zalvitra.KITIL.model.Input.StrRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ContractOpenedTicketAdapter extends BaseAdapter implements Filterable {
    ArrayList<ContractModel> originalList;
    /**
     * Starts as the caller's list and is replaced wholesale by each non-empty search result;
     * getCount, getItem and getView all read it.
     */
    private List<ContractModel> resultList;
    private Context mContext;


    public ContractOpenedTicketAdapter(Context context, List<ContractModel> resultList) {
        this.mContext = context;
        this.resultList = resultList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public ContractModel getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are and only their text is reset, so the layout must
        // contain text_view.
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
                if (constraint != null && constraint.length() != 0) {
                    // Retrieve the autocomplete results.
                    try {
                        StrRequest strReq = new StrRequest(constraint.toString());
                        // execute() is synchronous, which works here because performFiltering runs
                        // off the main thread; a non-success response gives a null body and so no
                        // results.
                        Call<List<ContractModel>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).TicketContractSearch(strReq);
                        List<ContractModel> responses = call.execute().body();

                        if (responses != null && responses.size() > 0) {
                            // Assign the data to the FilterResults; the shown list is swapped in
                            // publishResults, on the main thread.

                            filterResults.values = responses;
                            filterResults.count = responses.size();
                        }
                    } catch (IOException e) {
                        // A network failure leaves values null and count 0.
                        e.printStackTrace();
                    }
                } else {
                    filterResults.values = new ArrayList<ContractModel>();
                    filterResults.count = 0;
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Any count of 0 (empty constraint, no matches or a failure) keeps the old entries
                // in resultList and only calls notifyDataSetInvalidated.
                if (results != null && results.count > 0) {
                    resultList = (List<ContractModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
