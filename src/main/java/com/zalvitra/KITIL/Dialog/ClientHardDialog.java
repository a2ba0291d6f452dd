/*
 * Builds a one-disk form whose unit must be picked from a dropdown and whose capacity is typed as
 * a whole number. The pick lives in capacityTypeSelected: the item click sets it, the text watcher
 * clears it on any edit, and submit checks it. On a valid submit the disk goes to the host context
 * through IDataHandler before the dialog closes.
 */
package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zalvitra.KITIL.Adapter.ServerGenerationDropDownAdapter;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.Response.ClientHddInfo;
import com.zalvitra.KITIL.model.Response.TypeResponse;

import java.util.List;

/**
 * Modal form that collects one client disk (capacity unit and capacity) and hands it to the
 * hosting context as a ClientHddInfo.
 */
public class ClientHardDialog extends Dialog {

    private IDataHandler iDataHandler;
    private AppCompatAutoCompleteTextView capacityTypeAutoComplete;
    private TextInputEditText capacityEditText;
    private Context mContext;
    /**
     * The unit taken from the list. It is null until a row is picked, and it is the only source of
     * the submitted unit's name and id.
     */
    private TypeResponse capacityTypeSelected;
    private List<TypeResponse> capacityTypeList;

    public ClientHardDialog(@NonNull Context context, List<TypeResponse> capacityTypeList) {
        super(context);
        this.mContext = context;
        // The host context must implement IDataHandler, or this cast throws ClassCastException
        // when the dialog is built.
        iDataHandler = (IDataHandler) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.client_hard_dialog);
        this.capacityTypeList = capacityTypeList;
        // Set after setContentView so the dialog spans the screen width instead of wrapping its
        // form.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initItems();
    }

    private void initItems() {
        capacityTypeAutoComplete = findViewById(R.id.capacityTypeAutoComplete_clientHardDialog);
        // Suggestions start after one typed character.
        capacityTypeAutoComplete.setThreshold(1);
        capacityTypeAutoComplete.setAdapter(new ServerGenerationDropDownAdapter(mContext, capacityTypeList));
        // A tap opens the whole list, so a unit can be picked without typing.
        capacityTypeAutoComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capacityTypeAutoComplete.showDropDown();
            }
        });
        capacityTypeAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is read from the adapter at the clicked position, so the unit stored is
                // the one the user tapped.
                capacityTypeSelected = (TypeResponse) capacityTypeAutoComplete.getAdapter().getItem(i);
                String valueOfRow = capacityTypeSelected.name;
                capacityTypeAutoComplete.setText(valueOfRow);
                // setText fires the text watcher, which nulls the pick, so it is read again.
                capacityTypeSelected = (TypeResponse) capacityTypeAutoComplete.getAdapter().getItem(i);
                // Puts the cursor after the unit name.
                capacityTypeAutoComplete.setSelection(valueOfRow.length());
            }
        });
        capacityTypeAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit drops the pick, so only a unit chosen from the list can be submitted.
                capacityTypeSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        capacityEditText = findViewById(R.id.capacityEditText_clientHardDialog);

        MaterialButton submitBtn = findViewById(R.id.addBtn_clientHardDialog);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both a picked unit and a non-blank capacity are required; otherwise a toast asks
                // for the empty values and the dialog stays open.
                if (capacityTypeSelected != null && capacityEditText.getText() != null
                        && !capacityEditText.getText().toString().trim().isEmpty()) {
                    // The text is trimmed before parsing, so " 500 " gives 500.
                    int capacity = Integer.parseInt(capacityEditText.getText().toString().trim());
                    // Ids are 0 for a new disk; the host ties it to its client info record.
                    ClientHddInfo hdd = new ClientHddInfo(0, 0, capacityTypeSelected.name,
                            capacityTypeSelected.id, capacity);
                    // Called before dismiss; a unit with id 2 and a capacity of 500 arrive as
                    // ClientHddInfo(0, 0, the unit's name, 2, 500).
                    iDataHandler.onValueSet(hdd);
                    dismiss();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.fillEmptyValues), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Implemented by the host context to receive each finished disk.
     */
    public interface IDataHandler {
        void onValueSet(ClientHddInfo clientHddInfo);
    }
}
