/*
 * Fetches a splash ad and shows it in a given container, in full-screen or normal form as
 * GDTEnv.isFullscreenSplash says. initSplashAd checks the id and builds a SplashAD, then calls the
 * fetch method of the chosen form. When the ad loads, the listener attaches the download
 * confirmation dialog if enabled and calls the matching show method. Dismissal reaches the
 * caller's ISplashListener as onFinish, and no ad as onLoadFail.
 */
package com.taotao.ads.gdt.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.taotao.ads.common.listener.ISplashListener;
import com.taotao.ads.gdt.env.GDTEnv;
import com.taotao.ads.gdt.utils.GDTParamsChecker;
import com.taotao.ads.gdt.widget.DownloadApkConfirmDialogWebView;
import com.taotao.utils.LogUtil;

public class GDTSplashUtils {

    /**
     * Overwritten on each call; onADLoaded shows the ad held here.
     */
    private SplashAD mSplashAd;

    public void initSplashAd(Activity activity, String posId, ViewGroup adContainer, ISplashListener listener) {
        if (!GDTParamsChecker.check(posId, listener)) return;

        mSplashAd = new SplashAD(activity, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Dismissal and no-ad are the only two events forwarded; tick, exposure, present
                // and click are ignored.
                if (null != listener) {
                    listener.onFinish();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (null != listener) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onADLoaded(long expireTimeStamp) {
                if (GDTAdUtils.isShouldCheckDownload()) {
                    LogUtil.d("shouldCheckDownload true");
                    mSplashAd.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
                            LogUtil.d("onDownloadConfirm");
                            new DownloadApkConfirmDialogWebView(activity, infoUrl, callBack).show();
                        }
                    });
                } else {
                    LogUtil.d("shouldCheckDownload false");
                }

                // The same static flag chooses the fetch call below, so a full-screen fetch pairs
                // with a full-screen show only while the flag is unchanged; GDTAdUtils.init
                // refuses to run while it is null.
                if (GDTEnv.isFullscreenSplash) {
                    mSplashAd.showFullScreenAd(adContainer);
                } else {
                    mSplashAd.showAd(adContainer);
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {

            }
        });


        // Fetch only; nothing appears until onADLoaded calls the matching show method with
        // adContainer.
        if (GDTEnv.isFullscreenSplash) {
            mSplashAd.fetchFullScreenAdOnly();
        } else {
            mSplashAd.fetchAdOnly();
        }

    }


}
