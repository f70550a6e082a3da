/*
 * Stand-in for the Pangle (CSJ) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
