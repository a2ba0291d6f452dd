package com.zalvitra.KITIL.Dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zalvitra.KITIL.R;

/**
 * A progress dialog with a circular bar, a title and a message; WebService reports its progress
 * through updateProgress.
 */
public class CircularDialog extends ProgressDialog {

    private final String title, message;

    public CircularDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
        // Back and outside touches cannot close it; whoever shows it must dismiss it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // its own layout in place of ProgressDialog's
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.circular_dialog);
        ((TextView) findViewById(R.id.title_circularDialog)).setText(title);
        ((TextView) findViewById(R.id.message_circularDialog)).setText(message);
    }

    /**
     * Shows the percentage done after the message.
     */
    public void updateProgress(int progress) {
        ((TextView) findViewById(R.id.message_circularDialog)).setText(message + " " + progress + "%");
    }
}
