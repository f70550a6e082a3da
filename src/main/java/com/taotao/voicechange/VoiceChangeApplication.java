package com.taotao.voicechange;

import com.common.login.utils.ContextHolder;
import com.taotao.core.global.ApplicationGlobal;
import com.taotao.voicechange.core.persistence.voice_package.repository.VoicePackageRepository;

/**
 * The app's Application: holds the app context and runs the app's init.
 */
public class VoiceChangeApplication extends ApplicationGlobal {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.setContext(this);
        VoicePackageRepository.getMgr(this);
    }
}
