/*
 * Tests of the floating-ball flow, run under Robolectric. They turn the ball on from
 * MainActivity's Mine tab, answer the system overlay-permission screen, open the ball's FloatView
 * panel and play a stored recording after the countdown. switchOn drives the shared path from the
 * tab click, through the confirm dialog, to the permission result. windowView then finds the ball
 * (an ImageView) or the panel among the views the window manager shadow holds. Clicks are followed
 * by idling the main looper, so that posted and timed work has run before each assertion.
 */
package com.taotao.voicechange.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.core.floatball.FloatView;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloatBallFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test. Every data source is given a 2000 ms duration and no preparation
        // delay, so the media player can play any stored path without a real file.
        TestSupport.resetSingletons();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /**
     * Turns the ball on in the Mine tab; the user answers the system's overlay screen.
     */
    private static MainActivity switchOn(boolean grant) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.cb_float).performClick();
        // The confirm dialog's OK has to be tapped before the app asks for the overlay permission,
        // and the request is checked just below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The request must have been started for a result, since the grant comes back through
        // receiveResult with this same intent.
        Intent request = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        // The shadow's overlay flag is set before the result arrives, so the app sees the granted
        // or refused state when it handles the result.
        ShadowSettings.setCanDrawOverlays(grant);
        Shadows.shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Returns the first view of the given type attached through the activity's window manager, or
     * null when none is.
     */
    private static <T extends View> T windowView(Activity activity, Class<T> type) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (View view : views) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    @Test
    public void ballPlaysARecordingAfterTheDelay() throws Exception {
        // A recording is stored first so the panel lists it, which the count "(1)" below checks.
        GlobalRepository.getInstance(app).insertRecorder("a.wav", "/x/a.wav");
        MainActivity main = switchOn(true);
        assertEquals("悬浮窗开启成功", ShadowToast.getTextOfLatestToast());
        windowView(main, ImageView.class).performClick();
        // Idles 100 ms of clock so that work posted by the ball's tap has run before the panel is
        // looked up.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        FloatView panel = windowView(main, FloatView.class);
        assertNotNull(panel);
        assertNotNull(TestSupport.findText(panel, "(1)"));
        TestSupport.clickText(panel, "我制作的语音库");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((View) TestSupport.findText(panel, "a.wav")).performClick();
        TextView countDown = panel.findViewById(R.id.tv_countdown);
        // Tapping a recording starts a countdown from the stored delay, which is 3 when no other
        // delay has been chosen.
        assertEquals("3", countDown.getText().toString());
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // Four seconds runs past the three-second countdown, and the extra 100 ms lets the work
        // posted at its end run. After that the countdown is hidden and the item shows the accent
        // colour.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, countDown.getVisibility());
        TextView item = (TextView) TestSupport.findText(panel, "a.wav");
        assertEquals(app.getResources().getColor(R.color.colorAccent), item.getCurrentTextColor());

        // tv_left starts MainActivity, and the ball is still in the window afterwards.
        panel.findViewById(R.id.tv_left).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertNotNull(windowView(main, ImageView.class));
    }

    @Test
    public void theBallFollowsTheMainScreenThatShowsIt() throws Exception {
        MainActivity first = switchOn(true);
        windowView(first, ImageView.class).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        FloatView panel = windowView(first, FloatView.class);
        assertNotNull(panel);

        // The main screen is made anew (as on rotation); the user turns the ball off and on there.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        second.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        second.findViewById(R.id.cb_float).performClick();
        second.findViewById(R.id.cb_float).performClick();
        ShadowLooper.idleMainLooper();
        // One ball is up, the new screen's; the first screen's ball and panel are gone.
        int balls = 0;
        // Counts the ImageViews among the window's views. Each must belong to the second activity,
        // so a ball left over from the first screen fails the test.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(second.getWindowManager())).getViews()) {
            if (view instanceof ImageView) {
                balls++;
                assertEquals(second, view.getContext());
            }
        }
        assertEquals(1, balls);
        assertNull(windowView(second, FloatView.class));
        // The first panel must have left the EventBus as well, or it would still receive events
        // after being removed.
        assertFalse(EventBus.getDefault().isRegistered(panel));
    }

    @Test
    public void refusedPermissionKeepsTheBallAway() {
        // With the permission refused, the failure toast is shown and no ball is added.
        MainActivity main = switchOn(false);
        assertEquals("开启悬浮窗失败，请允许悬浮窗权限才能正常开启哦", ShadowToast.getTextOfLatestToast());
        assertEquals(null, windowView(main, ImageView.class));
    }
}
