/*
 * Keeps at most one MediaPlayer, together with the listener of its play, in a shared singleton.
 * start stops and releases any current player, then prepares and starts a new one synchronously
 * and reports through the listener. Completion, errors and stop all end in release, which clears
 * both fields. Because release runs before each listener call, a listener may start another play
 * from its callback without that new player being released afterwards.
 */
package com.taotao.voicechange.core.play;

import android.media.MediaPlayer;

import com.taotao.utils.LogUtil;

import java.io.IOException;

/**
 * The app's one player of audio files: a new start stops the play before it (its listener hears
 * onStop). Listeners are called on the main thread.
 */
public class RecorderVoicePlayManager {
    private static final RecorderVoicePlayManager sInstance = new RecorderVoicePlayManager();
    private MediaPlayer mPlayer;
    /**
     * Belongs to the play in mPlayer and is cleared together with it, so callbacks of an ended
     * play find null.
     */
    private IStateListener mListener;

    public interface IStateListener {
        /**
         * @param duration the length of the audio in ms
         */
        void onStart(int duration);

        void onCompletion();

        void onStop();

        boolean onError(int code);
    }

    public static RecorderVoicePlayManager getInstance() {
        return sInstance;
    }

    public void start(String path, IStateListener listener) {
        stop();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        mListener = listener;
        player.setOnCompletionListener(mp -> {
            // Read before release clears it.
            IStateListener current = mListener;
            release();
            if (current != null) {
                current.onCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            IStateListener current = mListener;
            release();
            // The return value tells MediaPlayer whether the error was handled; with no listener
            // it is false.
            return current != null && current.onError(what);
        });
        try {
            player.setDataSource(path);
            // prepare is synchronous, so the calling thread blocks until the file is ready; a
            // missing or unreadable file throws here.
            player.prepare();
            player.start();
            if (listener != null) {
                listener.onStart(player.getDuration());
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.e(e);
            release();
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        }
    }

    /**
     * Stops the play, if any; its listener hears onStop.
     */
    public void stop() {
        // Read first, since release clears it; with no player the method returns before any
        // callback.
        IStateListener current = mListener;
        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.stop();
        } catch (IllegalStateException e) {
            LogUtil.e(e);
        }
        release();
        if (current != null) {
            current.onStop();
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mListener = null;
    }
}
