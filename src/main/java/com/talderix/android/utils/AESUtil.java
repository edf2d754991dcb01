/*
 * Encrypts a string with AES under a key held in the class and returns the result as Base64 text.
 */
package com.talderix.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

	private static final String KEY = "TalderixAesKey16";

	/**
	 * AES/ECB/PKCS5Padding 加密,返回Base64
	 */
	public static String Encrypt(String src) {
		// The UTF-8 bytes are padded to whole 16-byte blocks, and NO_WRAP keeps the Base64 on one
		// line. Any failure, including a null src, is rethrown as a RuntimeException.
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
			byte[] encrypted = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
