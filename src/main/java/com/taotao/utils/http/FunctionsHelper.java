/*
 * Decides whether a named feature is switched on for the current channel from its remote feature
 * value, optionally requiring ads to be open first. Both public wrappers and hasStartInsert route
 * through isFunctionOpen.
 */
package com.taotao.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.taotao.utils.AppUtil;

public class FunctionsHelper {

    public static final String START_NEW_INSERT = "start_insert";//启动插屏

    public static boolean isFunctionOpenWithAd(Context context, String functionCode, boolean defaultSwitch) {
        return isFunctionOpen(context, true, functionCode, defaultSwitch);
    }

    /**
     * 某个功能是否开启,不受广告开关的影响,注意！！
     */
    public static boolean isFunctionOpenWithoutAd(Context context, String functionCode, boolean defaultSwitch) {
        return isFunctionOpen(context, false, functionCode, defaultSwitch);
    }

    public static boolean hasStartInsert(Context context) {
        return isFunctionOpenWithAd(context, FunctionsHelper.START_NEW_INSERT, true);
    }

    /**
     * The ad gate comes first: with needAd true and ads closed, it returns false whatever the
     * feature value. Otherwise an empty value means defaultSwitch and "all" means true, while
     * "OPPO,vivo" matches channel "oppo".
     */
    public static boolean isFunctionOpen(Context context, boolean needAd, String functionCode, boolean defaultSwitch) {
        boolean open;
        AppManager mgr = AppManager.getInstance();
        if(needAd && !mgr.isAdOpen(context)) {
            return false;
        }

        String value = mgr.getFeatureValue(context, functionCode, null);
        if(TextUtils.isEmpty(value)) {
            open = defaultSwitch;
        }
        else if(TextUtils.equals(value, "all")) {
            open = true;
        }
        else {
            // Both the remote value and the channel are lowercased, so letter case never matters.
            value = value.toLowerCase();
            String channel = AppUtil.getChannel(context);
            open = value.contains(channel.toLowerCase());
        }
        return open;
    }
}
