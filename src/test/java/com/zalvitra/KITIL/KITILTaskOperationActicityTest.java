package com.zalvitra.KITIL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.zalvitra.KITIL.Data.Task;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 25: the older task screen, reached by intent: it asks whether the task's operation exists
 * and starts it.
 */
public class KITILTaskOperationActicityTest extends AppTestBase {

    @Test
    public void startButtonStartsTheOperationOnce() {
        nextStarted(signIn("tech1", "Tech@123"));
        Task task = new Task();
        task.id = 777;
        task.description = "Ticket: 1234\r\nسرویس";
        task.organizationId = "301";
        task.workflowUrl = "about:blank";
        task.deviceSerial = "1400000500";
        task.deviceTitle = "ATM";
        task.customerTitle = task.branchTitle = task.branchCode = task.branchAddress = task.branchPhone = "شعبه مرکزی";
        task.assignDate = task.createDate = "1404/02/10";
        task.assignTime = task.createTime = "09:15";
        Intent intent = new Intent(app, KITILTaskOperationActicity.class).putExtra("TASK", task);

        KITILTaskOperationActicity activity = launch(KITILTaskOperationActicity.class, intent);
        click(activity, R.id.startBtn);
        waitFor("the start answer", () -> "شناسه شما شروع به کار شد.".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            assertEquals("1234", server.store().operation("777", "1001").ticket);
        }
        assertFalse(activity.findViewById(R.id.startBtn).isEnabled());

        KITILTaskOperationActicity again = launch(KITILTaskOperationActicity.class, intent);
        waitFor("the status answer", () -> !again.findViewById(R.id.startBtn).isEnabled());
    }
}
