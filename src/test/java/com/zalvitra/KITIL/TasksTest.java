/*
 * Tests the task list, the task operation screen and the decision screen, signed in as tech1
 * against the server. The open helper fetches the user's tasks through the app's own Retrofit
 * service and launches the operation screen with the matching Task, the same way the list does. It
 * then waits until the screen's dialogs have closed. The tests share the server store (ticket
 * operations, PM services, sessions, sent mails), the local OpenedTicketIdModelDB rows and the
 * recorded toasts. They reset the toasts wherever they read only the latest one.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.roscopeco.ormdroid.Entity;
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.Dialog.SendEmailDialog;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.Input.MixInboxRequest;
import com.zalvitra.KITIL.model.OpenedTicketIdModelDB;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.Store;

/**
 * Jobs 7-9: task list, task operation (start, PM, report PDF, decision, e-mail), decision screen.
 */
public class TasksTest extends AppTestBase {

    @Before
    public void signInAsTech() {
        // The ormdroid stand-in keeps its database open from one test to the next.
        new OpenedTicketIdModelDB().deleteAll();
        // The login's routing intent is taken here and not launched; each test opens its own
        // screens.
        nextStarted(signIn("tech1", "Tech@123"));
    }

    /** The screen for one of the user's tasks, opened as the task list opens it. */
    private NewKITILTaskOperationActivity open(String ticketCode) throws Exception {
        // The call is synchronous. A response without a body makes the lookup fail with an
        // exception rather than return.
        List<Task> tasks = RetrofitInstance.getServices(RetrofitInstance.URLs.NEW_URL_TRACKING)
                .GetMixInbox(new MixInboxRequest()).execute().body().data;
        // Tickets are matched by exact code; when none matches, the AssertionError names the
        // missing code.
        for (Task t : tasks)
            if (t.ticketCode.equals(ticketCode)) {
                NewKITILTaskOperationActivity screen = launch(NewKITILTaskOperationActivity.class,
                        new Intent(app, NewKITILTaskOperationActivity.class).putExtra("TASK", t));
                // A dialog belongs to this screen when its context wraps the screen. The helper
                // returns only when none of the screen's own dialogs is still showing, so the
                // screen's opening checks have finished.
                waitFor("the screen's checks", () -> ShadowDialog.getShownDialogs().stream()
                        .noneMatch(d -> d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == screen));
                return screen;
            }
        throw new AssertionError("no task " + ticketCode);
    }

    /**
     * Passes once any toast shown so far has exactly this text, even if a later toast followed it.
     */
    private static void toast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    private String text(int id) {
        return app.getString(id);
    }

    @Test
    public void aTileListsItsTasksAndATaskOpensItsScreen() {
        CategoryActivity menu = launch(CategoryActivity.class, null);
        RecyclerView tiles = menu.findViewById(R.id.recyclerView_CategoryActivity);
        // The count is checked in the adapter and among laid-out children, because getChildAt(0)
        // needs a bound view.
        waitFor("the tiles", () -> tiles.getAdapter().getItemCount() == 3 && tiles.getChildCount() == 3);
        tiles.getChildAt(0).findViewById(R.id.root).performClick();
        Intent listIntent = nextStarted(menu);

        KITILTasksListActivity list = launch(KITILTasksListActivity.class, listIntent);
        ListView rows = list.findViewById(R.id.lstTasks);
        // The list has two rows; the row at position 1 is PM-1404-0502, whose title, code and
        // branch are checked below.
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("سرویس دوره‌ای شعبه ونک", ((TextView) row.findViewById(R.id.taskTitleTextView_taskListRow)).getText().toString());
        assertEquals("PM-1404-0502", ((TextView) row.findViewById(R.id.ticketCodeTextView_taskListRow)).getText().toString());
        assertEquals("بانک نمونه - شعبه ونک - 1020", ((TextView) row.findViewById(R.id.branchTextView_taskListRow)).getText().toString());

        rows.performItemClick(row, 1, 1);
        Intent taskIntent = nextStarted(list);
        assertEquals(NewKITILTaskOperationActivity.class.getName(), taskIntent.getComponent().getClassName());
        // 8003 is the PM service organisation id of this ticket; the same id identifies its
        // service and its mail in the store.
        assertEquals(8003L, ((Task) taskIntent.getParcelableExtra("TASK")).getPmServiceOrganizationId().longValue());

        // The map button on the same row opens MapsActivity and passes the task under the
        // "TASKITEM" key, not "TASK".
        row.findViewById(R.id.showOnMapBtn_taskListRow).performClick();
        Intent mapIntent = nextStarted(list);
        assertEquals(MapsActivity.class.getName(), mapIntent.getComponent().getClassName());
        assertEquals("PM-1404-0502", ((Task) mapIntent.getParcelableExtra("TASKITEM")).ticketCode);
    }

