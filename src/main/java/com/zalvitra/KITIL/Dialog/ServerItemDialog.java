/*
 * Collects one hard-drive entry from four dropdown pickers and a numeric capacity field, then
 * hands it to the hosting context. The constructor casts the context to IDataHandler, inflates the
 * layout, stores the lists, stretches the window to full width and wires the views in initItems.
 * Each picker's item click records the chosen TypeResponse, and any later text change clears it
 * again, so only a choice taken from the list counts. Submit builds an HddInfoModel only when all
 * four choices are set and the capacity parses as an int, then calls onValueSet and closes.
 */
package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zalvitra.KITIL.Adapter.ServerGenerationDropDownAdapter;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.model.HddInfoModel;
import com.zalvitra.KITIL.model.Response.TypeResponse;

import java.util.List;

public class ServerItemDialog extends Dialog {

    /**
     * Taken from the constructor's context, which must implement IDataHandler.
     */
    private IDataHandler iDataHandler;
    private AppCompatAutoCompleteTextView modelAutoComplete, technologyAutoCompleten, speedAutoComplete,capacityTypeAutoComplete;
    private TextInputEditText  capacityEditText;
    private MaterialButton submitBtn;
    private Context mContext;
    /**
     * Each stays null until a row is picked from its dropdown, and is reset to null by that
     * field's text watcher whenever its text is about to change.
     */
    private TypeResponse modelSelected, technologySelected, speedSelected, capacityTypeSelected;
    private List<TypeResponse> typeList, modelList, technologyList, speedList;

    /**
     * The lists are for model, capacity type, technology and speed; note the argument order
     * differs from the field order.
     */
    public ServerItemDialog(@NonNull Context context, List<TypeResponse> modelList, List<TypeResponse> capacityTypeList, List<TypeResponse> technologyList, List<TypeResponse> speedList) {
        super(context);
        this.mContext = context;
        // A context that does not implement IDataHandler makes this cast throw ClassCastException
        // before any layout is set.
        iDataHandler = (IDataHandler) context;
        setContentView(R.layout.server_item_dialog);
        this.typeList = capacityTypeList;
        this.modelList = modelList;
        this.technologyList = technologyList;
        this.speedList = speedList;
        // Only the width and height of the window attributes are used, so the dialog spans the
        // screen width and fits its content vertically.
        ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(params.width, params.height);
        initItems();
    }

