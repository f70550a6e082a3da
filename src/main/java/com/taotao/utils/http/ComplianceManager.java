/*
 * Answers per-channel compliance and ad questions by reading remote feature values from
 * AppManager, falling back to local defaults from the setters when a value is empty. Most checks
 * share one rule: an empty value means the default, "all" means every channel, and any other
 * string is searched for the channel name as a plain substring. init() starts fetching the
 * compliance config and retries on failure up to CONFIG_TRY_COUNT attempts in total. Permission
 * prompts are throttled by a timestamp kept in a private SharedPreferences file, which the static
 * put/get helpers also serve. The app channel is read from manifest metadata and cached in a
 * static field.
 */
package com.taotao.utils.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taotao.utils.LogUtil;

public class ComplianceManager {

    public static final String PREFERS_NAME = "compliance_permission";

    public static final String LAST_REQUEST_PERMISSIONS_TIME = "LAST_REQUEST_PERMISSIONS_TIME";

    //关闭开屏，不使用广告sdk的渠道
    public static final String HAS_NO_SPLASH = "has_no_splash";
    //关闭插屏，不使用广告sdk的渠道
    public static final String HAS_NO_INSERT = "has_no_insert";

    //广告渠道配置，csj或gdt
    public static final String AD_CHANNEL = "ad_channel";

    public static final String AD_GDT = "ad_gdt";

    //拉取开关配置的配置名
    public static final String COMPLIANCE_KEY = "compliance";

    //不请求权限的渠道
    public static final String SKIP_REQUEST_PERMISSIONS = "skip_request_permissions";

    //不允许SDK请求权限的渠道
    public static final String NOT_ALLOW_REQUEST_CHANNEL = "abort_per_channel";

    //是否获取位置权限
    public static final String HAS_LOCATION = "has_location";

    //SDK请求权限间隔, 单位为分钟
    public static final String PERMISSIONS_GAP = "permissions_gap";
    /**
     * Milliseconds: 3 * 60 * 1000 = 180000. This is used when the remote gap is missing or not a
     * number, since the remote value itself is given in minutes.
     */
    public static final long DEFAULT_PERMISSION_GAP = 3 * 60 * 1000L;//默认3分钟

    //下载时，是否判断字段
    public static final String SHOULD_CHECK_DOWNLOAD = "should_check_download";

    //是否用全屏视频替代激励
    public static final String SHOULD_USE_FULLSCREEN_REPLACE_REWARD = "full_replace_reward";

    //csj位置是否采用fallback
    public static final String CSJ_FALLBACK = "csj_fallback";

    public static final String SPLASH_HAS_CREATIVITY = "splash_creativity";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance
     * to another thread.
     */
    private static volatile ComplianceManager sMgr;

    private Context mContext;
    /**
     * This field and hasNoSplash are local fallbacks, returned by hasNoInsert(String) and
     * hasNoSplash(String) only when the remote value is empty.
     */
    private boolean hasNoInsert;
    private boolean hasNoSplash;
    /**
     * Counts failed config fetches across retries; nothing in this class resets it, neither on
     * success nor on a later init().
     */
    private int mFailedCount;
    /**
     * Returned by shouldCheckDownload when no remote value is set; it stays true unless
     * setShouldCheckDownload changes it.
     */
    private boolean mDefaultCheckDownload = true;
    /**
     * Fallback for hasHotClickArea when the remote value is empty; no setter in this class changes
     * it.
     */
    private boolean mDefaultHotClickArea = false;

    /**
     * When true, isUseTT flips its default so GDT is used unless the remote ad channel is exactly
     * "csj".
     */
    private boolean mLocalGdtAsDefault = false;

    /**
     * Local skip flag; checkRequestPermissions honours it only while the remote skip value is
     * empty.
     */
    private boolean skipPermissionRequest;

    /**
     * The context from the first call is the one kept and later calls ignore their argument.
     * Double-checked locking avoids taking the lock once the instance exists.
     */
    public static ComplianceManager getInstance(Context context) {
        if (sMgr == null) {
            synchronized (ComplianceManager.class) {
                if (sMgr == null) {
                    sMgr = new ComplianceManager(context);
                }
            }
        }
        return sMgr;
    }

