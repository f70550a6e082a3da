/*
 * Hashes text with MD5 and renders the digest as lowercase hexadecimal, either all 32 digits or a
 * 16-digit middle slice.
 */
package com.taotao.utils.champion;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * MD5加密，32位
     */
    public static String encrypt32(String plainText) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // where that charset differs.
            byte[] encryptByte = md5.digest(plainText.getBytes());
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < encryptByte.length; i++) {
                // Masking turns a signed byte such as -1 into 255, giving "ff".
                int iValue = encryptByte[i] & 0xFF;
                // Pads values under 16, so 10 becomes "0a" and every byte yields exactly two
                // digits.
                if (iValue < 0x10) buffer.append("0");
                buffer.append(Integer.toHexString(iValue));
            }
            return buffer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * MD5加密，16位
     */
    public static String encrypt16(String plainText) {
        // Characters 8 to 23 correspond to digest bytes 4 through 11.
        return encrypt32(plainText).substring(8, 24);
    }

    public static void main(String[] args) {
        System.out.println(encrypt32("我是张三"));
        System.out.println(encrypt16("我是张三"));
    }
}
