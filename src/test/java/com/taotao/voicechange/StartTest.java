/*
 * Checks the start-up path from the splash screen to the tab screen. The splash must show one
 * child in its ad container and start nothing at first. After six seconds of looper time it must
 * start MainActivity. That activity, built from the same intent, must open on the voice-change tab
 * with one view in its banner container.
 */
package com.taotao.voicechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.taotao.voicechange.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashGoesOnToTheTabScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup ad = splash.findViewById(R.id.fl_splash_container);
        assertEquals(1, ad.getChildCount());
        // Nothing may be started before the count-down runs, or the test below would not prove the
        // delay.
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        // Advances the looper clock by six seconds, enough for the splash count-down to finish and
        // start the next screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.tab_voice_change).isSelected());
        // The tab's banner: the placeholder ad for a user who gets ads.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fl_banner_container)).getChildCount());
    }
}
