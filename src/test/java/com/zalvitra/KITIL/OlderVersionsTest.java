/*
 * Exercises classes that sit outside the main flows: a screen that opens the UPS dialog, three
 * expandable-list adapters, and WebService in its three constructions. It also covers
 * FileDownloader and the network type helper. Requests go to the server's PM services base or to a
 * local HttpServer. Results are caught in small arrays that the callbacks fill and that waitFor
 * polls, because the callbacks run after the call returns.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.zalvitra.KITIL.Adapter.DecisionAdapter;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Adapter.HrOffRequestReportAdapter;
import com.zalvitra.KITIL.Adapter.RulesExpandableListAdapter;
import com.zalvitra.KITIL.Dialog.SetUpsInfoDialog;
import com.zalvitra.KITIL.WebServices.FileDownloader;
import com.zalvitra.KITIL.Utils.HelperUtility;
import com.zalvitra.KITIL.WebServices.WebService;
import com.zalvitra.KITIL.WebServices.WebServiceHelper;
import com.zalvitra.KITIL.model.CustomOffRequest;
import com.zalvitra.KITIL.model.DescisionModel;
import com.zalvitra.KITIL.model.Document;
import com.zalvitra.KITIL.model.DocumentGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import standin.StandInServer;

/**
 * Job 25: classes from other versions of the app that are in the build.
 */
public class OlderVersionsTest extends AppTestBase {

    @Test
    public void testScreenOpensTheUpsDialog() {
        // The fully qualified name is needed because org.junit.Test is imported under the same
        // simple name.
        com.zalvitra.KITIL.Test screen = launch(com.zalvitra.KITIL.Test.class, null);
        click(screen, R.id.teset_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetUpsInfoDialog);
    }

