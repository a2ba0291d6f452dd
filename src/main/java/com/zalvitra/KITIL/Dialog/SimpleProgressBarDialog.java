package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.zalvitra.KITIL.R;

/**
 * A plain dialog with an endless progress bar, shown while a request runs.
 */
public class SimpleProgressBarDialog extends Dialog {

    public SimpleProgressBarDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close it, so whoever shows it must dismiss it.
        setCancelable(false);
        setContentView(R.layout.simple_progress_bar_dialog);
    }
}
