/*
 * Extracts a file name's extension after its last dot, with or without that dot. Returns null for
 * a blank name, a name without a dot, or a name ending in a dot.
 */
package com.taotao.utils.download.mime.utils;

import android.text.TextUtils;

public class ExtensionUtils {

  public static String parseExtensionWithoutDotByFileName(String fileName) {
    if (TextUtils.isEmpty(fileName)
        || TextUtils.isEmpty(fileName.trim())
        || !fileName.contains(".")
        || fileName.endsWith(".")) {
      return null;
    }
    // The last dot wins: "a.tar.gz" gives "gz", and ".bashrc" gives "bashrc".
    return fileName.substring(fileName.lastIndexOf(".") + 1);
  }

  public static String parseExtensionWithDotByFileName(String fileName) {
    if (TextUtils.isEmpty(fileName)
        || TextUtils.isEmpty(fileName.trim())
        || !fileName.contains(".")
        || fileName.endsWith(".")) {
      return null;
    }
    // Same checks, but keeps the dot: "a.tar.gz" gives ".gz".
    return fileName.substring(fileName.lastIndexOf("."));
  }
}
