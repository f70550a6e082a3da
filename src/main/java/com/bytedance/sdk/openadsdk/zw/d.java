/*
 * Requests and releases transient audio focus for media playback, but only when the flag read from
 * v_2.hc().zw() at construction is true. When that flag is false, both calls do nothing and d()
 * returns -1. The constructor creates a no-op focus listener and fetches the AudioManager. d()
 * requests focus through an AudioFocusRequest on API 26 and above, or through the older
 * stream-based call below that. hc() abandons focus by the same route, and on API 26+ it passes
 * the request saved by the last d() call.
 */
package com.bytedance.sdk.openadsdk.zw;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.bytedance.sdk.openadsdk.core.v_2;

public class d {
    /**
     * Fixed in the constructor; every public method checks it first.
     */
    private boolean enabled = false;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener afChangeListener;
    private AudioFocusRequest audioFocusRequest;
    private AudioAttributes playbackAttributes;

    public d() {
        // Read only once, so later changes to that flag do not affect an existing instance.
        enabled = v_2.hc().zw();
        if (enabled) {
            // The same listener instance is passed to the request and to the abandon call, because
            // the pre-API-26 abandonAudioFocus identifies the request by its listener.
            afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Focus changes are ignored
                }
            };
            audioManager = (AudioManager) v_2.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Returns AudioManager's request result (0 failed, 1 granted, 2 delayed on API 26+), or -1
     * when disabled or when no AudioManager was obtained.
     */
    public int d() {
        if (enabled) {
            int result = -1;
            playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // Request audio focus for playback
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Kept in a field so that hc() can abandon this exact request; because delayed
                // gain is accepted, the result can be the delayed code.
                audioFocusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                                .setWillPauseWhenDucked(true)
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(afChangeListener)
                                .setAudioAttributes(playbackAttributes)
                                .build();
                // If getSystemService returned null, result stays -1.
                if (audioManager != null) {
                    result = audioManager.requestAudioFocus(audioFocusRequest);
                }

            } else {
                if (audioManager != null) {
                    // Request audio focus for playback
                    result = audioManager.requestAudioFocus(afChangeListener,
                            // Use the music stream.
                            AudioManager.STREAM_MUSIC,
                            // Request transient focus.
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            }
            return result;
        }

        return -1;
    }

    public void hc() {
        if (!enabled) {
            return;
        }
        // This branch must match the one taken in d(), so that focus is released through the same
        // API that requested it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioManager != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(afChangeListener);
            }
        }
    }
}
