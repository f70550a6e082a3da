/*
 * Loads one banner into a caller's container, replacing any banner this instance made before.
 * initBannerAd validates the position id and destroys the previous view. It then builds a new
 * UnifiedBannerView whose listener reports only no-ad, as onLoadFail, and attaches the download
 * confirmation dialog when an ad arrives and GDTAdUtils.isShouldCheckDownload is true. Finally it
 * empties the container, adds the view and loads it; destroy releases the current view.
 */
package com.taotao.ads.gdt.api;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.taotao.ads.common.listener.IBaseListener;
import com.taotao.ads.common.utils.ViewUtils;
import com.taotao.ads.gdt.utils.GDTParamsChecker;
import com.taotao.ads.gdt.widget.DownloadApkConfirmDialogWebView;
import com.taotao.utils.LogUtil;

public class GDTBannerUtils {

    /**
     * Kept so the next initBannerAd or destroy can release it; destroy does not clear the field.
     */
    private UnifiedBannerView mUnifiedBannerView;

    public void initBannerAd(Activity context, ViewGroup container, String posId, int widthDP, int heightDP, IBaseListener listener) {
        LogUtil.d("Load Banner Start");

        // On false nothing changes: the earlier banner is neither destroyed nor removed.
        if (!GDTParamsChecker.check(posId, listener)) return;

        //初始化GDT的Banner
        if (mUnifiedBannerView != null) {
            // The destroyed view stays in the container until removeAllViews below.
            mUnifiedBannerView.destroy();
        }

        LogUtil.d("Load Banner");

        mUnifiedBannerView = new UnifiedBannerView(context, posId,
                new UnifiedBannerADListener() {

                    // The download flag is read when each ad arrives, not when initBannerAd runs.
                    @Override
                    public void onADReceive() {
                        // 下载类广告需先弹出确认框
                        if (GDTAdUtils.isShouldCheckDownload()) {
                            // The listener is attached only after an ad arrives, so download ads
                            // from this banner open the confirmation dialog, and the dialog is
                            // given the page about the app.
                            mUnifiedBannerView.setDownloadConfirmListener(new DownloadConfirmListener() {
                                @Override
                                public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
                                    // Built with the activity the SDK passes in, not the one given
                                    // to initBannerAd, and a new dialog is made for each request.
                                    new DownloadApkConfirmDialogWebView(activity, infoUrl, callBack).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADClosed() {

                    }

                    @Override
                    public void onADClicked() {

                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    // This is the only event forwarded; exposure, click, close and leave-app
                    // events reach the caller as nothing.
                    @Override
                    public void onNoAD(AdError adError) {

                        LogUtil.d("onNoAD");

                        if (null != listener) {
                            listener.onLoadFail();
                        }

                    }

                });

        // Clears everything in the container, including the old banner view. Height is width/6.4:
        // if dip2px gives 640 px, the height is round(640/6.4) = 100 px.
        container.removeAllViews();
        // 高度按宽度的 1/6.4 计算
        container.addView(mUnifiedBannerView, new FrameLayout.LayoutParams(ViewUtils.dip2px(context, widthDP), Math.round(ViewUtils.dip2px(context, widthDP) / 6.4f)));

        // Loading starts only after the view is attached; results come back through the listener
        // above.
        mUnifiedBannerView.loadAD();
    }

    /**
     * Full display width at the same 6.4:1 ratio, e.g. 1080 px wide gives 1080 x 169 (1080/6.4 =
     * 168.75, rounded).
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
        Point screenSize = new Point();

        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        LogUtil.d("screenSize " + screenSize.x);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    public void destroy() {
        // Does nothing if no banner has been created yet.
        if (mUnifiedBannerView == null) return;
        mUnifiedBannerView.destroy();
    }

}
