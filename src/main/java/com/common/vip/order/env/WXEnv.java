/*
 * Checks and stores the WeChat app id and secret in static fields. init throws
 * IllegalArgumentException for a null context, an empty id or secret, or an entry activity class
 * whose name is not the app package followed by .wxapi.WXEntryActivity. The fields are assigned
 * only after every check passes, so a rejected call leaves earlier values in place.
 */
package com.common.vip.order.env;

import android.content.Context;
import android.text.TextUtils;

import com.common.login.utils.LogUtil;
import com.common.vip.order.ui.BaseWXEntryActivity;

public class WXEnv {

    public static String APP_ID = "";

    public static String APP_SECRET = "";

    public static final String TAG ="WXEnv";

    public static void init(Context context, String appId, String appSecret, Class<? extends BaseWXEntryActivity> clazz){
        if (context == null){
            throw new IllegalArgumentException("context cannot be null");
        }

        if(TextUtils.isEmpty(appId)){
            throw new IllegalArgumentException("APP_ID cannot be null");
        }

        if(TextUtils.isEmpty(appSecret)){
            throw new IllegalArgumentException("AppSecret cannot be null");
        }

        LogUtil.d("class Name "+ clazz.getName());
        LogUtil.d("right name "+ context.getPackageName()+ ".wxapi.WXEntryActivity");
        // For a package com.example.app the class must be named exactly
        // com.example.app.wxapi.WXEntryActivity; a class with that name in any other package
        // fails.
        if(!TextUtils.equals(clazz.getName(), context.getPackageName()+".wxapi.WXEntryActivity")){
            throw new IllegalArgumentException("WXEntryActivity path is not right");
        }

        WXEnv.APP_ID = appId;
        WXEnv.APP_SECRET = appSecret;
    }

}
