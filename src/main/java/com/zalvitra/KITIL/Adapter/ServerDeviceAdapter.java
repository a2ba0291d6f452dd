/*
 * Lists devices in a RecyclerView with each row's alias name and serial, using a row layout passed
 * in by the caller. The isServer flag, fixed for the adapter's lifetime, decides whether a tap
 * opens GetServerInfoActivity or ClientInfoActivity. Both receive the device id under the
 * "OldDeviceId" extra. A row's info image is shown only when isPerfomed is true.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.ClientInfoActivity;
import com.zalvitra.KITIL.GetServerInfoActivity;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.Response.OldCrmDevicesInfoResponse;

import java.util.List;

public class ServerDeviceAdapter extends RecyclerView.Adapter<ServerDeviceAdapter.ViewHolder> {

    private List<OldCrmDevicesInfoResponse> devicesList;
    private Context context;
    /**
     * Layout id inflated for every row. It must contain the three view ids the ViewHolder looks
     * up.
     */
    private int resourceId;
    /**
     * Chosen once at construction, so every row in one adapter opens the same kind of screen.
     */
    private boolean isServer;

    public ServerDeviceAdapter(Context context, int resourceId, List<OldCrmDevicesInfoResponse> devicesList, boolean isServer) {
        this.context = context;
        this.devicesList = devicesList;
        this.resourceId = resourceId;
        this.isServer = isServer;
    }

    @NonNull
    @Override
    public ServerDeviceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        return new ServerDeviceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServerDeviceAdapter.ViewHolder holder, final int position) {
        holder.name.setText(devicesList.get(position).deviceAliasName);
        holder.qcSerical.setText(devicesList.get(position).qcSerial);

        // Reads the item again by the captured position when clicked, so it uses whatever
        // devicesList holds at that index at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isServer) {
                    OpenGetServerInfoActivity(devicesList.get(position).deviceId);
                } else {
                    OpenGetClientInfoActivity(devicesList.get(position).deviceId);
                }
            }
        });


        // Both branches set visibility because recycled rows keep the state of their previous
        // item.
        if (devicesList.get(position).isPerfomed) {
            holder.infoImg.setVisibility(View.VISIBLE);
        } else {
            holder.infoImg.setVisibility(View.GONE);
        }
    }

    /**
     * The long deviceId is put as a long extra, so the receiving activity must read it as a long.
     */
    private void OpenGetServerInfoActivity(long oldDeviceId) {
        Intent intent = new Intent(context, GetServerInfoActivity.class);
        intent.putExtra("OldDeviceId", oldDeviceId);
        context.startActivity(intent);
    }

    private void OpenGetClientInfoActivity(long oldDeviceId) {
        Intent intent = new Intent(context, ClientInfoActivity.class);
        intent.putExtra("OldDeviceId", oldDeviceId);
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return devicesList.size();
    }

    /**
     * Caches the two text views and the info image found in the caller's row layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView name, qcSerical;
        ImageView infoImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.nameTextView);
            qcSerical = itemView.findViewById(R.id.qcSerialTextView);
            infoImg = itemView.findViewById(R.id.hasInfo_ServerDeviceRow);
        }
    }
}
