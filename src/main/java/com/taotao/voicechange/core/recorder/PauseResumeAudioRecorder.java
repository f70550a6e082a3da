/*
 * Captures mono 16-bit PCM from the microphone on one worker thread into a growing in-memory
 * buffer. On stop, it hands the samples to ChangeSound.writeWav for the file set by setAudioFile.
 * startRecording creates and starts the AudioRecord and the thread. stopRecording clears the flag
 * and waits for the thread, which stops and releases the recorder, and only then writes the file.
 * setAudioFile must be called before stopRecording.
 */
package com.taotao.voicechange.core.recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.common.changesound.ChangeSound;
import com.taotao.utils.LogUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * Records the microphone on a background thread and, when stopped, writes what it heard to the
 * audio file as a WAV in the effect engine's format (16-bit mono at ChangeSound.SAMPLE_RATE).
 */
public class PauseResumeAudioRecorder {
    private String mAudioFile;
    /**
     * volatile because the caller's thread clears it while the worker loop reads it.
     */
    private volatile boolean mRecording;
    private Thread mThread;
    /**
     * Grows by doubling and is reused across takes; only the first mLength samples hold the
     * current recording.
     */
    private short[] mPcm = new short[0];
    private int mLength;

    public void setAudioFile(String audioFile) {
        mAudioFile = audioFile;
    }

    @SuppressLint("MissingPermission")
    public void startRecording() {
        // At least a fifth of a second of samples: if SAMPLE_RATE were 16000, SAMPLE_RATE / 5
        // would be 3200. The read buffer holds bufferSize shorts, which is the bufferSize * 2
        // bytes given to AudioRecord.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(ChangeSound.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), ChangeSound.SAMPLE_RATE / 5);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, ChangeSound.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        // If the recorder could not be initialized it is released, mRecording stays false and no
        // thread starts.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtil.e("AudioRecord could not start");
            record.release();
            return;
        }
        // Resetting the length discards the previous take; the old array is kept and overwritten.
        mLength = 0;
        mRecording = true;
        record.startRecording();
        mThread = new Thread(() -> {
            short[] buffer = new short[bufferSize];
            while (mRecording) {
                int read = record.read(buffer, 0, buffer.length);
                // read returns 0 or a negative error code when it got no samples; only positive
                // counts are appended.
                if (read > 0) {
                    append(buffer, read);
                }
            }
            // The worker stops and releases the recorder itself, once the loop sees mRecording
            // false.
            record.stop();
            record.release();
        }, "audio_recorder");
        mThread.start();
    }

    public boolean isRecording() {
        return mRecording;
    }

    private void append(short[] buffer, int count) {
        if (mLength + count > mPcm.length) {
            // For example, capacity 0 and 3200 new samples grow the array to 3200; the next 3200
            // grow it to max(6400, 6400) = 6400, and the next to 12800.
            mPcm = Arrays.copyOf(mPcm, Math.max(mPcm.length * 2, mLength + count));
        }
        System.arraycopy(buffer, 0, mPcm, mLength, count);
        mLength += count;
    }

    /**
     * Stops recording and writes the WAV file.
     */
    public void stopRecording() {
        if (mThread == null) {
            return;
        }
        mRecording = false;
        try {
            // join waits for the last read and makes the worker's writes to mPcm and mLength
            // visible here; copyOf trims unused capacity, so an empty take writes zero samples.
            mThread.join();
            ChangeSound.writeWav(mAudioFile, Arrays.copyOf(mPcm, mLength));
        } catch (InterruptedException | IOException e) {
            // Failures are only logged; mThread is cleared anyway, so a later stopRecording
            // returns at once.
            LogUtil.e(e);
        }
        mThread = null;
    }
}
