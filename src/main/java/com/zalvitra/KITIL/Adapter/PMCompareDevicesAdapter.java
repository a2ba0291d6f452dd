/*
 * Shows a list of device checklist entries as cards, choosing for each row between two layouts by
 * the entry's status. getItemViewType and onBindViewHolder both test for the Changed status. Those
 * entries get the two-column edit row, which sets old values beside new ones; every other status
 * gets the single-column base row, whose card border color marks the status. The layout resource
 * ids double as view type numbers, so onCreateViewHolder inflates whichever row the type names.
 * The list and context given to the constructor are kept as given and read on each bind.
 */
package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.PmDeviceCheckList;

import java.util.List;
import java.util.Objects;

public class PMCompareDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied; its size and items are read on every count and bind, so
     * changes to it need a notify call before the RecyclerView sees them.
     */
    private List<PmDeviceCheckList> checkList;

    /**
     * Used only for resources here: colors and the history drawable.
     */
    private Context context;

    /**
     * The view type is this layout id, so it has to differ from EDIT_LAYOUT; two distinct layout
     * resources give distinct ids, which keeps the two types apart.
     */
    private static final int BASE_LAYOUT = R.layout.pm_compare_devices_row;

    private static final int EDIT_LAYOUT = R.layout.pm_compare_edit_devices_row;


    public PMCompareDevicesAdapter(Context context, List<PmDeviceCheckList> checkList) {
        this.context = context;
        this.checkList = checkList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // viewType comes from getItemViewType, so anything other than BASE_LAYOUT can only be
        // EDIT_LAYOUT and gets the edit row.
        if (viewType == BASE_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_compare_devices_row, parent, false);
            viewHolder = new BaseViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_compare_edit_devices_row, parent, false);
            viewHolder = new EditViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PmDeviceCheckList checkList1 = checkList.get(position);

        // Same test as getItemViewType, so the holder here was created for EDIT_LAYOUT and the
        // cast holds; if an entry's status changes without the adapter being notified, the holder
        // type and this branch can disagree and the cast throws ClassCastException.
        if (checkList1.getStatus() == AppConstant.PmDeviceStatus.Changed.getIntValue()) {
            //مقادیر قبلی و جدید دستگاه نمایش داده می شود
            EditViewHolder editViewHolder = (EditViewHolder) holder;
            // Rows are recycled, so visibility and color are reset first on every bind; otherwise
            // a previous row's history icon, red text or hidden asset and branch rows could stay
            // on this one.
            editViewHolder.backupImg.setVisibility(View.GONE);
            editViewHolder.mainAssetSerialLayout.setVisibility(View.VISIBLE);
            editViewHolder.newMainAssetSerialLayout.setVisibility(View.VISIBLE);
            editViewHolder.branchLayout.setVisibility(View.VISIBLE);
            editViewHolder.newBranchLayout.setVisibility(View.VISIBLE);

            // Both serials go back to gray because, for an entry with a backup id, the check at
            // the end of this branch turns the new serial red.
            editViewHolder.qcSerialTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
            editViewHolder.newQcSerialTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
            // Old values fill the left side and new values the right; the new ones may be replaced
            // just below.
            editViewHolder.qcSerialTextView.setText(checkList1.getQcSerial());
            editViewHolder.deviceNameTextView.setText(checkList1.getDeviceAliasName());
            editViewHolder.assetNumberTextView.setText(checkList1.getAssetSerial());
            editViewHolder.newQcSerialTextView.setText(checkList1.getNewQCSerial());
            editViewHolder.newDeviceNameTextView.setText(checkList1.getNewDeviceAliasName());
            editViewHolder.newAssetNumberTextView.setText(checkList1.getNewAssetSerial());

            if (checkList1.getBranchCode() != null) {
                editViewHolder.branchCodeTextView.setText(checkList1.getBranchCode().toString());
            }
            if (checkList1.getNewBranchCode() != null) {
                editViewHolder.newBranchCodeTextView.setText(checkList1.getNewBranchCode().toString());
            }

            if(checkList1.getNewDeviceAliasName() == null || checkList1.getNewDeviceAliasName().isEmpty()){
                // اگر نام جدید خالی بود نام قبلی نمایش داده شود
                editViewHolder.newDeviceNameTextView.setText(checkList1.getDeviceAliasName());
            }
            // As with the name above, a missing or empty new value falls back to the old one, so
            // the new column repeats the old value instead of showing nothing.
            if(checkList1.getNewAssetSerial() == null || checkList1.getNewAssetSerial().isEmpty()){
                editViewHolder.newAssetNumberTextView.setText(checkList1.getAssetSerial());
            }
            if(checkList1.getNewQCSerial() == null || checkList1.getNewQCSerial().isEmpty()){
                editViewHolder.newQcSerialTextView.setText(checkList1.getQcSerial());
            }
            // When both serials match, the asset rows are hidden on both sides.
            if(checkList1.getNewAssetSerial() != null && checkList1.getAssetSerial() != null)
                if(checkList1.getNewAssetSerial().equals(checkList1.getAssetSerial())){
                    // This test uses the raw new serial, not the fallback text: old A1 with new
                    // null or empty leaves both rows visible, each showing A1, while old A1 with
                    // new A1 hides them.
                    editViewHolder.mainAssetSerialLayout.setVisibility(View.GONE);
                    editViewHolder.newMainAssetSerialLayout.setVisibility(View.GONE);
                }
            // Objects.equals treats two nulls as equal, so the branch rows are hidden both when
            // the codes match and when neither side has a branch code; a null against a value
            // keeps them visible.
            if(Objects.equals(checkList1.getBranchCode(), checkList1.getNewBranchCode())){
                editViewHolder.branchLayout.setVisibility(View.GONE);
                editViewHolder.newBranchLayout.setVisibility(View.GONE);

            }
            // The backup check runs after the resets above, so the red new serial and the history
            // icon appear only for entries that carry a backup id.
            if (checkList1.getDeviceBackupId() != null){
                //تاریخچه ای برای دستگاه وجود دارد
                editViewHolder.newQcSerialTextView.setTextColor(context.getResources().getColor(R.color.redC));
                editViewHolder.backupImg.setVisibility(View.VISIBLE);
            }
        }else {
            //دستگاه تغییری نکرده یا واگذار شده و یا تعویض شده
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            // Base-row resets: the history icon is hidden and the asset row shown again before the
            // status branches decide.
            baseViewHolder.backupImg.setVisibility(View.GONE);
            baseViewHolder.mainAssetSerialLayout.setVisibility(View.VISIBLE);

            // Gray again because the backup check at the end of this branch may set it to red.
            baseViewHolder.qcSerialTextView.setTextColor(context.getResources().getColor(R.color.gray_text));


            // Both unchanged statuses share the green border and show the old values.
            if (checkList1.getStatus() == AppConstant.PmDeviceStatus.IsSame.getIntValue() ||
                    checkList1.getStatus() == AppConstant.PmDeviceStatus.EditedButIsSame.getIntValue()) {
                //دستگاه تغییری نکرده
                baseViewHolder.mainLinearLayout.setStrokeColor(context.getResources().getColor(R.color.greenC));
                baseViewHolder.qcSerialTextView.setText(checkList1.getQcSerial());
                baseViewHolder.deviceNameTextView.setText(checkList1.getDeviceAliasName());
                baseViewHolder.assetNumberTextView.setText(checkList1.getAssetSerial());
            } else if (checkList1.getStatus() == AppConstant.PmDeviceStatus.New.getIntValue()) {
                //دستگاه جدید
                baseViewHolder.mainLinearLayout.setStrokeColor(context.getResources().getColor(R.color.blue));
                // A new device has only the new fields to show, so they fill the single column.
                baseViewHolder.qcSerialTextView.setText(checkList1.getNewQCSerial());
                baseViewHolder.deviceNameTextView.setText(checkList1.getNewDeviceAliasName());
                baseViewHolder.assetNumberTextView.setText(checkList1.getNewAssetSerial());
            } else if (checkList1.getStatus() == AppConstant.PmDeviceStatus.Removed.getIntValue()) {
                //دستگاه حذف شده
                baseViewHolder.mainLinearLayout.setStrokeColor(context.getResources().getColor(R.color.redC));
                baseViewHolder.qcSerialTextView.setText(checkList1.getQcSerial());
                baseViewHolder.deviceNameTextView.setText(checkList1.getDeviceAliasName());
                baseViewHolder.assetNumberTextView.setText(checkList1.getAssetSerial());
                // The asset row is hidden only for removed devices with no asset serial; every
                // bind shows it again first.
                if(checkList1.getAssetSerial() == null || checkList1.getAssetSerial().isEmpty()){
                    baseViewHolder.mainAssetSerialLayout.setVisibility(View.GONE);
                }
            } else if (checkList1.getStatus() == AppConstant.PmDeviceStatus.HasLifeCycle.getIntValue()) {
                //دستگاه تاریخچه دارد
                baseViewHolder.mainLinearLayout.setStrokeColor(context.getResources().getColor(R.color.greenC));
                baseViewHolder.qcSerialTextView.setText(checkList1.getQcSerial());
                baseViewHolder.deviceNameTextView.setText(checkList1.getDeviceAliasName());
                baseViewHolder.assetNumberTextView.setText(checkList1.getAssetSerial());
                baseViewHolder.backupImg.setVisibility(View.VISIBLE);
                // Only this status sets the icon image; SRC_IN tints it red, keeping the
                // drawable's shape and replacing its colors.
                baseViewHolder.backupImg.setImageDrawable(context.getResources().getDrawable(R.drawable.time));
                baseViewHolder.backupImg.getDrawable().setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.redC), PorterDuff.Mode.SRC_IN));
            }

            // Runs after whichever status branch matched, so any status can end with a red QC
            // serial and a visible history icon when a backup id exists.
            if (checkList1.getDeviceBackupId() != null){
                //تاریخچه ای برای دستگاه وجود دارد
                baseViewHolder.qcSerialTextView.setTextColor(context.getResources().getColor(R.color.redC));
                baseViewHolder.backupImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay in step with the status test in onBindViewHolder, which casts the holder on
        // the same condition.
        if (checkList.get(position).getStatus() == AppConstant.PmDeviceStatus.Changed.getIntValue()) {
            return EDIT_LAYOUT;
        } else {
            return BASE_LAYOUT;
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read without a check.
        return this.checkList.size();
    }

    /**
     * Holds the base row's views, looked up once when the row is created so that each bind reuses
     * them.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        TextView qcSerialTextView;
        RelativeLayout mainAssetSerialLayout;
        TextView deviceNameTextView;
        TextView assetNumberTextView;
        MaterialCardView mainLinearLayout;
        ImageView backupImg;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            backupImg = itemView.findViewById(R.id.backupImg_PmCompareDeviceRow);
            mainAssetSerialLayout = itemView.findViewById(R.id.mainAssetSerialLayout);
            mainLinearLayout = itemView.findViewById(R.id.mainLayoutPmCompareDeviceRow);
            qcSerialTextView = itemView.findViewById(R.id.qcSerialTextView_PmCompareDeviceRow);
            deviceNameTextView = itemView.findViewById(R.id.deviceName_PmCompareDeviceRow);
            assetNumberTextView = itemView.findViewById(R.id.assetNumber_PmCompareDeviceRow);
        }
    }

    /**
     * Holds the edit row's views in old and new pairs, plus the layouts that onBindViewHolder
     * hides when a pair matches.
     */
    public class EditViewHolder extends RecyclerView.ViewHolder {

        TextView qcSerialTextView;
        TextView newQcSerialTextView;

        TextView branchCodeTextView;
        TextView newBranchCodeTextView;
        TextView deviceNameTextView;
        TextView newDeviceNameTextView;
        TextView assetNumberTextView;
        TextView newAssetNumberTextView;
        ImageView backupImg;

        RelativeLayout mainAssetSerialLayout;
        RelativeLayout mainLinearLayout;
        LinearLayout newMainLinearLayout;
        RelativeLayout newMainAssetSerialLayout;
        RelativeLayout branchLayout;
        RelativeLayout newBranchLayout;

        public EditViewHolder(@NonNull View itemView) {
            super(itemView);

            mainAssetSerialLayout = itemView.findViewById(R.id.mainAssetSerialLayout_pmCompareEditDeviceRow);
            mainLinearLayout = itemView.findViewById(R.id.mainLinearLayout_pmCompareEditDeviceRow);
            newMainLinearLayout = itemView.findViewById(R.id.newMainLinearLayout_pmCompareEditDeviceRow);
            newMainAssetSerialLayout = itemView.findViewById(R.id.newMainAssetSerialLayout_pmCompareEditDeviceRow);
            branchLayout = itemView.findViewById(R.id.branchLayout_pmCompareEditDeviceRow);
            newBranchLayout = itemView.findViewById(R.id.branchLayoutNew_pmCompareEditDeviceRow);


            qcSerialTextView = itemView.findViewById(R.id.qcSerialTextView_pmCompareEditDeviceRow);
            newQcSerialTextView = itemView.findViewById(R.id.newQcSerialTextView_pmCompareEditDeviceRow);
            branchCodeTextView = itemView.findViewById(R.id.branchCodeTextView_pmCompareEditDeviceRow);
            newBranchCodeTextView = itemView.findViewById(R.id.newBranchCodeTextView_pmCompareEditDeviceRow);
            deviceNameTextView = itemView.findViewById(R.id.deviceName_pmCompareEditDeviceRow);
            newDeviceNameTextView = itemView.findViewById(R.id.newDeviceName_pmCompareEditDeviceRow);
            assetNumberTextView = itemView.findViewById(R.id.assetNumber_pmCompareEditDeviceRow);
            newAssetNumberTextView = itemView.findViewById(R.id.newAssetNumber_pmCompareEditDeviceRow);
            backupImg = itemView.findViewById(R.id.backupImg_PmCompareDeviceRowEdit);
        }
    }

}
