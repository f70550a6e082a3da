package com.taotao.voicechange.env;

/**
 * The app's ad slot ids.
 */
public class AdEnv {
    public static final String VIP_UNLOCK = "YOUR_VIP_UNLOCK_REWARD_ID";
    public static final String FULL_SCREEN = "YOUR_FULL_SCREEN_ID";
}
