/*
 * Lists device group names in a RecyclerView and narrows them to names containing the typed text,
 * ignoring case and surrounding spaces. The constructor copies the groups into originalList, and
 * every search scans that copy. performFiltering collects the matches off the main thread, and
 * publishResults clears and refills resultList, which is the caller's list, before notifying.
 * Empty text restores every group from the copy, so searches see the groups as they were at
 * construction.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.DeviceGroupModel;

import java.util.ArrayList;
import java.util.List;

public class PMDeviceGroupAdapter extends RecyclerView.Adapter<PMDeviceGroupAdapter.ViewHolder> implements Filterable {
    private Context mContext;
    ArrayList<DeviceGroupModel> originalList;

    private List<DeviceGroupModel> resultList;
    public PMDeviceGroupAdapter(Context context, List<DeviceGroupModel> groups) {
        this.mContext = context;
        this.resultList = groups;
        // This snapshot keeps every group, so refilling resultList with a filter's results cannot
        // lose them.
        originalList = new ArrayList<>(groups);
    }


    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread, so the matches go into a new list; resultList, the
                // caller's list, is refilled only in publishResults, on the main thread.
                List<DeviceGroupModel> found = new ArrayList<>();
                FilterResults results = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    found.addAll(originalList);
                } else {
                    for (DeviceGroupModel obj : originalList) {
                        // Both sides are uppercased and trimmed, so typing " pri " matches a group
                        // named "Printers".
                        if (obj.name.toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())) {
                            found.add(obj);
                        }
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list takes the matches (none when filtering threw).
                resultList.clear();
                if (results.values != null)
                    resultList.addAll((List<DeviceGroupModel>) results.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @NonNull
    @Override
    public PMDeviceGroupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not read.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_group_show_row, parent, false);
        return new PMDeviceGroupAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PMDeviceGroupAdapter.ViewHolder holder, int position) {
        // Reads resultList, which after a filter holds only the matches.
        holder.groupName.setText(resultList.get(position).name);
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, not originalList, so each filter changes the row count.
        return resultList.size();
    }

    /**
     * Static nested class that holds only the name view, looked up once for each created row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView groupName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.nameTextView);
        }
    }
}
