/*
 * Encrypts text with AES in ECB mode, using a key derived on each call from a fixed string, and
 * carries the result as Base64 with no line wrapping. Any cipher or encoding failure is rethrown
 * as an IllegalStateException wrapping the cause.
 */
package com.dralatix.utility;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscates preference keys and values. The same text always gives the same result, so an
 * obfuscated key can be looked up again. Null stays null.
 */
public class TextEncryptionUtility {

    /**
     * ECB uses no IV, which is why equal input gives equal output; PKCS5 pads to 16-byte blocks.
     */
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec getKey() throws Exception {
        // The first 16 bytes of the SHA-256 digest form an AES-128 key, recomputed on every call.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("QMSharedPreferences".getBytes("UTF-8"));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encryptText(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decryptText(String encryptedText) {
        if (encryptedText == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getKey());
            // Expects output of encryptText; bad Base64, a wrong padding or a wrong key ends in
            // the wrapped exception.
            return new String(cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
