package com.common.login.http.model;

/**
 * The account and order servers' answer: code 200 is success, msg says why not.
 */
public class BaseResp {
    public static final int CODE_SUCCESS = 200;
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A code missing from the answer stays 0, which counts as failure.
     */
    public boolean isSuccessful() {
        return code == CODE_SUCCESS;
    }
}
