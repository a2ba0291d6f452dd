/*
 * Feeds contract PM services (ContractPmServiceResponse) to a drop-down, showing each item's name
 * in one_item_one_row_dropdown. The filter ignores the typed text and returns the list it holds,
 * so every service stays offered. publishResults only chooses between a redraw and an
 * invalidation.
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

import java.util.List;

public class PMServiceDropDownAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<ContractPmServiceResponse> resultList;

    public PMServiceDropDownAdapter(Context mContext, List<ContractPmServiceResponse> users){
        this.mContext = mContext;
        this.resultList = users;
    }

    @Override
    public int getCount() {

        // A null list means zero rows, so the drop-down shows nothing rather than failing.
        if (this.resultList != null){
            return this.resultList.size();
        }
        else {
            return 0;
        }

    }

    @Override
    public ContractPmServiceResponse getItem(int position) {
        return this.resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is given; a reused view just gets the new
        // name.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.one_item_one_row_dropdown,parent,false);
        }

        AppCompatTextView tv_OrginazationItemRow = convertView.findViewById(R.id.text_view);

        tv_OrginazationItemRow.setText(resultList.get(position).name);

        return convertView;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // Same list object, not a copy; count is its size at filtering time.
                filterResults.values = resultList;
                filterResults.count = resultList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Redraws when at least one service is present; otherwise the data set is marked
                // invalid.
                if (results != null && results.count > 0){
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }

            }
        };
    }
}
