/*
 * Shows a cancelable AlertDialog from vip_forbidden_dialog whose OK button just closes it, while
 * the unlock area closes it and starts a reward video through AdApi. Finishing the video or
 * clicking the ad calls RemoteConfigEnv.fireUnlockToday with the activity; a failed load changes
 * nothing. All objects are created anew on each static show call.
 */
package com.taotao.voicechange.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.taotao.ads.common.api.AdApi;
import com.taotao.ads.common.listener.IRewardVideoListener;
import com.taotao.ads.toutiao.api.TTRewardVideoUtils;
import com.taotao.voicechange.R;
import com.taotao.voicechange.env.RemoteConfigEnv;

/**
 * 类描述: 禁止使用的使用 Vip 显示
 */
public class VipForbiddenDialog {

    public static void show(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.vip_forbidden_dialog, null, false);
        builder.setView(root);

        AlertDialog dialog = builder.create();
        // Back press can also close the dialog, skipping both handlers and starting no video.
        dialog.setCancelable(true);

        root.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();

        });

        root.findViewById(R.id.fl_unlock_with_vip).setOnClickListener(v -> {
            // The dialog is closed before the reward video is requested, whatever the video
            // outcome.
            dialog.dismiss();
            AdApi adApi = new AdApi();
            // A fresh AdApi is made per tap; the RewardEntity carries the activity and a title
            // string for this reward.
            adApi.initRewardVideo(activity, "YOUR_AD_CODE_ID_3", "YOUR_AD_CODE_ID_4",
                    new TTRewardVideoUtils.RewardEntity(activity, "解锁变声保存"), new IRewardVideoListener() {

                        // Completion and an ad click are treated alike: each one fires the unlock.
                        @Override
                        public void onComplete() {
                            RemoteConfigEnv.fireUnlockToday(activity);
                        }

                        @Override
                        public void onAdClicked() {
                            RemoteConfigEnv.fireUnlockToday(activity);
                        }

                        @Override
                        public void onLoadFail() {
                        }
                    });

        });

        // 显示
        dialog.show();
    }
}
