/*
 * Same Triple DES CBC/PKCS5 encode and decode pair as Des3, with MBase64 text outside, but using
 * the key and IV literals written in this class. Each call again builds its own Cipher.
 */
package cn.com.obretec.xiaobilin.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3XBL {
    /**
     * 解密传入字符串
     */
    public static String decode(String secret) throws Exception {
        // The key bytes come from the platform default charset, and DESedeKeySpec needs at least
        // 24 of them or throws InvalidKeyException.
        DESedeKeySpec dks = new DESedeKeySpec("REPLACE_WITH_24BYTE_KEY2".getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("IV_HERE2".getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

        // Fails with an exception if the input is not valid MBase64 or was encrypted under a
        // different key or IV.
        byte[] retByte = cipher.doFinal(MBase64.decode(secret));

        return new String(retByte, "utf-8");
    }


    /**
     * 加密传入字符串
     */
    public static String encode(String secret) throws Exception{
        DESedeKeySpec dks = new DESedeKeySpec("REPLACE_WITH_24BYTE_KEY2".getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("IV_HERE2".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        // UTF-8 is used on both sides, matching decode, so any Java string survives the round
        // trip.
        return MBase64.encode(cipher.doFinal(secret.getBytes("utf-8")));
    }

    /**
     * Encodes 123456, prints the result, then prints its decoded form.
     */
    public static void main(String[] args)throws Exception {
        String ret= Des3XBL.encode("123456");
        System.out.println(ret);
        String retDe =Des3XBL.decode(ret);
        System.out.println(retDe);
    }
}