    private ComplianceManager(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity for
        // the whole life of this singleton.
        mContext = context.getApplicationContext();
    }

    /**
     * Only starts the fetch; nothing here waits for it to finish before returning.
     */
    public void init() {
        requestComplianceConfig();
    }

    public void setHasNoSplash(boolean hasNoSplash) {
        this.hasNoSplash = hasNoSplash;
    }

    public boolean isHasNoSplash() {
        return hasNoSplash;
    }

    /**
     * Example: remote "xiaomi,oppo" with channel "oppo" gives true. An empty remote value returns
     * the local hasNoSplash flag, and "all" gives true for every channel.
     */
    public boolean hasNoSplash(String channel) {
        String value = AppManager.getInstance().getFeatureValue(mContext, HAS_NO_SPLASH, null);
        if(TextUtils.isEmpty(value)) {
            return hasNoSplash;
        }
        else if(TextUtils.equals(value, "all")) {
            return true;
        }
        else {
            return value.contains(channel);
        }
    }

    public void setHasNoInsert(boolean hasNoInsert) {
        this.hasNoInsert = hasNoInsert;
    }

    public boolean isHasNoInsert() {
        return hasNoInsert;
    }

    /**
     * Same rule as hasNoSplash, with the hasNoInsert flag as the fallback for an empty value.
     */
    public boolean hasNoInsert(String channel) {
        String value = AppManager.getInstance().getFeatureValue(mContext, HAS_NO_INSERT, null);
        if(TextUtils.isEmpty(value)) {
            return hasNoInsert;
        }
        else if(TextUtils.equals(value, "all")) {
            return true;
        }
        else {
            return value.contains(channel);
        }
    }

    public void setShouldCheckDownload(boolean shouldCheckDownload) {
        mDefaultCheckDownload = shouldCheckDownload;
    }

    /**
     * 拉取合规开关配置，失败时重试
     */
    private void requestComplianceConfig() {
        // Retries from onFail: the first and second failures start a new request, and the third
        // (mFailedCount reaches 3) stops, so a fresh instance makes at most three requests.
        AppManager.getInstance().requestConfigByConfigName(mContext, COMPLIANCE_KEY, new AppManager.IRequestServerListener() {
            // Nothing is done on success; the checks below query AppManager by key each time they
            // run.
            @Override
            public void onSuccess() {
                
            }

            @Override
            public void onFail() {
                mFailedCount++;
                LogUtil.d("mFailedCount " + mFailedCount);
                if(mFailedCount < CONFIG_TRY_COUNT) {
                    requestComplianceConfig();
                }
            }
        });
    }

    /**
     * An empty remote value falls back to mDefaultCheckDownload and "all" gives true; otherwise
     * the result is true only when the value contains the channel.
     */
    public boolean shouldCheckDownload(String channel) {
        String value = AppManager.getInstance().getFeatureValue(mContext, SHOULD_CHECK_DOWNLOAD, null);
        if(TextUtils.isEmpty(value)) {
            return mDefaultCheckDownload;
        }
        else if(TextUtils.equals(value, "all")) {
            return true;
        }
        else {
            return value.contains(channel);
        }
    }

    /**
     * Inverted list: the remote value names the channels that are denied. Empty allows every
     * channel and "all" denies every channel. For example, "huawei,vivo" denies "vivo" but allows
     * "oppo".
     */
    public boolean isAllowSdkPermission(String channel) {
        String value = AppManager.getInstance().getFeatureValue(mContext, NOT_ALLOW_REQUEST_CHANNEL, null);
        if(TextUtils.isEmpty(value)) {
            return true;
        }
        else if(TextUtils.equals(value, "all")) {
            return false;
        }
        else {
            return !value.contains(channel);
        }
    }

