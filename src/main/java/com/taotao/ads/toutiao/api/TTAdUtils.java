/*
 * Sets up the TTAdSdk ad SDK once and hands its ad manager to the other ad helpers. init runs
 * doInit a single time; doInit validates its arguments, builds a TTAdConfig through buildConfig
 * and starts the SDK. The static sInit flag then gates get(), so get and requestPermission throw
 * until init has returned normally. The config sends the SDK's privacy questions to a
 * caller-supplied CustomController. Two static flags, for download checking and hot areas, are
 * also stored here for other code to read.
 */
package com.taotao.ads.toutiao.api;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.taotao.ads.common.api.CustomController;

public class TTAdUtils {

    /**
     * Set only after doInit returns without throwing, and never reset, so later init calls are
     * ignored.
     */
    private static boolean sInit = false;

    /**
     * Every SDK use here depends on this check. It throws instead of returning the manager when
     * init has not completed, so ad loading must come after init.
     */
    public static TTAdManager get(){
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static boolean isInit(){
        return sInit;
    }

    /**
     *
     * @param context application
     * @param appId
     * @param appName
     * @param isDebug
     * @param customController 自定义权限控制
     * @param isPersonal  是否个性化广告
     */
    public static void init(Context context, String appId, String appName, boolean isDebug, final CustomController customController, boolean isPersonal){
        // If doInit throws (null context, or empty appId or appName), sInit stays false and a
        // later init call tries again.
        if (!sInit) {
            doInit(context, appId, appName, isDebug, customController, isPersonal);
            sInit = true;
        }
    }

    /**
     * 在需要时动态申请权限
     * @param context
     */
    public static void requestPermission(Context context){
         get().requestPermissionIfNecessary(context);
    }

    /**
     * 初始化头条广告
     * @param context
     * @param appId
     * @param appName
     * @param isDebug
     * @param customController 自定义权限控制
     * @param isPersonal  是否个性化广告
     */
    private static void doInit(Context context, String appId, String appName, boolean isDebug, final CustomController customController, boolean isPersonal) {
        // All validation runs before any SDK call. TextUtils.isEmpty rejects both null and "", so
        // an empty appId or appName also throws.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId cannot be null");
        }
        if (TextUtils.isEmpty(appName)) {
            throw new IllegalArgumentException("appName cannot be null");
        }

        // init receives the config with app identity, debug logging, the personalisation flag and
        // the privacy controller; start follows it.
        TTAdSdk.init(context, buildConfig(appId, appName, isDebug, isPersonal, customController));
        // Both callbacks are empty, so start's outcome is not reported. The caller marks the SDK
        // ready whatever start later reports.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
            }
            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    /**
     *
     * @param appId
     * @param appName
     * @param isDebug
     * @param isPersonal
     * @param customController
     * @return
     */
    private static TTAdConfig buildConfig(String appId, String appName, boolean isDebug, boolean isPersonal, final CustomController customController) {

        // The data entry is a JSON array with one personal_ads_type item whose value is isPersonal
        // written as a digit. true gives [{"name":"personal_ads_type", "value":"1"}] and false
        // gives value "0".
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId) //穿山甲平台的应用id
                .appName(appName)
                .titleBarTheme(1) //标题栏主题
                .useMediation(false)//不开启聚合能力
                .allowShowNotify(true) //是否展示通知栏
                .debug(isDebug) //是否在日志中输入debug级别的日志
                .directDownloadNetworkType(null)
                .supportMultiProcess(true)
                /**
                 *  {"name":"personal_ads_type","value":"0"}, 是否个性化广告(0关闭、1开启)
                 */
                .data("[" +
                        "{\"name\":\"personal_ads_type\", \"value\":\""+ (isPersonal ? 1:0) +"\"}" +
                        "]")
                .customController(new TTCustomController() {

                    // Each isCanUse* and alist override follows one rule: ask the caller's
                    // CustomController when one was given, otherwise fall back to the SDK default
                    // from super.
                    @Override
                    public boolean isCanUseLocation() {
                        if (customController != null) {
                            return customController.isCanUseLocation();
                        }
                        return super.isCanUseLocation();
                    }

                    // The location, IMEI, MAC address and OAID getters always return the SDK
                    // defaults; the CustomController is not consulted for them.
                    @Override
                    public LocationProvider getTTLocation() {
                        return super.getTTLocation();
                    }

                    @Override
                    public boolean alist() {
                        if (customController != null) {
                            return customController.alist();
                        }
                        return super.alist();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        if (customController != null) {
                            return customController.isCanUsePhoneState();
                        }
                        return super.isCanUsePhoneState();
                    }

                    @Override
                    public String getDevImei() {
                        return super.getDevImei();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        if (customController != null) {
                            return customController.isCanUseWifiState();
                        }
                        return super.isCanUseWifiState();
                    }

                    @Override
                    public String getMacAddress() {
                        return super.getMacAddress();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        if (customController != null) {
                            return customController.isCanUseWriteExternal();
                        }
                        return super.isCanUseWriteExternal();
                    }

                    @Override
                    public String getDevOaid() {
                        return super.getDevOaid();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        if (customController != null) {
                            return customController.isCanUseAndroidId();
                        }
                        return super.isCanUseAndroidId();
                    }

                    // A new MediationPrivacyConfig is created on each call. Only its OAID
                    // permission goes to the controller, and its other settings keep their
                    // defaults.
                    @Override
                    public IMediationPrivacyConfig getMediationPrivacyConfig() {
                        return new MediationPrivacyConfig() {
                            @Override
                            public boolean isCanUseOaid() {
                                if (customController != null) {
                                    return customController.isCanUseOaid();
                                }
                                return super.isCanUseOaid();
                            }
                        };
                    }
                })
                .build();
        return config;
    }

    //是否检查下载
    private static boolean shouldCheckDownload = true;
    //是否有热区
    private static boolean shouldHasHotArea = false;

    /**
     * These are plain static accessors; nothing in this class reads these flags. Download checking
     * starts on and the hot area starts off.
     */
    public static void setShouldCheckDownload(boolean shouldCheckDownload) {
        TTAdUtils.shouldCheckDownload = shouldCheckDownload;
    }

    public static boolean isShouldCheckDownload() {
        return shouldCheckDownload;
    }

    public static boolean shouldHasHotArea() {
        return shouldHasHotArea;
    }

    public static void setShouldHasHotArea(boolean shouldHasHotArea) {
        TTAdUtils.shouldHasHotArea = shouldHasHotArea;
    }
}
