/*
 * An autocomplete field that delays filtering until typing pauses. Each call to performFiltering
 * shows the optional progress bar and replaces any pending message with a fresh delayed one. When
 * a message survives the full delay, the handler runs the real filtering in the superclass.
 * onFilterComplete then hides the bar.
 */
package com.zalvitra.KITIL.Design;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class DelayAutoCompleteTexView extends AppCompatAutoCompleteTextView {
    private static final int MESSAGE_TEXT_CHANGED = 100;
    /**
     * Delay in milliseconds, passed straight to sendMessageDelayed.
     */
    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750;

    private int mAutoCompleteDelay = DEFAULT_AUTOCOMPLETE_DELAY;
    private ProgressBar mLoadingIndicator;

    public DelayAutoCompleteTexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls the superclass filtering directly, because this class's own performFiltering only
     * schedules messages and would otherwise loop back into itself.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTexView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };


    public void setLoadingIndicator(ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }


    /**
     * In milliseconds; it affects messages scheduled after the call, not one already pending.
     */
    public void setAutoCompleteDelay(int autoCompleteDelay) {
        mAutoCompleteDelay = autoCompleteDelay;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }


        // Removing the pending message first means only the latest text is filtered. For example,
        // with a 750 ms delay and keystrokes at 0, 300 and 600 ms, filtering runs once, at about
        // 1350 ms, with the text from 600 ms.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text), mAutoCompleteDelay);
    }


    @Override
    public void onFilterComplete(int count) {
        // Hides the indicator before the superclass shows the results.
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }
}
