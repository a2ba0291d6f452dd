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
import com.zalvitra.KITIL.GetBranchCodeActivity;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.Branch;
import com.zalvitra.KITIL.model.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Branch search dropdown: each typed text is sent to RetrieveBranch together with the customer
 * code, and the branches returned become the suggestions.
 */
public class BranchDropDownAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private byte customerCode;
    /**
     * Starts empty so getCount() works before the first search.
     */
    private List<Branch> resultList = new ArrayList<>();

    public BranchDropDownAdapter(Context context, byte customerCode) {
        this.mContext = context;
        this.customerCode = customerCode;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Branch getItem(int position) {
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
        // The code, three spaces, then the name. convertResultToString builds the same text, so
        // the field matches the row picked.
        textView.setText(resultList.get(position).getBranchCode() + "   " + resultList.get(position).getBranchName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            /**
             * Server message of a failed search, shown on the main thread in publishResults.
             */
            private String failMessage;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                failMessage = null;
                // Picking a branch clears GetBranchCodeActivity.callService before the activity
                // writes the chosen branch into the field. That one text change is not searched,
                // and the flag is set again so the next typing searches as usual.
                if (!GetBranchCodeActivity.callService) {
                    GetBranchCodeActivity.callService = true;
                    return results;
                }
                // Text of only spaces is not searched and, like a skipped search, keeps the
                // current rows.
                if (constraint == null || constraint.toString().trim().isEmpty())
                    return results;

                // A search that finds nothing empties the rows.
                results.values = new ArrayList<Branch>();
                JsonObject jsonObject = new JsonObject();
                // The stored GUID is sent as the request token.
                jsonObject.addProperty("token", OfflineData.getOldGUID(mContext));
                jsonObject.addProperty("branchCode", constraint.toString().trim());
                jsonObject.addProperty("customerCode", customerCode);
                try {
                    // execute() blocks, which is allowed here because performFiltering runs on a
                    // worker thread.
                    ServiceResult<List<Branch>> serviceResult = RetrofitInstance.getServices(RetrofitInstance.URLs.LISTING_DATA)
                            .RetrieveBranch(jsonObject).execute().body();
                    if (serviceResult != null && serviceResult.IsSuccess && serviceResult.Result != null) {
                        results.values = serviceResult.Result;
                        // count stays 0 when the search fails, so the rows empty and the dropdown
                        // is invalidated.
                        results.count = serviceResult.Result.size();
                    } else if (serviceResult != null && !serviceResult.IsSuccess) {
                        failMessage = serviceResult.Message;
                    }
                } catch (IOException e) {
                    // A network failure is only logged. No message is shown and the rows are
                    // cleared.
                    e.printStackTrace();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A skipped search (or empty text) keeps the current rows, so a branch picked from
                // them can still be read from the adapter.
                if (results.values != null) {
                    resultList = (List<Branch>) results.values;
                }
                if (failMessage != null && !failMessage.isEmpty())
                    Toast.makeText(mContext, failMessage, Toast.LENGTH_LONG).show();
                // With no rows the data is reported invalid rather than changed.
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                Branch branch = (Branch) resultValue;
                return branch.getBranchCode() + "   " + branch.getBranchName();
            }
        };
    }
}
