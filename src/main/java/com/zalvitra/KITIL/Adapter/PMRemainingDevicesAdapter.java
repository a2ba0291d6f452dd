/*
 * Lists the remaining PM devices, alias and serial per row, in a RecyclerView that can be filtered
 * by text. devicesList is the caller's list; it is what the rows show, and the filter refills it
 * in place. mainDeviceList is a constructor copy that every search runs against. Tapping a row
 * opens a QuestionDialog that names the device and carries the row's position in the filtered
 * list.
 */
package com.zalvitra.KITIL.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.CustomPmRemainingDevices;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Filterable so that a search box can drive getFilter; each call returns a new Filter
 * working on the same two lists.
 */
public class PMRemainingDevicesAdapter extends
        RecyclerView.Adapter<PMRemainingDevicesAdapter.ViewHolder> implements Filterable {

    /**
     * Unfiltered snapshot taken in the constructor; the filter's matches are taken from it.
     */
    private List<CustomPmRemainingDevices> mainDeviceList;
    /**
     * The caller's list, refilled in place with the filter's results.
     */
    private List<CustomPmRemainingDevices> devicesList;
    private Context context;

    public PMRemainingDevicesAdapter(Context context, List<CustomPmRemainingDevices> devicesList) {
        this.context = context;
        this.devicesList = devicesList;
        // A copy rather than a reference, because publishResults empties devicesList before adding
        // the matches. devicesList must not be null here.
        mainDeviceList = new ArrayList<>(devicesList);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread, so the matches go into a new list and the shown list is
                // left to publishResults. An empty or null constraint gives the whole snapshot.
                List<CustomPmRemainingDevices> found = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    found.addAll(mainDeviceList);
                } else {
                    for (CustomPmRemainingDevices item : mainDeviceList) {
                        // Both sides are upper-cased and trimmed, so the match ignores case and
                        // edge spaces, on alias or serial. For example, constraint "c7" becomes
                        // "C7" and matches serial "QC7A".
                        if (item.aliasName.toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())
                                || item.qcSerial.toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())) {
                            found.add(item);
                        }
                    }

                }

                filterResults.values = found;
                filterResults.count = found.size();

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the main thread: the shown list takes the matches (none when filtering threw).
                devicesList.clear();
                if (results.values != null)
                    devicesList.addAll((List<CustomPmRemainingDevices>) results.values);
                notifyDataSetChanged();
            }
        };

        return filter;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: inflating against parent only gives the row its layout params,
        // and the RecyclerView adds it later.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pm_selectmaindevice_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PMRemainingDevicesAdapter.ViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        // Reads through the getters, while the filter reads the same fields directly.
        holder.deviceAliasName.setText(devicesList.get(position).getAliasName());
        holder.qcSerical.setText(devicesList.get(position).getQcSerial());

        // The listener keeps the position of this binding and reads devicesList at that index when
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message reads msg1, alias, msg2, serial, msg3, with single spaces (msg3
                // starts with its own). The position passed along indexes the currently filtered list, not
                // the snapshot.
                QuestionDialog questionDialog = new QuestionDialog(context,
                        context.getResources().getString(R.string.selectionItemInfoHeader),
                        context.getResources().getString(R.string.selectionItemInfoMsg1)+" "
                                +devicesList.get(position).getAliasName()+" "+
                                context.getResources().getString(R.string.selectionItemInfoMsg2)+" "
                                +devicesList.get(position).getQcSerial()
                                +context.getResources().getString(R.string.selectionItemInfoMsg3),
                        108,
                        true,
                        true,
                        position);

                questionDialog.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list; with an empty constraint it equals the snapshot's size.
        return devicesList.size();
    }

    /**
     * Caches the alias and serial text views of one inflated row, so binding only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView deviceAliasName;
        AppCompatTextView qcSerical;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceAliasName = itemView.findViewById(R.id.deviceAliasNameTextView_selectMainDeviceRow);
            qcSerical = itemView.findViewById(R.id.qrCodeTextView_selectMainDeviceRow);

        }
    }


}
