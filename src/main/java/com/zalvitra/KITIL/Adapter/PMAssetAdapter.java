/*
 * Lists assets in a RecyclerView, where each row shows an alias title, the previous count and an
 * editable new count. Text typed into the new-count field is parsed and written straight back into
 * the AssetData at that row's position. The list passed in therefore holds the user's counts
 * whenever the caller reads it later.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.AssetData;

import java.util.List;

public class PMAssetAdapter extends RecyclerView.Adapter<PMAssetAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Shared with the caller, and afterTextChanged changes its elements' newCount in place.
     */
    private List<AssetData> pmAssetList;

    public PMAssetAdapter(List<AssetData> pmAssetList, Context context) {
        this.mContext = context;
        this.pmAssetList = pmAssetList;


    }

    @NonNull
    @Override
    public PMAssetAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pm_add_asset_row,
                        parent,
                        false);

        return new PMAssetAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PMAssetAdapter.ViewHolder holder, final int position) {
        final AssetData data = pmAssetList.get(position);

        holder.assetAliasName.setText(data.aliasTitle);
       // A missing previous count is shown as 0.
       if(data.previousCount!=null)
               holder.oldCount.setText(String.valueOf(data.previousCount));
       else
           holder.oldCount.setText("0");

        // When no new count is stored, the field keeps whatever text it already has.
        if (data.newCount != null) {
            holder.newCount.setText(String.valueOf(data.newCount));
        }

        // The watcher captures this bind's position, so each edit goes to the list element the row
        // was bound for. For example, typing "1" and then "5" stores 1 and then 15.
        holder.newCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cleared field, or a number past the int range, stores null, so the submit asks
                // for the count again.
                if((s.toString()!=null && !s.toString().isEmpty())){
                    try {
                        pmAssetList.get(position).newCount = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        pmAssetList.get(position).newCount = null;
                    }
                } else
                    pmAssetList.get(position).newCount = null;
            }
        });

        // Each bind adds a new watcher, so rows must not be reused
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return pmAssetList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView assetAliasName;
        TextInputEditText oldCount;
        TextInputLayout oldCountTextInputLayout;
        TextInputEditText newCount;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            assetAliasName = itemView.findViewById(R.id.assetAliasNameTextView_PmAddAssetRow);
            oldCount = itemView.findViewById(R.id.oldCount_PmAddAssetRow);
            newCount = itemView.findViewById(R.id.newCount_PmAddAssetRow);
            oldCountTextInputLayout=itemView.findViewById(R.id.oldCountTextInputLayout_PMAddAssetRow);

        }
    }

}
