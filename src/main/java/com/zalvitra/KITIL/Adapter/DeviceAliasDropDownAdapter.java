package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.JsonObject;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.DeviceAlias;
import com.zalvitra.KITIL.model.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown of device alias names: the aliases of the group in deviceGroupId are fetched with
 * RetrieveDeviceAliasList and narrowed to those whose name contains the typed text. The results
 * are written into the caller's list, which the caller may also clear.
 */
public class DeviceAliasDropDownAdapter extends BaseAdapter implements Filterable {

    /**
     * The group whose aliases are searched; -1 while no group is chosen, and then nothing is
     * suggested.
     */
    public long deviceGroupId = -1;

    private Context mContext;
    private List<DeviceAlias> resultList;

    public DeviceAliasDropDownAdapter(Context context, List<DeviceAlias> aliasList) {
        this.mContext = context;
        // The caller's list is cleared and refilled by every search, never replaced.
        this.resultList = aliasList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public DeviceAlias getItem(int position) {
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
        textView.setText(resultList.get(position).getAliasName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            /**
             * Server message of a failed request, shown on the main thread in publishResults.
             */
            private String failMessage;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<DeviceAlias> filtered = new ArrayList<>();
                // values is always a list, even when nothing is searched. Publishing without a
                // group or without text therefore empties the caller's list.
                results.values = filtered;
                failMessage = null;
                if (deviceGroupId == -1 || constraint == null || constraint.toString().trim().isEmpty())
                    return results;

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("token", OfflineData.getOldGUID(mContext));
                // Only the group is sent, not the typed text. Each keystroke fetches the group's
                // whole alias list and narrows it here.
                jsonObject.addProperty("deviceGroupId", deviceGroupId);
                try {
                    // execute() blocks, which is allowed here because performFiltering runs on a
                    // worker thread.
                    ServiceResult<List<DeviceAlias>> serviceResult = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA)
                            .RetrieveDeviceAliasList(jsonObject).execute().body();
                    if (serviceResult != null && serviceResult.IsSuccess && serviceResult.Result != null) {
                        // Both sides are lowercased and the text trimmed. For example " Ab "
                        // matches the alias "CAB-2".
                        String text = constraint.toString().toLowerCase().trim();
                        for (DeviceAlias alias : serviceResult.Result) {
                            // An alias with no name never matches.
                            if (alias.getAliasName() != null && alias.getAliasName().toLowerCase().contains(text))
                                filtered.add(alias);
                        }
                    } else if (serviceResult != null && !serviceResult.IsSuccess) {
                        failMessage = serviceResult.Message;
                    }
                } catch (IOException e) {
                    // Only logged. No message is shown and the list ends up empty.
                    e.printStackTrace();
                }
                // count is set after the list is filled and is 0 whenever the request failed.
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The caller's list is refilled here, on the main thread, so it never changes
                // while the dropdown reads it.
                resultList.clear();
                resultList.addAll((List<DeviceAlias>) results.values);
                if (failMessage != null && !failMessage.isEmpty())
                    Toast.makeText(mContext, failMessage, Toast.LENGTH_LONG).show();
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking an alias puts its name into the field.
                return ((DeviceAlias) resultValue).getAliasName();
            }
        };
    }
}
