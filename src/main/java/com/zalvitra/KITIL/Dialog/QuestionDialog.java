/*
 * Shows a confirmation dialog with a header, a message and two buttons, where the int state chosen
 * at construction decides what the accept button does. Depending on the state, accept starts one
 * of several activities, reports back to the context through IHandleReturnData, or sends an
 * organization location change built from Bundle values to the tracking service. The three
 * constructors differ in cancelability, in whether the context is cast to the callback interface,
 * and in which extra data they keep. Each one sets the layout before initialize looks up its
 * views. Cancel only dismisses and never reports back.
 */
package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonObject;
import com.zalvitra.KITIL.BankSelectionListingActivity;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.GetBranchCodeActivity;
import com.zalvitra.KITIL.GetBranchCodeClientInfoActivity;
import com.zalvitra.KITIL.GetBranchCodeServerInfoActivity;
import com.zalvitra.KITIL.PMCreateTicketActivity;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.HttpResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Question dialog with a header, a message and accept / cancel buttons;
 * the accept action depends on the given state.
 */
public class QuestionDialog extends Dialog implements View.OnClickListener {


    /**
     * The header text.
     */
    // Variables
    String headerText;

    /**
     * Only the Bundle constructor fills these, and all three must be non-null for the location
     * change request to be sent.
     */
    String newLat, newLng, organizationId;

    /**
     * The message text.
     */
    String messageText;
    /**
     * The context.
     */
    // Context
    Context context;
    /**
     * Compared in onClick against 107, 108 and AppConstant values; a state that matches none of
     * them leaves the accept button with no effect.
     */
    int state;

    /**
     * Set by the first constructor only for state 107, by the second when hasReturnInterface is
     * true, and never by the Bundle constructor; states that call onReturnData need one of those
     * paths.
     */
    IHandleReturnData handleReturnData;

    private Uri uri;

    /**
     * Sent back through onReturnData(int) when state 108 is accepted.
     */
    private int itemPosition;

    /**
     * Instantiates a new question dialog.
     *
     * @param _context      the context
     * @param _headerText   the header text
     * @param _messageText  the message text
     * @param state         decides the action of the accept button
     */
    public QuestionDialog(Context _context, String _headerText, String _messageText, int state) {
        super(_context);
        headerText = _headerText;
        messageText = _messageText;
        this.state = state;
        // Only state 107 gets the callback here, and the context must implement IHandleReturnData
        // or the cast throws ClassCastException.
        if (state == 107)
            this.handleReturnData = (IHandleReturnData) _context;
        context = _context;
        // this use for full Dialog view (hide title bar)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither the back press nor a touch outside can close it; only the
        // buttons do.
        setCancelable(false);
        setContentView(R.layout.question_dialog);
        initialize();
    }

    /**
     * Instantiates a new question dialog.
     *
     * @param _context             the context
     * @param _headerText          the header text
     * @param _messageText         the message text
     * @param state                decides the action of the accept button
     * @param hasReturnInterface   whether the context receives the result
     * @param _isNewsDialogCancels whether the dialog is cancelable
     * @param _itemPosition        the position returned for state 108
     */
    public QuestionDialog(Context _context, String _headerText, String _messageText, int state, boolean hasReturnInterface,
                          boolean _isNewsDialogCancels, int _itemPosition) {
        super(_context);
        headerText = _headerText;
        messageText = _messageText;
        context = _context;
        this.state = state;
        if (hasReturnInterface)
            handleReturnData = (IHandleReturnData) _context;

        itemPosition = _itemPosition;
        // this use for full Dialog view (hide title bar)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Here the caller chooses whether the dialog is cancelable, unlike the first constructor,
        // which never is.
        setCancelable(_isNewsDialogCancels);
        setContentView(R.layout.question_dialog);
        initialize();
    }

