/*
 * Offers people as dropdown suggestions, fetched from the server as the user types.
 * performFiltering sends the typed text in a StrRequest and waits for the answer with a blocking
 * call, which the Filter runs off the main thread. publishResults then points resultList at the
 * returned list. When the text is empty, the call fails or nothing comes back, the count stays
 * zero, and the adapter only reports its data invalidated, leaving the last list in resultList.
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
import com.zalvitra.KITIL.model.Input.StrRequest;
import com.zalvitra.KITIL.model.Response.PmCustomerPerson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PMCustomerPersonAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * Starts as the caller's list and is replaced wholesale by each search that returns people; it
     * must be non-null, since getCount and getItem read it without a check.
     */
    private List<PmCustomerPerson> resultList;

    public PMCustomerPersonAdapter(Context context, List<PmCustomerPerson> customerPersons) {
        this.mContext = context;
        this.resultList = customerPersons;

    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public PmCustomerPerson getItem(int position) {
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
        textView.setText(resultList.get(position).personelInfo);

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
                        StrRequest request = new StrRequest(constraint.toString());
                        Call<List<PmCustomerPerson>> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).GetPersonelInfo(request);
                        // execute blocks until the response arrives; body() is null for an error
                        // response, which the next check treats like no matches.
                        List<PmCustomerPerson> result = call.execute().body();
                        if (result != null && result.size() > 0) {
                            // publishResults swaps it in on the main thread; after that,
                            // resultList no longer refers to the list given in the constructor.
                            results.values = result;
                            results.count = result.size();
                        }

                    } catch (IOException e) {
                        // A network failure leaves results empty, so publishResults sees a zero
                        // count.
                        e.printStackTrace();
                    }

                } else {
                    // Empty text sends no request; because the count is zero, publishResults keeps
                    // the current list rather than clearing it.
                    results.values = new ArrayList<PmCustomerPerson>();
                    results.count = 0;
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {


                if (results != null && results.count > 0) {
                    resultList = (List<PmCustomerPerson>) results.values;
                    notifyDataSetChanged();
                } else {
                    // Zero results leave resultList unchanged; the invalidation only tells the
                    // attached view that the current data is no longer valid.
                    notifyDataSetInvalidated();
                }

            }
        };
        return filter;
    }
}
