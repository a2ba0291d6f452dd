/*
 * Supplies organization TypeResponse items to a drop-down, one name per row in
 * one_item_one_row_dropdown. Its filter never narrows the list: it returns resultList as given and
 * only tells the view to redraw, so the drop-down keeps offering every item.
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
import com.zalvitra.KITIL.model.Response.TypeResponse;

import java.util.List;

public class PMOrganDropDown extends BaseAdapter implements Filterable {



    private Context mContext;
    private List<TypeResponse> resultList;


    public PMOrganDropDown(Context mContext, List<TypeResponse> users) {
        this.mContext = mContext;
        this.resultList = users;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the drop-down shows no rows instead of failing.
        if (resultList != null)
            return resultList.size();
        else
            return 0;
    }

    @Override
    public TypeResponse getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered; otherwise the old view is
        // reused and just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.one_item_one_row_dropdown, parent, false);
        }

        AppCompatTextView tv_OrginazationItemRow = convertView
                .findViewById(R.id.text_view);

        tv_OrginazationItemRow.setText(resultList.get(position).name);

        return convertView;
    }


    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();

                // The constraint is ignored, and the results are the same list object, not a copy.
                filterResults.values = resultList;
                filterResults.count = resultList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // A non-empty result redraws the rows; an empty one marks the data invalid.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        };
    }
}
