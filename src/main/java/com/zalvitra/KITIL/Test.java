/*
 * Opens SetUpsInfoDialog from a single button and shows the values it reports back through
 * onValueSet in a toast.
 */
package com.zalvitra.KITIL;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.zalvitra.KITIL.Dialog.SetUpsInfoDialog;

public class Test extends Activity implements SetUpsInfoDialog.IDataHandler {

    /**
     * Holds this activity and is the context passed to the dialog, so the dialog's handler cast
     * lands on this class.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        mContext = this;
        MaterialButton teset_btn = findViewById(R.id.teset_btn);
        teset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetUpsInfoDialog setUpsInfoDialog = new SetUpsInfoDialog(mContext);
                setUpsInfoDialog.show();
            }
        });
    }

    // SetUpsInfoDialog casts the context that opens it to its IDataHandler and hands the values here.
    @Override
    public void onValueSet(Integer temp, boolean isAppr, boolean isAcc) {
        // The three values are joined with slashes; for example, 25, true, false shows "UPS: 25 /
        // true / false", and a null temperature prints as null.
        Toast.makeText(mContext, "UPS: " + temp + " / " + isAppr + " / " + isAcc, Toast.LENGTH_LONG).show();
    }
}
