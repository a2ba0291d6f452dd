/*
 * Shows one assigned task: a header built from the Task parcelable in the intent, and a WebView
 * that loads the task's workflow page. The WebView stays locked against touch until the work is
 * started. ClickEventFalg is the shared unlock flag. onResume clears it, and it is set true when
 * the tracking service answers "Exist" to checkTicketExist, or "ExistTicket" or "Success" to the
 * start button's startOperationTask call. At that same moment the wrapper layout is hidden and the
 * start button disabled. After each page load the injected script hands the whole markup to
 * processHTML, which dismisses the loading dialog and closes the screen once the page reports an
 * OK result.
 */
package com.zalvitra.KITIL;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.Dialog.CircularDialog;
import com.zalvitra.KITIL.Utils.Logger;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.BlurDrawable;
import com.zalvitra.KITIL.model.DeviceGroupDB;
import com.zalvitra.KITIL.model.HttpResponse;
import com.zalvitra.KITIL.model.Input.OpeartionInfo;
import com.zalvitra.KITIL.model.Input.OperationStatus;

import retrofit2.Call;
import retrofit2.Response;

public class KITILTaskOperationActicity extends BaseActivity {

    /**
     * taskId, organId and ticket are filled from the first Task seen in onResume, and they are
     * what the start button sends to the tracking service.
     */
    long taskId;
    long organId;
    String ticket = "";
    /**
     * Limits the blocked-touch toast to the first blocked touch after each resume; onResume sets
     * it back to true.
     */
    boolean browserLockShow = true;
    private WebView brower = null;
    private Task currentTask = null;
    RelativeLayout wrapperRelativeLayout;
    /**
     * While false, the WebView swallows every touch and the start button still sends its request.
     * Once true, touches pass through and the start button's listener does nothing.
     */
    private boolean ClickEventFalg = false;
    /**
     * Shown while the first page loads and again whenever the page's submit bridge fires;
     * processHTML dismisses it after every page load.
     */
    private ProgressDialog progDailog;
    private Context context;
    private AppCompatImageView startBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        forceRTLIfSupported();
        setContentView(R.layout.task_operations);

        // Every creation of this screen begins by emptying the local DeviceGroupDB store through
        // deleteAll.
        DeviceGroupDB deviceGroupDB = new DeviceGroupDB();
        deviceGroupDB.deleteAll();

