/*
 * Keeps the logged-in User as Gson JSON under the preference key "user" and caches it in sCurUser.
 * Every reader goes through checkUser, which loads from storage only while the cache is empty.
 * ContextHolder must already hold a context, since each storage call uses it.
 */
package com.common.login.http.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.login.http.bean.User;
import com.common.login.utils.ContextHolder;
import com.google.gson.Gson;

public class LoginUtil {
    private static User sCurUser;

    public static void saveUser(User user) {
        if (user == null) {
            return;
        }
        PreferenceUtils.putString(ContextHolder.getContext(),"user", new Gson().toJson(user));
        // The cache is refilled by parsing the JSON just written rather than assigning user, so it
        // holds a fresh copy; apply updates the in-memory preferences at once.
        refreshUserInMemory();
    }

    public static User getUser() {
        checkUser();
        return sCurUser;
    }

    public static boolean hasAccount() {
        checkUser();
        // A usable account needs both a non-empty token and an id above zero; a stored user with
        // id 0 does not count.
        return sCurUser != null && !TextUtils.isEmpty(sCurUser.getToken()) && sCurUser.getId() > 0;
    }

    public static void logout() {
        sCurUser = null;
        // Storing an empty string instead of removing the key works because checkUser and
        // refreshUserInMemory treat empty the same as missing.
        PreferenceUtils.putString(ContextHolder.getContext(),"user", "");
    }

    public static String getToken(Context context) {
        checkUser();
        if (sCurUser == null) {
            return null;
        }
        return sCurUser.getToken();
    }

    public static String getUid(Context context) {
        checkUser();
        if (sCurUser == null) {
            return null;
        }
        // A user with no id set yields "0" here, not null.
        return String.valueOf(sCurUser.getId());
    }

    private static void checkUser() {
        if (sCurUser != null) {
            return;
        }
        String userJson = PreferenceUtils.getString(ContextHolder.getContext(),"user", null);
        if (TextUtils.isEmpty(userJson)) {
            return;
        }
        sCurUser = new Gson().fromJson(userJson, User.class);
    }

    private static void refreshUserInMemory() {
        String userJson = PreferenceUtils.getString(ContextHolder.getContext(),"user", null);
        if (TextUtils.isEmpty(userJson)) {
            return;
        }
        sCurUser = new Gson().fromJson(userJson, User.class);
    }
}
