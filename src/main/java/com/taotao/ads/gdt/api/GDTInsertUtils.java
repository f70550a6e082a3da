/*
 * Loads an interstitial for a position id and shows it as soon as it is received, reporting only
 * failures. initInsertAd checks the id and closes and destroys any ad this instance made before.
 * It then creates and loads a UnifiedInterstitialAD whose no-ad and render-failure callbacks both
 * call onLoadFail. NewInsertAdUtils uses that call to fall back to the other network. destroy
 * releases the current ad.
 */
package com.taotao.ads.gdt.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.taotao.ads.common.listener.IBaseListener;
import com.taotao.ads.gdt.utils.GDTParamsChecker;
import com.taotao.ads.gdt.widget.DownloadApkConfirmDialogWebView;

public class GDTInsertUtils {

    private UnifiedInterstitialAD mInsertAd;

    /**
     * NewInsertAdUtils creates a fresh instance for each call, so the close and destroy step
     * matters only when one instance is reused.
     */
    public void initInsertAd(Activity activity, ViewGroup container, String posId, int widthDP, int heightDP, IBaseListener listener) {
        // On false the previous ad is kept and nothing loads.
        if (!GDTParamsChecker.check(posId, listener)) return;

        if (mInsertAd != null) {
            mInsertAd.close();
            mInsertAd.destroy();
        }

        mInsertAd = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (null != listener) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onADReceive() {
                // Read at receive time, so the GDTAdUtils setting in force when each ad arrives
                // decides.
                if (GDTAdUtils.isShouldCheckDownload()) {

                    mInsertAd.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
                            new DownloadApkConfirmDialogWebView(activity, infoUrl, callBack).show();
                        }
                    });
                }

                //仅仅展示插屏广告可以使用
                mInsertAd.show();
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onRenderFail() {
                // Render failure counts as a load failure, so in NewInsertAdUtils it also starts
                // the fallback load.
                if (null != listener) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onRenderSuccess() {

            }
        });

        // Started last, after the listener is attached.
        mInsertAd.loadAD();
    }

    public void destroy() {
        // Does nothing before the first initInsertAd; unlike the replacement step above, this does
        // not call close.
        if (mInsertAd == null) return;
        mInsertAd.destroy();
    }

}
