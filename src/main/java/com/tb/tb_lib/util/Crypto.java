package com.tb.tb_lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decodes the platform server's "data" fields: AES with the shared key, then Base64.
 */
public class Crypto {
    /**
     * 16 bytes in UTF-8, which selects AES-128. It must equal the server's key.
     */
    private static final String KEY = "tbmob2022sdkkey0";

    public static String encrypt(String text) {
        try {
            // NO_WRAP gives one line with no line breaks, and decode uses the same flag. Any
            // failure returns "".
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "" when the text is not valid encrypted data.
     */
    public static String decode(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // Mode and padding must match the server's, or decode returns "".
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
