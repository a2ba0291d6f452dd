/*
 * Shows a ticket's case page in a WebView and runs the ticket's workflow from buttons: start the
 * operation, open PM service selection, register a decision, and download or email a PM report.
 * onCreate reads the Task from the "TASK" extra, loads the page and starts asynchronous checks.
 * The callbacks of checkTicketExist and checkPmServiceIsFinal set ticketIsExist and
 * pmServiceIsFinal. onClick reads those two flags to decide whether an action goes ahead or only
 * shows a toast, so a click that comes before a callback sees false. Starting the operation also
 * records the returned id in a local ORMDroid table through addStartOperationId.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.Dialog.SendEmailDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.Id;
import com.zalvitra.KITIL.model.Input.DownloadReportInput;
import com.zalvitra.KITIL.model.Input.EmailRequest;
import com.zalvitra.KITIL.model.Input.InputPmService;
import com.zalvitra.KITIL.model.Input.Parameters;
import com.zalvitra.KITIL.model.Input.TicketStatusRequest;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.OpenedTicketIdModelDB;
import com.zalvitra.KITIL.model.Result;
import com.roscopeco.ormdroid.Entity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class NewKITILTaskOperationActivity extends BaseActivity implements View.OnClickListener {

    Context mContext;

    MaterialButton startWorkBtn;
    MaterialButton downloadPdfBtn;
    MaterialButton decisionRegistrationBtn;
    MaterialButton startPmServiceBtn;
    MaterialButton sendEmailBtn;
    WebView infoWebView;
    LinearLayout pmLayout;

    /**
     * Set to true only by a successful checkTicketExist or startOperationTask response, and never
     * set back to false. It gates the PM service start and decision registration for tasks that
     * are not type 14.
     */
    private boolean ticketIsExist = false;
    /**
     * Set to true only when CheckStartPMService answers with success false and code 9. It gates
     * decision registration for type 14, the report download and the report email.
     */
    private boolean pmServiceIsFinal = false;

    /**
     * Every click handler dereferences this task, so the handlers rely on onCreate having found a
     * non-null parcelable.
     */
    private Task currentTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_task_operations);

        mContext = NewKITILTaskOperationActivity.this;
        initItems();

        // The Task arrives as a Parcelable under the key "TASK". When it is null, the else branch
        // below shows a toast and finishes the activity.
        currentTask = getIntent().getExtras().getParcelable("TASK");
        if (currentTask != null) {

            // These settings are applied before loadUrl, so the case page's scripts run and can
            // use DOM storage from the first load.
            infoWebView.getSettings().setJavaScriptEnabled(true);
            infoWebView.getSettings().setDomStorageEnabled(true);
            infoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // The page is chosen only by the task's app number, which is appended to the query
            // string as it is.
            String caseInfoLink = "https://identity.service.example:10003/ticket/showcaseinfoForMobile?appNum=" + currentTask.getAppNumber();
            infoWebView.loadUrl(caseInfoLink);
            // On API 23 and later, a progress dialog follows the page load: it is shown on each
            // page start and dismissed on each finish. Older versions get a plain client with no
            // dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final SimpleProgressBarDialog progress = HelperMethods.createSimpleProgressBar(this);
                infoWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                        progress.show();
                        super.onPageStarted(webView, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progress.dismiss();
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Refuse pages whose certificate cannot be verified
                        handler.cancel();
                    }

                });
            } else {
                infoWebView.setWebViewClient(new WebViewClient());
            }


            // A type 14 task needs a PM service organization id, and without one the activity
            // closes. finish() only schedules the close, so the rest of onCreate still runs for
            // this call.
            if (currentTask.getSdRequestTypeId() == 14 && currentTask.getPmServiceOrganizationId() == null) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.PmServiceOrganIsEmpty), Toast.LENGTH_LONG).show();
                finish();
            }

            // Only type 14 shows the start PM button. Other types also hide the whole pmLayout.
            if (currentTask.getSdRequestTypeId() == 14) {
                startPmServiceBtn.setVisibility(View.VISIBLE);
            } else {
                pmLayout.setVisibility(View.GONE);
                startPmServiceBtn.setVisibility(View.GONE);
            }

            // The answer arrives later in a callback, so ticketIsExist stays false until that
            // response is handled.
            checkTicketExist(currentTask.tasUid, currentTask.ticketCode, currentTask.delIndex);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.SomeValueIsEmpty), Toast.LENGTH_LONG).show();
            finish();
        }

        // This check runs for any task that has an organization id, whatever its request type.
        if (currentTask != null) {
            if (currentTask.getPmServiceOrganizationId() != null) {
                checkPmServiceIsFinal();
            }
        }
    }


    /**
     * Binds the views and registers this activity as the click listener of all five buttons. It
     * has to run before onCreate touches infoWebView, startPmServiceBtn or pmLayout.
     */
    private void initItems() {
        startWorkBtn = findViewById(R.id.startWorkBtn_taskOperationActivity);

        downloadPdfBtn = findViewById(R.id.downloadPdfBtn_taskOperationActivity);
        downloadPdfBtn.setOnClickListener(this);

        decisionRegistrationBtn = findViewById(R.id.decisionRegistrationBtn_taskOperationActivity);

        startPmServiceBtn = findViewById(R.id.startPmServiceBtn_taskOperationActivity);
        startPmServiceBtn.setOnClickListener(this);

        sendEmailBtn = findViewById(R.id.sendEmailPmServiceBtn_taskOperationActivity);
        sendEmailBtn.setOnClickListener(this);

        decisionRegistrationBtn.setOnClickListener(this);

        startWorkBtn.setOnClickListener(this);

        infoWebView = findViewById(R.id.webView_taskOperationActivity);

        pmLayout = findViewById(R.id.pmLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.startWorkBtn_taskOperationActivity:
                // This calls the server on every click. handleStartWorkOperatioin disables the
                // button once a start succeeds.
                startOperationTask(currentTask.tasUid, currentTask.ticketCode, currentTask.delIndex);
                break;
            // Opening PM selection requires the ticket operation to exist first, either found by
            // checkTicketExist or created by a start.
            case R.id.startPmServiceBtn_taskOperationActivity:
                if (ticketIsExist) {
                    openPMSelectionWorkActivity();
                } else {
                    Toast.makeText(this.mContext, mContext.getResources().getString(R.string.firstStartOperation), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.decisionRegistrationBtn_taskOperationActivity:

                // For type 14 a decision needs a final PM service. Other types only need an
                // existing ticket operation. Both paths end in getSessionId, which opens
                // DecisionActivity.
                if (currentTask.getSdRequestTypeId() == 14) {
                    if (this.pmServiceIsFinal) {
                        getSessionId();
                    } else {
                        Toast.makeText(this.mContext, mContext.getResources().getString(R.string.pmServiceIsNotFinal), Toast.LENGTH_LONG).show();
                    }
                } else {

                    // ثبت تصمیم موضوعات غیر PM
                    if (ticketIsExist) {
                        getSessionId();
                    } else {
                        Toast.makeText(this.mContext, mContext.getResources().getString(R.string.firstStartOperation), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.downloadPdfBtn_taskOperationActivity:
                if (pmServiceIsFinal) {
                    downloadPMServiceReportPdf();
                } else {
                    Toast.makeText(this.mContext, mContext.getResources().getString(R.string.pmServiceIsNotFinal), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.sendEmailPmServiceBtn_taskOperationActivity: {
                if (pmServiceIsFinal) {
                    // The email request carries the contract id, the "pdf" format, parameters
                    // holding the organization id, the branch code, both titles and an empty final
                    // string. The branch code must be a decimal string, or Long.parseLong throws
                    // NumberFormatException.
                    Parameters para = new Parameters();
                    para.PMServiceOrganizationId = currentTask.getPmServiceOrganizationId();
                    final EmailRequest data = new EmailRequest(currentTask.getContractId().longValue(), "pdf", para, Long.parseLong(currentTask.getBranchCode()), currentTask.getBranchTitle(), currentTask.getCustomerTitle(), "");

                    SendEmailDialog mSendEmailDialog = new SendEmailDialog(mContext, data, currentTask.getPmServiceOrganizationId());
                    mSendEmailDialog.show();
                } else {
                    Toast.makeText(this.mContext, mContext.getResources().getString(R.string.pmServiceIsNotFinal), Toast.LENGTH_LONG).show();
                }

            }
            // The email case has no break, so it falls through to this default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Keeps the case URL up to the first "sid=" and appends the new session id. For example,
     * "case?app=5&sid=OLD&step=2" with "NEW" splits into "case?app=5&" and "OLD&step=2", giving
     * "case?app=5&sid=NEW". Anything after the old sid is dropped. A URL without "sid=" is kept
     * whole and gets "sid=NEW" appended with no separator.
     */
    private void openDecisionActivity(String sid) {
        Intent intent = new Intent(this.mContext, DecisionActivity.class);
        String Url = currentTask.getCaseUrl().split("sid=")[0] + "sid=" + sid;
        intent.putExtra("DecisionURL", Url);
        intent.putExtra("AppNumber", currentTask.getAppNumber());
        startActivity(intent);
    }

    /**
     * Passes the whole Task on under the same "TASK" key that this activity reads.
     */
    private void openPMSelectionWorkActivity() {
        Intent intent = new Intent(mContext, PMSelectionWorkActivity.class);
        intent.putExtra("TASK", currentTask);
        startActivity(intent);
    }

    /**
     * Asks for the contract's report in pdf format for this PM organization. A readable body is
     * saved as the ticket code plus ".pdf" in Downloads and then opened in PdfViewerActivity.
     */
    private void downloadPMServiceReportPdf() {
        Parameters parameters = new Parameters();
        parameters.PMServiceOrganizationId = currentTask.getPmServiceOrganizationId();
        DownloadReportInput downloadReportInput = new DownloadReportInput(currentTask.getContractId().longValue(), "pdf", parameters);
        SimpleProgressBarDialog progress = HelperMethods.createSimpleProgressBar(mContext);
        progress.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.DOWNLOAD_FILE)
                .DownloadContractReport(downloadReportInput)
                .enqueue(new RetrofitCallback<ResponseBody>(progress, mContext) {
                    @Override
                    public void onMyResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // The success toast is shown even when the body is missing; a report
                            // that cannot be read or saved gets the failure message instead.
                            // Non-2xx codes get a failure message, with 404 reported as a missing
                            // report.
                            if (response != null && response.body() != null) {
                                try {
                                    // bytes() reads the whole body into memory and can throw
                                    // IOException, which the catch below turns into the failure
                                    // toast.
                                    if (!writeToFile(response.body().bytes(), currentTask.getTicketCode() + ".pdf")) {
                                        Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // Only the file name is passed to the viewer, not the
                                    // Downloads path it was written to.
                                    openPDFViewerActivity(currentTask.getTicketCode() + ".pdf");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                                    return;
                                }

                            }
                            Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.successService), Toast.LENGTH_LONG).show();
                        } else {
                            // 404 gets its own report-missing message. Every other unsuccessful
                            // code shares the generic retry message.
                            if (response.code() == 404) {
                                Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.reportNotFound), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onMyFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Writes the bytes to the public Downloads directory and tells whether that worked. Any
     * IOException is logged and gives false, and the stream is not closed on that path.
     */
    private boolean writeToFile(byte[] data, String FileName) {
        try {
            // FileOutputStream opens without append, so downloading the same ticket again
            // overwrites the earlier file of that name.
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), FileName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.flush();
            fileOutputStream.close();
            // This toast comes before the return, so a saved report shows this message and then
            // the success message from the caller.
            Toast.makeText(this.mContext, mContext.getResources().getString(R.string.downloadFilePathMsg), Toast.LENGTH_LONG).show();
            return true;
        } catch (IOException exception) {
            Log.d("RulesExpandableList", "writeToFile: " + exception.getMessage());
            return false;
        }
    }


    /**
     * Starts the viewer through mContext, which onCreate sets to this activity.
     */
    private void openPDFViewerActivity(String fileName) {
        Intent pdfIntent = new Intent(this.mContext, PdfViewerActivity.class);
        pdfIntent.putExtra("PDFName", fileName);
        mContext.startActivity(pdfIntent);
    }

    /**
     * Fetches a PM user session id and opens the decision screen with it. A missing body, missing
     * data or an empty string shows the failure message.
     */
    private void getSessionId() {
        SimpleProgressBarDialog progress = HelperMethods.createSimpleProgressBar(this.mContext);
        progress.show();

        // GetPmUserSession takes no input, so the returned session depends on nothing about this
        // task.
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                .GetPmUserSession()
                .enqueue(new RetrofitCallback<Result<String>>(progress, this) {
                    @Override
                    public void onMyResponse(Call<Result<String>> call, Response<Result<String>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().data != null && !response.body().data.isEmpty()) {
                            openDecisionActivity(response.body().data);
                        } else {
                            Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<Result<String>> call, Throwable t) {
                        Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Asks the PM service whether this organization's service can start. Success true enables the
     * start button in the primary color. Success false disables it in gray and shows the first
     * server message if there are any, or the generic failure text if not.
     */
    private void checkPmServiceIsFinal() {

        InputPmService inputPmService = new InputPmService(currentTask.getPmServiceOrganizationId());
        SimpleProgressBarDialog progress = HelperMethods.createSimpleProgressBar(this.mContext);
        progress.show();

        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                .CheckStartPMService(inputPmService)
                .enqueue(new RetrofitCallback<Result>(progress, NewKITILTaskOperationActivity.this) {
                    @Override
                    public void onMyResponse(Call<Result> call, Response<Result> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().success) {
                                startPmServiceBtn.setEnabled(true);
                                startPmServiceBtn.setBackgroundColor(NewKITILTaskOperationActivity.this.mContext.getResources().getColor(R.color.colorPrimary));
                            } else if ((response.body().messages != null)) {
                                startPmServiceBtn.setEnabled(false);
                                startPmServiceBtn.setBackgroundColor(NewKITILTaskOperationActivity.this.mContext.getResources().getColor(R.color.grayEditText));
                                // Only the first message is shown, cast to Message because this
                                // callback uses the raw Result type.
                                Toast.makeText(NewKITILTaskOperationActivity.this.mContext, ((Message) response.body().messages.get(0)).text, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                                startPmServiceBtn.setEnabled(false);
                                startPmServiceBtn.setBackgroundColor(NewKITILTaskOperationActivity.this.mContext.getResources().getColor(R.color.grayEditText));
                            }
                            //is final
                            if (!response.body().success && response.body().code == 9) {
                                pmServiceIsFinal = true;
                            }

                        } else {
                            Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                            startPmServiceBtn.setEnabled(false);
                            startPmServiceBtn.setBackgroundColor(NewKITILTaskOperationActivity.this.mContext.getResources().getColor(R.color.grayEditText));
                        }
                    }

                    @Override
                    public void onMyFailure(Call<Result> call, Throwable t) {
                        startPmServiceBtn.setEnabled(false);
                        startPmServiceBtn.setBackgroundColor(NewKITILTaskOperationActivity.this.mContext.getResources().getColor(R.color.grayEditText));
                        Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Asks the tracking service whether an operation already exists for this task, ticket code and
     * delIndex. Only a success with no messages counts as existing, and it also greys out the
     * start button.
     */
    private void checkTicketExist(String taskId, String ticketCode, int delIndex) {
        TicketStatusRequest ticketStatusRequest = new TicketStatusRequest(taskId, ticketCode, delIndex);
        SimpleProgressBarDialog progress = HelperMethods.createSimpleProgressBar(this.mContext);
        progress.show();

        RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING)
                .TicketOperationExist(ticketStatusRequest)
                .enqueue(new RetrofitCallback<Result>(progress, this) {
                    @Override
                    public void onMyResponse(Call<Result> call, Response<Result> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Success true that still carries messages goes to the next branch. It
                            // shows the first message and leaves ticketIsExist false.
                            if (response.body().success && response.body().messages == null) {
                                ticketIsExist = true; //the operation Id exist.
                                handleStartWorkOperatioin();
                            } else if (response.body().messages != null && response.body().messages.size() > 0) {
                                Toast.makeText(mContext, ((Message) response.body().messages.get(0)).text, Toast.LENGTH_LONG).show();
                            } else {
                                // This and the two messages below are fixed strings, not string
                                // resources, and are shown through the application context.
                                Toast.makeText(getApplicationContext(), "داده شناسه خالی است. اطلاعات قابل بررسی نمی باشد.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "خطا در سیستم . لطفا دوباره بررسی نمایید.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<Result> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "لطفا اینترنت خود را بررسی نموده و مجددا بررسی نمایید.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Stores the operation id unless a row with the same id is already saved, so repeated starts
     * of one operation leave one row. The empty-table branch and the not-found case of the loop
     * save the same kind of row.
     */
    private void addStartOperationId(long startOperationId, String ticketCode, String taskId, int delIndex) {
        List<OpenedTicketIdModelDB> openedTickets = Entity.query(OpenedTicketIdModelDB.class).executeMulti();
        if (openedTickets == null || openedTickets.size() <= 0) {
            OpenedTicketIdModelDB openedId = new OpenedTicketIdModelDB(startOperationId, ticketCode, taskId, delIndex);
            openedId.save();
        } else {
            boolean itemExist = false;
            // The loop checks every stored row without stopping early. Long.valueOf(...).equals
            // compares the two ids by numeric value.
            for (OpenedTicketIdModelDB item : openedTickets) {
                if (Long.valueOf(item.startOperationId).equals(Long.valueOf(startOperationId)))
                    itemExist = true;
            }
            if (!itemExist) {
                OpenedTicketIdModelDB openedId = new OpenedTicketIdModelDB(startOperationId, ticketCode, taskId, delIndex);
                openedId.save();
            }
        }
    }

    /**
     * Sends the same request shape as checkTicketExist to the start endpoint. On success the
     * ticket counts as existing, the start button is disabled, and the returned operation id is
     * stored locally.
     */
    private void startOperationTask(String taskId, String ticketCode, int delIndex) {
        TicketStatusRequest ticketStatusRequest = new TicketStatusRequest(taskId, ticketCode, delIndex);
        SimpleProgressBarDialog progress = HelperMethods.createSimpleProgressBar(this.mContext);
        progress.show();

        RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING)
                .SatrtTicketOperation(ticketStatusRequest)
                .enqueue(new RetrofitCallback<Result<Id>>(progress, this) {
                    @Override
                    public void onMyResponse(Call<Result<Id>> call, Response<Result<Id>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().success) {
                                ticketIsExist = true;
                                handleStartWorkOperatioin();

                                // The id comes from the data of the response. It is stored
                                // together with the ticket code, task id and delIndex that were
                                // sent.
                                addStartOperationId(response.body().data.id, ticketCode, taskId, delIndex);
                            } else {
                                // When the server gives no message, the CheckTicketExist resource
                                // text is shown instead.
                                if (response.body().messages != null && response.body().messages.size() > 0)
                                    Toast.makeText(getApplicationContext(), response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.CheckTicketExist), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<Result<Id>> call, Throwable t) {
                        Toast.makeText(NewKITILTaskOperationActivity.this.mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Called after an operation is found or started. It makes the decision and PM buttons
     * clickable and disables the gray start button so the operation is not started again from this
     * screen.
     */
    private void handleStartWorkOperatioin() {
        decisionRegistrationBtn.setClickable(true);
        startPmServiceBtn.setClickable(true);


        startWorkBtn.setBackgroundColor(mContext.getResources().getColor(R.color.grayEditText));
        startWorkBtn.setEnabled(false);
    }

}
