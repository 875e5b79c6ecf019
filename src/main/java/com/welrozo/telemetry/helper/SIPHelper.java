/*
 * Decrypts Base64 text that was encrypted with AES in ECB mode with PKCS5 padding, using a key
 * derived from a fixed string. Empty input, and any decoding or decryption failure, give an empty
 * string; a null input throws before the check.
 */
package com.welrozo.telemetry.helper;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.ws.commons.util.Base64;
import org.springframework.stereotype.Service;

@Service
public class SIPHelper {

	public static String decryptContains(String contains) {
		String value = "";
		if (!contains.isEmpty()) {
			MessageDigest sha = null;
			String privatekey = "<SIP_DECRYPTION_KEY>";
			String passwordKey = privatekey;

			try {
				byte[] key = passwordKey.getBytes("UTF-8");
				sha = MessageDigest.getInstance("SHA-1");

				// The key is the SHA-1 digest of the string's UTF-8 bytes, cut to its first 16
				// bytes, which is the length AES-128 needs.
				key = sha.digest(key);
				key = Arrays.copyOf(key, 16); // use only first 128 bit

				SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, secretKey);
				char[] base64Chars = contains.toCharArray();
				byte[] value1 = Base64.decode(base64Chars);
				byte[] decryptedValue = cipher.doFinal(value1);

				value = new String(decryptedValue, "UTF-8");
			} catch (Exception e) {
				logger.error("Error at decryptContains(); " + e.getMessage());
			}
		}

		return value;
	}

	private static final Logger logger = LogManager.getLogger(SIPHelper.class);

}
