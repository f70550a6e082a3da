/*
 * Drives the ad facade with a listener that counts its callbacks, in an activity built by
 * Robolectric. Each test calls initRewardVideo or initFullScreenAd and runs the main looper so the
 * callbacks can arrive. It then checks the counters: one reward after the reward dialog is closed,
 * and one failure for each request made with empty codes.
 */
package com.taotao.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taotao.ads.common.api.AdApi;
import com.taotao.ads.common.listener.IRewardVideoListener;
import com.taotao.ads.toutiao.api.TTRewardVideoUtils;
import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.ui.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdApiTest {
    /**
     * JUnit builds a new instance for each test, so the activity and the counters start fresh
     * every time.
     */
    private final Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    /** How often the listener heard of a reward, a click and a failure. */
    private final int[] heard = new int[3];
    private final IRewardVideoListener listener = new IRewardVideoListener() {
        @Override
        public void onComplete() {
            heard[0]++;
        }

        @Override
        public void onAdClicked() {
            heard[1]++;
        }

        @Override
        public void onLoadFail() {
            heard[2]++;
        }
    };

    @Test
    public void aWatchedRewardVideoRewardsOnce() {
        new AdApi().initRewardVideo(activity, "REWARD_CODE", "REWARD_POS",
                new TTRewardVideoUtils.RewardEntity(activity, "unlock"), listener);
        // The first idle lets the reward dialog appear. The second, after the click, delivers the
        // callbacks the close triggered.
        ShadowLooper.idleMainLooper();
        // Clicks the view showing this label in the latest dialog; clickText climbs to the nearest
        // clickable ancestor.
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard[0]);
        assertEquals(0, heard[2]);
    }

    @Test
    public void adsThatNoProviderLoadsTellTheCaller() {
        // Empty codes and positions load nothing, so each call must report exactly one failure.
        // The count goes from 1 to 2 across the two ad kinds, and no reward is ever reported.
        new AdApi().initRewardVideo(activity, "", "", new TTRewardVideoUtils.RewardEntity(activity, "unlock"), listener);
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard[2]);
        new AdApi().initFullScreenAd(activity, "", "", listener);
        ShadowLooper.idleMainLooper();
        assertEquals(2, heard[2]);
        assertEquals(0, heard[0]);
    }
}
