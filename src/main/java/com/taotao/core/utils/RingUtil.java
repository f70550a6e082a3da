/*
 * Reads and sets the volume of the music and ring streams through the system AudioManager, which
 * each method fetches again from the given context. Volumes are stream steps from 0 up to a
 * device-dependent maximum, so a current value only means something next to the matching maximum,
 * and zero is treated as mute. main logs the maximum and current step of six streams at error
 * level as a diagnostic dump.
 */
package com.taotao.core.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class RingUtil {

    //通话：0，系统：1，系统铃声：2，音乐：3，闹铃：4，提示声音：5

    public static void main(Context context) {
        // Each line reads "max-current", for example "15-7" for a stream at step 7 of 15.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Log.e("RingUtil","通话音量值："+audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)+"-"+audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        Log.e("RingUtil","系统音量值："+audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)+"-"+audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
        Log.e("RingUtil","系统铃声值："+audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)+"-"+audioManager.getStreamVolume(AudioManager.STREAM_RING));
        int maxNum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curNum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e("RingUtil","音乐音量值："+maxNum+"-"+curNum);
        Log.e("RingUtil","闹铃音量值："+audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)+"-"+audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        Log.e("RingUtil","提示声音音量值："+audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)+"-"+audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    /**
     * 判断音乐模式是不是静音
     * @param context
     */
    public static boolean isMusicMute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only an exact 0 counts as mute, so step 1 of 15 returns false.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    
    /**
     * 设置音乐音量
     * @param context
     * @param num
     */
    public static void setMusicVolume(Context context,int num){
        // FLAG_PLAY_SOUND asks the system to play a sound when the volume changes.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Values outside 0 to the stream maximum are clamped by the system.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, num, AudioManager.FLAG_PLAY_SOUND);
    }
    
    

    /**
     * 音乐模式最大音量
     *
     * @param context
     */
    public static int getMusicMaxVolume(Context context) {
        // Pair this with getMusicCurrentVolume to get a fraction; for example, 7 of 15 is about 47
        // percent.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 音乐模式音量多少
     *
     * @param context
     */
    public static int getMusicCurrentVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }




    /**
     * 判断手机铃声是不是静音
     */
    public static boolean isRingMute(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Checks only the ring stream's step, not the ringer mode.
        if (am.getStreamVolume(AudioManager.STREAM_RING) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将铃声音量设为0
     *
     * @param context
     */
    public static void setRingMute(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sets step 0 directly and does not save the earlier level, so a caller that wants to
        // restore it must call getRingVolume first.
        am.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 获取当前手机铃声音量
     *
     * @param context
     */
    public static int getRingVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获取铃声音量
        return am.getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * 获取最大铃声
     *
     * @param context
     */
    public static int getRingMaxVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获取最大铃声音量
        return am.getStreamMaxVolume(AudioManager.STREAM_RING);
    }


    /**
     * 设置铃声音量
     *
     * @param context
     * @param num
     */
    public static void setRingVolume(Context context,int num) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // num is in ring-stream steps; getRingMaxVolume gives the upper bound, for example 5 on a
        // stream whose maximum is 7.
        am.setStreamVolume(AudioManager.STREAM_RING, num, AudioManager.FLAG_PLAY_SOUND);
    }


}
