/*
 * Suggests device alias names from the server, narrowed by the typed text together with the
 * organization id, contract id, parent category and category given at construction.
 * performFiltering builds an InputGetAliasName from those values and waits on a blocking Retrofit
 * call in the filter's worker thread. A successful answer with data becomes the new resultList in
 * publishResults. Empty text, a failed call or an answer without data gives zero results, and the
 * adapter then keeps its last list and only reports it invalidated.
 */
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

import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.Input.InputGetAliasName;
import com.zalvitra.KITIL.model.PMDeviceAliasName;
import com.zalvitra.KITIL.model.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PMDeviceAliasDropDownAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * These ids are set once in the constructor and sent with every search; the category ids are
     * boxed, so a null passes through to the request.
     */
    private Integer parentCategoryid;
    private Integer categoryId;
    /**
     * Starts as the caller's list and is replaced by each successful search; it must be non-null,
     * as getCount and getItem read it without a check.
     */
    private List<PMDeviceAliasName> resultList;
    ArrayList<PMDeviceAliasName> originalList;
    private long contractId;
    private long pmServiceOrgId;


    public PMDeviceAliasDropDownAdapter(Context context,long orgId,long contractId, Integer parentCategoryid, Integer categoryId, List<PMDeviceAliasName> aliasNameList) {
        this.mContext = context;
        this.resultList = aliasNameList;
        this.contractId = contractId;
        this.pmServiceOrgId=orgId;
        this.parentCategoryid = parentCategoryid;
        this.categoryId = categoryId;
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
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() != 0) {

                    try {
                        // Each filtering pass sends a fresh request; no earlier answers are
                        // reused.
                        InputGetAliasName request = new InputGetAliasName(constraint.toString(),pmServiceOrgId,contractId, parentCategoryid, categoryId);
                        Call<Result<List<PMDeviceAliasName>>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).RetrieveDeviceAliasListNew(request);
                        Result<List<PMDeviceAliasName>> apiResult = call.execute().body();
                        // Results are taken only when the answer's success flag is set and it
                        // carries at least one item; otherwise values stay unset and the count
                        // stays zero.
                        if (apiResult != null && apiResult.success && apiResult.data != null && apiResult.data.size() >0) {
                            // publishResults swaps the list in, on the main thread.
                            results.values = apiResult.data;
                            results.count = apiResult.data.size();
                        }else{
                            // For a failed or empty answer, only the first of the server's
                            // messages, if there is one, is passed to a toast.
                            if (apiResult != null && apiResult.messages != null && apiResult.messages.size() >0){
                                Toast.makeText(mContext, apiResult.messages.get(0).text, Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (IOException e) {
                        // An IOException leaves results empty, so the current list stays in place.
                        e.printStackTrace();
                    }

                } else {
                    results.values = new ArrayList<PMDeviceAliasName>();
                    results.count = 0;
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {


                if (results != null && results.count > 0) {
                    resultList = (List<PMDeviceAliasName>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }
        };
        return filter;
    }
}
