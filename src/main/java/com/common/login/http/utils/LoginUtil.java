package com.common.login.http.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.login.http.bean.User;
import com.common.login.utils.ContextHolder;
import com.google.gson.Gson;

public class LoginUtil {
    private static User mCurUser;

    public static void saveUser(User user) {
        if (user == null) {
            return;
        }
        PreferenceUtils.putString(ContextHolder.getContext(),"user", new Gson().toJson(user));
        refreshUserInMemory();
    }

    public static User getUser() {
        checkUser();
        return mCurUser;
    }

    public static boolean hasAccount() {
        checkUser();
        return mCurUser != null && !TextUtils.isEmpty(mCurUser.getToken()) && mCurUser.getId() > 0;
    }

    public static void logout() {
        mCurUser = null;
        PreferenceUtils.putString(ContextHolder.getContext(),"user", "");
    }

    public static String getToken(Context context) {
        checkUser();
        if (mCurUser == null) {
            return null;
        }
        return mCurUser.getToken();
    }

    public static String getUid(Context context) {
        checkUser();
        if (mCurUser == null) {
            return null;
        }
        return String.valueOf(mCurUser.getId());
    }

    private static void checkUser() {
        if (mCurUser != null) {
            return;
        }
        String userJson = PreferenceUtils.getString(ContextHolder.getContext(),"user", null);
        if (TextUtils.isEmpty(userJson)) {
            return;
        }
        mCurUser = new Gson().fromJson(userJson, User.class);
    }

    private static void refreshUserInMemory() {
        String userJson = PreferenceUtils.getString(ContextHolder.getContext(),"user", null);
        if (TextUtils.isEmpty(userJson)) {
            return;
        }
        mCurUser = new Gson().fromJson(userJson, User.class);
    }
}
