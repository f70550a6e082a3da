/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, either on raw bytes with a key
 * the caller supplies or on strings with a built-in default key. The string methods first call
 * checkKey, which decodes KEY_SEED into sKey on first use. They then encrypt the string's bytes
 * and wrap the result in Base64 without line breaks, so encrypt(String) and decrypt(String) undo
 * each other. In the string forms, crypto failures are printed and turned into null; the byte
 * forms pass them on to the caller.
 */
package com.common.login.http.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    public static final String KEY_ALGORITHM = "AES";

    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * Base64 text that checkKey decodes into sKey; it is read only while sKey is still null.
     */
    private static final String KEY_SEED = "ttPxa0P9WJIcblQ1Je66ig==";

    /**
     * Default key for the string methods, filled lazily; a key assigned before the first string
     * call is kept, because checkKey only fills a null.
     */
    public static byte[] sKey;

    private static Key toKey(byte[] key) {
        return new SecretKeySpec(key, KEY_ALGORITHM);
    }

    /**
     * A new Cipher is made on every call. The key must be 16, 24 or 32 bytes, or init throws
     * InvalidKeyException. The data must be whole 16-byte blocks with valid padding, or doFinal
     * throws.
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Key k = toKey(key);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, k);
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Key k = toKey(key);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, k);
        return cipher.doFinal(data);
    }

    /**
     * Decodes Base64 key text, expecting no line breaks.
     */
    public static byte[] getKey(String base64Keys) {
        return Base64.decode(base64Keys, Base64.NO_WRAP);
    }

    /**
     * Same as the byte-key form, after decoding the Base64 key text.
     */
    public static byte[] decrypt(byte[] data, String base64Keys) throws IllegalBlockSizeException,
            InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        return decrypt(data, getKey(base64Keys));
    }

    public static byte[] encrypt(byte[] data, String base64Keys) throws IllegalBlockSizeException,
            InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        return encrypt(data, getKey(base64Keys));
    }

    private static void checkKey() {
        if (sKey == null) {
            sKey = Base64.decode(KEY_SEED, Base64.NO_WRAP);
        }
    }

    /**
     * Null or empty input comes back unchanged; otherwise the result is Base64 of the ciphertext,
     * or null if encryption fails.
     */
    public static String encrypt(String bodyContent) {
        if (TextUtils.isEmpty(bodyContent)) {
            return bodyContent;
        }
        checkKey();
        try {
            // getBytes uses the platform default charset, and so does new String in decrypt, so
            // both ends must share that charset for text to round-trip.
            return Base64.encodeToString(encrypt(bodyContent.getBytes(), sKey), Base64.NO_WRAP);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reverses encrypt(String): Base64-decode, decrypt with sKey, then build a string. Empty input
     * is returned as is, and a crypto failure returns null.
     */
    public static String decrypt(String body) {
        if (TextUtils.isEmpty(body)) {
            return body;
        }
        checkKey();
        try {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which none of
            // these catch blocks handle.
            byte[] content = decrypt(Base64.decode(body, Base64.NO_WRAP), sKey);
            return new String(content);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

}