    private void initItems() {


        modelAutoComplete = findViewById(R.id.modelAutoComplete_hddInfoDialog);
        // All four lists use the same adapter class, so model rows render the same way as
        // capacity-type rows.
        ServerGenerationDropDownAdapter adapter = new ServerGenerationDropDownAdapter(mContext, modelList);
        modelAutoComplete.setAdapter(adapter);

        modelAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The order matters: setText two lines below fires the text watcher, whose
                // beforeTextChanged sets modelSelected to null, so the item is read again after
                // setText to restore the choice.
                modelSelected = (TypeResponse) modelAutoComplete.getAdapter().getItem(i);
                String valueOfRow = modelSelected.name;
                modelAutoComplete.setText(valueOfRow);
                modelSelected = (TypeResponse) modelAutoComplete.getAdapter().getItem(i);
                // Puts the cursor after the last character of the chosen name, for example at 5
                // for a five-letter name.
                modelAutoComplete.setSelection(valueOfRow.length());

            }
        });
        modelAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, including typing text that matches a row's name exactly, drops the
                // selection, so submit only accepts values picked from the list.
                modelSelected = null;

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ///////////////////////////تکنولوژی

        technologyAutoCompleten = findViewById(R.id.technologyHddAutoComplete_hddInfoDialog);
        ServerGenerationDropDownAdapter adapterT = new ServerGenerationDropDownAdapter(mContext, technologyList);
        technologyAutoCompleten.setAdapter(adapterT);

        technologyAutoCompleten.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same read, setText, read-again order as the model picker, for the same reason.
                technologySelected = (TypeResponse) technologyAutoCompleten.getAdapter().getItem(i);
                String valueOfRow = technologySelected.name;
                technologyAutoCompleten.setText(valueOfRow);
                technologySelected = (TypeResponse) technologyAutoCompleten.getAdapter().getItem(i);
                technologyAutoCompleten.setSelection(valueOfRow.length());
            }
        });
        technologyAutoCompleten.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in the technology field discards the earlier pick until a row is chosen
                // again.
                technologySelected = null;

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ///////////////////////////سرعت

        speedAutoComplete = findViewById(R.id.speedAtuoCompleteTextView_hddInfoDialog);

        ServerGenerationDropDownAdapter adapterS = new ServerGenerationDropDownAdapter(mContext, speedList);
        speedAutoComplete.setAdapter(adapterS);

        speedAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same read, setText, read-again order, so speedSelected survives its own text
                // watcher.
                speedSelected = (TypeResponse) speedAutoComplete.getAdapter().getItem(i);
                String valueOfRow = speedSelected.name;
                speedAutoComplete.setText(valueOfRow);
                speedSelected = (TypeResponse) speedAutoComplete.getAdapter().getItem(i);
                speedAutoComplete.setSelection(valueOfRow.length());
            }
        });
        speedAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                speedSelected = null;

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The capacity-type picker is fed typeList, which holds the constructor's capacityTypeList
        // argument.
        capacityTypeAutoComplete = findViewById(R.id.typeCapacityHddAutoComplete_hddInfoDialog);
        ServerGenerationDropDownAdapter adapterC = new ServerGenerationDropDownAdapter(mContext, typeList);
        capacityTypeAutoComplete.setAdapter(adapterC);
        capacityTypeAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same read, setText, read-again order, so capacityTypeSelected survives its own
                // text watcher.
                capacityTypeSelected = (TypeResponse) capacityTypeAutoComplete.getAdapter().getItem(i);
                String valueOfRow = capacityTypeSelected.name;
                capacityTypeAutoComplete.setText(valueOfRow);
                capacityTypeSelected = (TypeResponse) capacityTypeAutoComplete.getAdapter().getItem(i);
                capacityTypeAutoComplete.setSelection(valueOfRow.length());
            }
        });
        capacityTypeAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                capacityTypeSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        capacityEditText = findViewById(R.id.capacityEditTex_hddInfoDialog);

        submitBtn = findViewById(R.id.addBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes only when all four selections are non-null and the capacity text is
                // non-empty; any missing piece falls through to the toast in the else branch.
                if (!(modelSelected == null || technologySelected == null || speedSelected == null || capacityTypeSelected == null)
                        && capacityEditText.getText() != null && !capacityEditText.getText().toString().isEmpty()) {
                    // The text is trimmed here but not in the emptiness check, so whitespace-only
                    // input passes the check; it gets the same toast as an empty field.
                    int capacity;
                    try {
                        // Example: " 500 " parses to 500, while "5.5" or "3000000000" throws and
                        // shows the same toast as empty input, keeping the dialog open.
                        capacity = Integer.parseInt(capacityEditText.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.fillEmptyValues), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Ids go in the order model, capacity type, technology, speed, followed by the
                    // capacity, but the names go in the order capacity type, model, technology,
                    // speed; both zero arguments are fixed.
                    HddInfoModel hdd = new HddInfoModel(modelSelected.id, capacityTypeSelected.id,
                            technologySelected.id, speedSelected.id, capacity, 0, capacityTypeSelected.name, modelSelected.name,
                            technologySelected.name, speedSelected.name, 0);
                    // The handler gets the model before the dialog closes.
                    iDataHandler.onValueSet(hdd);
                    dismiss();
                     } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.fillEmptyValues), Toast.LENGTH_SHORT).show();

                }

            }
        });

    }

    /**
     * Implemented by the Context passed to the constructor, which receives the built HddInfoModel
     * on a valid submit.
     */
    public interface IDataHandler {
        void onValueSet(HddInfoModel hdd);
    }
}
