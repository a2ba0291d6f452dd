/*
 * Shows hard disks as capacity-and-unit rows, each with a delete button. The button removes the
 * disk from the list the caller passed in, because the adapter keeps that list rather than a copy.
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
import com.zalvitra.KITIL.model.Response.ClientHddInfo;

import java.util.List;

public class ClientHardAdapter extends RecyclerView.Adapter<ClientHardAdapter.ViewHolder> {
    private List<ClientHddInfo> list;
    private Context context;

    public ClientHardAdapter(Context context, List<ClientHddInfo> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ClientHardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClientHardAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.client_hdd_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ClientHardAdapter.ViewHolder holder, int position) {
        // Capacity and unit are joined by a space; for example, capacitySize 500 and
        // hddCapacityTypeName GB give '500 GB'.
        holder.modelTextView.setText(list.get(position).capacitySize + " " + list.get(position).hddCapacityTypeName);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal uses the position captured at bind; notifyDataSetChanged rebinds every
                // row, so the remaining buttons get their new positions before the next tap.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView modelTextView;
        AppCompatImageButton deleteBtn;

        public ViewHolder(View view) {
            super(view);
            modelTextView = view.findViewById(R.id.capacityText_hddInfoRow);
            deleteBtn = view.findViewById(R.id.deleteBtn_healthyHardRow);
        }

    }
}
