/*
 * Lists ATM body records in a RecyclerView, and each row shows the alias name, the QC serial and a
 * mark once enough modules are recorded. The context must be a PMAtmBodyActivity, because row taps
 * and the add button cast it, either to run that activity's QR check or to start a
 * PMAtmModuleActivity for a result. The delete button only opens a confirmation dialog that
 * carries the row position. deleteDevice takes a position, calls the DeleteAtm service with that
 * row's serial plus the contract and service-organization ids, and removes the row when the server
 * reports success.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.PMAtmBodyActivity;
import com.zalvitra.KITIL.PMAtmModuleActivity;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.Input.InputCustomPMDevice;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.SummaryAtmBodyDB;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PMAtmBodyAdapter extends RecyclerView.Adapter<PMAtmBodyAdapter.ViewHolder> {
    private Context mContext;
    private List<SummaryAtmBodyDB> pmDevicesList;
    /**
     * These ids and the scan count are fixed at construction. All four go to the module screen as
     * extras, and the contract and service-organization ids also go into the delete request.
     */
    private long contractId;
    private long pmServiceOrganizationId;
    private long organId;
    int lastManualScanCount;
    public PMAtmBodyAdapter(List<SummaryAtmBodyDB> pmDevicesList, Context context, long contractId, long pmServiceOrganizationId, long organId, int lastManualScanCount) {
        this.mContext = context;
        this.pmDevicesList = pmDevicesList;
        this.contractId = contractId;
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.organId = organId;
        this.lastManualScanCount = lastManualScanCount;

    }


    @NonNull
    @Override
    public PMAtmBodyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pm_atm_row,
                        parent,
                        false);

        return new PMAtmBodyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PMAtmBodyAdapter.ViewHolder holder, final int position) {
        holder.deviceName.setText(pmDevicesList.get(position).DeviceAliasName);
        holder.qrCode.setText(pmDevicesList.get(position).QcSerial);

        // The final mark appears once the module count reaches the mandatory count: 3 of 3 or 4 of
        // 3 shows it, while 2 of 3 or a null count hides it.
        if (pmDevicesList.get(position).atmModuleCount != null && pmDevicesList.get(position).atmModuleCount >= pmDevicesList.get(position).moduleMandatoryCount) {
            holder.finalAtm.setVisibility(View.VISIBLE);
        } else {
            holder.finalAtm.setVisibility(View.GONE);
        }
        // Listeners capture this bind's position; after a removal, notifyDataSetChanged rebinds
        // every row so the captured positions match the list again.
        holder.deleteBtn_PmAddDeviceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestionDialog(position);
            }
        });

        holder.addBtn_PmAddDeviceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddAtmModultActivity(position);
            }
        });

        holder.itemView.setOnClickListener((view) -> {
            // Rows whose status is HasLifeCycle cannot be edited and only show a message; every
            // other status reopens the device through the activity's QR check.
            if (position != RecyclerView.NO_POSITION && pmDevicesList.get(position).Status != AppConstant.PmDeviceStatus.HasLifeCycle.getIntValue()) {
                openEditDeviceActivity(position);
            } else if (pmDevicesList.get(position).Status == AppConstant.PmDeviceStatus.HasLifeCycle.getIntValue()) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.hasLifeCycle), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void openEditDeviceActivity(int position) {
        ((PMAtmBodyActivity) mContext).CheckQRCodeService(pmDevicesList.get(position).QcSerial, false);
    }

    private void openAddAtmModultActivity(int position) {
        Intent intent = new Intent(mContext, PMAtmModuleActivity.class);
        intent.putExtra("organId", this.organId);
        intent.putExtra("PmServiceOrganizationId", this.pmServiceOrganizationId);
        intent.putExtra("ContractId", this.contractId);
        // The whole row object is passed as an extra, so SummaryAtmBodyDB must be a type that
        // putExtra accepts, such as a Serializable or Parcelable.
        intent.putExtra("SummaryAtmBody", this.pmDevicesList.get(position));
        intent.putExtra("LastManualScanCount", this.lastManualScanCount);
        ((PMAtmBodyActivity) mContext).startActivityForResult(intent, AppConstant.PM_MOUDLE_ADDED_RESULT);
    }

    @Override
    public int getItemCount() {
        return pmDevicesList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView qrCode;
        AppCompatTextView deviceName;
        ImageView finalAtm;
        ImageView deleteBtn_PmAddDeviceRow;
        ImageView addBtn_PmAddDeviceRow;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            this.qrCode = itemView.findViewById(R.id.qcSerialTextView_PpmAtmBodyRow);
            this.deviceName = itemView.findViewById(R.id.deviceName_pmAtmBodyRow);

            this.finalAtm = itemView.findViewById(R.id.finalAtm_pmAtmBodyRow);

            this.deleteBtn_PmAddDeviceRow = itemView.findViewById(R.id.deleteBtn_pmAtmBodyRow);
            this.addBtn_PmAddDeviceRow = itemView.findViewById(R.id.addBtn_pmAtmBodyRow);

        }
    }


    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        // Sets the window to full width and content height before the dialog is shown.
        simpleProgressBarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return simpleProgressBarDialog;
    }

    private void openQuestionDialog(int position) {
        QuestionDialog dialog = new QuestionDialog(mContext,
                mContext.getResources().getString(R.string.deleteHeader),
                mContext.getResources().getString(R.string.deleteAtmMsg),
                AppConstant.DELETE_DEVICE,
                true,
                true, position);
        dialog.show();
    }


    public void deleteDevice(int position) {
        // The server identifies the device by its QC serial together with the contract and
        // service-organization ids.
        InputCustomPMDevice DeletedSummaryAtmBodyDB = new InputCustomPMDevice(pmDevicesList.get(position).QcSerial, contractId, pmServiceOrganizationId);
        final SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        // The progress dialog and the context are handed to RetrofitCallback, so both response
        // paths run with the same dialog.
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).DeleteAtm(DeletedSummaryAtmBodyDB).enqueue(new RetrofitCallback<Result>(simpleProgressBarDialog, mContext) {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                // The first server message, when present, is shown whatever the outcome, so a
                // failed delete can show both the server text and the generic message.
                if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                    Message message = (Message) response.body().messages.get(0);
                    Toast.makeText(mContext, message.text, Toast.LENGTH_LONG).show();
                }
                if (response.body() != null && response.body().success) {
                    // The row is dropped only after the server confirms success; a null body or a
                    // success value of false leaves the list unchanged.
                    pmDevicesList.remove(position);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.resultIsEmpty), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                // A failed call leaves the list untouched and shows a try-again message.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }
}
