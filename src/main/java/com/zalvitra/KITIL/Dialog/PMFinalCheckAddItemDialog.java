/*
 * Shows a dialog of up to five checkboxes, one for each enum value in the given list, and lets the
 * user go on only after ticking every box that is shown. The constructor loads the layout, keeps
 * the list and casts the context to IHandleClickButton, then wires the views. The list decides
 * which boxes stay visible and also which boxes are checked each time the add button is pressed.
 * When every shown box is ticked, the dialog closes and the context's buttonHandler is called.
 */
package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.R;

import java.util.List;

public class PMFinalCheckAddItemDialog extends Dialog {

    private CheckBox deviceGroupCheckbox, deviceNameCheckbox, assetCodeCheckbox, organIdCheckbox, parentDeviceCheckbox;
    private Context context;
    private List<AppConstant.PmFinalCheckAddItemEnum> list;
    private IHandleClickButton handleClickButton;

    public PMFinalCheckAddItemDialog(Context context, List<AppConstant.PmFinalCheckAddItemEnum> list) {
        super(context);
        this.context = context;
        setContentView(R.layout.pmfinal_check_add_item_dialog);

        this.list = list;

        // The context must implement IHandleClickButton, otherwise this cast throws
        // ClassCastException while the dialog is being built.
        handleClickButton = (IHandleClickButton) context;

        initItems();
    }

    public interface IHandleClickButton {
        void buttonHandler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the window background leaves only the layout's own drawing visible around the
        // content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initItems() {
        deviceGroupCheckbox = findViewById(R.id.deviceGroupCheckbox_pmFinalCheckAddItemDialog);
        deviceNameCheckbox = findViewById(R.id.deviceNameCheckbox_pmFinalCheckAddItemDialog);
        assetCodeCheckbox = findViewById(R.id.assetCheckbox_pmFinalCheckAddItemDialog);
        organIdCheckbox = findViewById(R.id.organizationIdCheckbox_pmFinalCheckAddItemDialog);
        parentDeviceCheckbox = findViewById(R.id.parentDevieIdCheckbox_pmFinalCheckAddItemDialog);
        Button addBtn = findViewById(R.id.addBtn_pmFinalCheckAddItemDialog);

        // A box is hidden when its value is not in the list; duplicates in the list change nothing
        // because only contains is checked.
        if (!list.contains(AppConstant.PmFinalCheckAddItemEnum.AssetCode))
            assetCodeCheckbox.setVisibility(View.GONE);
        if (!list.contains(AppConstant.PmFinalCheckAddItemEnum.DeviceGroup))
            deviceGroupCheckbox.setVisibility(View.GONE);
        if (!list.contains(AppConstant.PmFinalCheckAddItemEnum.DeviceName))
            deviceNameCheckbox.setVisibility(View.GONE);
        if (!list.contains(AppConstant.PmFinalCheckAddItemEnum.OrganId))
            organIdCheckbox.setVisibility(View.GONE);
        if (!list.contains(AppConstant.PmFinalCheckAddItemEnum.ParentDeviecId))
            parentDeviceCheckbox.setVisibility(View.GONE);

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first shown box left unticked, so
                // each press shows at most one toast. With an empty list every box is hidden, no
                // branch matches and the press goes straight to the callback.
                if (list.contains(AppConstant.PmFinalCheckAddItemEnum.AssetCode) && !assetCodeCheckbox.isChecked()) {
                    Toast.makeText(context, context.getResources().getString(R.string.selectCheckBox), Toast.LENGTH_LONG).show();
                } else if (list.contains(AppConstant.PmFinalCheckAddItemEnum.DeviceGroup) && !deviceGroupCheckbox.isChecked()) {
                    Toast.makeText(context, context.getResources().getString(R.string.selectCheckBox), Toast.LENGTH_LONG).show();
                } else if (list.contains(AppConstant.PmFinalCheckAddItemEnum.DeviceName) && !deviceNameCheckbox.isChecked()) {
                    Toast.makeText(context, context.getResources().getString(R.string.selectCheckBox), Toast.LENGTH_LONG).show();
                } else if (list.contains(AppConstant.PmFinalCheckAddItemEnum.OrganId) && !organIdCheckbox.isChecked()) {
                    Toast.makeText(context, context.getResources().getString(R.string.selectCheckBox), Toast.LENGTH_LONG).show();
                } else if (list.contains(AppConstant.PmFinalCheckAddItemEnum.ParentDeviecId) && !parentDeviceCheckbox.isChecked()) {
                    Toast.makeText(context, context.getResources().getString(R.string.selectCheckBox), Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is dismissed before the handler is called, so it is already
                    // closing when the handler runs.
                    dismiss();
                    handleClickButton.buttonHandler();
                }
            }
        });
    }
}
