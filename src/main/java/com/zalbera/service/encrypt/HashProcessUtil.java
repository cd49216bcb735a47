/*
 * Produces lowercase hex SHA-256 digests of strings, with an optional salt appended before
 * hashing. SHA256Encrypt computes the raw 32-byte digest, and encrptToString renders it as 64 hex
 * characters.
 */
package com.zalbera.service.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashProcessUtil {
    private static final String SHA_256 = "SHA-256";
    
    private static byte[] SHA256Encrypt(String beforeStr) {
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA_256);
            // The bytes hashed come from the platform default charset.
            digest.update(beforeStr.getBytes());

            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String encrptToString(byte[] byteStr) {
        StringBuilder hexValue = new StringBuilder(32);
        for (int i = 0; i < byteStr.length; i++) {
            String hex = Integer.toHexString(byteStr[i] & 0xFF);
            // Single-digit values are padded, so 0x05 becomes "05" and every byte takes exactly
            // two characters.
            if (hex.length() < 2) {
                hexValue.append("0");
            }
            hexValue.append(hex);
        }
        return hexValue.toString();
    }

    /**
     * Sha 256的加密
     *
     * @param beforeStr 待加密的字符串
     * @param salt 盐值
     * @return 不能对带盐值加密的时候，返回空的字符串
     */
    public static String getHashInfo(String beforeStr, String salt) {
        // Uses plain string concatenation, so a null salt is hashed as the text "null".
        String afterStr = encrptToString(SHA256Encrypt(beforeStr + salt));
        if (afterStr == null) {
            return "";
        }
        return afterStr;
    }

    public static String getPwdHashInfo(String pwd) {
        String pwdAfterStr = encrptToString(SHA256Encrypt(pwd));
        if (pwdAfterStr == null) {
            return "";
        }
        return pwdAfterStr;
    }
}