    @Test
    public void olderAdaptersShowTheirRows() throws Exception {
        nextStarted(signIn("tech1", "Tech@123"));
        // A bare activity is used only as a context and as the parent for the adapters' inflated
        // rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableListView list = new ExpandableListView(activity);

        DocumentGroup group = new DocumentGroup();
        group.title = "آیین نامه ها";
        // An empty image, so the group header has no picture to load.
        group.image = "";
        Document document = new Document();
        document.title = "آیین نامه نگهداری";
        // A fixed id keeps the document's download repeatable between runs.
        document.id = UUID.fromString("6f1d2c3b-0a4e-4b7c-9d21-5e8f7a6b3c10");
        document.name = "rules";
        // The pdf extension makes a tap save the file under name plus ".pdf", here rules.pdf, in
        // the public Downloads folder.
        document.documentExtentionId = AppConstant.DocumentExtensionId.pdf.getValue();
        group.documentList = Collections.singletonList(document);
        RulesExpandableListAdapter rules = new RulesExpandableListAdapter(activity, new ArrayList<>(List.of(group)), list);
        assertEquals("آیین نامه ها", text(rules.getGroupView(0, false, null, list), R.id.lblListHeader));
        View row = rules.getChildView(0, 0, true, null, list);
        assertEquals("آیین نامه نگهداری", text(row, R.id.lblListItem));
        // The first tap downloads the file and then opens PdfViewerActivity on it.
        row.findViewById(R.id.viewPdf_RulesItemSelected).performClick();
        assertEquals(PdfViewerActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "rules.pdf");
        // The saved bytes come from the server, whose document contains this text.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("(Maintenance rules)"));
        // Tapped again, the saved copy opens at once, with no second download.
        row.findViewById(R.id.viewPdf_RulesItemSelected).performClick();
        assertEquals("rules.pdf", shadowOf(activity).getNextStartedActivity().getStringExtra("PDFName"));

        // A HashMap does not fix the order of its keys, so the group index of each request is
        // found below rather than assumed.
        HashMap<String, List<CustomOffRequest>> offs = new HashMap<>();
        CustomOffRequest daily = new CustomOffRequest(), hourly = new CustomOffRequest();
        // The daily request has a from and a to date; the hourly one has a single date plus from
        // and to hours.
        daily.RequestTypeId = 57;
        daily.FromDate = java.sql.Date.valueOf("2025-05-03");
        daily.ToDate = java.sql.Date.valueOf("2025-05-05");
        hourly.RequestTypeId = 17;
        hourly.FromDate = java.sql.Date.valueOf("2025-05-04");
        hourly.FromHour = "10:00";
        hourly.ToHour = "12:00";
        offs.put("مرخصی روزانه", new ArrayList<>(List.of(daily)));
        // The hourly group's key is the enum constant's toString, as the adapter reads it.
        offs.put(AppConstant.DailyOff.HourlyOff.toString(), new ArrayList<>(List.of(hourly)));
        HrOffRequestReportAdapter hr = new HrOffRequestReportAdapter(activity, offs, list);
        // Whichever index does not hold the daily group holds the hourly one, hence 1 - dailyGroup
        // below.
        int dailyGroup = "مرخصی روزانه".equals(hr.getGroup(0)) ? 0 : 1;
        assertEquals("مرخصی روزانه", text(hr.getGroupView(dailyGroup, false, null, list), R.id.menuNameTxtView));
        // One child view, recycled from group to group: each shows its own rows and status icons.
        View child = hr.getChildView(dailyGroup, 0, true, null, list);
        assertEquals(View.VISIBLE, child.findViewById(R.id.fromTime_offReqReportChild).getVisibility());
        // For a daily request the to field shows ToDate converted to a Persian date string.
        assertEquals(HelperUtility.convertGeorgianDateToPersianStringDate(daily.ToDate), text(child, R.id.toTime_offReqReportChild));
        // Index 2 of getCompoundDrawables is the right drawable; a nonzero width shows that the
        // manager's status icon was set.
        assertTrue(((TextView) child.findViewById(R.id.acceptManager)).getCompoundDrawables()[2].getBounds().width() > 0);
        // The same view is passed back as convertView for the hourly row, so the adapter must
        // rewrite every field it uses.
        hr.getChildView(1 - dailyGroup, 0, true, child, list);
        assertEquals(View.VISIBLE, child.findViewById(R.id.fromTime_offReqReportChild).getVisibility());
        // An hourly request shows ToHour, "12:00", in the to field instead of a date.
        assertEquals("12:00", text(child, R.id.toTime_offReqReportChild));
        assertEquals(View.VISIBLE, child.findViewById(R.id.hourlyDate_offReqReportChild).getVisibility());
        // Binding the daily row again has to show the type and code rows once more after the
        // hourly bind.
        hr.getChildView(dailyGroup, 0, true, child, list);
        assertEquals(View.VISIBLE, child.findViewById(R.id.requestType_offReqReportChildText).getVisibility());
        assertEquals(View.VISIBLE, child.findViewById(R.id.codeRequest_offReqReportChildText).getVisibility());

        DescisionModel decision = new DescisionModel();
        decision.groupName = "تصمیم ها";
        decision.url = "about:blank";
        DecisionAdapter decisions = new DecisionAdapter(activity, List.of(decision), list);
        assertEquals("تصمیم ها", text(decisions.getGroupView(0, false, null, list), R.id.lblListHeader_DecisionGroup));
    }

    @Test
    public void webServicePostsToTheServiceAndHandsBackTheAnswer() {
        // Slot 0 gets the success flag and slot 1 the parsed answer; an array lets the lambda
        // write to them.
        Object[] answer = new Object[2];
        // One trailing slash is dropped from the base URL before it is passed to WebService
        // together with the method name.
        String base = server.baseUrl(StandInServer.PM_SERVICES).replaceAll("/$", "");
        // The anonymous TypeToken subclass keeps List<Object> at runtime so Gson can parse into
        // it.
        new WebService(base, "GetUrlSetting", new TypeToken<List<Object>>() {}.getType(),
                (isSucceed, response) -> { answer[0] = isSucceed; answer[1] = response; }).execute("{}");
        waitFor("the answer", () -> answer[0] != null);
        assertEquals(true, answer[0]);
        // GetUrlSetting answers with 5 entries.
        assertEquals(5, ((List<?>) answer[1]).size());
    }