    public QuestionDialog(Context _context, String _headerText, String _messageText, int state,
                          boolean _isNewsDialogCancels, Bundle bundle) {
        super(_context);
        headerText = _headerText;
        messageText = _messageText;
        this.state = state;
        context = _context;

        // this use for full Dialog view (hide title bar)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(_isNewsDialogCancels);
        setContentView(R.layout.question_dialog);

        // Without a Bundle the three location fields stay null, so pressing accept shows the
        // DataNotExist toast instead of sending.
        if (bundle != null) {
            newLat = bundle.getString("newLat");
            newLng = bundle.getString("newLng");
            organizationId = bundle.getString("organizationId");
        }

        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Finds the dialog views, sets their texts and click listeners
     */
    private void initialize() {
        AppCompatTextView news_dialog_txtHeader = findViewById(R.id.news_dialog_txtHeader);
        news_dialog_txtHeader.setText(headerText);
        AppCompatTextView news_dialog_txtMessage = findViewById(R.id.news_dialog_txtMessage);
        news_dialog_txtMessage.setText(messageText);
        MaterialButton ok_dialog_btnAccept = findViewById(R.id.ok_dialog_btnAccept);
        ok_dialog_btnAccept.setOnClickListener(this);
        MaterialButton cancel_dialog_btnAccept = findViewById(R.id.cancel_dialog_btnAccept);
        cancel_dialog_btnAccept.setOnClickListener(this);
        // These four states relabel the buttons as continue and cancel; every other state keeps
        // the labels from the layout.
        if (state == AppConstant.PM_CREATE_TICKET_ACCPET || state == AppConstant.LISTING_ACCEPT
                || state == AppConstant.SERVER_LISTING_ACCEPT || state == AppConstant.CLIENT_LISTING_ACCEPT) {
            ok_dialog_btnAccept.setText(context.getResources().getString(R.string.continueStr));
            cancel_dialog_btnAccept.setText(context.getResources().getString(R.string.cancelStr));
        }
    }

    /**
     * onClick ==> handles the accept and cancel buttons
     *
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        // make identify for ok and cancel btn
        if (v.getId() == R.id.ok_dialog_btnAccept) {
            if (state == AppConstant.CHANGE_LOCATION_SERVICE_ACCEPT) {
                // If any value is missing, a toast is shown and the dialog stays open; once the
                // request is sent, the network callback dismisses the dialog.
                if (newLat != null && newLng != null && organizationId != null)
                    SendUpdateLocationOrganizationInfo();
                else {
                    Toast.makeText(context, context.getResources().getString(R.string.DataNotExist), Toast.LENGTH_LONG).show();
                }
            } else if (state == 107) {
                handleReturnData.onReturnData(true);
                dismiss();
            } else if (state == 108) {
                handleReturnData.onReturnData(itemPosition);
                dismiss();
            } else if (state == AppConstant.PM_CREATE_TICKET_ACCPET) {
                openCreateTicketActivity();
                dismiss();
            } else if (state == AppConstant.LISTING_ACCEPT) {
                // KIT users go to bank selection and all others to the branch code screen; either
                // way the dialog then closes.
                if (OfflineData.getIsKITUser(context))
                    openBankSelectionListingActivity();
                else
                    openGetBranchCodeAcitvity();
                dismiss();
            } else if (state == AppConstant.CLIENT_LISTING_ACCEPT) {
                openShowClientGroupActivity();
                dismiss();
            } else if (state == AppConstant.SERVER_LISTING_ACCEPT) {
                OpenGetBranchCodeServerInfoActivity();
                dismiss();
            } else if (state == AppConstant.SECOND_ASSET_CONTROL) {
                // These two states report true but do not dismiss, so the dialog stays on screen
                // after the callback.
                handleReturnData.onReturnData(true);
            } else if (state == AppConstant.ASSET_IS_ZERO) {
                handleReturnData.onReturnData(true);
            }
        } else if (v.getId() == R.id.cancel_dialog_btnAccept) {
            // Cancel closes the dialog without calling the return interface, whatever the state.
            dismiss();
        }
    }

    private void SendUpdateLocationOrganizationInfo() {
        JsonObject jsonObject = new JsonObject();
        // The request carries the stored token, the organization id and the new coordinates as
        // strings, exactly as read from the Bundle.
        jsonObject.addProperty("token", OfflineData.getGUID(context));
        jsonObject.addProperty("organizationId", organizationId);
        jsonObject.addProperty("newLat", newLat);
        jsonObject.addProperty("newLng", newLng);

        // The call is asynchronous, so the dialog stays up showing the question until one of the
        // callbacks runs.
        RetrofitInstance.getServices(RetrofitInstance.URLs.TRACKING_SERVICES).SetOrganizationLocationChangeRequest(jsonObject).enqueue(new RetrofitCallback<HttpResponse<String>>() {
            @Override
            public void onMyResponse(Call<HttpResponse<String>> call, Response<HttpResponse<String>> response) {
                // Shows Result when present, else ResultMessage, else a fixed failure text; a
                // failed or empty response also gets the fixed text.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().Result != null) {
                        Toast.makeText(context, response.body().Result, Toast.LENGTH_LONG).show();
                    } else if (response.body().ResultMessage != null) {
                        Toast.makeText(context, response.body().ResultMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "عملیات ناموفق. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "عملیات ناموفق. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
                }
                // Dismissed after any response, and also on network failure below, so the dialog
                // closes whatever the server answers.
                dismiss();
            }

            @Override
            public void onMyFailure(Call<HttpResponse<String>> call, Throwable t) {
                dismiss();
                Toast.makeText(context, "عملیات ناموفق. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Each open method starts its activity from the dialog's context with a plain Intent and no
     * extras; the caller in onClick dismisses afterwards.
     */
    private void openCreateTicketActivity() {
        Intent intent = new Intent(context, PMCreateTicketActivity.class);
        context.startActivity(intent);
    }

    private void OpenGetBranchCodeServerInfoActivity() {
        Intent intent = new Intent(context, GetBranchCodeServerInfoActivity.class);
        context.startActivity(intent);
    }

    private void openShowClientGroupActivity() {
        Intent intent = new Intent(context, GetBranchCodeClientInfoActivity.class);
        context.startActivity(intent);
    }

    private void openBankSelectionListingActivity() {
        Intent intent = new Intent(context, BankSelectionListingActivity.class);
        context.startActivity(intent);
    }

    private void openGetBranchCodeAcitvity() {
        Intent intent = new Intent(context, GetBranchCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * The boolean overload is used by states 107, SECOND_ASSET_CONTROL and ASSET_IS_ZERO, always
     * with true; the int overload is used by state 108 with itemPosition.
     */
    public interface IHandleReturnData {
        void onReturnData(boolean flag);

        void onReturnData(int state);
    }
}
