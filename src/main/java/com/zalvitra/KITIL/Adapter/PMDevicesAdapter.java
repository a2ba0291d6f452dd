/*
 * Shows PM devices as RecyclerView cards, lets the user filter them by serial or alias, open a row
 * for editing, and delete a row through a web call. pmDevicesList is what the RecyclerView shows;
 * originalList is a copy taken at construction that every filter run reads from, so clearing the
 * shown list never loses items. A row tap hands the serial back to the hosting
 * PMAddDevicesActivity. The delete icon opens a QuestionDialog carrying the row position, and
 * deleteDevice sends the removal request, then drops the device from both lists on success.
 */
package com.zalvitra.KITIL.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Dialog.QuestionDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.PMAddDevicesActivity;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.Input.InputCustomPMDevice;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Result;
import com.zalvitra.KITIL.model.SummaryDeviceDB;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PMDevicesAdapter extends RecyclerView.Adapter<PMDevicesAdapter.ViewHolder> implements Filterable {

    /**
     * Shown list; the filter's results refill it in place on the main thread, so the list passed
     * in by the caller changes with every filter run.
     */
    private List<SummaryDeviceDB> pmDevicesList;
    /**
     * Used for resources, toasts and dialogs, and cast to PMAddDevicesActivity when a row is
     * opened for editing.
     */
    private Context mContext;
    /**
     * Unfiltered snapshot: the filter's matches are always taken from it, and a successful delete
     * removes the device from it as well.
     */
    private List<SummaryDeviceDB> originalList;

    /**
     * Sent with the row's serial in the delete request, together with pmServiceOrganizationId.
     */
    private long contractId;
    private long pmServiceOrganizationId;
    private Integer categoryTypeId;

    public PMDevicesAdapter(List<SummaryDeviceDB> pmDevicesList, Context mContext
            , long contractId, long pmServiceOrganizationId, Integer categoryTypeId) {
        this.mContext = mContext;
        this.pmDevicesList = pmDevicesList;

        this.contractId = contractId;
        this.pmServiceOrganizationId = pmServiceOrganizationId;
        this.categoryTypeId = categoryTypeId;
        // Copied rather than shared, because publishResults clears pmDevicesList before refilling
        // it; sharing the same list would leave nothing to filter from. pmDevicesList must not be
        // null here, or the copy throws NullPointerException.
        originalList = new ArrayList<>(pmDevicesList);
    }


    @NonNull
    @Override
    public PMDevicesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent only supplies layout params and the RecyclerView
        // attaches the row itself.
        return new PMDevicesAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pm_adddevice_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PMDevicesAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        // The listeners set below keep this bound position, so a tap acts on this index of the
        // shown list until the row is bound again.
        SummaryDeviceDB summaryDeviceDB = pmDevicesList.get(position);
        holder.qrCode.setText(summaryDeviceDB.qcSerial);
        holder.deviceName.setText(summaryDeviceDB.deviceAliasName);

        // card stroke colour depends on the device status
        if (summaryDeviceDB.deviceStatus == AppConstant.PmDeviceStatus.New.getIntValue()) {
            // New gives blue, IsSame and HasLifeCycle both give green, Changed gives orange and
            // Removed gives red; a status outside these leaves the stroke colour the card already
            // had.
            holder.mainCardView.setStrokeColor(mContext.getResources().getColor(R.color.blueLogin));
        } else if (summaryDeviceDB.deviceStatus == AppConstant.PmDeviceStatus.IsSame.getIntValue()) {
            holder.mainCardView.setStrokeColor(mContext.getResources().getColor(R.color.greenC));

        } else if (summaryDeviceDB.deviceStatus == AppConstant.PmDeviceStatus.Changed.getIntValue()) {
            holder.mainCardView.setStrokeColor(mContext.getResources().getColor(R.color.orangeC));

        } else if (summaryDeviceDB.deviceStatus == AppConstant.PmDeviceStatus.Removed.getIntValue()) {

            holder.mainCardView.setStrokeColor(mContext.getResources().getColor(R.color.redC));
        } else if(summaryDeviceDB.deviceStatus == AppConstant.PmDeviceStatus.HasLifeCycle.getIntValue()) {
            holder.mainCardView.setStrokeColor(mContext.getResources().getColor(R.color.greenC));
        }






        // Rows whose status is HasLifeCycle cannot be edited: tapping one only shows the
        // hasLifeCycle message, while every other status opens the edit flow.
        holder.itemView.setOnClickListener(view -> {

            if (position != RecyclerView.NO_POSITION && summaryDeviceDB.deviceStatus != AppConstant.PmDeviceStatus.HasLifeCycle.getIntValue())
                openEditDeviceActivity(position);
            else if(summaryDeviceDB.deviceStatus == AppConstant.PmDeviceStatus.HasLifeCycle.getIntValue())
                Toast.makeText(mContext,mContext.getResources().getString(R.string.hasLifeCycle),Toast.LENGTH_LONG).show();

        });

        // A non-zero deviceBackupId turns the serial red and shows the backup icon. Both branches
        // set the colour and the visibility, so a recycled card does not keep the previous row's
        // look.
        if (summaryDeviceDB.deviceBackupId != 0) {
            holder.qrCode.setTextColor(mContext.getResources().getColor(R.color.redC));
            holder.backupImg.setVisibility(View.VISIBLE);
        } else {
            holder.qrCode.setTextColor(mContext.getResources().getColor(android.R.color.black));
            holder.backupImg.setVisibility(View.GONE);
        }

        // Removed and HasLifeCycle rows get no delete icon. For every other status the icon is
        // shown and wired to the confirmation dialog for this position.
        if (summaryDeviceDB.deviceStatus != AppConstant.PmDeviceStatus.Removed.getIntValue()
            && summaryDeviceDB.deviceStatus != AppConstant.PmDeviceStatus.HasLifeCycle.getIntValue()) {
            holder.deleteBtn_PmAddDeviceRow.setVisibility(View.VISIBLE);
            holder.deleteBtn_PmAddDeviceRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQuestionDialog(position);
                }
            });
        } else
            holder.deleteBtn_PmAddDeviceRow.setVisibility(View.GONE);


    }

    /**
     * Asks before deleting: the dialog gets the delete header and message, the
     * AppConstant.DELETE_DEVICE code and the row position, so the index travels with the dialog.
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
        // Counts the shown, filtered list, not the snapshot.
        return pmDevicesList.size();
    }


    /**
     * mContext must be a PMAddDevicesActivity, or this cast throws ClassCastException. Editing
     * re-runs the activity's QR-code check with the row's serial, handing on whether it was typed
     * (the negation of isReadFromBarcode).
     */
    private void openEditDeviceActivity(final int position) {

        ((PMAddDevicesActivity) mContext).CheckQRCodeService
                (pmDevicesList.get(position).qcSerial
                        , !pmDevicesList.get(position).isReadFromBarcode);


    }

    /**
     * Holds one row's views, looked up once per inflated row so that binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView qrCode;
        AppCompatTextView deviceName;
        MaterialCardView mainCardView;
        ImageView backupImg;
        ImageView deleteBtn_PmAddDeviceRow;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            qrCode = itemView.findViewById(R.id.qcSerialTextView_PmAddDeviceRow);
            deviceName = itemView.findViewById(R.id.deviceName_PmAddDeviceRow);
            mainCardView = itemView.findViewById(R.id.mainLayoutPMAddDeviceRow);
            backupImg = itemView.findViewById(R.id.backupImg_PmAddDeviceRow);
            deleteBtn_PmAddDeviceRow = itemView.findViewById(R.id.deleteBtn_PmAddDeviceRow);
        }
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread, so the matches go into a new list and the shown list is
                // left to publishResults.
                List<SummaryDeviceDB> found = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    found.addAll(originalList);
                } else {
                    for (SummaryDeviceDB item : originalList) {
                        // Both sides are upper-cased and trimmed, so the match ignores case and
                        // edge spaces, on serial or alias. For example, constraint " ab " becomes
                        // "AB" and matches serial "xab12", which upper-cases to "XAB12".
                        if (item.qcSerial.toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())
                                || item.deviceAliasName.toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())) {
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
                pmDevicesList.clear();
                if (results.values != null)
                    pmDevicesList.addAll((List<SummaryDeviceDB>) results.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Builds the progress dialog shown during the delete call, stretched to full width and only as
     * tall as its content.
     */
    private SimpleProgressBarDialog createSimpleProgressBar() {
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(mContext);
        simpleProgressBarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return simpleProgressBarDialog;
    }

    /**
     * Deletes the device at this index of the shown list: it builds the request from the device's
     * serial plus the contract and service-organization ids, shows the progress dialog and sends
     * the call asynchronously. position must be valid in pmDevicesList at call time, or get throws
     * IndexOutOfBoundsException.
     */
    public void deleteDevice(int position) {

        InputCustomPMDevice inputCustomPMDevice = new InputCustomPMDevice(
                pmDevicesList.get(position).qcSerial
                , contractId
                , pmServiceOrganizationId);

        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();
        Call<Result> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                .DeleteDevice(inputCustomPMDevice);

        // The progress dialog and context are handed to RetrofitCallback; only the response and
        // failure handlers are written here.
        call.enqueue(new RetrofitCallback<Result>(simpleProgressBarDialog, mContext) {
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {

                // The first server message, when there is one, is toasted whatever the outcome. A
                // failed delete can therefore show both that message and the resultIsEmpty toast.
                if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0) {
                    Message message = (Message) response.body().messages.get(0);
                    Toast.makeText(mContext, message.text, Toast.LENGTH_LONG).show();
                }

                if (response.body() != null && response.body().success) {

                    // Uses the position captured when the request was sent; if the shown list was
                    // filtered or changed since then, a different row is removed.
                    // The snapshot loses the device too, so a later filter does not bring it back.
                    originalList.remove(pmDevicesList.remove(position));
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.resultIsEmpty)
                            , Toast.LENGTH_LONG).show();
                }

            }

            // A transport failure leaves both lists untouched and only shows the retry message.
            @Override
            public void onMyFailure(Call<Result> call, Throwable throwable) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain)
                        , Toast.LENGTH_LONG).show();

            }
        });

    }
}
