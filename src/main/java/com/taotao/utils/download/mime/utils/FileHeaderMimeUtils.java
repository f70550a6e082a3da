package com.taotao.utils.download.mime.utils;

import android.text.TextUtils;

import com.taotao.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileHeaderMimeUtils {
  /**
   * Entries are checked in order, and the first signature the header hex string starts with wins.
   */
  private static String[][] HEAD_CODE_MIME_MAP = {
      { "FFD8FF", "jpg" }, //JPEG (jpg)
      { "89504E47", "png" },  //PNG (png)
      { "47494638", "gif" },  //GIF (gif)
      { "49492A00", "tif" },  //TIFF (tif)
      { "424D", "bmp" },  //16色位图(bmp)
      { "41433130", "dwg" }, //CAD (dwg)
      { "38425053", "psd" },  //Adobe图片(psd)
      { "7B5C727466", "rtf" },  //日记本(rtf)
      { "3C3F786D6C", "xml" },
      { "68746D6C3E", "html" },
      { "44656C69766572792D646174653A", "eml" },  //邮件(eml)
      { "D0CF11E0", "doc" },
      { "5374616E64617264204A", "mdb" },
      { "252150532D41646F6265", "ps" },
      { "255044462D312E", "pdf" },  //Adobe Acrobat(pdf)
      { "504B0304", "zip" },
      { "52617221", "rar" },
      { "57415645", "wav" },  //Wave (wav)
      { "41564920", "avi" },
      { "2E524D46", "rm" },
      { "000001BA", "mpg" },
      { "000001B3", "mpg" },
      { "0000002066", "mp4" },
      { "0000001C66", "mp4" },
      { "6D6F6F76", "mov" },  //Quicktime (mov)
      { "3026B2758E66CF11", "asf" },  //Windows Media (asf)
      { "4D546864", "mid" },  //MIDI (mid)
      { "1F8B08", "gz" },
      { "46726F", "html" },
  };

  public static String getMime(File file) {
    if (file == null || !file.exists()) {
      return null;
    }
    String type = FileHeaderMimeUtils.getFileHeader(file.getAbsolutePath());
    LogUtil.d("type " + type);
    String mimeType = null;
    if (TextUtils.isEmpty(type) || type.matches("0+")) {
      mimeType =
              GlobalMimeManager.getInstance().parseMimeByMimeAndFileName(null,
                      file.getAbsolutePath());
      LogUtil.d("Get mime from fileName " + mimeType);
    } else {
      mimeType = GlobalMimeManager.getInstance().
              parseMimeByExtension(FileHeaderMimeUtils.parseHeaderType(type));
      LogUtil.d("Get mime from header " + mimeType);
    }
    if (TextUtils.isEmpty(mimeType)) {
      LogUtil.d("Use default");
      mimeType = "*/*";
    }
    return mimeType;
  }

  /**
   * A signature matches only at the start of the header.
   */
  private static String parseHeaderType(String headerContent) {
    if (TextUtils.isEmpty(headerContent)) {
      return null;
    }
    for (int i = 0; i < HEAD_CODE_MIME_MAP.length; i++) {
      if (headerContent.startsWith(HEAD_CODE_MIME_MAP[i][0])) {
        LogUtil.d("extension " + HEAD_CODE_MIME_MAP[i][1]);
        return HEAD_CODE_MIME_MAP[i][1];
      }
    }
    return null;
  }

  /**
   * Returns null for a missing path or a directory. Read errors are logged and give a null result.
   */
  private static String getFileHeader(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return null;
    }

    File file = new File(filePath);
    if (!file.exists() || file.isDirectory()) return null;
    FileInputStream is = null;
    String value = null;
    try {
      is = new FileInputStream(filePath);
      // As many bytes as the longest signature has. A shorter file leaves the trailing bytes as
      // zero, which appear as "00" in the hex string.
      byte[] b = new byte[14];
      /*
       * 读取文件头部14个字节的二进制数据
       */
      is.read(b, 0, b.length);
      value = bytesToHexString(b);
    } catch (Exception e) {
      LogUtil.e(e);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          LogUtil.e(e);
        }
      }
    }

    return value;
  }

  private static String bytesToHexString(byte[] bytes) {
    StringBuilder builder = new StringBuilder();
    if (bytes == null || bytes.length <= 0) {
      return null;
    }
    for (int i = 0; i < bytes.length; i++) {
      // Masking removes the sign extension. For example, byte -1 becomes 255, which is written as
      // "FF".
      int value = bytes[i] & 0xFF;
      String hexStr = Integer.toHexString(value).toUpperCase();
      // Pads to two digits. For example, 0x0A becomes "0A" rather than "A".
      if (hexStr.length() < 2) {
        builder.append(0);
      }
      builder.append(hexStr);
    }

    return builder.toString();
  }
}
