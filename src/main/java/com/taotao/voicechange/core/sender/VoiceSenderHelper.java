/*
 * Shares an audio file with one messaging app chosen by package name. It first checks that the app
 * is installed and that the file exists. It then wraps the file in a FileProvider content URI,
 * grants the app read access and starts an ACTION_SEND intent limited to that package, showing a
 * toast for each failure.
 */
package com.taotao.voicechange.core.sender;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.taotao.core.utils.ToastUtil;
import com.taotao.voicechange.utils.OpenUtils;

import java.io.File;

/**
 * Sends an audio file to QQ or WeChat, whose share screen then lets the user pick the chat.
 */
public class VoiceSenderHelper {
    public static final String QQ = "com.tencent.mobileqq";
    public static final String WECHAT = "com.tencent.mm";
    private static final VoiceSenderHelper sInstance = new VoiceSenderHelper();

    public static VoiceSenderHelper getInstance() {
        return sInstance;
    }

    public void send(Activity activity, String path, String targetPackage) {
        // Any package other than QQ gets the second label, which is used only in the toasts.
        String appName = QQ.equals(targetPackage) ? "QQ" : "微信";
        if (!OpenUtils.isApplicationInstalled(activity, targetPackage)) {
            ToastUtil.show("您没有安装" + appName + "客户端哦");
            return;
        }
        // A null path is caught before new File, which would throw on null.
        if (path == null || !new File(path).exists()) {
            ToastUtil.show("语音包不存在");
            return;
        }
        // The authority must match a FileProvider the app declares under its package name plus
        // .fileprovider, and the file must lie in a path that provider shares, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.setPackage(targetPackage);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Both the intent flag and this explicit grant give the target app read access to the URI.
        activity.grantUriPermission(targetPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("发送到" + appName + "失败");
        }
    }
}
