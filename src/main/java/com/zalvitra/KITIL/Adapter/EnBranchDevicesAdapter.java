package com.zalvitra.KITIL.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.EnEditDeviceActivity;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.Input.EnCheckDeviceInfo;
import com.zalvitra.KITIL.model.Input.EnDeviceInfo;
import com.zalvitra.KITIL.model.Response.DeviceInfoResponse;
import com.zalvitra.KITIL.model.Response.EnDevice;
import com.zalvitra.KITIL.model.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the devices of one organization under one contract, searchable by alias name or QC
 * serial. A mark shows on devices whose info was registered; a tap checks the device on the
 * server and opens EnEditDeviceActivity for request code 10004.
 */
public class EnBranchDevicesAdapter extends RecyclerView.Adapter<EnBranchDevicesAdapter.ViewHolder> implements Filterable {

    /**
     * The Activity passed in sees this request code in its onActivityResult.
     */
    private static final int EDIT_DEVICE_REQUEST_CODE = 10004;

    /**
     * The caller's list, refilled in place by the filter, so the caller always sees the rows
     * shown.
     */
    private List<EnDevice> devicesList;
    /**
     * Every device of the organization; searches always start from it.
     */
    private List<EnDevice> originalList;
    private Context context;
    private int resourceId;
    private long contractId, organId;

    /**
     * The context must be the Activity that receives the 10004 result.
     */
    public EnBranchDevicesAdapter(Context context, int resourceId, List<EnDevice> devicesList, long contractId, long organId) {
        this.context = context;
        this.resourceId = resourceId;
        this.devicesList = devicesList;
        this.contractId = contractId;
        this.organId = organId;
        // A snapshot taken here. If the caller later reloads devicesList, updateOriginalList()
        // must follow, or the next search brings back the old devices.
        this.originalList = new ArrayList<>(devicesList);
    }

    /**
     * Takes the caller's current list as the full list that searches start from.
     */
    public void updateOriginalList() {
        // Call this only while devicesList holds every device. During a search it holds only the
        // matches, which would then become the full list.
        originalList = new ArrayList<>(devicesList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The device is captured at bind time, so a tap always checks the device of this row.
        final EnDevice device = devicesList.get(position);
        holder.deviceName.setText(device.aliasName);
        // The serial is shown in decimal, the same digits the search matches against.
        holder.qcSerial.setText(Long.toString(device.qcSerial));
        holder.qcSerialLayout.setVisibility(View.VISIBLE);
        // Reset on every bind because rows are recycled.
        if (device.isChecked) {
            holder.checkedImage.setImageResource(R.drawable.mark_icon);
            holder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space, so rows with and without it line up.
            holder.checkedImage.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDeviceInfo(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devicesList.size();
    }

    /**
     * Asks the server whether the device may be edited under this contract and organization, and
     * opens the edit screen with the device info it returns. Otherwise the server's first message
     * is shown.
     */
    private void checkDeviceInfo(final EnDevice device) {
        SimpleProgressBarDialog progressBar = HelperMethods.createSimpleProgressBar(context);
        progressBar.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                .EnCheckDeviceInfo(new EnCheckDeviceInfo(device.deviceId, contractId, organId))
                .enqueue(new RetrofitCallback<Result<DeviceInfoResponse>>(progressBar, context) {
                    @Override
                    public void onMyResponse(Call<Result<DeviceInfoResponse>> call, Response<Result<DeviceInfoResponse>> response) {
                        // Editing opens only on an HTTP success with a body whose success flag is
                        // set and whose data is present. Otherwise the server's first message is
                        // shown, or a generic one if there is none.
                        if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                            openEnEditDeviceActivity(device, response.body().data);
                        } else if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                            Toast.makeText(context, response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<Result<DeviceInfoResponse>> call, Throwable t) {
                        Toast.makeText(context, context.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void openEnEditDeviceActivity(EnDevice device, DeviceInfoResponse deviceInfo) {
        EnDeviceInfo enDeviceInfo = deviceInfo.enDeviceInfo;
        // A device with no registered info yet starts from an empty record of its own, which the
        // edit screen fills in.
        if (enDeviceInfo == null) {
            // Only the device id and the organization are set. The other fields stay null or zero
            // for the edit screen to fill.
            enDeviceInfo = new EnDeviceInfo(device.deviceId, null, null, null, null, null, null, null, null,
                    0, 0, 0, null, 0, organId, 0);
        }
        Intent intent = new Intent(context, EnEditDeviceActivity.class);
        intent.putExtra("EnDevice", enDeviceInfo);
        intent.putExtra("contractId", contractId);
        intent.putExtra("organId", organId);
        // The serial comes from the server reply, not from the listed device.
        intent.putExtra("qcSerial", deviceInfo.qcSerial);
        intent.putExtra("aliasName", device.aliasName);
        ((Activity) context).startActivityForResult(intent, EDIT_DEVICE_REQUEST_CODE);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<EnDevice> found = new ArrayList<>();
                // A null or empty query gives every device. The match ignores case and
                // surrounding spaces.
                if (charSequence == null || charSequence.toString().trim().isEmpty()) {
                    // A copy, because publishResults clears devicesList before adding these.
                    found.addAll(originalList);
                } else {
                    // The query is uppercased and trimmed. For example "45" matches the alias
                    // "ATM-45" and also the serial 1245, since digits are unaffected by case.
                    String query = charSequence.toString().toUpperCase().trim();
                    for (EnDevice item : originalList) {
                        if ((item.aliasName != null && item.aliasName.toUpperCase().contains(query))
                                || Long.toString(item.qcSerial).contains(query)) {
                            found.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The caller's list is refilled here, on the main thread, so the RecyclerView
                // never reads it while it changes.
                devicesList.clear();
                devicesList.addAll((List<EnDevice>) filterResults.values);
                // Always a full redraw, even when nothing matched.
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView deviceName;
        AppCompatTextView qcSerial;
        ImageView checkedImage;
        LinearLayout qcSerialLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.deviceName_pmAtmModuleRow);
            checkedImage = itemView.findViewById(R.id.finalAtm_pmAtmModuleRow);
            qcSerial = itemView.findViewById(R.id.qcserial_pmAtmModuleRow);
            qcSerialLayout = itemView.findViewById(R.id.qcSerialLayout_PMAtmModuleRow);
        }
    }
}
