/*
 * Receives a user's portrait as a Bitmap and the user's profile as an OAuthUser, through two
 * separate calls.
 */
package com.common.login.listener;

import android.graphics.Bitmap;

import com.common.login.bean.OAuthUser;

public interface ILoginListener {
    void onGetUserPortrait(Bitmap bitmap);

    void onGetUserInfo(OAuthUser oAuthUser);
}
