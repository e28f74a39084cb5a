/*
 * Encrypts a payload string with AES under a 16-character key derived from a caller-given string
 * and returns the ciphertext as lowercase hex. The plaintext is the fixed HASH_KEY prefix, a comma
 * and the payload. Any encoding or cryptographic exception is logged and makes the result null.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.common.android.growthy.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化処理を行うクラス。
 * サーバーとの通信時のencryptに利用する。
 */
class Encrypt {

	private final static String TAG = Encrypt.class.getName();

	private final static String HASH_KEY = "LG";

	private Encrypt() {

	}

	/**
	 * appIdから生成した鍵で文字列をAES暗号化し、16進文字列で返す。
	 */
	public static String getEncrypt(String key, String info) {

		Log.d(TAG, "is called. appId:" + key);

		String encryptInfo = HASH_KEY + "," + info;

		// Stretches or cuts the key to exactly 16 characters, which as ASCII give the 16 bytes of
		// an AES-128 key.
		key = generate16byteKey(key);

		Log.d(TAG, "key generated.");

		byte[] cresult = null;
		try {

			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"),
					"AES");
			Cipher cipher = Cipher.getInstance("AES");
			if (cipher != null) {
				// ENCRYPTにして準備
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				// 対象文字列を暗号化
				cresult = cipher.doFinal(encryptInfo.getBytes("UTF-8"));
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e(TAG, "UnsupportedEncodingException. e:" + e.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Log.e(TAG, "NoSuchAlgorithmException. e:" + e.toString());
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			Log.e(TAG, "NoSuchPaddingException. e:" + e.toString());
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			Log.e(TAG, "IllegalBlockSizeException. e:" + e.toString());
		} catch (BadPaddingException e) {
			e.printStackTrace();
			Log.e(TAG, "BadPaddingException. e:" + e.toString());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			Log.e(TAG, "InvalidKeyException. e:" + e.toString());
		}

		String strReturn = byteArrayToHex(cresult);
		Log.d(TAG, "is finished");
		return strReturn;
	}

	/**
	 * Shorter keys are repeated and topped up with a prefix. "abcde" (5 chars) is copied 16 / 5 =
	 * 3 times, then 16 % 5 = 1 char "a" is added, giving 16. Longer keys keep their first 16
	 * characters.
	 */
	private static String generate16byteKey(String key){
		if (key.length() < 16) {

			StringBuilder rtn = new StringBuilder();

			for (int i = 0; i < 16 / key.length(); i++) {
				rtn.append(key);
			}

			rtn.append(key.subSequence(0, 16 % key.length()));
			return rtn.toString();

		} else {
			return key.substring(0, 16);
		}


	}
	
	/**
	 * Null or empty input returns null, so a failed encryption passes null on to getEncrypt's
	 * caller.
	 */
	private static String byteArrayToHex(byte[] ba) {
		if (ba == null || ba.length == 0) {

			return null;
		}

		StringBuffer sb = new StringBuffer(ba.length * 2);
		String hexNumber;
		for (int x = 0; x < ba.length; x++) {
			// Prefixing "0" and keeping the last two characters zero-pads each byte: 0x0a gives
			// "00a", then "0a". The 0xff mask stops negative bytes from sign-extending.
			hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}

}
