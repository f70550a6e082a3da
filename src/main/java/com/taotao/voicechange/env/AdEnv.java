package com.taotao.voicechange.env;

/**
 * The app's ad ids: the two SDKs' app ids and the app's ad slots.
 */
public class AdEnv {
    /**
     * TT_ ids and GDT_ ids go to the two SDKs. The splash and insert slots each have one id per
     * SDK.
     */
    public static final String TT_APP_ID = "YOUR_TT_APP_ID";
    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    public static final String TT_SPLASH = "YOUR_TT_SPLASH_ID";
    public static final String GDT_SPLASH = "YOUR_GDT_SPLASH_ID";
    public static final String TT_INSERT = "YOUR_TT_INSERT_ID";
    public static final String GDT_INSERT = "YOUR_GDT_INSERT_ID";
    public static final String VIP_UNLOCK = "YOUR_VIP_UNLOCK_REWARD_ID";
    public static final String FULL_SCREEN = "YOUR_FULL_SCREEN_ID";
}
