/*
 * Reads a whole asset into a String.
 */
package com.taotao.voicechange.utils;

import android.content.Context;

import com.taotao.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {

    /**
     * The text of an asset file, or null when it can't be read.
     */
    public static String getFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are gathered first and decoded once, so a UTF-8 character split across two
            // 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable asset, an IOException, is logged and gives null;
            // try-with-resources closes the stream either way.
            LogUtil.e(e);
            return null;
        }
    }
}
