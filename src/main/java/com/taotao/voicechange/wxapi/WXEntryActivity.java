package com.taotao.voicechange.wxapi;

import com.common.vip.order.ui.BaseWXEntryActivity;

/**
 * Where WeChat delivers its answers to the app (the name WeChat and WXEnv require).
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
