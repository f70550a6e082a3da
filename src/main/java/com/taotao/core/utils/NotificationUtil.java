/*
 * Posts one persistent notification that opens the given activity intent. On Android O and newer
 * it first registers a high-importance channel with vibration off and lock-screen visibility
 * secret. The builder must use that same channel id, "channel_id", for the notification to be
 * shown on the channel.
 */
package com.taotao.core.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtil {

    public static void sendNotification(Context context, int smallIcon, String tickerText, String title, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel with an id that already exists does not add a second channel, so
        // repeated sends reuse the one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "channel_id";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "channel_name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            // 锁屏上不显示通知
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            // 关闭通知出现时的震动
            channel.enableVibration(false);
            channel.getGroup();

            //最后在notificationManager中创建该通知渠道
            notificationManager.createNotificationChannel(channel);
        }

        // The content title shows tickerText and the content text shows title.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id")
                        .setContentTitle(tickerText)
                        .setContentText(title);
        builder.setSmallIcon(smallIcon);
        builder.setAutoCancel(false);
        builder.setOnlyAlertOnce(true);
        Notification notify = builder.build();
        // FLAG_NO_CLEAR keeps the notification through a clear-all, and because auto-cancel is
        // off, a tap does not dismiss it either.
        notify.flags |= Notification.FLAG_NO_CLEAR;
        notify.tickerText = tickerText;
        // With the fixed request code -1, FLAG_UPDATE_CURRENT makes each send replace the extras
        // of the earlier PendingIntent instead of adding a new one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notify.contentIntent = resultPendingIntent;
        // The fixed id 100 makes each send replace the previous notification instead of stacking;
        // setOnlyAlertOnce keeps those replacements from alerting again.
        notificationManager.notify(100, notify);
    }

}
