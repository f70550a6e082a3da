/*
 * Adds completion and click callbacks, which AdApi forwards for full-screen and reward ads.
 */
package com.taotao.ads.common.listener;

public interface IRewardVideoListener extends IBaseListener {
    void onComplete();

    void onAdClicked();

}
