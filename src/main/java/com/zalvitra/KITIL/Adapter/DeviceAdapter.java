/*
 * Lists SDPDevicesDB records, showing each one's name, asset number and QC serial in a row built
 * from the layout id given to the constructor. Rows are display-only, and the caller's list is
 * shown directly.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.SDPDevicesDB;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private List<SDPDevicesDB> devicesList;
    /**
     * The layout behind resId must contain nameTextView, qcSerialTextView and assetNumberTextView,
     * or the ViewHolder gets null views and binding throws.
     */
    private int resourceId;
    private Context context;

    public DeviceAdapter(Context context, int resId, List<SDPDevicesDB> devicesList) {
        this.context = context;
        this.devicesList = devicesList;
        this.resourceId = resId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(resourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind reads the list when it runs, so after changing the list it passed in, the
        // caller must notify the adapter.
        holder.name.setText(devicesList.get(position).getName());
        holder.assetNumber.setText(devicesList.get(position).getAssetNumber());
        holder.qcSerical.setText(devicesList.get(position).getQCSerial());
    }

    @Override
    public int getItemCount() {
        return devicesList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView name;
        AppCompatTextView qcSerical;
        AppCompatTextView assetNumber;

        public ViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.nameTextView);
            qcSerical = view.findViewById(R.id.qcSerialTextView);
            assetNumber = view.findViewById(R.id.assetNumberTextView);

        }

    }

}
