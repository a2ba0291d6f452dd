/*
 * Lets the user pick or type an email address and asks the server to send a report to it. The
 * constructor wires the views and at once fetches the saved addresses for pmServiceOrganId, which
 * become the autocomplete suggestions. Picking a suggestion stores it in emailSelected, and any
 * later edit of the text clears it through the text watcher, so onClick can tell a picked address
 * from typed text. Sending writes the address into the caller's EmailRequest and posts it, and the
 * dialog closes once a response arrives.
 */
package com.zalvitra.KITIL.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.zalvitra.KITIL.Adapter.EmailDropDownAdapter;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.Input.EmailRequest;
import com.zalvitra.KITIL.model.Input.IdRequest;
import com.zalvitra.KITIL.model.Response.EmailResponse;
import com.zalvitra.KITIL.model.Response.EmailVm;
import com.zalvitra.KITIL.model.Result;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SendEmailDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    private AppCompatAutoCompleteTextView emailAtuoComplete;
    private EmailDropDownAdapter emailDropDownAdapter;
    private List<EmailVm> emailVms;
    /**
     * Non-null only while the field shows an untouched suggestion; it is cleared before every text
     * change.
     */
    private EmailVm emailSelected;
    private long pmServiceOrganId;

    /**
     * Owned by the caller; sendEmail overwrites its Email field before each request.
     */
    EmailRequest emailRequest;

    public SendEmailDialog(Context context, EmailRequest emailRequest, long pmServiceOrganId) {
        super(context);
        mContext = context;
        this.emailRequest = emailRequest;
        this.pmServiceOrganId = pmServiceOrganId;
        // this use for full Dialog view (hide title bar)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.get_email_dialog);

        initItems();
        // Called after initItems so that the autocomplete view exists when the adapter is
        // attached.
        getEmailList();
    }

    private void initItems() {
        emailAtuoComplete = findViewById(R.id.emailEditText_GetEmailDialog);

        emailAtuoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the picked item from the view's current adapter by its dropdown position.
                emailSelected = (EmailVm) emailAtuoComplete.getAdapter().getItem(position);
                String str = emailSelected.emailTypeName + " / " + emailSelected.emailAddress;
                emailAtuoComplete.setText(str);
                // setText clears the selection through the text watcher, so select it again
                emailSelected = (EmailVm) emailAtuoComplete.getAdapter().getItem(position);
                emailAtuoComplete.setSelection(str.length());
            }
        });

        emailAtuoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Because this runs before the change, any keystroke or paste after a pick makes
                // the send fall back to the typed text.
                emailSelected = null;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        Button sendEmailBtn = findViewById(R.id.sendEmailBtn_getEmailDialog);
        sendEmailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only an empty field is rejected. A picked item sends its address, not the shown
        // "type / address" text; typed text is sent as is.
        if (emailAtuoComplete.getText().toString().isEmpty()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.emailIsEmpty), Toast.LENGTH_LONG).show();
        } else if (emailSelected != null)
            sendEmail(emailSelected.emailAddress);
        else
            sendEmail(emailAtuoComplete.getText().toString());
    }

    private void getEmailList() {
        // The request carries only the organization id given to the constructor.
        IdRequest idRequest = new IdRequest(pmServiceOrganId);

        SimpleProgressBarDialog pd = HelperMethods.createSimpleProgressBar(mContext);
        // A progress dialog is shown here and handed to RetrofitCallback along with the context.
        pd.show();

        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).EmailList(idRequest).enqueue(new RetrofitCallback<Result<List<EmailVm>>>(pd, mContext) {
            @Override
            public void onMyResponse(Call<Result<List<EmailVm>>> call, Response<Result<List<EmailVm>>> response) {
                if (response != null && response.body() != null) {
                    if (response.body().success) {
                        // Until this succeeds no adapter is set, so the field offers no
                        // suggestions and only typed text can be sent.
                        emailVms = response.body().data;
                        emailDropDownAdapter = new EmailDropDownAdapter(mContext, emailVms);
                        emailAtuoComplete.setAdapter(emailDropDownAdapter);
                    } else {
                        // The first server message is shown when there is one, else a generic
                        // failure text; the dialog stays open so the user can still type an
                        // address.
                        if (response.body().messages != null && !response.body().messages.isEmpty() && response.body().messages.size() > 0)
                            Toast.makeText(mContext, response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.sendEmailFailed), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onMyFailure(Call<Result<List<EmailVm>>> call, Throwable t) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendEmail(String email) {
        // The address is stored on the shared request object itself, so the caller's object keeps
        // the last address tried.
        emailRequest.Email = email;
        SimpleProgressBarDialog pd = HelperMethods.createSimpleProgressBar(mContext);
        pd.show();

        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES).SendEmail(emailRequest).enqueue(new RetrofitCallback<EmailResponse>(pd, mContext) {
            @Override
            public void onMyResponse(Call<EmailResponse> call, Response<EmailResponse> response) {
                if (response != null && response.body() != null) {
                    // A true data value means the email went out; otherwise status 404 shows the
                    // report-not-found text, then a non-empty server message, then a generic
                    // failure.
                    if (response.body().data)
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.sendEmailSuccess), Toast.LENGTH_LONG).show();
                    else {
                        if (response.body().status == 404) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.reportNotFound), Toast.LENGTH_LONG).show();
                        } else if (response.body().message != null && !response.body().message.isEmpty())
                            Toast.makeText(mContext, response.body().message, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.sendEmailFailed), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();

                // Any response, success or not, closes the dialog; a network failure below leaves
                // it open so the user can press send again.
                dismiss();
            }

            @Override
            public void onMyFailure(Call<EmailResponse> call, Throwable t) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
            }
        });
    }
}
