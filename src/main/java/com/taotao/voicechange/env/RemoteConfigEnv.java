package com.taotao.voicechange.env;

import android.content.Context;

import com.taotao.utils.http.AppManager;
import com.taotao.voicechange.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings that depend on the remote config, and today's unlock of saving by a reward video.
 */
public class RemoteConfigEnv {
    private static final String KEY_UNLOCK_DAY = "unlock_day";
    private static final String FEATURE_MUST_LOGIN = "must_login";

    /**
     * The day as eight ASCII digits, year, month and day, in the device's time zone. Locale.US
     * keeps the digits ASCII whatever the user's locale.
     */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * True only when the stored day equals today, so an unlock lapses at local midnight. With no
     * stored day the result is false.
     */
    public static boolean hasUnlockToday(Context context) {
        return today().equals(PreferenceUtils.getString(context, KEY_UNLOCK_DAY, null));
    }

    public static void fireUnlockToday(Context context) {
        PreferenceUtils.putString(context, KEY_UNLOCK_DAY, today());
    }

    /**
     * Whether the app must be used logged in.
     */
    public static boolean isMustLogin(Context context) {
        // Only the value "1" turns this on. A feature that is absent counts as "0".
        return "1".equals(AppManager.getInstance().getFeatureValue(context, FEATURE_MUST_LOGIN, "0"));
    }

    public static boolean isMustLoginBeforeUse(Context context) {
        return isMustLogin(context);
    }
}
