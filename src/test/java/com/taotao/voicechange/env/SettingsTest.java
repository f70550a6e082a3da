/*
 * Tests, run under Robolectric, that read and write the app's stored settings through ConfigEnv,
 * RemoteConfigEnv, FunctionsHelper and AppManager on the application context. They check that each
 * value reads back as written and that remote-config lookups answer from shipped defaults. The
 * channel test puts back the static channel and clears the feature it set in a finally block, so
 * later tests see the earlier state.
 */
package com.taotao.voicechange.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taotao.utils.http.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * One application context is used for every write and read in a test, and the assertions rely
     * on a value written through it being visible to the next read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void floatNotAskAgainIsReadAsWritten() {
        // The flag starts false. Writing true and then false checks both directions rather than a
        // default that only ever reads one way.
        assertFalse(ConfigEnv.isFloatNotAskAgain(context));
        ConfigEnv.updateFloatNotAskAgainStatus(context, true);
        assertTrue(ConfigEnv.isFloatNotAskAgain(context));
        ConfigEnv.updateFloatNotAskAgainStatus(context, false);
        assertFalse(ConfigEnv.isFloatNotAskAgain(context));
    }

    @Test
    public void savingIsUnlockedForTodayOnly() {
        // Nothing is unlocked for today until fireUnlockToday runs, and afterwards the same
        // context reports the unlock.
        assertFalse(RemoteConfigEnv.hasUnlockToday(context));
        RemoteConfigEnv.fireUnlockToday(context);
        assertTrue(RemoteConfigEnv.hasUnlockToday(context));
    }

    @Test
    public void countDownValueIsTheNumberOfTheChosenDelay() {
        // The choices come from the app's own string array, so the test follows the shipped
        // resource. Indexes 2 and 4 are used, so the array needs at least five entries.
        String[] options = context.getResources().getStringArray(com.taotao.voicechange.R.array.array_count_time);
        // With no choice stored, getCountDownTime returns the default the caller passes, here
        // options[2].
        assertEquals(options[2], ConfigEnv.getCountDownTime(context, options[2]));
        // The numeric value is the chosen entry without its 秒 suffix; for example, an entry "3秒"
        // gives "3".
        assertEquals(options[2].replace("秒", ""), ConfigEnv.getCountDownTimeValue(context));
        ConfigEnv.updateCountDownTime(context, options[4]);
        assertEquals(options[4], ConfigEnv.getCountDownTime(context, options[2]));
        // Both sides are compared as ints, so the stored value must parse as a whole number once
        // the suffix is gone.
        assertEquals(Integer.parseInt(options[4].replace("秒", "")), Integer.parseInt(ConfigEnv.getCountDownTimeValue(context)));
    }

    @Test
    public void aFeatureListingTheChannelIsOpenWhateverTheLetterCase() throws Exception {
        com.taotao.voicechange.TestSupport.setFeature(context, "start_insert", "huawei,oppo");
        // The static channel is saved so the finally block can restore it, because other tests
        // read the same field.
        String channel = com.common.login.utils.AppUtil.sChannel;
        com.common.login.utils.AppUtil.sChannel = "HuaWei";
        try {
            // The feature lists lower-case names while the channel is "HuaWei", so this only
            // passes if the channel match ignores letter case.
            assertTrue(com.taotao.utils.http.FunctionsHelper.isFunctionOpenWithoutAd(context, "start_insert", false));
        } finally {
            com.common.login.utils.AppUtil.sChannel = channel;
            // Clearing the feature in finally, even after a failed assertion, keeps it from
            // reaching later tests.
            com.taotao.voicechange.TestSupport.setFeature(context, "start_insert", null);
        }
    }

    @Test
    public void remoteConfigAnswersFromTheShippedSettings() {
        AppManager manager = AppManager.getInstance();
        assertTrue(manager.isAdOpen(context));
        // A key the config does not hold returns the default the caller gave.
        assertEquals("fallback", manager.getFeatureValue(context, "no_such_key", "fallback"));
        assertFalse(ConfigEnv.hasVipFunction(context));
        // The two login checks must agree, whatever value the shipped settings hold.
        assertEquals(RemoteConfigEnv.isMustLogin(context), RemoteConfigEnv.isMustLoginBeforeUse(context));
        // Array slots let the anonymous listeners record their calls. The assertion after both
        // requests does not wait, so it holds only if both callbacks have run before the requests
        // return.
        final boolean[] answers = new boolean[2];
        manager.requestConfigByConfigName(context, "compliance", new AppManager.IRequestServerListener() {
            @Override
            public void onSuccess() {
                answers[0] = true;
            }

            @Override
            public void onFail() {
            }
        });
        manager.requestConfigByConfigName(context, "no_such_config", new AppManager.IRequestServerListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
                answers[1] = true;
            }
        });
        assertTrue(answers[0] && answers[1]);
    }
}