    @Test
    public void webServiceReadsAnAnswerWithoutLengthAndReportsWhatItCannotRead() throws Exception {
        // A server that streams its answer (chunked) sends no Content-Length.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", ex -> {
            // A length of 0 makes the JDK's HttpServer send the body chunked, with no
            // Content-Length header.
            ex.sendResponseHeaders(200, 0);
            // Closing the body stream ends the chunked answer, so the client sees the end of the
            // response.
            try (OutputStream os = ex.getResponseBody()) { os.write("[\"شعبه مرکزی\"]".getBytes(StandardCharsets.UTF_8)); }
        });
        chunked.start();
        Object[] answer = new Object[2];
        try {
            new WebService("http://127.0.0.1:" + chunked.getAddress().getPort() + "/Service.svc", "GetBranches",
                    new TypeToken<List<String>>() {}.getType(), (isSucceed, response) -> { answer[0] = isSucceed; answer[1] = response; }).execute("{}");
            waitFor("the answer", () -> answer[0] != null);
        } finally {
            chunked.stop(0);
        }
        // The UTF-8 text arrives intact and is parsed into a one-item list.
        assertEquals(List.of("شعبه مرکزی"), answer[1]);

        // an answer of another shape than the one asked for is a failure, not silence
        Object[] mismatch = new Object[2];
        String base = server.baseUrl(StandInServer.PM_SERVICES).replaceAll("/$", "");
        // Asks for an Integer where the service answers with a list, so parsing cannot succeed.
        new WebService(base, "GetUrlSetting", Integer.class,
                (isSucceed, response) -> { mismatch[0] = isSucceed; mismatch[1] = response; }).execute("{}");
        waitFor("the mismatched answer", () -> mismatch[0] != null);
        // The mismatch still reaches the callback, with false.
        assertEquals(false, mismatch[0]);

        // built with a callback and a progress dialog only: no service to call, the dialog still comes and goes
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = new ProgressDialog(activity);
        Object[] none = new Object[1];
        // Built with only a callback and a dialog, execute() takes no arguments.
        new WebService((isSucceed, response) -> none[0] = isSucceed, dialog).execute();
        // The dialog is already showing when execute returns, before any answer has come.
        assertTrue(dialog.isShowing());
        waitFor("the failure", () -> none[0] != null);
        assertEquals(false, none[0]);
        // After the failure callback the dialog has been dismissed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fileDownloaderSavesWithoutADialogAndTellsAFailedDownload() {
        String base = server.baseUrl(StandInServer.PM_SERVICES);
        // The target file is inside the app's files folder.
        File saved = new File(app.getFilesDir(), "urls.json");
        // The null argument means no progress dialog; the result is reported by toast alone.
        new FileDownloader(app, null, base + "GetUrlSetting", saved).execute();
        waitFor("the download", () -> ShadowToast.getLatestToast() != null);
        assertEquals("فایل دانلود شد.", ShadowToast.getTextOfLatestToast());
        // A non-empty file proves the answer's bytes were written.
        assertTrue(saved.length() > 0);

        // A path the server does not have, so this download fails.
        new FileDownloader(app, null, base + "NoSuchFile.pdf", new File(app.getFilesDir(), "missing.pdf")).execute();
        // Toasts are not reset between the two downloads, so the failure is the second toast
        // shown.
        waitFor("the failed download", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.failed_tryAgain), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileDataCountsAsAConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setBackgroundDataSetting(true); // always true on a phone since Android 4.0
        // An LTE mobile network, connected and available, is the only active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("mobile", WebServiceHelper.getNetworkConnectionType(app));
    }

    /**
     * Reads a TextView by id inside an inflated row.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