    /**
     * Example: normally an empty remote value gives true and "gdt" gives false. With GDT as the
     * local default, an empty value gives false and only "csj" gives true.
     */
    public boolean isUseTT() {
        String channel = AppManager.getInstance().getFeatureValue(mContext, AD_CHANNEL, null);
        if(isLocalGdtAsDefault()) {
            return TextUtils.equals(channel, "csj");
        }
        else {
            return !TextUtils.equals(channel, "gdt");
        }
    }

    public void setGdtAsLocalDefaultAd() {
        mLocalGdtAsDefault = true;
    }

    public boolean isLocalGdtAsDefault() {
        return mLocalGdtAsDefault;
    }

    public boolean isCSJFallbackOpen() {
        String isOpen = AppManager.getInstance().getFeatureValue(mContext, CSJ_FALLBACK, null);
        // Only the exact string "1" turns it on; empty, null or any other value means off.
        return TextUtils.equals(isOpen, "1");
    }

    /**
     * Same rule as the other channel checks, with mDefaultHotClickArea (false) as the fallback for
     * an empty value.
     */
    public boolean hasHotClickArea(String channel) {
        String value = AppManager.getInstance().getFeatureValue(mContext, HOT_CLICK_AREA, null);
        if(TextUtils.isEmpty(value)) {
            return mDefaultHotClickArea;
        }
        else if(TextUtils.equals(value, "all")) {
            return true;
        }
        else {
            return value.contains(channel);
        }
    }

    /**
     * 是否用全屏广告替换激励视频广告
     */
    public boolean useFullScreenReplaceReward(String channel) {
        // An empty value means off for every channel, unlike the checks above, which fall back to
        // a field.
        String value = AppManager.getInstance().getFeatureValue(mContext, SHOULD_USE_FULLSCREEN_REPLACE_REWARD, null);
        if(TextUtils.isEmpty(value)) {
            return false;
        }
        else if(TextUtils.equals(value, "all")) {
            return true;
        }
        else {
            return value.contains(channel);
        }
    }

    public void setSkipPermissionRequest(boolean shouldSkip) {
        skipPermissionRequest = shouldSkip;
    }

    public void checkRequestPermissions(Context context, ICheckPermissionCallback callback) {
        AppManager mgr = AppManager.getInstance();
        String skipChannel = mgr.getFeatureValue(mContext, SKIP_REQUEST_PERMISSIONS, null);
        String hasLocation = mgr.getFeatureValue(mContext, HAS_LOCATION, null);
        String permissionGap = mgr.getFeatureValue(mContext, PERMISSIONS_GAP, null);

        // Skips in three cases: the remote value is empty and the local skip flag is set; the
        // remote value is "all"; or the channel is known and appears in the remote value. A
        // non-empty remote value overrides the local flag. For example, remote "oppo" on channel
        // "vivo" still requests even after setSkipPermissionRequest(true).
        if((TextUtils.isEmpty(skipChannel) && skipPermissionRequest) || (TextUtils.equals(skipChannel, "all") || (!TextUtils.isEmpty(skipChannel) && getChannel(context) != null && skipChannel.contains(getChannel(context))))) {
            //远程配置skip或者前端本地代码配置skip
            callback.skipRequestPermissions();
        }
        else {
            //获取是否获取位置权限
            boolean isRequestLocation = true;
            // Location is requested when the remote value is empty or "all"; otherwise it is
            // requested only for channels named in the value.
            if(!TextUtils.isEmpty(hasLocation) && !TextUtils.equals(hasLocation, "all")) {
                isRequestLocation = getChannel(context) != null && hasLocation.contains(getChannel(context));
            }

            //获取权限间隔
            long permissionGapMs = DEFAULT_PERMISSION_GAP;
            if(!TextUtils.isEmpty(permissionGap)) {
                try {
                    // The remote value is in minutes, so "5" gives 5 * 60 * 1000 = 300000 ms; a
                    // non-numeric value leaves the 3-minute default in place.
                    permissionGapMs = Integer.parseInt(permissionGap) * 60 * 1000L;
                }
                catch (Exception e) {}
            }

            // Returns -1 when no time was ever saved, so the elapsed time exceeds any gap and the
            // first check requests. This method only reads the time; the gap takes effect once
            // saveLastRequestPermissionsTime has stored one.
            long lastReqTime = getLong(context, LAST_REQUEST_PERMISSIONS_TIME, -1);
            if(System.currentTimeMillis() - lastReqTime < permissionGapMs) {
                //获取权限间隔不够，跳过
                callback.skipRequestPermissions();
            }
            else {
                //获取权限间隔足够，请求权限
                callback.onRequest(isRequestLocation);
            }

        }
    }

