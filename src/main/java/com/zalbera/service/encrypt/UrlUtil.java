/*
 * Null-tolerant wrappers that URL-decode or URL-encode a string with the platform's default
 * charset, returning null for null input.
 */
package com.zalbera.service.encrypt;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtil
{
	public static String getDecoderURL(String url)
	{
		if(url == null)
		{
			return null;
		}
		return URLDecoder.decode(url);
	}
	
	public static String getEncoderURL(String url)
	{
		if(url == null)
		{
			return null;
		}
		return URLEncoder.encode(url);
	}
}
