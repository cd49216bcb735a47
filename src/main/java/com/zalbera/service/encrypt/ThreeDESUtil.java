package com.zalbera.service.encrypt;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (ECB, PKCS5 padding) with a 24-byte key taken from the MD5 of the key text, base64
 * output. The transport key is the one agreed with the server for the current exchange.
 */
public class ThreeDESUtil {

    private static String transportKey;

    public static void setTransportKey(String key) {
        transportKey = key;
    }

    public static String getTransportKey() {
        return transportKey;
    }

    /** Null when the key or text is null or encryption fails. */
    public static String getEncryptString(String key, String plain) {
        if (key == null || plain == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            byte[] keyBytes = Arrays.copyOf(md5, 24);
            System.arraycopy(md5, 0, keyBytes, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
