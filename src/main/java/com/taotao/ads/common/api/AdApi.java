/*
 * Loads and shows splash, banner, full-screen and reward-video ads through two sets of provider
 * utilities, TT and GDT. It tries one provider first and falls back to the other when a load
 * fails. AdSdk.isTTAsDefault is read on each call to pick which provider goes first. When TT goes
 * first, a TT failure always leads to a GDT attempt. When GDT goes first, the TT retry is gated by
 * two ComplianceManager flags. The splash, full-screen and reward methods wrap the caller's
 * listener in anonymous listeners that pass onFinish, onComplete and onAdClicked straight through,
 * and report onLoadFail only once the chain ends.
 */
package com.taotao.ads.common.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.taotao.ads.common.listener.IBaseListener;
import com.taotao.ads.common.listener.IRewardVideoListener;
import com.taotao.ads.common.listener.ISplashListener;
import com.taotao.ads.gdt.api.GDTBannerUtils;
import com.taotao.ads.gdt.api.GDTFullScreenUtils;
import com.taotao.ads.gdt.api.GDTRewardVideoUtils;
import com.taotao.ads.gdt.api.GDTSplashUtils;
import com.taotao.ads.toutiao.api.TTBannerUtils;
import com.taotao.ads.toutiao.api.TTFullScreenUtils;
import com.taotao.ads.toutiao.api.TTRewardVideoUtils;
import com.taotao.ads.toutiao.api.TTSplashUtils;
import com.taotao.utils.AppUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.http.ComplianceManager;

public class AdApi {

    /**
     * The GDT banner most recently created by initBannerAd, kept so that the next load or
     * destroyBanner can destroy it. It stays null until a GDT banner is first needed.
     */
    private GDTBannerUtils mGdtBannerUtils;

    /**
     * The caller's listener is called without a null check here, so it must be non-null. onFinish
     * from either provider is forwarded as is, but onLoadFail reaches the caller only after the
     * second provider fails or is skipped.
     */
    public void initSplashAd(final Activity activity, final String ttSplashId, final String gdtSplashId,
                             final ViewGroup adContainer, final ISplashListener listener) {

        if (AdSdk.isTTAsDefault()) {

            // TT goes first, and its onLoadFail starts the GDT retry below instead of reaching the
            // caller.
            TTSplashUtils.initSplashAd(activity, ttSplashId, adContainer, new ISplashListener() {
                @Override
                public void onLoadFail() {
                    // After a TT failure, a fresh GDT splash is tried in the same container
                    // without checking any compliance flag.
                    new GDTSplashUtils().initSplashAd(activity, gdtSplashId, adContainer, new ISplashListener() {
                        @Override
                        public void onLoadFail() {
                            listener.onLoadFail();
                        }

                        @Override
                        public void onFinish() {
                            listener.onFinish();
                        }
                    });
                }

                @Override
                public void onFinish() {
                    listener.onFinish();
                }
            });

        } else {
            new GDTSplashUtils().initSplashAd(activity, gdtSplashId, adContainer, new ISplashListener() {
                @Override
                public void onLoadFail() {
                    // TT is retried unless GDT is the local default and the fallback switch is
                    // closed. For example, isLocalGdtAsDefault=true and isCSJFallbackOpen=false
                    // gives false || false, so the caller gets onLoadFail at once. With
                    // isLocalGdtAsDefault=false, TT is retried whatever the switch says.
                    if (!ComplianceManager.getInstance(activity.getApplicationContext()).isLocalGdtAsDefault()
                            || ComplianceManager.getInstance(activity.getApplicationContext()).isCSJFallbackOpen()) {
                        // This is the second and last attempt, so its onLoadFail ends the chain.
                        TTSplashUtils.initSplashAd(activity, ttSplashId, adContainer, new ISplashListener() {
                            @Override
                            public void onLoadFail() {
                                listener.onLoadFail();
                            }

                            @Override
                            public void onFinish() {
                                listener.onFinish();
                            }
                        });


                    } else {
                        listener.onLoadFail();
                    }
                }

                @Override
                public void onFinish() {
                    listener.onFinish();
                }
            });
        }
    }

