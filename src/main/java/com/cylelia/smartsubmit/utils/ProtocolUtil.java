/*
 * Holds what requests to the server share: two default addresses, which system properties can
 * override, a set of integer request codes, and builders for the name/value parameter lists that
 * requests carry. getEmptyPair adds a single parameter, vastr. Its value is the MD5 digest of two
 * private constants joined together. encodeByMD5 computes that digest and getFormattedText renders
 * it as lowercase hex.
 */
package com.cylelia.smartsubmit.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProtocolUtil {
	/**
	 * Defaults returned by getServerUrl and getUploadUrl only when the matching system property is
	 * unset.
	 */
	public static final String SERVER_URL = "http://dataweb.example/mobile/smartsubmit.rpt";
	public static final String UPLOAD_URL = "http://203.0.113.10:8089/mobile/smartUploadPic.do";

	/**
	 * The server's address: the system property smartsubmit.server when set, else SERVER_URL.
	 */
	public static String getServerUrl() {
		return System.getProperty("smartsubmit.server", SERVER_URL);
	}

	/**
	 * The image upload's address: the system property smartsubmit.upload when set, else UPLOAD_URL.
	 */
	public static String getUploadUrl() {
		return System.getProperty("smartsubmit.upload", UPLOAD_URL);
	}
	/**
	 * Request codes, each a distinct value from 1 to 11.
	 */
	public static final int POST_LOGIN = 1;
	public static final int POST_FIND_GROWER = 2;
	public static final int POST_FIND_FARM = 3;
	public static final int POST_FIND_FIELD = 4;
	public static final int POST_REQ_GROWER_ADD = 5;
	public static final int REQ_GROWER_DEFAULT = 6;
	public static final int REQ_FARM_DEFAULT = 7;
	public static final int REQ_FIELD_DEFAULT = 8;
	public static final int REQ_SOIL_SUBMIT_BATCH = 9;
	public static final int REQ_PLANT_SUBMIT_BATCH = 10;
	public static final int REQ_FEED_SUBMIT_BATCH = 11;

	/**
	 * Builds a new list on every call, so a caller may add its own parameters without touching
	 * another request's list.
	 */
	public static List<NameValuePair> getEmptyPair() {
		List<NameValuePair> fparams = new ArrayList<NameValuePair>();
		fparams.add(new BasicNameValuePair("vastr", encodeByMD5(varifyStr1
				+ varifyStr2)));
		return fparams;
	}

	public static List<NameValuePair> getLoginPair(String userName,
			String password) {
		List<NameValuePair> fparams = new ArrayList<NameValuePair>();
		return fparams;
	}

	private static final String varifyStr1 = "!@#$", varifyStr2 = "*&^%";

	private static final String ALGORITHM = "MD5";

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Returns null for null input. Otherwise it digests the string's bytes in the platform default
	 * encoding. A failure to get an MD5 instance is rethrown unchecked, wrapping the original
	 * exception.
	 */
	private static String encodeByMD5(String originString) {
		if (originString != null) {
			try {
				MessageDigest md = MessageDigest.getInstance(ALGORITHM);
				md.update(originString.getBytes());
				return getFormattedText(md.digest());
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		} else {
			return null;
		}
	}

	/**
	 * Each byte becomes two hex characters, high nibble first, so a 16-byte MD5 digest gives 32
	 * characters.
	 */
	private static String getFormattedText(byte[] bytes) {
		int len = bytes.length;
		StringBuilder buf = new StringBuilder(len * 2);
		for (int j = 0; j < len; j++) {
			// The mask is needed because >> keeps the sign. Byte 0xA5 is -91, and -91 >> 4 is -6.
			// Masking -6 with 0x0f gives 10, which picks 'a'.
			buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
			buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
		}
		return buf.toString();
	}
}
