/*
 * Starts the app from its launcher intent and follows it through at most ten screens. For each
 * screen, the main looper is drained until the screen starts another activity or eight seconds
 * pass. The screen is then rendered and its texts are listed by show and collectTexts, and the
 * intent it started is built as the next screen. The server is stopped in a finally block, so it
 * is stopped even when a screen throws.
 */
package com.zalvitra.KITIL;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitra.KITIL.Data.OfflineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The start command (see README): starts the stand-in server, points the app's PM services URL
 * setting at it, then starts the app from its launcher intent and follows the screens it opens.
 * Each screen's name and visible texts are printed and a screenshot is saved under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            // The URL is stored before the splash is built, so the first request already goes to
            // this server.
            OfflineData.setPmServiceUrl(server.baseUrl(StandInServer.PM_SERVICES), RuntimeEnvironment.getApplication());
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            File dir = new File("target/screens");
            dir.mkdirs();
            Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            // The ten-screen cap ends the walk if screens route to each other in a loop. A screen
            // that starts nothing ends the walk early.
            for (int screen = 1; activity != null && screen <= 10; screen++) {
                Intent next = null;
                // The looper is idled every 50 ms, so tasks posted from background threads get
                // delivered while the loop waits.
                long end = System.currentTimeMillis() + 8000;
                while (next == null && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(activity).getNextStartedActivity();
                    Thread.sleep(50);
                }
                // The two-digit index keeps the files in visit order; for example, the third
                // screen being CategoryActivity gives 03-CategoryActivity.png.
                show(activity, new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName())));
                // An intent without a component, such as an implicit view intent, has no class to
                // build, so the walk stops there.
                activity = next == null || next.getComponent() == null ? null
                        : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Renders the window at a fixed 1080x1920 into an ARGB bitmap, saves it as a PNG, and prints
     * the class name, the collected texts and the file path.
     */
    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measure and layout must run before draw; without them the view tree has no size and the
        // bitmap stays blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " " + texts + " -> " + png);
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with its whole
     * subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A view's text is preferred, and its hint is used only when the text is empty; for
            // example, an empty field with a hint contributes the hint.
            if (text != null && text.length() > 0)
                texts.add(text.toString());
            else if (hint != null && hint.length() > 0)
                texts.add(hint.toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
