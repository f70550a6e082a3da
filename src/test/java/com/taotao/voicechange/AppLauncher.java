package com.taotao.voicechange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taotao.voicechange.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity in Robolectric, follows the
 * activities it starts, prints the texts on each screen and saves screenshots under target/.
 * Run it with: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        com.stub.server.StandInServer server = TestSupport.startServer();
        // Prints both ports so a reader of the log knows where the app's traffic went.
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort() + " (HTTP proxy of this run), CONNECT tunnel on 127.0.0.1:" + server.getTunnelPort() + " (HTTPS proxy)");
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity, "splash");
        // The splash ad closes by itself after its count-down.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        Intent next;
        int screen = 1;
        // The loop follows the chain of started activities. The counter starts at 1 and stops
        // before 5, so at most four screens after the splash are built and saved as screen1 to
        // screen4.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null && screen < 5) {
            // The next activity's class comes from the intent's component name, and asSubclass
            // makes it fail at once if that class is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            show(activity, "screen" + screen++);
        }
        if (activity instanceof MainActivity) {
            int[] tabs = {R.id.tab_voice_package, R.id.tab_online, R.id.tab_save, R.id.tab_mine};
            for (int i = 0; i < tabs.length; i++) {
                activity.findViewById(tabs[i]).performClick();
                // Fifty rounds of 20 ms of looper time, each with a 20 ms real sleep, give about
                // one second for background loading to post back. The saved tabs are numbered tab2
                // to tab5.
                for (int wait = 0; wait < 50; wait++) {
                    org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                }
                show(activity, "tab" + (i + 2));
            }
        }
        TestSupport.stopServer(server);
    }

    static void show(Activity activity, String name) throws Exception {
        // Runs pending main-looper work first, so the texts and the drawing reflect the settled
        // screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        // The native graphics mode set on the class makes this draw actual pixels. The bitmap is
        // the decor view's current size, and the PNG is written at quality 100 into the target
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: target/" + name + ".png");
    }

    static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden texts are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only TextViews with non-empty text are recorded, each in brackets, in the order the
            // tree is walked.
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
