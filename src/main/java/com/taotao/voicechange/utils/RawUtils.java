package com.taotao.voicechange.utils;

import android.content.Context;

public class RawUtils {

    /**
     * The id of res/raw/<name>, the name given with or without its extension; 0 when there is none.
     */
    public static int getRawIdByName(Context context, String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: "a.mp3" gives "a", and ".x" stays ".x".
        String resName = dot > 0 ? name.substring(0, dot) : name;
        return context.getResources().getIdentifier(resName, "raw", context.getPackageName());
    }
}
