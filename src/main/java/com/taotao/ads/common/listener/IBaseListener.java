/*
 * Failure-only callback, used directly for banner loads and extended for other ads.
 */
package com.taotao.ads.common.listener;

public interface IBaseListener {
    void onLoadFail();
}