    @Test
    public void startingTheOperationRecordsItAndLetsThePmServiceStart() throws Exception {
        NewKITILTaskOperationActivity screen = open("PM-1404-0501");
        assertTrue(ShadowToast.showedToast("عملیات این تیکت هنوز شروع نشده است."));
        // Before the operation has started, the PM button opens nothing and shows the
        // firstStartOperation toast.
        click(screen, R.id.startPmServiceBtn_taskOperationActivity);
        assertEquals(text(R.string.firstStartOperation), ShadowToast.getTextOfLatestToast());

        click(screen, R.id.startWorkBtn_taskOperationActivity);
        // The start button becoming disabled is the sign that the screen has handled the server's
        // answer.
        waitFor("the started operation", () -> !screen.startWorkBtn.isEnabled());
        List<Store.TicketOperation> ops = server.store().ticketOperations;
        // The last operation in the store is the one this click created.
        Store.TicketOperation op = ops.get(ops.size() - 1);
        assertEquals("PM-1404-0501", op.ticketCode);
        // The local row ties the server's operation id to the task id. The screen opened again
        // below finds the start already made.
        OpenedTicketIdModelDB saved = Entity.query(OpenedTicketIdModelDB.class).execute();
        assertEquals(op.id, saved.startOperationId);
        assertEquals("t-pm-01", saved.taskId);

        click(screen, R.id.startPmServiceBtn_taskOperationActivity);
        Intent pm = nextStarted(screen);
        assertEquals(PMSelectionWorkActivity.class.getName(), pm.getComponent().getClassName());
        assertEquals("PM-1404-0501", ((Task) pm.getParcelableExtra("TASK")).ticketCode);

        // Opened again, the screen knows the operation was started.
        NewKITILTaskOperationActivity again = open("PM-1404-0501");
        assertFalse(again.startWorkBtn.isEnabled());
    }

