package com.taotao.ads.common.api;

/**
 * The app's privacy switches for the ad SDKs: what they may read. All allowed unless a subclass
 * says otherwise.
 */
public class CustomController {

    /**
     * Every switch here answers true; a subclass denies a permission by overriding its method.
     */
    public boolean isCanUseLocation() {
        return true;
    }

    /** Whether the SDK may read the list of installed apps. */
    public boolean alist() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }
}
