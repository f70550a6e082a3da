package com.taotao.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies src to dst; returns false (and logs) when it fails.
     */
    public static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src)) {
            // The source is closed here; copy closes only dst.
            return copy(in, dst);
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * Writes the stream to dst, creating its folder; returns false (and logs) when it fails.
     */
    public static boolean copy(InputStream in, File dst) {
        // The caller owns the stream, and it stays open. If the folder can't be made,
        // FileOutputStream fails and false is returned.
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * The whole file, or null when it can't be read.
     */
    public static byte[] getBytes(String path) {
        File file = new File(path);
        // The size is read once: a file that shrinks leaves trailing zeros, and one that grows is
        // cut to this length. A missing file gives length 0, then FileNotFoundException, then
        // null.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            return data;
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        // listFiles gives null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result is ignored, so a file that can't be deleted stays without any error.
        file.delete();
    }
}
