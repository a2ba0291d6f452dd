/*
 * Supplies the asset-serial exception types to a dropdown, showing each name in the shared one-row
 * layout. Filtering reads the untouched source list and builds a new list of matches, which
 * publishResults swaps in as the list the getters and getView use. Once an entry is picked,
 * convertResultToString gives the text placed in the field.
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
import com.zalvitra.KITIL.model.Response.ExceptionAssetSerialModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown of the asset-serial exception types, filtered locally by name. The caller's list is
 * only read, so its order stays as the server sent it.
 */
public class ExceptionAssetSerialDropDown extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<ExceptionAssetSerialModel> originalList;
    /**
     * Begins as a copy holding every type, then becomes each filter pass's result list; positions
     * refer to this list.
     */
    private List<ExceptionAssetSerialModel> resultList;

    public ExceptionAssetSerialDropDown(Context context, List<ExceptionAssetSerialModel> list) {
        this.mContext = context;
        this.originalList = list;
        this.resultList = new ArrayList<>(list);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public ExceptionAssetSerialModel getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so they shift when the filter narrows it.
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
                // Empty text lists every type; otherwise a case-insensitive substring match on the
                // name.
                List<ExceptionAssetSerialModel> filtered = new ArrayList<>();
                for (ExceptionAssetSerialModel item : originalList) {
                    // The constraint is lowercased and trimmed for each item, e.g. "Lost " becomes
                    // "lost" and keeps "Lost label". Spaces alone trim to empty and keep every
                    // item with a non-null name, whereas empty text also keeps items whose name is
                    // null.
                    if (constraint == null || constraint.length() == 0
                            || (item.name != null && item.name.toLowerCase().contains(constraint.toString().toLowerCase().trim())))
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
                resultList = (List<ExceptionAssetSerialModel>) results.values;
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text written into the field when an entry is chosen: the type's name rather
                // than the object's toString.
                return ((ExceptionAssetSerialModel) resultValue).name;
            }
        };
    }
}