    /**
     * Uses the same provider order and gating as splash but takes no caller listener, so the
     * caller cannot learn the outcome of either load.
     */
    public void initBannerAd(final Activity activity, final ViewGroup adContainer, final String ttBannerId, final String gdtBannerId, final int bannerWidth, final int bannerHeight) {
        if (AdSdk.isTTAsDefault()) {
            TTBannerUtils.initBannerAd(activity, adContainer, ttBannerId, bannerWidth, bannerHeight, new IBaseListener() {
                @Override
                public void onLoadFail() {
                    // Any GDT banner from an earlier call is destroyed before the field is
                    // replaced, so only one is held at a time.
                    if (mGdtBannerUtils != null) {
                        mGdtBannerUtils.destroy();
                    }
                    // A new GDTBannerUtils is made for each load, and this fallback gets a null
                    // listener, so no further attempt is chained after it.
                    mGdtBannerUtils = new GDTBannerUtils();
                    mGdtBannerUtils.initBannerAd(activity, adContainer, gdtBannerId, bannerWidth, bannerHeight, null);
                }
            });

        } else {
            // GDT goes first here, using the same destroy-then-replace step as the TT path.
            if (mGdtBannerUtils != null) {
                mGdtBannerUtils.destroy();
            }
            mGdtBannerUtils = new GDTBannerUtils();
            mGdtBannerUtils.initBannerAd(activity, adContainer, gdtBannerId, bannerWidth, bannerHeight, new IBaseListener() {
                @Override
                public void onLoadFail() {
                    // The TT retry runs only in the else branch, which follows the same rule as
                    // splash: there is no retry when GDT is the local default and the fallback
                    // switch is closed.
                    if (ComplianceManager.getInstance(activity.getApplicationContext()).isLocalGdtAsDefault()
                            && !ComplianceManager.getInstance(activity.getApplicationContext()).isCSJFallbackOpen()) {

                    } else {

                        // The fallback TT banner gets a null listener, so nothing is chained after
                        // it.
                        TTBannerUtils.initBannerAd(activity, adContainer, ttBannerId, bannerWidth, bannerHeight, null);
                    }
                }
            });
        }
    }

    /**
     * Shows a full-screen ad using the same fallback rules as splash. The listener may be null.
     * When the second provider also fails, or the fallback is blocked, listener.onLoadFail is
     * called.
     */
    public void initFullScreenAd(final Activity activity, final String ttFullScreenId, final String gdtFullScreenId, final IRewardVideoListener listener) {

        if (AdSdk.isTTAsDefault()) {

            // Logging marks which provider was chosen and which one failed, so the fallback path
            // can be followed in logs.
            LogUtil.d("FullScreen Use TT");

            TTFullScreenUtils.initFullScreenAd(activity, ttFullScreenId, new IRewardVideoListener() {
                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onLoadFail() {
                    LogUtil.d("FullScreen TT Fail");
                    // After a TT failure, GDT is tried next without any compliance check, the same
                    // order as splash.
                    new GDTFullScreenUtils().initFullScreenAd(activity, gdtFullScreenId, new IRewardVideoListener() {
                        @Override
                        public void onComplete() {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }

                        @Override
                        public void onLoadFail() {
                            LogUtil.d("FullScreen GET Fail");
                            if (listener != null) {
                                listener.onLoadFail();
                            }
                        }
                    });
                }
            });


        } else {
            LogUtil.d("FullScreen Use GDT");

            // GDT goes first, and clicks and completions pass through unchanged whatever the
            // compliance flags say.
            new GDTFullScreenUtils().initFullScreenAd(activity, gdtFullScreenId, new IRewardVideoListener() {
                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onLoadFail() {
                    LogUtil.d("FullScreen GDT Fail");
                    // This is the same gate as splash: TT is retried unless isLocalGdtAsDefault is
                    // true and isCSJFallbackOpen is false.
                    if (!ComplianceManager.getInstance(activity.getApplicationContext()).isLocalGdtAsDefault()
                            || ComplianceManager.getInstance(activity.getApplicationContext()).isCSJFallbackOpen()) {

                        TTFullScreenUtils.initFullScreenAd(activity, ttFullScreenId, new IRewardVideoListener() {
                            @Override
                            public void onComplete() {
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                            }

                            @Override
                            public void onLoadFail() {
                                LogUtil.d("FullScreen TT Fail");
                                if (listener != null) {
                                    listener.onLoadFail();
                                }
                            }
                        });


                    } else if (listener != null) {
                        // GDT failed and the compliance rules block the TT fallback.
                        listener.onLoadFail();
                    }
                }
            });
        }
    }