    @Test
    public void aFinalPmServicesReportIsSavedAndHandedToAPdfViewer() throws Exception {
        // A phone's Downloads directory, inside its external storage (the provider's root).
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Using the Downloads directory's parent as external storage makes the saved file's
        // content URI path end in /Download/.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        NewKITILTaskOperationActivity screen = open("PM-1404-0502");
        assertTrue(ShadowToast.showedToast("سرویس این شعبه نهایی شده است."));
        // A finalised service cannot be started again, so the PM button is disabled.
        assertFalse(screen.startPmServiceBtn.isEnabled());

        click(screen, R.id.downloadPdfBtn_taskOperationActivity);
        Intent viewer = nextStarted(screen);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("PM-1404-0502.pdf", viewer.getStringExtra("PDFName"));
        // The file is read as ASCII. The test checks the PDF header and trailer, and text
        // operators that carry the branch code and the ticket line.
        String pdf = new String(Files.readAllBytes(new File(downloads, "PM-1404-0502.pdf").toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.endsWith("%%EOF\n"));
        assertTrue(pdf.contains("(Branch code: 1020) Tj") && pdf.contains("(Ticket PM-1404-0502: UPS APC Smart-UPS 1500, serial 1401000301) Tj"));

        PdfViewerActivity pdfViewer = launch(PdfViewerActivity.class, viewer);
        Intent view = nextStarted(pdfViewer);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.zalvitra.KITIL.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/Download/PM-1404-0502.pdf"));
        // The viewer hands the file to another app with read permission granted on the URI, then
        // finishes itself.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(pdfViewer.isFinishing());

        // The report cannot be saved (a folder has taken its name): the user is told, and no
        // viewer opens.
        File saved = new File(downloads, "PM-1404-0502.pdf");
        // A directory with the file's name makes the write fail. If the delete fails, mkdir is
        // skipped and the assertion fails.
        assertTrue(saved.delete() && saved.mkdir());
        // Toasts are cleared so the checks below see only this click's messages.
        ShadowToast.reset();
        click(screen, R.id.downloadPdfBtn_taskOperationActivity);
        toast(text(R.string.failed_tryAgain));
        assertFalse(ShadowToast.showedToast(text(R.string.successService)));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The directory is removed again, so it does not stand in the way of the next attempt.
        assertTrue(saved.delete());

        // The server withdrew the report after the screen's check: the user is told it is missing.
        server.store().pmService(8003).isOpen = true;
        click(screen, R.id.downloadPdfBtn_taskOperationActivity);
        toast(text(R.string.reportNotFound));
    }

    @Test
    public void aDecisionOpensWithANewWorkflowSession() throws Exception {
        // The seed has this ticket's operation started (the background jobs follow it).
        synchronized (server) { server.store().ticketOperations.removeIf(o -> o.ticketCode.equals("INC-1404-0503")); }
        NewKITILTaskOperationActivity screen = open("INC-1404-0503");
        // This ticket is not a PM ticket, so the PM section is hidden.
        assertEquals(View.GONE, screen.pmLayout.getVisibility());
        click(screen, R.id.decisionRegistrationBtn_taskOperationActivity);
        assertEquals(text(R.string.firstStartOperation), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.startWorkBtn_taskOperationActivity);
        waitFor("the started operation", () -> !screen.startWorkBtn.isEnabled());

        click(screen, R.id.decisionRegistrationBtn_taskOperationActivity);
        Intent decision = nextStarted(screen);
        // The expected URL joins app number 90503, delegation index 1 and the sid of the first
        // session in the store, created when the decision was opened.
        String url = "https://bpms.service.example/cases/open?APP_NUMBER=90503&DEL_INDEX=1&sid=" + server.store().pmSessions.get(0).sid;
        assertEquals(url, decision.getStringExtra("DecisionURL"));
        // The default of 0 would be returned if the extra were missing, and it would fail this
        // check.
        assertEquals(90503, decision.getIntExtra("AppNumber", 0));

        DecisionActivity page = launch(DecisionActivity.class, decision);
        // The decision view loads the URL unchanged, while the info view's URL carries the app
        // number as appNum.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.decisionWebView)).getLastLoadedUrl());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.infoTicketWebView)).getLastLoadedUrl().endsWith("?appNum=90503"));
        click(page, R.id.openBrowserBtn_decisionActivity);
        Intent browser = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(url), browser.getData());

        // Without an app number the screen closes and loads nothing.
        DecisionActivity noNumber = launch(DecisionActivity.class, new Intent(app, DecisionActivity.class).putExtra("DecisionURL", url));
        assertTrue(noNumber.isFinishing());
        assertEquals(app.getString(R.string.someValueIsEmpty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) noNumber.findViewById(R.id.decisionWebView)).getLastLoadedUrl());
    }

    @Test
    public void theReportIsMailedToThePickedAddress() throws Exception {
        NewKITILTaskOperationActivity screen = open("PM-1404-0502");
        assertTrue(ShadowToast.showedToast("سرویس این شعبه نهایی شده است."));
        click(screen, R.id.sendEmailPmServiceBtn_taskOperationActivity);
        SendEmailDialog dialog = (SendEmailDialog) ShadowDialog.getLatestDialog();
        AppCompatAutoCompleteTextView email = dialog.findViewById(R.id.emailEditText_GetEmailDialog);
        waitFor("the addresses", () -> email.getAdapter() != null);
        // A pick in the drop-down, as its list hands it to the field's listener.
        email.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking position 0 fills the field with a label, a slash and the address, but only the
        // address part is sent, as the mail's recipient shows.
        assertEquals("شعبه / vanak@bank.example", email.getText().toString());

        dialog.findViewById(R.id.sendEmailBtn_getEmailDialog).performClick();
        toast(text(R.string.sendEmailSuccess));
        // The first sent mail carries the address, service 8003 and file type pdf, and the dialog
        // closes after the success toast.
        Store.SentMail mail = server.store().sentMails.get(0);
        assertEquals("vanak@bank.example", mail.to);
        assertEquals(8003, mail.pmServiceOrganizationId);
        assertEquals("pdf", mail.fileType);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusals() throws Exception {
        // A PM service that is not final has no report, e-mail or decision yet.
        NewKITILTaskOperationActivity open = open("PM-1404-0501");
        // Each of the three buttons is refused with pmServiceIsNotFinal. Toasts are reset before
        // each click, so the latest toast belongs to that click.
        for (int id : new int[]{R.id.downloadPdfBtn_taskOperationActivity, R.id.sendEmailPmServiceBtn_taskOperationActivity,
                R.id.decisionRegistrationBtn_taskOperationActivity}) {
            ShadowToast.reset();
            click(open, id);
            assertEquals(text(R.string.pmServiceIsNotFinal), ShadowToast.getTextOfLatestToast());
        }

        // The e-mail dialog refuses an empty address and shows the server's refusal of a bad one.
        NewKITILTaskOperationActivity done = open("PM-1404-0502");
        assertTrue(ShadowToast.showedToast("سرویس این شعبه نهایی شده است."));
        click(done, R.id.sendEmailPmServiceBtn_taskOperationActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sendEmailBtn_getEmailDialog).performClick();
        // An empty address is refused before anything is sent.
        assertEquals(text(R.string.emailIsEmpty), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.emailEditText_GetEmailDialog)).setText("bazaar.bank.example");
        // This address has no @; the server refuses it, its message is shown as a toast, and the
        // store records no mail.
        dialog.findViewById(R.id.sendEmailBtn_getEmailDialog).performClick();
        toast("آدرس ایمیل معتبر نیست.");
        assertTrue(server.store().sentMails.isEmpty());
    }
}
