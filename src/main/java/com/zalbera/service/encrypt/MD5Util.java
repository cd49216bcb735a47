/*
 * Computes MD5 digests of strings as raw 16 bytes or as 32 lowercase hex characters. If MD5 is
 * unavailable, the byte form returns null and the string form an empty string.
 */
package com.zalbera.service.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	
	public static byte[] md5EncodeToBytes(String msg){
	    MessageDigest md5;
	    byte[] response=null;
	    try {
	        md5 = MessageDigest.getInstance("MD5");
	        response = md5.digest(msg.getBytes());
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return response;
	}
	
	public static String md5EncodeToStr(String msg){
		StringBuffer sb =new StringBuffer();
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] response = md5.digest(msg.getBytes());
			for(int i=0;i<response.length;i++){
				// Each byte yields two hex digits, high nibble first: 0xA3 gives 10, "a", then 3,
				// "3", so "a3". The masks drop the sign extension of negative bytes.
				sb.append(Integer.toString((response[i]&0xf0)>>4,16));
				sb.append(Integer.toString(response[i]&0xf,16));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
