/*
 * Copies a raw resource to a file.
 */
package com.taotao.voicechange.utils;

import android.content.Context;

import com.taotao.core.utils.FileUtil;
import com.taotao.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class XFileUtils {

    /**
     * Copies res/raw resource rawId into dir/fileName.
     */
    public static boolean copyFilesFromRaw(Context context, int rawId, String fileName, String dir) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return FileUtil.copy(in, new File(dir, fileName));
        } catch (IOException | android.content.res.Resources.NotFoundException e) {
            LogUtil.e(e);
            return false;
        }
    }
}
