/*
 * Encrypts and decrypts strings with DES under a key built once in the constructor from a seed
 * string. getEncString reads the plaintext as UTF-8 bytes and returns uppercase hex. getDecString
 * decodes the hex and decrypts with the same key. Any failure surfaces as a RuntimeException
 * carrying the underlying message.
 */
package com.zalbera.service.encrypt;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * 单密钥数据加密标准DES
 */
public class DesUtil {
	private Key mKey;

    /**
     * 使用给定字符串生成密钥
     */
    public DesUtil(String str) {
        setKey(str);
    }

    public String getEncString(String strMi) {
        try {
            return byte2hex(getEncCode(strMi.getBytes("UTF-8")));
        } catch (Exception e) {
        	throw new RuntimeException("Des getEncString error: "+e.getMessage());
        }
    }

    public String getDecString(String strM) {
        try {
            // Decrypted bytes become a String through the platform default charset.
            return new String(getDesCode(hex2byte(strM.getBytes("UTF-8"))));
        } catch (Exception e) {
        	throw new RuntimeException("Des getDecString error: "+e.getMessage());
        }
    }

    private byte[] getEncCode(byte[] byteS) {
        byte[] byteFinal = null;
        Cipher cipher;
        try {
            // The bare name "DES" leaves mode and padding to the provider's defaults; getDesCode
            // requests the same name, so both sides agree.
            cipher = Cipher.getInstance("DES");// DES
            cipher.init(Cipher.ENCRYPT_MODE, mKey);
            byteFinal = cipher.doFinal(byteS);
        } catch (Exception e) {
        	throw new RuntimeException("Des getEncCode error: "+e.getMessage());
        }
        return byteFinal;
    }

    private byte[] getDesCode(byte[] byteD) {
        Cipher cipher;
        byte[] byteFinal = null;
        try {
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, mKey);
            byteFinal = cipher.doFinal(byteD);
        } catch (Exception e) {
        	throw new RuntimeException("Des getDesCode error: "+e.getMessage());
        }
        return byteFinal;
    }

    private void setKey(String strKey) {
        KeyGenerator keyGen;
        try {
            keyGen = KeyGenerator.getInstance("DES");
            // 以密钥字符串作为随机数种子初始化密钥生成器
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            sr.setSeed(strKey.getBytes());
            keyGen.init(sr);
            mKey = keyGen.generateKey();
        } catch (Exception e) {
        	throw new RuntimeException("Des setKey error: "+e.getMessage());
        }
    }

    /**
     * 字节数组转十六进制字符串
     */
    private String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF maps negative bytes to 0–255, so -1 becomes 255, "ff". Single
            // digits get left-padded, so 10 gives "0a", and the pair {-1, 10} ends as "FF0A".
            stmp = Integer.toHexString(b[n] & 0XFF);
            if (stmp.length() == 1) {
            	hs = hs + "0" + stmp;
            } else {
            	hs = hs + stmp;
            }
        }
        return hs.toUpperCase(Locale.US);
    }

    /**
     * 十六进制转字节数组
     */
    private byte[] hex2byte(byte[] b) {
        // Each byte takes two hex characters, so an odd length cannot be decoded; getDecString
        // wraps the error in a RuntimeException.
        if ((b.length % 2) != 0) {
            throw new IllegalArgumentException("byte length is not even.");//长度不是偶数
        }
        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            // Each pair is parsed in base 16, so "1F" becomes 31. Values above 127 wrap on the
            // cast, so "FF" gives -1.
            String item = new String(b, n, 2);
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }
}
