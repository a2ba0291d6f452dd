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
import com.zalvitra.KITIL.model.PMDeviceAliasName;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown of the device alias names allowed for one ATM module. The list is the one the server
 * returned for the module title, so typing only narrows it locally by full name; no further
 * server search is made.
 */
public class AtmModuleAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<PMDeviceAliasName> originalList;
    private List<PMDeviceAliasName> resultList;

    /**
     * The organization, contract and category ids mirror PMDeviceAliasDropDownAdapter's
     * constructor; the module's list was already fetched with them, so they are not needed here.
     */
    public AtmModuleAdapter(Context context, long orgId, long contractId, Integer parentCategoryid, Integer categoryId, List<PMDeviceAliasName> aliasNameList) {
        this.mContext = context;
        this.originalList = aliasNameList;
        // Filtering only swaps resultList and never changes the caller's list. originalList is
        // kept by reference and read by every search on the worker thread.
        this.resultList = new ArrayList<>(aliasNameList);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public PMDeviceAliasName getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }
        AppCompatTextView textView = convertView.findViewById(R.id.text_view);
        textView.setText(resultList.get(position).fullName);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Empty text lists every alias; otherwise a case-insensitive substring match on
                // the full name.
                List<PMDeviceAliasName> filtered = new ArrayList<>();
                for (PMDeviceAliasName item : originalList) {
                    if (constraint == null || constraint.length() == 0
                            || (item.fullName != null && item.fullName.toLowerCase().contains(constraint.toString().toLowerCase().trim())))
                        filtered.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                resultList = (List<PMDeviceAliasName>) results.values;
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // After a pick the field shows the full name, the same text each row shows.
                return ((PMDeviceAliasName) resultValue).fullName;
            }
        };
    }
}
