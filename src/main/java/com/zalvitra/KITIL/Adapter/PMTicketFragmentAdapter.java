/*
 * Shows PmServiceData records as RecyclerView rows and narrows them by branch code with a text
 * query. onBindViewHolder fills each row from pmList and sets two click actions: a tap on the row
 * opens PMServiceActivity, and the map button opens MapsActivity, each with the item as an extra.
 * getFilter searches originalList, the snapshot taken in the constructor. publishResults refills
 * pmList in place and calls notifyDataSetChanged, so getItemCount and later binds see only the
 * matches.
 */
package com.zalvitra.KITIL.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zalvitra.KITIL.MapsActivity;
import com.zalvitra.KITIL.PMServiceActivity;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.Response.PmServiceData;

import java.util.ArrayList;
import java.util.List;

public class PMTicketFragmentAdapter extends RecyclerView.Adapter<PMTicketFragmentAdapter.ViewHolder> implements Filterable {

    private Context mContext;
    /**
     * The list that is shown. It is the caller's own list object, so filtering also empties and
     * refills the caller's list.
     */
    private List<PmServiceData> pmList;
    /**
     * Unfiltered copy that every query searches. Because it is never refilled, clearing the query
     * brings back every item that existed at construction.
     */
    private List<PmServiceData> originalList;

    private long contractId;
    private long pmServiceOrganizationId;

    /**
     * The caller's list is kept and refilled in place with the filter's results, while originalList
     * is a snapshot taken now. Items the caller adds later are not seen by the filter.
     */
    public PMTicketFragmentAdapter(List<PmServiceData> list, Context mContext) {
        this.mContext = mContext;
        this.pmList = list;
        this.originalList = new ArrayList<>(list);
    }



    @NonNull
    @Override
    public PMTicketFragmentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View views = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_ticket_fragment_row, parent, false);
        return new PMTicketFragmentAdapter.ViewHolder(views);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull PMTicketFragmentAdapter.ViewHolder holder, final int position) {

        // ATM contracts get a visible marker. The explicit GONE branch is needed because recycled
        // rows may still show the marker from an earlier item.
        if (pmList.get(position).isAtmContract) {
            holder.isAtmImage.setVisibility(View.VISIBLE);
        } else {
            holder.isAtmImage.setVisibility(View.GONE);
        }

        holder.contractTitle.setText(pmList.get(position).pmServiceName);
        // A null or empty phone shows the address alone. Otherwise the phone goes on a second line
        // after a label.
        if (pmList.get(position).branchPhone == null || pmList.get(position).branchPhone.isEmpty()) {
            holder.branchInfo.setText(pmList.get(position).branchAddress);
        } else {
            holder.branchInfo.setText(pmList.get(position).branchAddress + "\nتلفن:" + pmList.get(position).branchPhone);
        }
        // The branch line is a prefix label, then the code in square brackets, then the title,
        // e.g. "[305] Central".
        holder.branchName.setText("شعبه: [" + pmList.get(position).branchCode + "] " + pmList.get(position).branchTitle);
        // Blank means null, empty or whitespace-only because of trim(). A closed record with a
        // final date shows that date; any other record falls back to its assign date.
        if (pmList.get(position).persianFinalDate == null || pmList.get(position).persianFinalDate.trim().isEmpty()) {
            holder.assignDate.setText("تاریخ ارجاع: " + pmList.get(position).persianAssignDate);
        } else {
            holder.assignDate.setText("تاریخ بستن: " + pmList.get(position).persianFinalDate);

        }
        holder.bankName.setText(pmList.get(position).bankName);

        // Captures the position at bind time. After a filter, notifyDataSetChanged rebinds every
        // row, so the index again points into the refilled pmList.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPMServiceActivity(position);
            }
        });

        // The card border shows the item's status: green when isOpen is true, red otherwise.
        if (pmList.get(position).isOpen) {
            holder.rootCardView.setStrokeColor(mContext.getResources().getColor(R.color.greenC));
        } else {
            holder.rootCardView.setStrokeColor(mContext.getResources().getColor(R.color.redC));
        }

        // The control code is padded with a space on each side.
        holder.controlCode.setText(" " + pmList.get(position).controlCode + " ");

        holder.mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MapsActivity.class);
                // Passing the item itself as an extra only compiles if PmServiceData is
                // Serializable or Parcelable.
                intent.putExtra("PMServiceData", pmList.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pmList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView contractTitle, bankName, branchName, assignDate, branchInfo;
        AppCompatImageView isAtmImage;
        MaterialCardView rootCardView;

        AppCompatTextView controlCode;

        MaterialButton mapBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contractTitle = itemView.findViewById(R.id.contractTitle);
            bankName = itemView.findViewById(R.id.bankName);
            branchName = itemView.findViewById(R.id.branchTitle);
            assignDate = itemView.findViewById(R.id.assignDate);
            branchInfo = itemView.findViewById(R.id.branchInfo);
            isAtmImage = itemView.findViewById(R.id.isAtmStatus);
            rootCardView = itemView.findViewById(R.id.taskRowCardView);
            mapBtn = itemView.findViewById(R.id.showOnMapBtn);
            controlCode = itemView.findViewById(R.id.controlCodeText_pmServiceTicektFragment);

        }
    }

    private void openPMServiceActivity(int position) {
        Intent intent = new Intent(mContext, PMServiceActivity.class);
        // The extra key "PMService" differs from the "PMServiceData" key used for the map screen.
        // Each target activity reads its own key.
        intent.putExtra("PMService", pmList.get(position));
        mContext.startActivity(intent);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Matching is a substring test on the branch code, e.g.
        // query "12" matches codes 3124 and 120 but not 21.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread, so the matches go into a new list and pmList, the shown
                // list, is left to publishResults. An empty or null query restores every item.
                List<PmServiceData> found = new ArrayList<>();
                final FilterResults results = new FilterResults();
                if (charSequence == null || charSequence.length() == 0) {
                    found.addAll(originalList);
                } else {
                    for (PmServiceData kc : originalList) {
                        // branchCode is a nullable Long, and items without one never match a
                        // non-empty query. The query is trimmed, so " 12 " behaves like "12".
                        if (
                                kc.branchCode != null && Long.toString(kc.branchCode).trim().contains(charSequence.toString().trim()))
                            found.add(kc);
                    }
                }

                // count is filled for completeness, but publishResults reads only values.
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // On the main thread: pmList takes the matches in place.
                pmList.clear();
                // The cast holds because performFiltering always stores an ArrayList of
                // PmServiceData in values.
                pmList.addAll((List<PmServiceData>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }
}
