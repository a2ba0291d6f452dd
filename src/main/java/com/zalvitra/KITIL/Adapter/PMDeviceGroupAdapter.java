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

/**
 * RecyclerView adapter for device groups with local, case-insensitive filtering by group name.
 */
public class PMDeviceGroupAdapter extends RecyclerView.Adapter<PMDeviceGroupAdapter.ViewHolder> implements Filterable {
    private Context mContext;
    ArrayList<DeviceGroupModel> originalList;

    private List<DeviceGroupModel> resultList;
    public PMDeviceGroupAdapter(Context context, List<DeviceGroupModel> groups) {
        this.mContext = context;
        this.resultList = groups;
        // This snapshot keeps every group, so clearing resultList during a filter cannot lose
        // them.
        originalList = new ArrayList<>(groups);
    }


    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // resultList is the caller's list, and it is cleared and refilled in place off the
                // main thread; the RecyclerView is only told about the change later, in
                // publishResults.
                resultList.clear();
                FilterResults results = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    resultList.addAll(originalList);
                } else {
                    for (DeviceGroupModel obj : originalList) {
                        // Uppercasing both sides and trimming them makes the match ignore case and
                        // surrounding spaces. A null name would throw here.
                        if (obj.name.toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())) {
                            resultList.add(obj);
                        }
                    }
                }
                results.values = results;
                results.count = resultList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @NonNull
    @Override
    public PMDeviceGroupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_group_show_row, parent, false);
        return new PMDeviceGroupAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PMDeviceGroupAdapter.ViewHolder holder, int position) {
        holder.groupName.setText(resultList.get(position).name);
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView groupName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.nameTextView);
        }
    }
}
