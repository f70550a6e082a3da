/*
 * Callbacks that deliver a WeChat user's profile and, separately, their portrait image.
 */
package com.common.vip.order.listener;

import android.graphics.Bitmap;

import com.common.vip.order.bean.WXUser;

public interface ILoginListener {

    void onGetUserInfo(WXUser userInfo);

    void onGetUserPortrait(Bitmap head);
}
