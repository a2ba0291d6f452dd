/*
 * Lists client or server devices by alias and QC serial and narrows them by a text constraint.
 * Rows show the caller's list itself, while a copy taken at construction is what every filter pass
 * searches. Publishing a result empties the shown list and refills it with the matches. A tap
 * opens the server or client info screen, chosen by isServer, with the device id under the extra
 * key OldDeviceId.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.ClientInfoActivity;
import com.zalvitra.KITIL.GetServerInfoActivity;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.Response.OldCrmDevicesInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class ClientDeviceAdapter extends RecyclerView.Adapter<ClientDeviceAdapter.ViewHolder> implements Filterable {

    /**
     * devicesList is what the rows show and is rewritten by the filter; mainDeviceList is a fixed
     * snapshot, so devices added to the caller's list after construction never appear in filter
     * results.
     */
    private List<OldCrmDevicesInfoResponse> devicesList, mainDeviceList;
    /**
     * Row layout inflated for each holder; it must contain nameTextView, qcSerialTextView and
     * hasInfo_ServerDeviceRow, which the ViewHolder looks up.
     */
    private int resourceId;
    private Context context;
    private boolean isServer;

    public ClientDeviceAdapter(Context context, int resId, List<OldCrmDevicesInfoResponse> devicesList, boolean isServer) {
        this.context = context;
        // The caller's list is kept and refilled in place with the filter's results.
        this.devicesList = devicesList;
        this.resourceId = resId;
        this.isServer = isServer;
        mainDeviceList = new ArrayList<>(this.devicesList);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(resourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.name.setText(devicesList.get(position).deviceAliasName);
        holder.qcSerical.setText(devicesList.get(position).qcSerial);

        // position is captured at bind time, but the device is read from devicesList at click
        // time; the notifyDataSetChanged after each filter rebinds every row, keeping the two in
        // step.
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

        // The info icon marks devices whose isPerfomed flag is set.
        if (devicesList.get(position).isPerfomed) {
            holder.infoImg.setVisibility(View.VISIBLE);
        } else {
            holder.infoImg.setVisibility(View.GONE);
        }
    }


    /**
     * Both openers use the same extra key, so either target screen receives the id the same way.
     */
    private void OpenGetServerInfoActivity(long deviceId) {
        Intent intent = new Intent(context, GetServerInfoActivity.class);
        intent.putExtra("OldDeviceId", deviceId);
        context.startActivity(intent);
    }

    private void OpenGetClientInfoActivity(long deviceId) {
        Intent intent = new Intent(context, ClientInfoActivity.class);
        intent.putExtra("OldDeviceId", deviceId);
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return devicesList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread, so the matches go into a new list and the shown list is
                // left to publishResults.
                List<OldCrmDevicesInfoResponse> found = new ArrayList<>();
                FilterResults resultElements = new FilterResults();
                if (charSequence == null || charSequence.length() == 0) { //no constraint means we can return the full list
                    found.addAll(mainDeviceList);
                } else { //There is constraint
                    for (OldCrmDevicesInfoResponse item : mainDeviceList) {
                        // Case-insensitive substring test on trimmed text, against either the
                        // alias or the serial. Example: constraint ' lab ' becomes 'LAB', which
                        // alias 'Lab-3' (upper-cased 'LAB-3') contains. Both fields must be
                        // non-null, or the pass throws.
                        if (item.deviceAliasName.toUpperCase().trim().contains(charSequence.toString().toUpperCase().trim())
                                ||
                                item.qcSerial.toUpperCase().trim().contains(charSequence.toString().toUpperCase().trim())
                        ) {
                            found.add(item);
                        }
                    }
                }
                resultElements.values = found;
                resultElements.count = found.size();
                return resultElements;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // On the main thread: the shown list takes the matches (none when filtering threw).
                devicesList.clear();
                if (filterResults.values != null)
                    devicesList.addAll((List<OldCrmDevicesInfoResponse>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView name;
        AppCompatTextView qcSerical;
        ImageView infoImg;

        public ViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.nameTextView);
            qcSerical = view.findViewById(R.id.qcSerialTextView);
            infoImg = view.findViewById(R.id.hasInfo_ServerDeviceRow);

        }

    }
}
