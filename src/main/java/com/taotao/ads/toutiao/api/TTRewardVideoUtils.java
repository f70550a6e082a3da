/*
 * Loads a rewarded video through the openadsdk SDK and plays it as soon as it loads, turning SDK
 * callbacks into IRewardVideoListener calls: a load or playback error becomes onLoadFail, a click
 * on the video bar becomes onAdClicked, and a valid reward becomes onComplete at most once per
 * load. initRewardVideoAd first passes the code id to TTParamsChecker, then builds an AdSlot whose
 * user id comes from a RewardEntity. RewardEntity fills in a missing user id from DeviceUtil, or
 * from a hash of the current time if that throws.
 */
package com.taotao.ads.toutiao.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.taotao.ads.common.listener.IRewardVideoListener;
import com.taotao.ads.toutiao.utils.TTParamsChecker;
import com.taotao.utils.DeviceUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.ViewUtil;
import com.taotao.utils.security.Md5Util;

/**
 * 穿山甲广告，激励视频的实例方法
 */
public class TTRewardVideoUtils {

    /**
     * 激励视频入口方法
     *
     * @param activity activity
     * @param codeId   代码位id
     * @param entity   奖励信息
     */
    public static void initRewardVideoAd(final Activity activity, final String codeId, final RewardEntity entity, final IRewardVideoListener listener) {
        // If the code id is empty or TTAdUtils is not initialized, the checker has already called
        // onLoadFail when a listener is given, so nothing more is done here. A null listener still
        // passes the check, which is why every later callback tests it for null.
        if (!TTParamsChecker.check(codeId, listener)) {
            return;
        }

        // entity must be non-null because its user id is read here; the express size is the full
        // screen width and height of activity, and the orientation is the fixed value 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId).setExpressViewAcceptedSize(ViewUtil.getScreenWidth(activity), ViewUtil.getScreenHeight(activity))
                .setUserID(entity.getUserId())
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // One anonymous listener is created per call, so mRewardVideoAd and mRewarded belong to
        // this single load, and a second call starts with a fresh reward flag.
        TTAdUtils.get().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            private TTRewardVideoAd mRewardVideoAd;
            // The reward reaches the listener once, though the SDK reports it through both
            // onRewardVerify and onRewardArrived.
            private boolean mRewarded;

            @Override
            public void onError(int code, String message) {
                // The SDK's error code and message are only logged; the listener gets a plain
                // onLoadFail with no details.
                LogUtil.d("onError code:" + code + ", msg:" + message);
                if (listener != null) {
                    listener.onLoadFail();
                }
            }

            // Neither cached callback triggers anything, because playback starts in
            // onRewardVideoAdLoad without waiting for the video to be cached.
            @Override
            public void onRewardVideoCached() {
                LogUtil.d("onRewardVideoCached ");
            }

            @Override
            public void onRewardVideoCached(final TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                LogUtil.d("onRewardVideoAdLoad ");
                mRewardVideoAd = ad;
                // Both listeners are attached before showRewardVideoAd at the end of this method,
                // so they are in place before the ad can fire any interaction or download event.
                mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.d("onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.d("onAdVideoBarClick");
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.d("onAdClose");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        LogUtil.d("onVideoComplete");
                        // The end of playback is no reward by itself; onComplete waits for the
                        // verified reward below.
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.d("onVideoError");
                        // A playback error goes through the same onLoadFail as a load error, so
                        // the listener may get onLoadFail after the ad has already started
                        // showing.
                        if (listener != null) {
                            listener.onLoadFail();
                        }
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        // Only a verified reward reaches the listener, once; an unverified one
                        // is dropped without any callback.
                        if (rewardVerify && !mRewarded) {
                            mRewarded = true;
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // Same guard as onRewardVerify: whichever valid-reward callback comes
                        // first sets mRewarded and calls onComplete, and the later one is ignored.
                        // Example: onRewardVerify(true, ...) followed by onRewardArrived(true,
                        // ...) yields exactly one onComplete.
                        if (isRewardValid && !mRewarded) {
                            mRewarded = true;
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A skip is only logged; it neither grants nor cancels a reward by itself.
                        LogUtil.d("onSkippedVideo");
                    }
                });
                // Download progress of an app promoted by the ad is only logged; none of it
                // reaches the listener.
                mRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.d("onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("onDownloadActive totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("onDownloadPaused totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("onDownloadFailed totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.d("onDownloadFinished totalBytes:" + totalBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.d("onInstalled fileName:" + fileName + ",appName:" + appName);
                    }

                });

                // The ad is shown directly from the load callback, so the caller cannot delay
                // playback and activity must still be usable when loading finishes.
                mRewardVideoAd.showRewardVideoAd(activity);
            }
        });
    }

    /**
     * Carries the user id that goes into the AdSlot; in this file only getUserId is read, while
     * name, amount and orientation are kept for callers.
     */
    public static class RewardEntity {
        //用户ID
        private String userId;
        //奖励名称
        private String rewardName;
        //奖励数量
        private int rewardAmount;
        //屏幕方向
        private int orientation;

        /**
         * 快速构造方法
         *
         * @param context    context
         * @param rewardName 奖励名称
         */
        public RewardEntity(final Context context, String rewardName) {
            // Delegates with an empty user id, which triggers the device-id fallback, and a reward
            // amount of 1.
            this(context, "", rewardName, 1);
        }

        /**
         * 快速构造方法
         *
         * @param context      context
         * @param userId       用户id
         * @param rewardName   奖励名称
         * @param rewardAmount 奖励数量
         */
        public RewardEntity(final Context context, final String userId, String rewardName, int rewardAmount) {
            // Fixes the orientation to 1 and delegates to the full constructor.
            this(context, userId, rewardName, rewardAmount, 1);
        }

        /**
         * 普通构造方法
         *
         * @param context      context
         * @param userId       用户id，为空时使用设备id
         * @param rewardName   奖励名称
         * @param rewardAmount 奖励数量
         * @param orientation  屏幕方向
         */
        public RewardEntity(final Context context, final String userId, String rewardName, int rewardAmount, int orientation) {
            // TextUtils.isEmpty treats null and an empty string alike, so either one takes the
            // fallback branch.
            if (TextUtils.isEmpty(userId)) {
                try {
                    this.userId = DeviceUtil.getDeviceId(context);
                } catch (final Exception e) {
                    // Only an exception from DeviceUtil.getDeviceId leads here; the id then
                    // becomes Md5Util.encrypt16 of the current time in milliseconds, so entities
                    // built at different moments get different ids.
                    this.userId = Md5Util.encrypt16(String.valueOf(System.currentTimeMillis()));
                }

            } else {
                this.userId = userId;
            }

            this.rewardName = rewardName;
            this.rewardAmount = rewardAmount;
            this.orientation = orientation;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Assigns the value as given, without the constructor's fallback, so an empty id set here
         * reaches AdSlot.setUserID unchanged.
         */
        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRewardName() {
            return rewardName;
        }

        public void setRewardName(String rewardName) {
            this.rewardName = rewardName;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public void setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

    }

}
