package com.taotao.voicechange;

import com.common.login.utils.ContextHolder;
import com.taotao.core.global.ApplicationGlobal;

/**
 * The app's Application: holds the app context and runs the app's init.
 */
public class VoiceChangeApplication extends ApplicationGlobal {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.setContext(this);
    }
}
