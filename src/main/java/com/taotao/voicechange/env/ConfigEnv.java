package com.taotao.voicechange.env;

import android.content.Context;

import com.taotao.core.global.ApplicationGlobal;
import com.taotao.utils.http.AppManager;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.changevoice.bean.AlbumGroup;
import com.taotao.voicechange.utils.PreferenceUtils;

import java.io.File;

/**
 * The app's settings: its pages, its folders and the user's choices.
 */
public class ConfigEnv {
    public static final String AGREEMENT = "http://cms.example/index.php/Home/Index/page.html?id=135";
    public static final String PRIVACY = "http://cms.example/index.php/Home/Index/page.html?id=136";
    public static final String VIP_AGREEMENT = "http://cms.example/index.php/Home/Index/page.html?id=141";

    private static final String KEY_FLOAT_OPEN = "float_open";
    private static final String KEY_FLOAT_NOT_ASK_AGAIN = "float_not_ask_again";
    private static final String KEY_COUNT_DOWN_TIME = "count_down_time";
    /**
     * A prefix with the album id appended, e.g. "vip_unlock_12" for album 12.
     */
    private static final String KEY_VIP_UNLOCK = "vip_unlock_";
    private static final String KEY_START_REWARD = "start_reward";
    private static final String FEATURE_VIP_FUNCTION = "has_vip_function";

    /**
     * Where recordings and saved voices are kept, ending with a separator.
     */
    public static String getRecorderPath() {
        // The trailing separator lets callers append a file name directly.
        return getDir("recorder") + File.separator;
    }

    /**
     * Where voice packages are copied for sharing.
     */
    public static String getShareVoicePackagePath() {
        // Unlike getRecorderPath, this path has no trailing separator.
        return getDir("share");
    }

    private static String getDir(String name) {
        // App-specific external storage, removed with the app. mkdirs just returns false when the
        // folder already exists.
        File dir = ApplicationGlobal.getAppContext().getExternalFilesDir(name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Whether the app sells VIP (remote config): then saving and sending need it.
     */
    public static boolean hasVipFunction(Context context) {
        // Only the exact value "1" turns it on. A missing value falls back to "0", which means
        // off.
        return "1".equals(AppManager.getInstance().getFeatureValue(context, FEATURE_VIP_FUNCTION, "0"));
    }

    public static void updateVIPUnlockState(Context context, AlbumGroup album) {
        // One flag per album, keyed by its album_id.
        PreferenceUtils.putBoolean(context, KEY_VIP_UNLOCK + album.getAlbum_id(), true);
    }

    public static void updateStartRewardStatus(Context context) {
        PreferenceUtils.putBoolean(context, KEY_START_REWARD, true);
    }

    public static boolean isFloatOpen(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_FLOAT_OPEN, false);
    }

    public static void updateFloatState(Context context, boolean open) {
        PreferenceUtils.putBoolean(context, KEY_FLOAT_OPEN, open);
    }

    public static boolean isFloatNotAskAgain(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_FLOAT_NOT_ASK_AGAIN, false);
    }

    public static void updateFloatNotAskAgainStatus(Context context, boolean notAskAgain) {
        PreferenceUtils.putBoolean(context, KEY_FLOAT_NOT_ASK_AGAIN, notAskAgain);
    }

    /**
     * The play delay the user chose, one of R.array.array_count_time.
     */
    public static String getCountDownTime(Context context, String defaultTime) {
        return PreferenceUtils.getString(context, KEY_COUNT_DOWN_TIME, defaultTime);
    }

    public static void updateCountDownTime(Context context, String time) {
        PreferenceUtils.putString(context, KEY_COUNT_DOWN_TIME, time);
    }

    /**
     * The play delay in seconds, as a number: the digits of the chosen option (its default is the
     * array's third option, as the Mine tab shows it).
     */
    public static String getCountDownTimeValue(Context context) {
        // The third entry is the default when the user has not chosen, so the array needs at least
        // three entries.
        String time = getCountDownTime(context, context.getResources().getStringArray(R.array.array_count_time)[2]);
        // Keeps only the digits, e.g. "3s" gives "3". An option with no digits gives "0", and
        // separated digit groups run together, so "1-2" gives "12".
        String digits = time.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? "0" : digits;
    }
}
