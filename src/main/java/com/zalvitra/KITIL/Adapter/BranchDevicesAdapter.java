package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.Device;

import java.util.List;

/**
 * Rows of the devices listed for a branch. The delete button asks for confirmation with
 * QuestionDialog state 108, which hands the row position to the context's
 * QuestionDialog.IHandleReturnData.onReturnData(int); the context does the delete.
 */
public class BranchDevicesAdapter extends RecyclerView.Adapter<BranchDevicesAdapter.ViewHolder> {

    private Context mContext;
    private int rowLayoutId;
    private List<Device> devicesList;

    /**
     * The list is held by reference; the caller changes it and then calls a notify method.
     */
    public BranchDevicesAdapter(Context context, int rowLayoutId, List<Device> devicesList) {
        this.mContext = context;
        this.rowLayoutId = rowLayoutId;
        this.devicesList = devicesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The caller's layout must hold the three view ids ViewHolder looks up, or binding fails
        // on a null view.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.deviceName.setText(devicesList.get(position).getDeviceName());
        holder.deviceSerial.setText(devicesList.get(position).getDeviceSerial());
        // The listener is set again on every bind because holders are recycled. It captures the
        // holder, not the bound position.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the row even after other rows
                // were removed.
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or the data changed before layout, so
                // the click is ignored.
                if (currentPosition != RecyclerView.NO_POSITION)
                    openQuestionDialog(currentPosition);
            }
        });
    }

    /**
     * Only the position goes to the dialog. The handling context must read the device from the
     * same list this adapter shows.
     */
    private void openQuestionDialog(int position) {
        QuestionDialog questionDialog = new QuestionDialog(mContext,
                mContext.getResources().getString(R.string.deleteHeader),
                mContext.getResources().getString(R.string.deleteMsg),
                AppConstant.DELETE_DEVICE,
                true,
                true,
                position);
        questionDialog.show();
    }

    @Override
    public int getItemCount() {
        return devicesList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView deviceName;
        AppCompatTextView deviceSerial;
        MaterialButton deleteBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.deviceName_branchDeviceRow);
            deviceSerial = itemView.findViewById(R.id.deviceSerial_branchDeviceRow);
            deleteBtn = itemView.findViewById(R.id.deleteBtn_branchDeviceRow);
        }
    }
}
