/*
 * Callback for an operation that ends in success, failure, cancellation or no support.
 */
package com.common.login.listener;

public interface ICommonEventListener {
    void onSuccess();

    void onFail();

    void onCancel();

    void onUnSupport();
}
