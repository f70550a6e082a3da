package com.taotao.voicechange.core.play;

import android.content.Context;

/**
 * The play of voice packages, which the lists start through the app's one player:
 * stop() ends it.
 */
public class VoicePackagePlayManager {
    private static final VoicePackagePlayManager sInstance = new VoicePackagePlayManager();

    public static VoicePackagePlayManager getInstance(Context context) {
        return sInstance;
    }

    /**
     * Stops whatever the shared player is playing, including a recording's play. That listener
     * hears onStop.
     */
    public void stop() {
        RecorderVoicePlayManager.getInstance().stop();
    }
}
