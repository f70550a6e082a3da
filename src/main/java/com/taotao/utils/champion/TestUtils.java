/*
 * Flags a device as a test device by writing the MD5 hash of a mark string into a hidden .test_key
 * file in two places: the external storage root and the app's own directory under
 * /sdcard/Android/data. isTest reads both files and reports true if either one matches the hash of
 * the current mark, and clearTestMark deletes both. The mark lives in shared static state that
 * setTestMark extends, so callers must apply the same setTestMark calls before setAsTest and
 * before isTest, or the hashes will not match. INSTALL_PATH is rebuilt from the context's package
 * name by every public method before it is used.
 */
package com.taotao.utils.champion;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.taotao.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TestUtils {

    /**
     * Stays null until one of the public methods has run.
     */
    private static String INSTALL_PATH;

    private static final String TEST_PUBLIC_PATH = Environment.getExternalStorageDirectory().toString() + "/";
    /**
     * Mutable because setTestMark appends to it.
     */
    private static String TEST_MARK = "FuckYou_HaHa_Hello_World";

    public static void setTestMark(String mark) {
        // Appends rather than replaces and is never reset, so calling it twice with "a" adds "aa".
        TEST_MARK += mark;
    }

    public static void setAsTest(Context context) {
        INSTALL_PATH = "/sdcard/Android/data/" + context.getPackageName() + "/files/";

        String key = Md5Util.encrypt32(TEST_MARK);

        //写两处，一处是公用区，卸载后还存在，一处是程序安装的私有区域，卸载后删除
        writeToLocal(TEST_PUBLIC_PATH, key, true);
        // Unlike the public copy, the private copy is written without first checking the mount
        // state.
        writeToLocal(INSTALL_PATH, key, false);
    }

    public static void clearTestMark(Context context) {
        INSTALL_PATH = "/sdcard/Android/data/" + context.getPackageName() + "/files/";
        // The public copy is removed only while storage is mounted, and the result of delete is
        // ignored.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(TEST_PUBLIC_PATH, ".test_key");
            file.delete();
        }
        File privateFile = new File(INSTALL_PATH, ".test_key");
        privateFile.delete();
    }

    public static boolean isTest(Context context) {
        INSTALL_PATH = "/sdcard/Android/data/" + context.getPackageName() + "/files/";

        String publicContent = readLocal(TEST_PUBLIC_PATH, true);
        String privateContent = readLocal(INSTALL_PATH, false);
        // Returns false when both files are missing, empty or unreadable.
        if (TextUtils.isEmpty(publicContent) && TextUtils.isEmpty(privateContent)) {
            return false;
        }

        // One matching copy is enough, so a surviving public file keeps the device flagged even
        // after the private one is gone.
        if (TextUtils.equals(publicContent, Md5Util.encrypt32(TEST_MARK))) {
            return true;
        }

        if (TextUtils.equals(privateContent, Md5Util.encrypt32(TEST_MARK))) {
            return true;
        }
        return false;
    }

    private static void writeToLocal(String path, String val, boolean needSdcard) {
        // Only the public location requires mounted storage; when it is not mounted, nothing is
        // written there.
        if (needSdcard && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        File dir = new File(path);
        File f = new File(dir, ".test_key");
        // The directory may not exist yet, for example on a fresh install. A createNewFile failure
        // is only printed; the stream below then fails and is logged.
        dir.mkdirs();
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        try {
            // Opening without append truncates the file, replacing any earlier key.
            fos = new FileOutputStream(f);
            fos.write(val.getBytes());
        } catch (Exception e) {
            LogUtil.e(e);
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns the file's text, or null when storage is required but not mounted, when the file is
     * absent, or when reading fails.
     */
    private static String readLocal(String path, boolean needSdcard) {
        if (needSdcard && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        File f = new File(path, ".test_key");
        if (!f.exists()) {
            return null;
        }

        InputStream in = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        try {
            in = new FileInputStream(f);
            streamReader = new InputStreamReader(in);
            reader = new BufferedReader(streamReader);
            StringBuilder str = new StringBuilder();
            String line;
            // readLine strips line breaks, so the lines are joined with no separator.
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }

            return str.toString();
        } catch (Exception e) {
            // After a read error, control falls through to the final return of null.
            e.printStackTrace();
        } finally {
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
