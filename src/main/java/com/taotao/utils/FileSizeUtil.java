package com.taotao.utils;

import java.io.File;

public class FileSizeUtil {

    /**
     * The size of a file, or of all files under a folder, in bytes.
     */
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable folder, which then counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
