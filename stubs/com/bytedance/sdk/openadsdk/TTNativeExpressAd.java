/*
 * Stand-in for the Pangle (CSJ) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.stub.ads.AdPlaceholder;

import java.util.Collections;

/**
 * A banner: render() makes the placeholder view; its close button is the dislike button.
 */
public class TTNativeExpressAd {
    public static final int INTERACTION_TYPE_BROWSER = 2;
    private final Activity mActivity;
    private ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    TTNativeExpressAd(Activity activity) {
        mActivity = activity;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Collections.singletonList(new FilterWord("不感兴趣")));
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    /**
     * Rendering never fails here and reports a 0 by 0 size; the real SDK can call onRenderFail and
     * passes the rendered size.
     */
    public void render() {
        final View[] view = new View[1];
        view[0] = AdPlaceholder.create(mActivity, "×", () -> mListener.onAdClicked(view[0], getInteractionType()), () -> {
            if (mDislikeCallback != null) {
                mDislikeCallback.onShow();
                mDislikeCallback.onSelected(0, getDislikeInfo().getFilterWords().get(0).getName(), false);
            }
        });
        AdPlaceholder.runOnMain(() -> {
            mListener.onRenderSuccess(view[0], 0, 0);
            mListener.onAdShow(view[0], getInteractionType());
        });
    }
}