        wrapperRelativeLayout = findViewById(R.id.taskOperation_visibilityRelativeLayout);
        brower = this.findViewById(R.id.webView1);
        // JavaScript must be on for both bridges below and for the script injected in
        // onPageFinished; the wide viewport with overview mode fits the page's width to the
        // screen.
        brower.getSettings().setJavaScriptEnabled(true);
        brower.getSettings().setLoadWithOverviewMode(true);
        brower.getSettings().setUseWideViewPort(true);
        // The injected page script calls HTMLOUT.processHTML after each page load. The page itself
        // calls submit.onclick to bring back the loading dialog while a form posts; that call comes
        // on the script bridge's thread, so the dialog is shown from the UI thread.
        brower.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        brower.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onclick() {
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), "تست کلیک", Toast.LENGTH_LONG).show();
                    progDailog.show();
                });
            }
        }, "submit");

        LinearLayout llTaskButtons = findViewById(R.id.linearLayout1);
        brower.requestFocus();

        // Until ClickEventFalg is true the listener returns true, consuming the event so the page
        // never receives taps or scrolls. The toast fires only once because browserLockShow is
        // cleared on the first blocked touch.
        brower.setOnTouchListener((View
                                           v, MotionEvent event) -> {

            if (!ClickEventFalg) {
                if (browserLockShow) {
                    browserLockShow = false;
                    Toast.makeText(getApplicationContext(), "قبل از ثبت اطلاعات، دکمه شروع کار را بزنید.", Toast.LENGTH_LONG).show();
                }
                return true;
            }

            // After unlocking, a press shows the task buttons, and a release on an unfocused
            // WebView hides them and gives the WebView focus; returning false then lets the
            // WebView handle the event normally.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!v.hasFocus()) {
                    llTaskButtons.setVisibility(View.GONE);
                    v.requestFocus();
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                llTaskButtons.setVisibility(View.VISIBLE);
            }
            return false;
        });

        // ProgressDialog.show already displays the indeterminate dialog; setCancelable(false)
        // stops the back key from dismissing it, so it stays until processHTML runs.
        progDailog = ProgressDialog.show(this, getString(R.string.lbl_loading_title), getString(R.string.msg_loading_message), true);
        progDailog.setCancelable(false);
        progDailog.show();

        startBtn = findViewById(R.id.startBtn);
        // On a failure answer the flag stays false and the button stays enabled, so the user can
        // press again to resend.
        startBtn.setOnClickListener(v -> {
            if (!ClickEventFalg) {
                startOperationTask(ticket, Long.toString(taskId), organId);
            }
        });

        View contentView = findViewById(R.id.rootView_taskOperation);
        // Compares the visible window frame with the root view height on every layout pass. With a
        // 2000 px root and a visible bottom at 1200, the 800 px gap exceeds the 300 px threshold,
        // so the buttons are hidden.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            int heightDiff = contentView.getRootView().getHeight() - (r.bottom);
            if (heightDiff > contentView.getRootView().getHeight() * 0.15) { // if more than 15% then keyboard is most likely visible
                //keyboard is visible, hide the buttons
                llTaskButtons.setVisibility(View.GONE);
            } else {
                //keyboard is hidden, show the buttons
                llTaskButtons.setVisibility(View.VISIBLE);
            }
        });

        context = this;
    }

    /**
     * Bound under the name HTMLOUT; its method is called from page script, not from Java code.
     */
    private class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html) {

            // process the html as needed by the app
            progDailog.dismiss();
            // A page counts as finished only if its markup contains "OK;" or ";OK"; any other page
            // leaves the dialog dismissed and the screen open.
            if (html.contains("OK;") || html.contains(";OK")) {

                try {
                    // The message runs from just after the first semicolon anywhere in the markup
                    // up to "</body>", so "<html><body>OK;Saved</body></html>" yields "Saved". If
                    // the indices do not form a valid range, substring throws, the error is logged
                    // and the screen still closes.
                    String message = html.substring(html.indexOf(";") + 1, html.indexOf("</body>"));
                    Toast.makeText(KITILTaskOperationActicity.this, message, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Logger.e(ex.getMessage());
                }

                KITILTaskOperationActicity.this.finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each resume relocks touches; checkTicketExist then unlocks them again if the service
        // says work on the task already started.
        browserLockShow = true;
        ClickEventFalg = false;
        Bundle extras = getIntent().getExtras();
        // The screen expects its intent to carry a Task parcelable under the key "TASK".
        Parcelable taskExtra = extras.getParcelable("TASK");

        // On later resumes the task is already loaded, so only the started state is queried again;
        // the page and header are not rebuilt.
        if (currentTask != null)
            checkTicketExist(Long.toString(currentTask.getId()));

        if (currentTask == null && taskExtra != null) {
            currentTask = (Task) taskExtra;
            // The ticket is the text between the first and second colon of the description's first
            // CRLF-separated line, trimmed. For example, "Ticket: 4521\r\nPrinter jam\r\nFrom
            // desk" gives "4521".
            ticket = currentTask.getDescription().split("\r\n")[0].split(":")[1].trim();
            taskId = currentTask.getId();
            organId = Long.parseLong(currentTask.getOrganizationId());


            Logger.i("Loading URL: " + currentTask.getWorkflowUrl());
            brower.loadUrl(currentTask.getWorkflowUrl());
            // The task id, not the parsed ticket, is what the existence check sends.
            checkTicketExist(Long.toString(currentTask.getId()));


            // The client is installed on the first resume only, but its onPageFinished runs for
            // every later navigation inside the WebView too. That is what dismisses the dialog
            // again after a form submit.
            brower.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {

                    // This call inject JavaScript into the page which just finished loading.
                    view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    super.onPageFinished(view, url);
                }
            });

            // The address is shown only when it is non-empty and the phone is set and is not the
            // literal text "null"; otherwise the view keeps its layout text.
            if (currentTask.getBranchAddress() != null && currentTask.getBranchPhone() != null && !(currentTask.getBranchAddress().isEmpty()) && !(currentTask.getBranchPhone().equalsIgnoreCase("null"))) {
                AppCompatTextView customerAddress = findViewById(R.id.txtvTaskOperationsAddress);
                customerAddress.setText(currentTask.getBranchAddress());
            }

            AppCompatTextView customerTaskDate = findViewById(R.id.txtvTaskOperationsDateTime);
            customerTaskDate.setText(currentTask.getAssignDate() + " " + currentTask.getAssignTime());

            AppCompatTextView txtvTaskOperationsCustomerTitle = findViewById(R.id.txtvTaskOperationsCustomerTitle);
            txtvTaskOperationsCustomerTitle.setText(currentTask.getCustomerTitle() + " (" + currentTask.getBranchTitle() + " " + currentTask.getBranchCode() + ")");

            // Same field as ticket but untrimmed, so the example above gives " 4521" with its
            // leading space.
            String ticketNumber = currentTask.getDescription().split("\r\n")[0].split(":")[1];
            String[] descriptions = currentTask.getDescription().split("\r\n");

            AppCompatTextView txtTaskOperationTicket = findViewById(R.id.txtTaskOperationTicket);
            txtTaskOperationTicket.setText(ticketNumber +" ");

            // With three or more lines, line two is the description and line three the sender.
            // With two lines the sender view is hidden, and with one line both are hidden. Lines
            // past the third are never shown.
            if (descriptions.length > 2) {
                AppCompatTextView ravestordescription = findViewById(R.id.txtvTaskOperationsDescription);
                ravestordescription.setText(descriptions[1]);
                AppCompatTextView txtvTaskOperationsSender = findViewById(R.id.txtvTaskOperationsSender);
                txtvTaskOperationsSender.setText(descriptions[2]);
            } else if (descriptions.length > 1) {
                AppCompatTextView ravestordescription = findViewById(R.id.txtvTaskOperationsDescription);
                ravestordescription.setText(descriptions[1]);
                View txtvTaskOperationsSender = findViewById(R.id.txtvTaskOperationsSender);
                txtvTaskOperationsSender.setVisibility(View.GONE);
            } else {
                View txtvTaskOperationsDescription = findViewById(R.id.txtvTaskOperationsDescription);
                txtvTaskOperationsDescription.setVisibility(View.GONE);
                View txtvTaskOperationsSender = findViewById(R.id.txtvTaskOperationsSender);
                txtvTaskOperationsSender.setVisibility(View.GONE);
            }

            AppCompatTextView txtvTaskOperationsPhoneConst = findViewById(R.id.txtvTaskOperationsPhoneConst);
            txtvTaskOperationsPhoneConst.setText("تلفن:");

            // The phone is shown only if it is non-null, non-empty and not the text "null" in any
            // letter case.
            if (!(currentTask.getBranchPhone() == null) && !currentTask.getBranchPhone().isEmpty() && !(currentTask.getBranchPhone().equalsIgnoreCase("null"))) {
                AppCompatTextView txtvTaskOperationsPhone = findViewById(R.id.txtvTaskOperationsPhone);
                txtvTaskOperationsPhone.setText(currentTask.getBranchPhone());
            }

            // The serial row is revealed only for a non-empty serial.
            if (!currentTask.getDeviceSerial().isEmpty()) {
                LinearLayout deviceSerialLayout = findViewById(R.id.deviceSerialLayout);
                deviceSerialLayout.setVisibility(View.VISIBLE);
                AppCompatTextView txtDeviceSerialTaskDetail = findViewById(R.id.txtDeviceSerialTaskDetail);
                txtDeviceSerialTaskDetail.setText(currentTask.getDeviceSerial());
            }

            AppCompatTextView txtvTaskOperationsTaskDetails = findViewById(R.id.txtvTaskOperationsTaskDetails);
            txtvTaskOperationsTaskDetails.setText(currentTask.getDeviceTitle());

            AppCompatTextView txtvTaskOperationsCreateDate = findViewById(R.id.txtvTaskOperationsCreateDate);
            txtvTaskOperationsCreateDate.setText(currentTask.getCreateDate() + " " + currentTask.getCreateTime());
        }

    }

    /**
     * Setting the decor view's layout direction is available only from API 17, so older devices
     * keep their default direction.
     */
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Asks the tracking service whether work on this id was already started, while a circular
     * dialog blocks the screen. The request also carries the device GUID and person id from
     * OfflineData, and the dialog is handed to RetrofitCallback together with the activity.
     */
    private void checkTicketExist(String ticket) {

        OperationStatus operationStatus = new OperationStatus(OfflineData.getGUID(getApplicationContext()),
                ticket, OfflineData.getPersonId(getApplicationContext()), null, 0L);

        CircularDialog progressDialog = new CircularDialog(this, "بررسی شناسه","در حال بررسی شناسه...");
        progressDialog.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.TRACKING_SERVICES).OperationStatus(operationStatus)
                .enqueue(new RetrofitCallback<HttpResponse<Boolean>>(progressDialog, this) {
                    @Override
                    public void onMyResponse(Call<HttpResponse<Boolean>> call, Response<HttpResponse<Boolean>> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            String message = response.body().ResultMessage;

                            // "Exist" unlocks exactly as a successful start does: flags set,
                            // wrapper hidden, start button disabled and shown with the play2
                            // image. "NotExist" keeps the lock, and any other message changes
                            // nothing.
                            if ((message.equalsIgnoreCase("Exist"))) {

                                browserLockShow = false;
                                ClickEventFalg = true;
                                removeBlurView();

                                startBtn.setEnabled(false);
                                startBtn.setImageResource(R.drawable.play2);
                            } else if (message.equalsIgnoreCase("NotExist")) {
                                ClickEventFalg = false;
                            } else if (message.equalsIgnoreCase("Some Value is Empty")) {
                                Toast.makeText(getApplicationContext(), "داده شناسه خالی است. اطلاعات قابل بررسی نمی باشد.", Toast.LENGTH_LONG).show();
                                ClickEventFalg = false;
                            }

                        } else {
                            // A non-successful status or empty body leaves the flags as onResume
                            // set them.
                            Toast.makeText(getApplicationContext(), "خطا در سیستم . لطفا دوباره بررسی نمایید.", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onMyFailure(Call<HttpResponse<Boolean>> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "لطفا اینترنت خود را بررسی نموده و مجددا بررسی نمایید.", Toast.LENGTH_LONG).show();
                    }

                });
    }

    /**
     * Sends the start request built from the stored ticket, task id and organisation id, plus the
     * GUID, person id and mobile id from OfflineData; the answer decides whether the page unlocks.
     */
    private void startOperationTask(String ticket, String taskId, Long organizationId) {

        OpeartionInfo operationInfo = new OpeartionInfo(OfflineData.getGUID(KITILApplication.getappContext()),
                ticket, OfflineData.getPersonId(getApplicationContext()), taskId, Long.toString(organizationId),
                OfflineData.getMobileId(KITILApplication.getappContext()), "0", null, null, 0L);

        CircularDialog progressDialog = new CircularDialog(this, "بررسی شناسه","در حال ارسال اطلاعات. لطفا کمی صبر نمایید.");
        progressDialog.show();

        RetrofitInstance.getServices(RetrofitInstance.URLs.TRACKING_SERVICES).StartOperation(operationInfo)
                .enqueue(new RetrofitCallback<HttpResponse<Boolean>>(progressDialog, this) {
                    @Override
                    public void onMyResponse(Call<HttpResponse<Boolean>> call, Response<HttpResponse<Boolean>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            String message = response.body().ResultMessage;

                            // "ExistTicket" unlocks the same way as "Success"; the two differ only
                            // in their toast.
                            if ((message.equalsIgnoreCase("ExistTicket"))) {
                                ClickEventFalg = true;
                                browserLockShow = false;
                                startBtn.setEnabled(false);
                                removeBlurView();
                                startBtn.setImageResource(R.drawable.play2);
                                Toast.makeText(getApplicationContext(), "شناسه شما تکراری است. لطفا دوباره تلاش نمایید.", Toast.LENGTH_LONG).show();
                            } else if (message.equalsIgnoreCase("Success")) {
                                ClickEventFalg = true;
                                browserLockShow = false;
                                startBtn.setEnabled(false);
                                startBtn.setImageResource(R.drawable.play2);
                                removeBlurView();
                                Toast.makeText(getApplicationContext(), "شناسه شما شروع به کار شد.", Toast.LENGTH_LONG).show();
                            } else if (message.equalsIgnoreCase("Failed in saving")) {
                                ClickEventFalg = false;
                                Toast.makeText(getApplicationContext(), "خطا در ذخیره سازی داده. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
                            } else if (message.equalsIgnoreCase("Some Value is Empty")) {
                                Toast.makeText(getApplicationContext(), "داده ها خالی می باشند. اطلاعات قابل بررسی نمی باشد.", Toast.LENGTH_LONG).show();
                                ClickEventFalg = false;
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "خطا در سیستم . لطفا دوباره بررسی نمایید.", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onMyFailure(Call<HttpResponse<Boolean>> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "لطفا اینترنت خود را بررسی نموده و مجددا بررسی نمایید.", Toast.LENGTH_LONG).show();
                    }

                });
    }


    private void blurView() {
        if (wrapperRelativeLayout.getVisibility() == View.VISIBLE) {
            BlurDrawable backgroundDrawable = new BlurDrawable(brower, 20);
            wrapperRelativeLayout.setBackgroundDrawable(backgroundDrawable);
        }
    }

    /**
     * Only hides the wrapper with GONE, and nothing in this class makes it visible again. Once
     * unlocked, the wrapper stays gone even after onResume relocks touches.
     */
    private void removeBlurView() {
        wrapperRelativeLayout.setVisibility(View.GONE);
    }
}
