package com.zalvitra.KITIL;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.zalvitra.KITIL.Dialog.SetUpsInfoDialog;

/**
 * Screen with a single button that opens SetUpsInfoDialog.
 */
public class Test extends Activity {

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        // Kept so the click listener can pass the activity as the dialog's context.
        mContext = this;
        MaterialButton teset_btn = findViewById(R.id.teset_btn);
        teset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each click rather than reusing one.
                SetUpsInfoDialog setUpsInfoDialog = new SetUpsInfoDialog(mContext);
                setUpsInfoDialog.show();
            }
        });
    }
}
