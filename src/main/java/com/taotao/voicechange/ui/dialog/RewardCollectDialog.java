/*
 * Builds and shows a plain AlertDialog offering three choices: watch an ad video to unlock, go to
 * the VIP screen, or give up. Everything is created anew on each call inside the static show
 * method, and the click lambdas capture the activity and the dialog. Only watching the ad to
 * completion or clicking it records the reward, through ConfigEnv.updateStartRewardStatus.
 */
package com.taotao.voicechange.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taotao.ads.common.api.AdApi;
import com.taotao.ads.common.listener.IRewardVideoListener;
import com.taotao.core.utils.ToastUtil;
import com.taotao.utils.LogUtil;
import com.taotao.voicechange.R;
import com.taotao.voicechange.env.AdEnv;
import com.taotao.voicechange.env.ConfigEnv;
import com.taotao.voicechange.ui.activity.VipActivity;

public class RewardCollectDialog {

    public static void show(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.vip_unlock_reward_alert_dialog, null, false);
        builder.setView(root);

        AlertDialog dialog = builder.create();
        // Back press can close it, which skips every button handler, including the cancel toast.
        dialog.setCancelable(true);
        TextView textViewFirst = root.findViewById(R.id.tv_first);
        textViewFirst.setText("该功能需要观看30秒视频才能解锁\n解锁完即可无限次使用");
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(textViewFirst.getText().toString());

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.colorAccent));
        // Indices 7 to 10, end exclusive, cover "30秒" in the text set above, so only the duration
        // is tinted in the accent colour; changing that text means moving these offsets.
        spannableStringBuilder.setSpan(colorSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewFirst.setText(spannableStringBuilder);

        root.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            LogUtil.d("click first");
            // The dialog is closed before the ad request starts, whatever the ad outcome turns out
            // to be.
            dialog.dismiss();
            AdApi adApi = new AdApi();
            adApi.selectAdType2ShowDirectly(activity, AdEnv.VIP_UNLOCK, AdEnv.FULL_SCREEN,
                    "YOUR_AD_CODE_ID_1", "YOUR_AD_CODE_ID_2", "解锁VIP视频", new IRewardVideoListener() {
                        // Completion and an ad click (see onAdClicked) both update the reward
                        // status; a load failure leaves it unchanged.
                        @Override
                        public void onComplete() {
                            ConfigEnv.updateStartRewardStatus(activity);
                        }

                        @Override
                        public void onLoadFail() {

                        }

                        @Override
                        public void onAdClicked() {
                            ConfigEnv.updateStartRewardStatus(activity);
                        }
                    });
        });


        // The VIP route closes the dialog and opens VipActivity without touching the reward
        // status.
        root.findViewById(R.id.fl_unlock_with_vip).setOnClickListener(v -> {
            dialog.dismiss();
            VipActivity.start(activity);
        });

        // Cancel only closes the dialog and shows a toast; no state changes.
        root.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            ToastUtil.show("放弃收藏");
        });

        // 显示
        dialog.show();
    }
}
