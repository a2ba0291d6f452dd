/*
 * Runs a password change form: the old password, the new password and a confirmation are checked
 * on the device, then sent to the PM_SERVICES endpoint through Retrofit. onCreate inflates the
 * layout, stores the activity as the shared context and then calls initViews, which binds the
 * three fields and the submit button. Each valid click calls changePasswordService. That method
 * shows a progress dialog, queues the request, and reports the server's reply in a NewsDialog, or
 * a toast if the request itself fails.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Dialog.NewsDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.model.Input.ChangePassword;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Result;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Holds this activity for the toasts and dialogs raised from the click listener and the
     * Retrofit callbacks.
     */
    private Context context;
    private TextInputEditText oldPassEditText, newPassEditText, confirmNewPassEditText;
    private MaterialButton submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);

        // Assigned before initViews, so the listener never sees a null context.
        context = this;

        initViews();

    }

    private void initViews()
    {
        oldPassEditText = findViewById(R.id.oldPasswordEdiText_changePasswordActivity);
        newPassEditText = findViewById(R.id.newPasswordEdiText_changePasswordActivity);
        confirmNewPassEditText = findViewById(R.id.confirmNewPasswordEdiText_changePasswordActivity);
        submitBtn = findViewById(R.id.submitBtn_changePasswordActivity);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed checks reject fields holding only spaces, but the untrimmed text is
                // what gets sent. A confirmation that differs from the new password sends nothing.
                if (
                        oldPassEditText.getText() != null
                                && !oldPassEditText.getText().toString().trim().isEmpty()
                                && newPassEditText.getText() != null
                                && !newPassEditText.getText().toString().trim().isEmpty()
                                && confirmNewPassEditText.getText() != null
                                && !confirmNewPassEditText.getText().toString().trim().isEmpty()
                )
                {
                    // The comparison is exact and case-sensitive on the untrimmed text, so "abc"
                    // and "abc " count as different and the request is not sent.
                    if (!confirmNewPassEditText.getText().toString().equals(newPassEditText.getText().toString())) {
                        Toast.makeText(context, context.getResources().getString(R.string.passwordsDiffer), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only the old and new passwords are sent; the confirmation is used only for
                    // the check above.
                    ChangePassword changePassword = new ChangePassword(
                            oldPassEditText.getText().toString(),
                            newPassEditText.getText().toString()
                    );

                    changePasswordService(changePassword);
                }
                else
                {
                    Toast.makeText(context, context.getResources().getString(R.string.valueIsNull), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private SimpleProgressBarDialog createSimpleProgressBar()
    {
        SimpleProgressBarDialog simpleProgressBarDialog = new SimpleProgressBarDialog(context);
        // Widens the dialog window to the full screen width while keeping its height fitted to the
        // content.
        simpleProgressBarDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        return simpleProgressBarDialog;
    }

    private void changePasswordService(ChangePassword changePassword)
    {
        // A fresh progress dialog is built for every submission and handed to RetrofitCallback
        // together with the activity.
        SimpleProgressBarDialog simpleProgressBarDialog = createSimpleProgressBar();
        simpleProgressBarDialog.show();

        // The service is chosen by the PM_SERVICES key. enqueue runs the request without blocking,
        // and the outcome arrives in onMyResponse or onMyFailure.
        final Call<Result> call = RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).ChangePassword(changePassword);
        call.enqueue(new RetrofitCallback<Result>(simpleProgressBarDialog, this) {
            // NewsDialog style ids: 116 for success, 117 for failure
            @Override
            public void onMyResponse(Call<Result> call, Response<Result> response) {
                // A successful HTTP reply with no body falls through to the generic failure
                // dialog.
                if (response != null && response.isSuccessful() && response.body() != null && response.body().success)
                {
                    // On success the server's first message is preferred, so a reply whose
                    // messages list starts with "Password updated" shows that text. An empty or
                    // missing list falls back to the generic successMsg string.
                    if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0)
                    {
                        NewsDialog newsDialog = new NewsDialog(context,
                                context.getResources().getString(R.string.successHeader),
                                ((Message) response.body().messages.get(0)).text,
                                AppConstant.CHANGE_PASSWORD_SUCCESS);
                        newsDialog.show();
                    }
                    else
                    {
                        NewsDialog newsDialog = new NewsDialog(context,
                                context.getResources().getString(R.string.successHeader),
                                context.getResources().getString(R.string.successMsg),
                                AppConstant.CHANGE_PASSWORD_SUCCESS);
                        newsDialog.show();
                    }
                }
                else if (response.body() != null && response.body().messages != null && response.body().messages.size() > 0)
                {
                    // Reached when the reply is not a success but its body still carries messages;
                    // the first message is shown under the failure header.
                    NewsDialog newsDialog = new NewsDialog(context,
                            context.getResources().getString(R.string.failedHeader),
                            ((Message) response.body().messages.get(0)).text,
                            AppConstant.CHANGE_PASSWORD_FAILED);
                    newsDialog.show();
                }
                else
                {
                    // Covers every other reply, such as an HTTP error with no body or a body
                    // without messages, with the generic try-again text.
                    NewsDialog newsDialog = new NewsDialog(context,
                            context.getResources().getString(R.string.failedHeader),
                            context.getResources().getString(R.string.failed_tryAgain),
                            AppConstant.CHANGE_PASSWORD_FAILED);
                    newsDialog.show();
                }
            }

            @Override
            public void onMyFailure(Call<Result> call, Throwable t) {
                // Transport failures, where no HTTP reply arrives, show only a toast and no
                // NewsDialog.
                Toast.makeText(context, context.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }

}
