/*
 * Collects a UPS check: two checkbox pairs plus an optional temperature, reported to the hosting
 * context. Each box's listener unchecks its partner when it becomes checked, so at most one box
 * per pair is ticked, though a pair can be left blank. Submit requires at least one pair to have
 * an answer, reads the temperature if present, calls onValueSet and then dismisses.
 */
package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zalvitra.KITIL.R;

public class SetUpsInfoDialog extends Dialog {
    AppCompatCheckBox upsAppropirate, upsNotAppropriate, upsNotAcceptableNo, upsNotAcceptableYes;
    private TextInputEditText tempEditText;
    private IDataHandler iDataHandler;
    Context mContext;

    public SetUpsInfoDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        setContentView(R.layout.pm_upsinfo_dialog);
        setCancelable(true);
        // The context must implement IDataHandler, or this cast throws ClassCastException.
        iDataHandler = (IDataHandler) context;
        initItems();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initItems() {

        tempEditText = findViewById(R.id.temperature_editText_PMEditDevice);
        upsAppropirate = findViewById(R.id.upsAppropriateCheckBox_PmEditDeviceActivity);
        upsNotAppropriate = findViewById(R.id.upsNotAppropriateSecCheckbox_PmEditDeviceActivity);
        upsNotAcceptableNo = findViewById(R.id.notAcceptableUpsYesCheckBox_PmEditDeviceActivity);
        upsNotAcceptableYes = findViewById(R.id.notAcceptableUpsNoSecCheckbox_PmEditDeviceActivity);
        MaterialButton btn = findViewById(R.id.btnSetUpsInfoBtn);

        upsAppropirate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a newly checked box clears its partner; the partner's own listener then
                // sees an unchecked box and does nothing, so the two listeners never loop.
                if (upsAppropirate.isChecked())
                    upsNotAppropriate.setChecked(false);

            }
        });
        upsNotAppropriate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (upsNotAppropriate.isChecked())
                    upsAppropirate.setChecked(false);
            }
        });
        upsNotAcceptableNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (upsNotAcceptableNo.isChecked())
                    upsNotAcceptableYes.setChecked(false);

            }
        });
        upsNotAcceptableYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (upsNotAcceptableYes.isChecked())
                    upsNotAcceptableNo.setChecked(false);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the listeners in place, this passes when at least one pair has a ticked
                // box. Example: only the appropriate box ticked and the second pair blank passes,
                // while both pairs blank shows the toast.
                if (!((upsAppropirate.isChecked() && !upsNotAppropriate.isChecked()) ||
                        (!upsAppropirate.isChecked() && upsNotAppropriate.isChecked()) ||
                        (upsNotAcceptableNo.isChecked() && !upsNotAcceptableYes.isChecked())
                        || (!upsNotAcceptableNo.isChecked() && upsNotAcceptableYes.isChecked()))) {
                    // A long toast is shown and the dialog stays open until the user answers.
                    Toast.makeText(mContext, "اطلاعات مربوط به UPS درست نیست. لطفا کامل نمایید.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Temperature stays null when the field is empty, so the handler receives null
                // rather than 0.
                Integer temperature = null;
                if (tempEditText.getText() != null && !tempEditText.getText().toString().isEmpty())
                    temperature = Integer.parseInt(tempEditText.getText().toString());
                // With a blank pair, the matching flag is reported as false, the same as an
                // explicit "not appropriate" or "acceptable" answer.
                boolean app = upsAppropirate.isChecked();
                // Only the upsNotAcceptableYes box decides this flag, so leaving both boxes of
                // that pair blank gives false.
                boolean notAcceptable = upsNotAcceptableYes.isChecked();
                iDataHandler.onValueSet(temperature, app, notAcceptable);
                dismiss();
            }
        });
    }

    public interface IDataHandler {
        /**
         * Implemented by the Context passed to the constructor; temp may be null.
         */
        void onValueSet(Integer temp, boolean isAppr, boolean isNotAcceptable);
    }


}