    /**
     * Reward-video chain following the full-screen pattern, with listener allowed to be null.
     * entity is passed only to the TT utility in either order, because the GDT call takes no such
     * argument.
     */
    public void initRewardVideo(final Activity activity, final String ttRewardId, final String gdtRewardId, TTRewardVideoUtils.RewardEntity entity, final IRewardVideoListener listener) {

        if (AdSdk.isTTAsDefault()) {

            LogUtil.d("RewardVideo Use TT");

            // TT goes first with the caller's entity, and its failure always leads to the GDT
            // attempt.
            TTRewardVideoUtils.initRewardVideoAd(activity, ttRewardId, entity, new IRewardVideoListener() {
                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onLoadFail() {
                    LogUtil.d("RewardVideo TT Fail");
                    // This GDT fallback runs after a TT failure and does not receive the reward
                    // entity.
                    new GDTRewardVideoUtils().initRewardVideoAd(activity, gdtRewardId, new IRewardVideoListener() {
                        @Override
                        public void onComplete() {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }

                        @Override
                        public void onLoadFail() {
                            LogUtil.d("RewardVideo GDT Fail");
                            if (listener != null) {
                                listener.onLoadFail();
                            }
                        }
                    });
                }
            });
        } else {

            LogUtil.d("RewardVideo Use GDT");

            new GDTRewardVideoUtils().initRewardVideoAd(activity, gdtRewardId, new IRewardVideoListener() {
                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onLoadFail() {
                    LogUtil.d("RewardVideo GDT Fail");
                    // The gate on the TT retry is identical to the splash and full-screen
                    // GDT-first paths.
                    if (!ComplianceManager.getInstance(activity.getApplicationContext()).isLocalGdtAsDefault()
                            || ComplianceManager.getInstance(activity.getApplicationContext()).isCSJFallbackOpen()) {

                        // The TT retry reuses the same entity the caller passed in.
                        TTRewardVideoUtils.initRewardVideoAd(activity, ttRewardId, entity, new IRewardVideoListener() {
                            @Override
                            public void onComplete() {
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                            }

                            @Override
                            public void onLoadFail() {
                                LogUtil.d("RewardVideo TT Fail");
                                if (listener != null) {
                                    listener.onLoadFail();
                                }
                            }
                        });


                    } else if (listener != null) {
                        // GDT failed and the TT retry is blocked, so the chain ends here.
                        listener.onLoadFail();
                    }
                }
            });
        }
    }

    /**
     * Routes to the full-screen or reward chain by the caller's flag. The other pair of ids is
     * ignored, and entity is ignored for full-screen.
     */
    public void selectAdType2Show(final Activity activity, boolean isFullAd, final String ttRewardId, final String ttFullScreenId, final String gdtRewardId, final String gdtFullScreenId, TTRewardVideoUtils.RewardEntity entity, final IRewardVideoListener listener) {
        if (isFullAd) {
            initFullScreenAd(activity, ttFullScreenId, gdtFullScreenId, listener);
        } else {
            initRewardVideo(activity, ttRewardId, gdtRewardId, entity, listener);
        }
    }

    /**
     * Routing here is decided by ComplianceManager from the app's channel given by
     * AppUtil.getChannel. For the reward path, the entity is built from activity and extra.
     */
    public void selectAdType2ShowDirectly(final Activity activity, final String ttRewardId, final String ttFullScreenId, final String gdtRewardId, final String gdtFullScreenId, final String extra, final IRewardVideoListener listener) {
        if (ComplianceManager.getInstance(activity).useFullScreenReplaceReward(AppUtil.getChannel(activity))) {
            initFullScreenAd(activity, ttFullScreenId, gdtFullScreenId, listener);
        } else {
            initRewardVideo(activity, ttRewardId, gdtRewardId, new TTRewardVideoUtils.RewardEntity(activity, extra), listener);
        }
    }

    /**
     * Does nothing if no GDT banner has been created yet.
     */
    public void destroyBanner() {
        if (mGdtBannerUtils == null) {
            return;
        }
        mGdtBannerUtils.destroy();
    }
}
