package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.zalvitra.KITIL.R;

/**
 * Shows the server's asset-control notice with confirm and cancel buttons; the answer goes back
 * to the context through IHandleAssetControlReturnData.
 */
public class AssetControlDialog extends Dialog implements View.OnClickListener {

    private IHandleAssetControlReturnData handleReturnData;

    /**
     * @param state              the dialog id chosen by the caller; the buttons act the same for every id
     * @param hasReturnInterface whether the context receives the answer; when true the context
     *                           must implement IHandleAssetControlReturnData
     * @param isCancelable       whether back or an outside touch may close the dialog
     * @param itemPosition       the list position the caller ties the dialog to; not used by the buttons
     */
    public AssetControlDialog(Context context, String headerText, String messageText, int state,
                              boolean hasReturnInterface, boolean isCancelable, int itemPosition) {
        super(context);
        // Without a return interface the buttons only close the dialog, and the context need not
        // implement anything.
        if (hasReturnInterface)
            handleReturnData = (IHandleAssetControlReturnData) context;
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(isCancelable);
        setContentView(R.layout.asset_control_dialog);

        AppCompatTextView headerTextView = findViewById(R.id.header_assetControlDialog);
        headerTextView.setText(headerText);
        AppCompatTextView messageTextView = findViewById(R.id.message_assetControlDialog);
        messageTextView.setText(messageText);
        MaterialButton confirmBtn = findViewById(R.id.confirmBtn_assetControlDialog);
        confirmBtn.setOnClickListener(this);
        MaterialButton cancelBtn = findViewById(R.id.cancelBtn_assetControlDialog);
        cancelBtn.setOnClickListener(this);
    }

    public interface IHandleAssetControlReturnData {
        void onReturnAssectControlData(boolean confrimBtn);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lets the layout's own background be the only one drawn, instead of the default dialog
        // frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so a dialog opened by the callback is not covered by this one.
        dismiss();
        if (handleReturnData != null)
            handleReturnData.onReturnAssectControlData(v.getId() == R.id.confirmBtn_assetControlDialog);
    }
}
