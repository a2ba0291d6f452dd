/*
 * Lists the modules of an ATM as RecyclerView rows, each showing its title, its serial when one is
 * set, and a status icon. The icon marks modules that have a status and flags mandatory ones that
 * are unset or removed. Tapping a row opens PMAddDeviceOpetionSelectionDialog with the row's
 * position, except for HasLifeCycle modules, which only show a toast.
 */
package com.zalvitra.KITIL.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Dialog.PMAddDeviceOpetionSelectionDialog;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.Response.SummaryAtmModule;

import java.util.List;

public class PMAtmModuleAdapter extends RecyclerView.Adapter<PMAtmModuleAdapter.ViewHolder> {

    /**
     * Held as passed, not copied; rows and counts read this list directly.
     */
    private List<SummaryAtmModule> pmDevicesList;
    private Context mContext;

    public PMAtmModuleAdapter(List<SummaryAtmModule> pmDevicesList, Context context) {
        this.mContext = context;
        this.pmDevicesList = pmDevicesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with the parent's context and not attached, as RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_atmmodule_row, parent, false);

        return new ViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {


        holder.deviceName.setText(pmDevicesList.get(position).atmModuleTitle);

        // The serial layout is hidden when the serial is null or empty, so no blank serial line is
        // shown.
        if (pmDevicesList.get(position).qcSerial != null && !pmDevicesList.get(position).qcSerial.isEmpty()) {
            holder.serailNumber.setText(pmDevicesList.get(position).qcSerial);
            // a recycled holder may have been hidden before
            holder.qcSerialLayout.setVisibility(View.VISIBLE);
        } else {
            holder.qcSerialLayout.setVisibility(View.GONE);
        }

        // Mark icon for modules with a status; red info icon for unhandled mandatory modules

        if (pmDevicesList.get(position).status == AppConstant.PmDeviceStatus.NotSpecified.getIntValue()
                || pmDevicesList.get(position).status == AppConstant.PmDeviceStatus.Removed.getIntValue()) {

            // Mandatory modules get a visible red info icon.
            if (pmDevicesList.get(position).isMandatory) {
                holder.finalAtm.setImageResource(R.drawable.info_icon_red);
                holder.finalAtm.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the icon's space, so titles stay aligned with rows
                // that show an icon.
                holder.finalAtm.setVisibility(View.INVISIBLE);
            }


        } else {

            // Any other status, HasLifeCycle included, shows the mark icon.
            holder.finalAtm.setImageResource(R.drawable.mark_icon);
            holder.finalAtm.setVisibility(View.VISIBLE);


        }


        // The listener is replaced on each bind and keeps the position this bind received, not the
        // holder's current adapter position.
        holder.itemView.setOnClickListener(view -> {

            // Example: a module whose status is not HasLifeCycle opens the dialog for its index,
            // while a HasLifeCycle module falls through to the toast branch.
            if (position != RecyclerView.NO_POSITION && pmDevicesList.get(position).status != AppConstant.PmDeviceStatus.HasLifeCycle.getIntValue()) {


                openPmAddDeviceOptionSelectionDialog(position);
            } else if (pmDevicesList.get(position).status == AppConstant.PmDeviceStatus.HasLifeCycle.getIntValue()) {
                //status = 5 = hasLifeCycle
                Toast.makeText(mContext, mContext.getResources().getString(R.string.hasLifeCycle), Toast.LENGTH_LONG).show();


            }
        });

    }


    private void openPmAddDeviceOptionSelectionDialog(int deviceItemPosition) {

        // The dialog gets only the context and the index, so it must look the module up by that
        // position.
        PMAddDeviceOpetionSelectionDialog dialogAddEdit = new PMAddDeviceOpetionSelectionDialog(mContext, deviceItemPosition);

        dialogAddEdit.show();

    }

    @Override
    public int getItemCount() {
        return pmDevicesList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView deviceName;
        ImageView finalAtm;
        AppCompatTextView serailNumber;
        LinearLayout qcSerialLayout;


        /**
         * Views are looked up once per inflated row and reused on every rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.deviceName_pmAtmModuleRow);
            finalAtm = itemView.findViewById(R.id.finalAtm_pmAtmModuleRow);
            serailNumber = itemView.findViewById(R.id.qcserial_pmAtmModuleRow);
            qcSerialLayout = itemView.findViewById(R.id.qcSerialLayout_PMAtmModuleRow);
        }

    }
}
