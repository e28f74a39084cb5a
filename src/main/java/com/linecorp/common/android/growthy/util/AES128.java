package com.linecorp.common.android.growthy.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 with a key made by repeating the given key text to 16 bytes; the cipher text is Base64.
 */
public class AES128 {

    public static String encrypt(String key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        // NO_WRAP keeps the Base64 text on one line, with no newlines.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        // trim drops surrounding whitespace, such as a trailing newline, before decoding.
        return new String(cipher.doFinal(Base64.decode(encrypted.trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] source = key.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[16];
        for (int i = 0; i < bytes.length; i++) {
            // Counts bytes, not characters: "abc" gives abcabcabcabcabca, and only the first 16
            // bytes of longer text count. Empty key text fails on the modulo.
            bytes[i] = source[i % source.length];
        }
        return new SecretKeySpec(bytes, "AES");
    }
}
