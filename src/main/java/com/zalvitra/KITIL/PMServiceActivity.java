/*
 * Shows the details of one PM service record taken from the launching intent and drives its work
 * flow. After the views are filled, the record's status comes from the server when a network is
 * available, or from the record's own startDate and finalDate when not. Either path can grey out
 * the start-work button and set ticketIsExist, or enable the PM-service button. Starting work
 * online calls the server; offline it stamps a start time into the locally stored list and
 * rewrites its JSON file. The PM-service button opens PMSelectionWorkActivity only once
 * ticketIsExist is true, and the PDF and email buttons act only on records that are no longer
 * open.
 */
package com.zalvitra.KITIL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.zalvitra.KITIL.Data.OfflineDataManager;
import com.zalvitra.KITIL.Dialog.SendEmailDialog;
import com.zalvitra.KITIL.Dialog.SimpleProgressBarDialog;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.helper.BaseActivity;
import com.zalvitra.KITIL.helper.HelperMethods;
import com.zalvitra.KITIL.model.Id;
import com.zalvitra.KITIL.model.Input.DownloadReportInput;
import com.zalvitra.KITIL.model.Input.EmailRequest;
import com.zalvitra.KITIL.model.Input.Parameters;
import com.zalvitra.KITIL.model.Message;
import com.zalvitra.KITIL.model.Response.PmServiceData;
import com.zalvitra.KITIL.model.Response.PmServiceStatus;
import com.zalvitra.KITIL.model.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class PMServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used for resources, toasts and intents, including
     * inside the Retrofit callbacks.
     */
    private Context mContext;
    /**
     * Read from the "PMService" extra. Every later method reads it without a null check, which
     * holds because onCreate finishes the activity when it is null. The same object is forwarded
     * to PMSelectionWorkActivity.
     */
    private PmServiceData pmServiceData;
    private MaterialButton starWorkBtn, downloadBtn, sendEmailBtn, startPmService;
    /**
     * Becomes true once work on this record counts as started: a started status from the server, a
     * startDate on the offline record, or a start made here. Nothing in this class sets it back to
     * false, and it gates the PM-service button.
     */
    private boolean ticketIsExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_service_info);

        mContext = this;

        // The return after finish() is needed because finish() does not end onCreate. Without it,
        // initViews and the status check would run on a null record.
        pmServiceData = getIntent().getExtras().getParcelable("PMService");
        if (pmServiceData == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.SomeValueIsEmpty), Toast.LENGTH_LONG).show();
            finish();
            return;
        } else {
            initViews();
        }

        // Chooses between the server status check and the offline check based on the record's own
        // dates.
        if (networkIsConnected(KITILApplication.getappContext()))
            CheckPmServiceStatus();
        else
            CheckOfflinePmServiceStatus();
    }

    /**
     * Treats a non-null startDate as started and a non-null finalDate as completed. startDate is
     * tested first, so a record with both dates counts as started. A record with neither only gets
     * a fixed error toast, and both buttons keep their state.
     */
    private void CheckOfflinePmServiceStatus() {
        if (pmServiceData.startDate != null) {
            ticketIsExist = true;
            handleStartWorkOperatioin();
        } else if (pmServiceData.finalDate != null) {
            startPmService.setEnabled(true);
            startPmService.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else
            Toast.makeText(getApplicationContext(), "خطا در سیستم . لطفا دوباره بررسی نمایید.", Toast.LENGTH_LONG).show();
    }

    private void initViews() {
        AppCompatTextView pmServiceTextView = findViewById(R.id.pmServiceText_pmServiceActivity);
        AppCompatTextView phoneTextView = findViewById(R.id.phoneText_pmServiceActivity);
        AppCompatTextView bankNameTextView = findViewById(R.id.bankNameText_pmServiceActivity);
        AppCompatTextView branchNameTextView = findViewById(R.id.branchNameText_pmServiceActivity);
        AppCompatTextView branchAddressTextView = findViewById(R.id.branchAddressText_pmServiceActivity);
        AppCompatTextView contractTextView = findViewById(R.id.contractText_pmServiceActivity);
        AppCompatTextView controlCodeTextView = findViewById(R.id.controlCodeText_pmServiceActivity);
        AppCompatTextView branchCodeTextView = findViewById(R.id.branchCodeText_pmServiceActivity);
        AppCompatTextView assignerNameTextView = findViewById(R.id.assignerNameText_pmServiceActivity);
        AppCompatTextView performerNameTextView = findViewById(R.id.perfomerNameText_pmServiceActivity);
        AppCompatTextView finalDateTextView = findViewById(R.id.finalDateText_pmServiceActivity);
        LinearLayout phoneLayout = findViewById(R.id.phoneLayout_pmServiceActivity);
        LinearLayout finalDateLayout = findViewById(R.id.finalDate);

        starWorkBtn = findViewById(R.id.startWorkBtn_pmServiceActivity);
        downloadBtn = findViewById(R.id.downloadPdfBtn_pmServiceActivity);
        sendEmailBtn = findViewById(R.id.sendEmailPmServiceBtn_pmServiceActivity);
        startPmService = findViewById(R.id.startPmServiceBtn_pmServiceActivity);

        starWorkBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        sendEmailBtn.setOnClickListener(this);
        startPmService.setOnClickListener(this);

        // Closed records hide both work buttons, so the start branches in onClick are reached only
        // for open records. The download and email buttons stay visible and check isOpen
        // themselves.
        if (!pmServiceData.isOpen) {
            starWorkBtn.setVisibility(View.GONE);
            startPmService.setVisibility(View.GONE);
        }

        if (pmServiceData.branchPhone == null || pmServiceData.branchPhone.isEmpty())
            phoneLayout.setVisibility(View.GONE);
        else
            phoneTextView.setText(pmServiceData.branchPhone);

        // finalDate is parsed as a local date-time without a zone, in the device's default time
        // zone, then shown as a Persian calendar date in PersianDateFormat's default pattern. If
        // parsing fails, finalDateResponse stays empty and the view keeps its layout text.
        if (pmServiceData.finalDate == null) {
            finalDateLayout.setVisibility(View.GONE);
        } else {
            String finalDateResponse = "";
            try {
                SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                Date date = isoDateFormat.parse(pmServiceData.finalDate);
                PersianDate pdate = new PersianDate(date.getTime());
                PersianDateFormat pdformater1 = new PersianDateFormat();
                finalDateResponse = pdformater1.format(pdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (!finalDateResponse.isEmpty())
                finalDateTextView.setText(finalDateResponse);
        }

        pmServiceTextView.setText(pmServiceData.pmServiceName);
        controlCodeTextView.setText(pmServiceData.controlCode);
        bankNameTextView.setText(pmServiceData.bankName);
        contractTextView.setText(pmServiceData.contractName);
        branchNameTextView.setText(pmServiceData.branchTitle);
        // Prefixing with "" builds a String, so setText gets text rather than a number.
        branchCodeTextView.setText("" + pmServiceData.branchCode);
        branchAddressTextView.setText(pmServiceData.branchAddress);
        assignerNameTextView.setText(pmServiceData.assignerName);
        performerNameTextView.setText(pmServiceData.performerName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.startWorkBtn_pmServiceActivity:
                // Online starts go to the server. Offline starts only change the local JSON copy
                // of the list.
                if (networkIsConnected(KITILApplication.getappContext()))
                    startOperationTask();
                else
                    startOfflineOperationTask();
                break;

            case R.id.downloadPdfBtn_pmServiceActivity:
                // Reports are offered only for closed records; open ones get the
                // pmServiceIsNotFinal toast.
                if (!pmServiceData.isOpen)
                    downloadPMServiceReportPdf();
                else
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.pmServiceIsNotFinal), Toast.LENGTH_LONG).show();
                break;

            case R.id.sendEmailPmServiceBtn_pmServiceActivity:
                if (!pmServiceData.isOpen) {
                    // The email request asks for an "excel" report of this contract, filtered by
                    // this record's organisation id. Branch and bank details are added, and the
                    // dialog handles the sending.
                    Parameters parameters = new Parameters();
                    parameters.PMServiceOrganizationId = pmServiceData.pmServiceOrganId;
                    EmailRequest emailRequest = new EmailRequest(pmServiceData.contractId, "excel", parameters,
                            pmServiceData.branchCode, pmServiceData.branchTitle, pmServiceData.bankName, "");

                    SendEmailDialog sendEmailDialog = new SendEmailDialog(mContext, emailRequest, pmServiceData.pmServiceOrganId);
                    sendEmailDialog.show();
                } else
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.pmServiceIsNotFinal), Toast.LENGTH_LONG).show();
                break;

            case R.id.startPmServiceBtn_pmServiceActivity:
                // Opening the work selection requires a start to have been recorded first;
                // otherwise the firstStartOperation toast asks for it.
                if (ticketIsExist)
                    openPMSelectionWorkActivity();
                else
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.firstStartOperation), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * A record that has a finalDate counts as completed and cannot be started offline. Otherwise
     * the UI and flag change at once, before the asynchronous save, which reports no failure back.
     */
    private void startOfflineOperationTask() {
        if (pmServiceData.finalDate != null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.pmServiceOrganizationCompleted), Toast.LENGTH_LONG).show();
        } else {
            handleStartWorkOperatioin();
            Toast.makeText(mContext, "شناسه شما شروع به کار شد.", Toast.LENGTH_LONG).show();
            ticketIsExist = true;
            updatePmServiceOrganizationStartDate(pmServiceData.pmServiceOrganId);
        }
    }

    /**
     * The listener is registered before restorePmServiceOrganizations is called, so it is in place
     * to receive the restored list. It stamps the current time on the entry whose id matches and
     * writes the whole list back. If nothing matches, nothing is saved.
     */
    private void updatePmServiceOrganizationStartDate(long pmServiceId) {
        OfflineDataManager offlineDataManager = new OfflineDataManager(mContext);
        offlineDataManager.setPmServiceOrganizationsListener(pmServiceList -> {

            if (pmServiceList != null && !pmServiceList.isEmpty()) {
                for (PmServiceData pmServiceItem : pmServiceList) {
                    if (pmServiceItem.pmServiceOrganId == pmServiceId) {
                        // Uses a millisecond pattern, unlike the pattern used to parse finalDate,
                        // and Latin digits whatever the device locale; only the first matching id
                        // is updated.
                        pmServiceItem.startDate = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)).format(new Date());
                        savePmServiceOrganizationsToFile(pmServiceList);
                        break;
                    }
                }
            }
        });
        offlineDataManager.restorePmServiceOrganizations();
    }

    /**
     * Serialises the whole list with Gson and replaces the JSON file in a subfolder of the public
     * Downloads directory. FileWriter does not create missing parent folders, so the subfolder
     * must already exist. An IOException is only printed.
     */
    private void savePmServiceOrganizationsToFile(List<PmServiceData> pmServiceList) {
        Gson gson = new Gson();

        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "KharazmiImports/pm_service_organizations.json");
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(gson.toJson(pmServiceList));
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a PDF report for this contract, filtered by the organisation id, and shows a
     * progress dialog that is handed to RetrofitCallback.
     */
    private void downloadPMServiceReportPdf() {
        Parameters parameters = new Parameters();
        parameters.PMServiceOrganizationId = pmServiceData.pmServiceOrganId;
        DownloadReportInput downloadReportInput = new DownloadReportInput(pmServiceData.contractId, "pdf", parameters);
        SimpleProgressBarDialog simpleProgressBarDialog = HelperMethods.createSimpleProgressBar(mContext);
        simpleProgressBarDialog.show();

        RetrofitInstance.getServices(RetrofitInstance.URLs.DOWNLOAD_FILE)
                .DownloadContractReport(downloadReportInput)
                .enqueue(new RetrofitCallback<ResponseBody>(simpleProgressBarDialog, mContext) {
                    @Override
                    public void onMyResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            // A 404 gets its own reportNotFound toast; any other failed status
                            // gets the generic retry toast.
                            if (response.code() == 404)
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.reportNotFound), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain),
                                        Toast.LENGTH_LONG).show();
                        } else {
                            if (response != null && response.body() != null) {
                                try {
                                    // The file name combines branchCode and contractId; for
                                    // example, branch 105 and contract 7 give "105_7.pdf".
                                    // Downloading the same record again overwrites that file, and
                                    // the viewer receives only this name, not a path.
                                    writeToFile(response.body().bytes(), pmServiceData.branchCode + "_" + pmServiceData.contractId + ".pdf");
                                    openPDFViewerActivity(pmServiceData.branchCode + "_" + pmServiceData.contractId + ".pdf");

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.successService), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMyFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG)
                                .show();
                    }
                });
    }

    /**
     * Writes the bytes to the root of the public Downloads directory and shows the
     * downloadFilePathMsg toast on success. On an IOException it only logs the message under the
     * given tag.
     */
    private void writeToFile(byte[] byteArray, String fileName) {
        File file;
        FileOutputStream fos;
        try {
            file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), fileName);

            fos = new FileOutputStream(file);
            fos.write(byteArray);
            fos.flush();
            fos.close();

            Toast.makeText(mContext, mContext.getResources().getString(R.string.downloadFilePathMsg), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.d("RulesExpandableList", "writeToFile: " + e.getMessage());

        }
    }

    /**
     * Only the bare file name travels in the intent, under the "PDFName" key.
     */
    private void openPDFViewerActivity(String pdfName) {
        Intent intent = new Intent(mContext, PdfViewerActivity.class);
        intent.putExtra("PDFName", pdfName);
        mContext.startActivity(intent);
    }

    /**
     * Passes the record on as the same "PMService" extra this activity reads.
     */
    private void openPMSelectionWorkActivity() {
        Intent intent = new Intent(mContext, PMSelectionWorkActivity.class);
        intent.putExtra("PMService", pmServiceData);
        startActivity(intent);
    }

    /**
     * Asks the server for this organisation id's status. A started status wins over a completed
     * one. Without either, the server's first message is shown, or else a fixed error text. A
     * transport failure shows a separate fixed connection message.
     */
    private void CheckPmServiceStatus() {
        Id input = new Id(pmServiceData.pmServiceOrganId);
        SimpleProgressBarDialog progressBarDialog = HelperMethods.createSimpleProgressBar(mContext);
        progressBarDialog.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                .CheckPmServiceStatus(input)
                .enqueue(new RetrofitCallback<Result<PmServiceStatus>>(progressBarDialog, PMServiceActivity.this) {
                    @Override
                    public void onMyResponse(Call<Result<PmServiceStatus>> call, Response<Result<PmServiceStatus>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().success && response.body().data != null && response.body().data.pmServiceIsStarted) {
                                ticketIsExist = true;
                                handleStartWorkOperatioin();
                            } else if (response.body().success && response.body().data != null && response.body().data.pmServiceIsCompeleted) {
                                startPmService.setEnabled(true);
                                startPmService.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                            } else if (response.body().messages != null && response.body().messages.size() > 0)
                                Toast.makeText(getApplicationContext(), response.body().messages.get(0).text, Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(getApplicationContext(), "خطا در سیستم . لطفا دوباره بررسی نمایید.", Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(getApplicationContext(), "خطا در سیستم . لطفا دوباره بررسی نمایید.", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onMyFailure(Call<Result<PmServiceStatus>> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "لطفا اینترنت خود را بررسی نموده و مجددا بررسی نمایید.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Asks the server to start work for this organisation id. On success the button is greyed and
     * ticketIsExist is set. On refusal the server's first message is shown, and any other failure
     * gets failed_tryAgain.
     */
    private void startOperationTask() {
        Id input = new Id(pmServiceData.pmServiceOrganId);
        SimpleProgressBarDialog progressBarDialog = HelperMethods.createSimpleProgressBar(mContext);
        progressBarDialog.show();
        RetrofitInstance.getServices(RetrofitInstance.URLs.PM_SERVICES)
                .StartPmServiceOperation(input)
                .enqueue(new RetrofitCallback<Result>(progressBarDialog, PMServiceActivity.this) {
                    @Override
                    public void onMyResponse(Call<Result> call, Response<Result> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().success) {
                                handleStartWorkOperatioin();
                                Toast.makeText(mContext, "شناسه شما شروع به کار شد.", Toast.LENGTH_LONG).show();
                                ticketIsExist = true;
                            } else if (response.body().messages != null && response.body().messages.size() > 0)
                                Toast.makeText(mContext, ((Message) response.body().messages.get(0)).text, Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onMyFailure(Call<Result> call, Throwable t) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Disables only the start-work button and greys it; the PM-service button is left unchanged.
     */
    private void handleStartWorkOperatioin() {
        starWorkBtn.setBackgroundColor(mContext.getResources().getColor(R.color.grayEditText));
        starWorkBtn.setEnabled(false);
    }
}
