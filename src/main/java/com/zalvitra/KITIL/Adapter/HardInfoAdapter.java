/*
 * Binds each disk entry of the given list into a server_hdd_row view through the ViewHolder, and
 * removes an entry when its delete button is pressed. The list is the caller's own object, so a
 * removal here also changes it for whoever holds that list.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.HddInfoModel;

import java.util.List;

/**
 * Shows server disk rows as capacity and unit with model, technology and speed, each with a
 * delete button that edits the caller's list directly.
 */
public class HardInfoAdapter extends RecyclerView.Adapter<HardInfoAdapter.ViewHolder> {
    private List<HddInfoModel> list;
    private Context context;

    public HardInfoAdapter(Context context, List<HddInfoModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public HardInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HardInfoAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.server_hdd_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HardInfoAdapter.ViewHolder holder, int position) {
        HddInfoModel hdd = list.get(position);
        // String concatenation shows the capacity and its unit, e.g. 500 and GB give "500 GB"; a
        // null field appears as the text null.
        holder.capacityTextView.setText(hdd.hddCapacity + " " + hdd.hddCapacityTypeName);
        holder.detailTextView.setText(hdd.hddFrameSizeName + " - " + hdd.hddTechnologyName + " - " + hdd.hddSpeedName);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing from the shared list and then calling notifyDataSetChanged makes every
                // visible row rebind, so the remaining rows pick up their new positions and
                // listeners.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the row's three views, looked up once when the row is inflated so binding does no
     * further searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView capacityTextView;
        TextView detailTextView;
        AppCompatImageButton deleteBtn;

        public ViewHolder(View view) {
            super(view);
            capacityTextView = view.findViewById(R.id.capacityText_serverHddRow);
            detailTextView = view.findViewById(R.id.detailText_serverHddRow);
            deleteBtn = view.findViewById(R.id.deleteBtn_serverHddRow);
        }

    }
}
