package com.zalvitra.KITIL.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.zalvitra.KITIL.CategoryActivity;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.R;

/**
 * Shows a header and a message with one accept button. The state decides what accepting does:
 * 1 opens the main menu and closes the calling screen, 116 closes the calling screen, and with
 * a return interface the caller is told that the dialog was accepted; any other state only
 * closes the dialog.
 */
public class NewsDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private final int state;
    private IHanldeReturnData handleReturnData;

    public NewsDialog(Context context, String headerText, String messageText, int state) {
        // No return interface, and back or an outside touch may close it.
        this(context, headerText, messageText, state, false, true);
    }

    /**
     * The flag tells success (header in green) from failure (header in red).
     */
    public NewsDialog(Context context, String headerText, String messageText, boolean isSuccess, int state) {
        // Colored after the delegated constructor, because the header view exists only once
        // setContentView has run.
        this(context, headerText, messageText, state, false, true);
        ((AppCompatTextView) findViewById(R.id.news_dialog_txtHeader))
                .setTextColor(ContextCompat.getColor(context, isSuccess ? R.color.greenC : R.color.redC));
    }

    public NewsDialog(Context context, String headerText, String messageText, int state,
                      boolean hasReturnInterface, boolean isCancelable) {
        super(context);
        this.context = context;
        this.state = state;
        // Checked with instanceof, so a context without the interface gets no callback and no
        // exception.
        if (hasReturnInterface && context instanceof IHanldeReturnData)
            handleReturnData = (IHanldeReturnData) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(isCancelable);
        setContentView(R.layout.news_dialog);
        ((AppCompatTextView) findViewById(R.id.news_dialog_txtHeader)).setText(headerText);
        ((AppCompatTextView) findViewById(R.id.news_dialog_txtMessage)).setText(messageText);
        findViewById(R.id.ok_dialog_btnAccept).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // Closed before the callback and any navigation, so screens they open are not covered.
        dismiss();
        if (handleReturnData != null)
            handleReturnData.onReturnData();
        if (state == 1) {
            context.startActivity(new Intent(context, CategoryActivity.class));
            // A context that is not an Activity is left open; only the menu is started.
            if (context instanceof Activity)
                ((Activity) context).finish();
        } else if (state == AppConstant.CHANGE_PASSWORD_SUCCESS && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Implemented by a screen that wants to know when the dialog is accepted.
     */
    public interface IHanldeReturnData {
        /**
         * Implementors must provide both methods, even though this dialog calls only one.
         */
        void onReturnData(int serviceType);

        void onReturnData();
    }
}
