package com.fendara.sdk.util;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption shared with the platform server: AES/ECB/PKCS5Padding with the 16-character
 * seed as key, UTF-8 plain text, ciphertext as one line of standard Base64.
 */
public class SimpleCrypto {
	/**
	 * The AES key, set from the server's configuration at init. It is read at every call, so a
	 * new seed takes effect at once.
	 */
	public static String SEED_16_CHARACTER = "";

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static SimpleCrypto instance;

	public static synchronized SimpleCrypto getInstance() {
		if (instance == null) {
			instance = new SimpleCrypto();
		}
		return instance;
	}

	private SecretKeySpec getKey() throws Exception {
		// AES needs a key of 16, 24 or 32 bytes, so a seed of any other UTF-8 length makes
		// cipher.init throw.
		return new SecretKeySpec(SEED_16_CHARACTER.getBytes("UTF-8"), "AES");
	}

	public String encrypt(String cleartext) throws Exception {
		// A new Cipher is made for each call, so calls through the shared instance share no cipher
		// state.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public String decrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		// Text that is not Base64 makes decode throw IllegalArgumentException. A wrong seed or
		// altered ciphertext makes doFinal throw a padding error.
		byte[] decrypted = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
		return new String(decrypted, "UTF-8");
	}

	/**
	 * Turns an order's created_time into an English date such as "Dec 13, 2026 02:21". A number
	 * is read as a Unix timestamp (in seconds when it has at most 10 digits, else milliseconds);
	 * other text is read as "yyyy-MM-dd HH:mm:ss". Text that fits neither is returned unchanged.
	 */
	public static String getStringTimeEn(String time) {
		if (time == null) {
			return "";
		}
		String value = time.trim();
		Date date = null;
		try {
			if (value.matches("\\d+")) {
				long number = Long.parseLong(value);
				// "1700000000" (10 digits) is taken as seconds and times 1000, and a 13-digit
				// value is used as milliseconds. A run of digits too long for a long throws and
				// falls to the catch.
				date = new Date(value.length() <= 10 ? number * 1000L : number);
			} else {
				// parse(String) reads from the start and ignores trailing text, so a value with
				// fractional seconds after the seconds field still parses.
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(value);
			}
		} catch (Exception e) {
			// Gives back the untrimmed input, not value.
			return time;
		}
		// Both parsing and formatting use the device's default time zone.
		return new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.ENGLISH).format(date);
	}
}
