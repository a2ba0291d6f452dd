package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.zalvitra.KITIL.R;

/**
 * A progress dialog with a circular bar, a title and a message.
 */
public class CircularDialog extends Dialog {

    public CircularDialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.circular_dialog);
        ((TextView) findViewById(R.id.title_circularDialog)).setText(title);
        ((TextView) findViewById(R.id.message_circularDialog)).setText(message);
    }
}
