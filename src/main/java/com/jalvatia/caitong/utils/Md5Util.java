/*
 * Hashes a string with MD5 and returns the 16 digest bytes as 32 lowercase hex characters, or null
 * if MD5 is unavailable.
 */
package com.jalvatia.caitong.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * 计算字符串的MD5摘要
	 *
	 * @param source
	 *            需要计算摘要的字符串
	 * @return 小写十六进制摘要，算法不可用时为 null
	 */
	public static String md5(String source) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source.getBytes());
			byte[] bs = md.digest();
			StringBuffer info = new StringBuffer("");
			for (int i = 0; i < bs.length; i++) {
				int bt = bs[i];
				// Java bytes are signed, so -1 becomes 255 before it is formatted.
				if (bt < 0) {
					bt += 256;
				}
				// Pads values below 16, so 10 becomes "0a" and each byte stays two characters.
				if (bt < 16) {
					info.append("0");
				}
				info.append(Integer.toHexString(bt));
			}
			return info.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
}
