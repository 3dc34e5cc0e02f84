/*
 * Turns a string into a fixed 32-character hex digest; both checked exceptions are rethrown
 * unchecked, since MD5 and UTF-8 are required on every Java platform.
 */
package com.ralrorix.framework.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, e.g. as a cache file name for an image URL.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// The mask turns byte -1 into 255, so it prints "ff", and %02x pads 10 to "0a".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