    public void saveLastRequestPermissionsTime() {
        putLong(mContext, LAST_REQUEST_PERMISSIONS_TIME, System.currentTimeMillis());
    }
    /**
     * 开屏是启动页时是否需要显示广告标志
     */
    public boolean isSplashHasCreativity(){
        String channel = getChannel(mContext);
        String creativity = AppManager.getInstance().getFeatureValue(mContext, SPLASH_HAS_CREATIVITY, null);
        // An empty remote value shows the mark on every channel except "huawei", and "none" hides
        // it everywhere; otherwise it shows only on channels named in the value.
        if(TextUtils.isEmpty(creativity)) {
            return !TextUtils.equals(channel, "huawei");
        }
        else if(TextUtils.equals(creativity, "all")) {
            return true;
        }
        else if(TextUtils.equals(creativity, "none")) {
            return false;
        }
        else {
            return creativity.contains(channel);
        }
    }

    /**
     * 是否初始化gdt
     */
    public boolean isInitGDTAd() {
        // Same rules as isSplashHasCreativity, read from the AD_GDT key; for example, an empty
        // remote value on channel "huawei" gives false.
        String channel = getChannel(mContext);
        String creativity = AppManager.getInstance().getFeatureValue(mContext, AD_GDT, null);
        if(TextUtils.isEmpty(creativity)) {
            return !TextUtils.equals(channel, "huawei");
        }
        else if(TextUtils.equals(creativity, "all")) {
            return true;
        }
        else if(TextUtils.equals(creativity, "none")) {
            return false;
        }
        else {
            return creativity.contains(channel);
        }
    }

    /**
     * Each checkRequestPermissions call invokes exactly one of these two methods.
     */
    public interface ICheckPermissionCallback {
        void skipRequestPermissions();

        void onRequest(boolean isRequestLocation);
    }

    /**
     * All helpers share the private PREFERS_NAME file. apply() writes to disk asynchronously but
     * updates the in-memory copy at once, so a read right after a put sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * Logs the key and value before storing; putBoolean and putInt do the same, while putString
     * does not.
     */
    public static void putLong(Context context, String key, long value) {
        LogUtil.d("key " + key + " value " + value);
        SharedPreferences sp = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        LogUtil.d("key " + key + " value " + value);
        SharedPreferences sp = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        LogUtil.d("key " + key + " value " + value);
        SharedPreferences sp = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERS_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * Total fetch attempts allowed by requestComplianceConfig, counting the first one.
     */
    public static final int CONFIG_TRY_COUNT = 3;
    public static final String HOT_CLICK_AREA = "hot_click_area";

    /**
     * Cached channel; once it is non-empty it is returned without reading the manifest again.
     */
    public static String sChannel;

    public static String getChannel(Context context) {
        if(!TextUtils.isEmpty(sChannel)) {
            return sChannel;
        }

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the metadata is missing or the package lookup fails, sChannel stays as it was
            // (null on first use). The lookup is then retried on the next call, and callers may
            // receive null.
            if (appInfo != null && appInfo.metaData != null) {
                String channel = appInfo.metaData.getString("channel_name");

                // A missing or empty "channel_name" entry falls back to "a360", which is cached
                // like a real channel.
                if (channel == null || channel.isEmpty()) {
                    sChannel = "a360";
                    return sChannel;
                }
                else if (!channel.isEmpty()) {
                    sChannel = channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return sChannel;
    }
}
