/*
 * Callbacks reporting how a WeChat operation ended: success, cancel, failure or unsupported.
 */
package com.common.vip.order.listener;

public interface IWXCommonEventListener {

    void onSuccess();

    void onCancel();

    void onFail();

    void onUnSupport();
}
