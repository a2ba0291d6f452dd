/*
 * Shows two numeric fields prefilled with the given counts and, on submit, passes both parsed ints
 * to the hosting context before closing. The constructor casts the context to IDataHandler and
 * stores the two strings, and initItems copies them into the fields with the cursor at the end.
 */
package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.zalvitra.KITIL.R;

public class SetAssetCountDialog extends Dialog {
    EditText earthEditText, mplsEditText;
    private IDataHandler iDataHandler;
    Context mContext;
    /**
     * The strings given to the constructor, used only to prefill the fields.
     */
    String mplsCount, earthCount;

    /**
     * The context must implement IDataHandler; mpls and pitCount must be non-null, because their
     * lengths are read to place the cursor.
     */
    public SetAssetCountDialog(@NonNull Context context, String mpls, String pitCount) {
        super(context);
        setContentView(R.layout.set_asset_count_dialog);
        setCancelable(true);
        iDataHandler = (IDataHandler) context;
        mplsCount = mpls;
        earthCount = pitCount;
        initItems();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, clearing the window background so only the layout's own background
        // is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initItems() {
        mplsEditText = findViewById(R.id.mplsCountEditText_dialog);
        earthEditText = findViewById(R.id.pitCountEditText_dialog);

        mplsEditText.setText(mplsCount);
        earthEditText.setText(earthCount);

        // The cursor goes to the end of the prefilled text, for example index 2 for "12".
        earthEditText.setSelection(earthCount.length());
        mplsEditText.setSelection(mplsCount.length());

        MaterialButton submit = findViewById(R.id.btnSetAssetCountDialog);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field, or text that is not a number fitting an int, quietly keeps the
                // dialog open with no message.
                if (mplsEditText.getText().toString().isEmpty() || earthEditText.getText().toString().isEmpty())
                    return;
                int mpls, earth;
                try {
                    // The text is not trimmed, so " 5" fails to parse and the click returns
                    // without closing.
                    mpls = Integer.parseInt(mplsEditText.getText().toString());
                    earth = Integer.parseInt(earthEditText.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // The mpls value comes first and the pit count second, matching the interface's
                // parameter order.
                iDataHandler.onValueSet(mpls,earth);
                dismiss();

            }
        });

    }

    public interface IDataHandler {
        void onValueSet(int mpls,int earth);
    }


}
