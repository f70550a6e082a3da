/*
 * Adds a finish callback to load failure, used by AdApi for splash ads.
 */
package com.taotao.ads.common.listener;

public interface ISplashListener extends IBaseListener {
    void onFinish();

}
