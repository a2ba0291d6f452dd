/*
 * Supplies branch suggestions to a dropdown by filtering on typed text. updateCustomerId sets the
 * id that each online search sends. performFiltering runs on the filter's worker thread and
 * fetches the matches synchronously, either from the server or from stored data. publishResults
 * then swaps the adapter's list for the new one on the main thread and notifies the view. Empty
 * text yields an empty result, but the shown list is kept.
 */
package com.zalvitra.KITIL.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvitra.KITIL.Data.OfflineDataManager;
import com.zalvitra.KITIL.KITILApplication;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Input.OrgranizationRequest;
import com.zalvitra.KITIL.model.Response.TypeResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;

/**
 * Branch search dropdown; results come from the server when online, narrowed by customerId,
 * otherwise from the stored organizations whose name holds the typed text (the stored file has no
 * customer ids).
 */
public class PMBranchDropDownAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private List<TypeResponse> resultList;
    /**
     * Stays 0 until updateCustomerId is called; it is read when each online search is built.
     */
    private long customerId;


    public PMBranchDropDownAdapter(Context mContext, List<TypeResponse> resultList) {
        this.mContext = mContext;
        // After the first non-empty search, publishResults points this field at a new list, so
        // later changes to the caller's list no longer show.
        this.resultList = resultList;

    }

    public void updateCustomerId(long customerId) {
        this.customerId = customerId;
    }

    @Override
    public int getCount() {

        if (resultList != null) {
            return resultList.size();
        }

        return 0;
    }

    @Override
    public TypeResponse getItem(int position) {
        // There is no null check here; with a null list getCount returns 0, so the view asks for
        // no items.
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.one_item_one_row_dropdown, parent, false);
        }

        AppCompatTextView autoCompleteTextView = view.findViewById(R.id.text_view);
        // Each row shows only the organization's name.
        autoCompleteTextView.setText(resultList.get(position).name);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();


                // Empty or null text gives a count of 0; publishResults keeps the current list and
                // calls notifyDataSetInvalidated.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.values = new ArrayList<>();
                    filterResults.count = 0;
                } else {
                    // The lambda below can only capture effectively final locals, so the offline
                    // matches are passed out through this holder.
                    final AtomicReference<List<TypeResponse>> result = new AtomicReference<>();

                    try {
                        // search online when connected, otherwise use the stored organizations
                        if (BaseActivity.networkIsConnected(KITILApplication.getappContext())) {

                            Call<List<TypeResponse>> callToOrganizationSearch =
                                    RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                                            .OrganizationSearch(new OrgranizationRequest(customerId, constraint.toString()));


                            // execute() blocks the worker thread until the reply comes back.
                            // Retrofit returns a null body for a non-success response, which lands
                            // in the empty branch below.
                            result.set(callToOrganizationSearch.execute().body());
                        } else {
                            // Reads the stored organizations instead of calling the server.
                            OfflineDataManager offlineDataManager = new OfflineDataManager(mContext);

                            // Only the names holding the typed text are kept; the check below relies
                            // on the listener having run before restoreOrganizations returns.
                            offlineDataManager.setOrganizationsListener(typeResponses -> {
                                // A null or empty stored list leaves result unset, which gives an
                                // empty result. The match is case-sensitive: "Bran" matches
                                // "Branch 1", but "bran" does not.
                                if (typeResponses != null && !typeResponses.isEmpty()) {
                                    List<TypeResponse> matches = new ArrayList<>();
                                    for (TypeResponse organization : typeResponses)
                                        if (organization.name.contains(constraint))
                                            matches.add(organization);
                                    result.set(matches);
                                }
                            });

                            offlineDataManager.restoreOrganizations();

                        }

                        // Runs on a worker thread, so the shown list is left to publishResults.
                        if (result.get() != null && result.get().size() > 0) {
                            filterResults.values = result.get();
                            filterResults.count = result.get().size();
                        } else {
                            filterResults.values = new ArrayList<TypeResponse>();
                            filterResults.count = 0;
                        }
                    } catch (IOException e) {
                        // On a network failure, values stays null and count stays 0, so
                        // publishResults keeps the shown list.
                        e.printStackTrace();
                    }
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the main thread: a searched text's answer, even an empty one, replaces the
                // shown list; empty input and a failed call keep it.
                if (constraint != null && constraint.length() != 0 && results.values != null)
                    resultList = (List<TypeResponse>) results.values;
                // A count above 0 refreshes the rows; anything else calls
                // notifyDataSetInvalidated.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }

        };
    }
}
