package com.taotao.voicechange.core.play;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The player of bundled voice packages; stop() ends its play.
 */
public class VoicePackagePlayManager {
    private static VoicePackagePlayManager sInstance;
    private MediaPlayer mPlayer;

    private VoicePackagePlayManager() {
    }

    public static synchronized VoicePackagePlayManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VoicePackagePlayManager();
        }
        return sInstance;
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
