package com.common.login.http.model;

import com.common.login.http.bean.User;

/**
 * An answer that carries the logged-in user.
 */
public class LoginResp extends BaseResp {
    private User data;

    /**
     * Null when the answer had no data; check isSuccessful first.
     */
    public User getData() {
        return data;
    }
}
