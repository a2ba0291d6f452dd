/*
 * Exercises KITILTaskOperationActicity, launched with an intent that carries a Task. One test taps
 * start, checks that the store recorded the ticket taken from the task description, and checks
 * that a relaunch disables start on its own. The other test gets the WebView's submit JavaScript
 * interface and calls its onclick from a separate HandlerThread, as a page script would. It then
 * checks that the loading dialog shows again and that the dialog's window belongs to the main
 * thread.
 */
package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;

import com.zalvitra.KITIL.Data.Task;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 25: the older task screen, reached by intent: it asks whether the task's operation exists
 * and starts it.
 */
public class KITILTaskOperationActicityTest extends AppTestBase {

    /**
     * The description's first line carries the ticket, and the store later holds 1234, the number
     * after the label; about:blank keeps the WebView from loading any real page.
     */
    private static Intent taskIntent() {
        Task task = new Task();
        task.id = 777;
        task.description = "Ticket: 1234\r\nسرویس";
        task.organizationId = "301";
        task.workflowUrl = "about:blank";
        task.deviceSerial = "1400000500";
        task.deviceTitle = "ATM";
        // A chained assignment gives all five fields the same text.
        task.customerTitle = task.branchTitle = task.branchCode = task.branchAddress = task.branchPhone = "شعبه مرکزی";
        task.assignDate = task.createDate = "1404/02/10";
        task.assignTime = task.createTime = "09:15";
        return new Intent(RuntimeEnvironment.getApplication(), KITILTaskOperationActicity.class).putExtra("TASK", task);
    }

    @Test
    public void startButtonStartsTheOperationOnce() {
        nextStarted(signIn("tech1", "Tech@123"));
        Intent intent = taskIntent();

        KITILTaskOperationActicity activity = launch(KITILTaskOperationActicity.class, intent);
        click(activity, R.id.startBtn);
        waitFor("the start answer", () -> "شناسه شما شروع به کار شد.".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            // The operation is looked up by the task id 777 as a string, under the lock the test
            // server is synchronized on.
            assertEquals("1234", server.store().operation("777", "1001").ticket);
        }
        // The start button is disabled after success, so a second tap cannot start the operation
        // again.
        assertFalse(activity.findViewById(R.id.startBtn).isEnabled());

        // The same intent relaunches the screen; start becomes disabled from the status answer
        // alone, with no click.
        KITILTaskOperationActicity again = launch(KITILTaskOperationActicity.class, intent);
        waitFor("the status answer", () -> !again.findViewById(R.id.startBtn).isEnabled());
    }

    @Test
    public void thePagesSubmitShowsTheLoadingDialogOnTheUiThread() throws Exception {
        nextStarted(signIn("tech1", "Tech@123"));
        KITILTaskOperationActicity activity = launch(KITILTaskOperationActicity.class, taskIntent());
        // progDailog is private, so reflection is used to reach the dialog instance the screen
        // holds.
        Field field = KITILTaskOperationActicity.class.getDeclaredField("progDailog");
        field.setAccessible(true);
        Dialog loading = (Dialog) field.get(activity);
        // the page has loaded (processHTML dismissed the dialog); then a form posts
        loading.dismiss();
        // The object registered on the WebView under the name submit is what page scripts call
        // into.
        Object submit = shadowOf((WebView) activity.findViewById(R.id.webView1)).getJavascriptInterface("submit");
        // onclick is looked up by name and made accessible, since the bridge class itself may not
        // be public.
        Method onclick = submit.getClass().getMethod("onclick");
        onclick.setAccessible(true);
        // the page's script calls in on the bridge's own thread
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        // The array and the latch carry the outcome out of the lambda: a local cannot be assigned
        // inside it, and the test thread waits at most 10 seconds for the call.
        Throwable[] failed = {null};
        CountDownLatch called = new CountDownLatch(1);
        new Handler(bridge.getLooper()).post(() -> {
            try {
                onclick.invoke(submit);
            } catch (Throwable t) {
                failed[0] = t;
            }
            called.countDown();
        });
        assertTrue(called.await(10, TimeUnit.SECONDS));
        bridge.quitSafely();
        // Running the main looper lets anything that onclick posted to the UI thread happen before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed[0]);
        assertTrue(loading.isShowing());
        // its window belongs to the UI thread, which dismisses it when the next page has loaded
        Object root = loading.getWindow().getDecorView().getViewRootImpl();
        assertNotNull(root);
        Field thread = root.getClass().getDeclaredField("mThread");
        thread.setAccessible(true);
        assertEquals(Looper.getMainLooper().getThread(), thread.get(root));
    }
}
