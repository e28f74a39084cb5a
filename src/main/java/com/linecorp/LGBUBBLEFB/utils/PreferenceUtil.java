/*
 * Reads and writes single values in the app's private shared preferences, which it reaches through
 * the application singleton on every call rather than through a held reference. Each setter
 * commits synchronously before returning, so a following getter sees the new value. Getters fall
 * back to "" for strings and false for booleans when a key is absent. The Facebook token setter
 * and getter log only whether the key is present.
 */
package com.linecorp.LGBUBBLEFB.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.LineBubbleConstants;

public class PreferenceUtil {

	/**
	 * Returns "" until setPreferenceUUID has stored a value.
	 */
	public static String getPreferenceUUID() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences(LineBubbleConstants.PREFS_KEY, Context.MODE_PRIVATE);
		return sharedPrefs.getString(LineBubbleConstants.PREFS_UUID_KEY, "");
	}

	public static void setPreferenceUUID(String value) {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences(LineBubbleConstants.PREFS_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(LineBubbleConstants.PREFS_UUID_KEY, value);
		// commit writes to disk before returning, and its boolean result is not checked here.
		editor.commit();
	}

	/**
	 * Defaults to false, so isSendedGLInfo reports false until setSendedGLInfo(true) has been
	 * committed.
	 */
	public static boolean isSendedGLInfo() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences(LineBubbleConstants.PREFS_KEY, Context.MODE_PRIVATE);
		return sharedPrefs.getBoolean(LineBubbleConstants.PREFS_GLINFO_KEY, false);
	}

	public static void setSendedGLInfo(boolean value) {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences(LineBubbleConstants.PREFS_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(LineBubbleConstants.PREFS_GLINFO_KEY, value);
		editor.commit();
	}

	/**
	 * Unlike the other accessors, this opens the file by a literal name instead of PREFS_KEY.
	 * NationUtil.getCurrentLanguage treats the "" default as no stored choice and falls back to
	 * the device locale.
	 */
	public static String getLanguageCode() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubblePrefsFile", Context.MODE_PRIVATE);
		return sharedPrefs.getString(LineBubbleConstants.PREFS_LANGUAGE_CODE_KEY, "");
	}

	/**
	 * FaceBookアクセス用のトークンを XML保存します
	 * @param cc 保存対象のトークン
	 */
	public static void setAccessTokenForFaceBook(String cc) {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences(LineBubbleConstants.PREFS_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(LineBubbleConstants.PREFS_ACCESS_TOKEN_FOR_FACEBOOK_KEY, cc);
		editor.commit();
		
		// This logs presence only, so the token value itself is not written to the debug log.
		LogObjects.FACEBOOK.debug("setAccessTokenForFaceBook stored: " + sharedPrefs.contains(LineBubbleConstants.PREFS_ACCESS_TOKEN_FOR_FACEBOOK_KEY));
	}

	/**
	 * Facebook アクセス時のアクセストークンを削除します
	 */
	public static void purgeAccessTokenForFacebook() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences(LineBubbleConstants.PREFS_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.remove(LineBubbleConstants.PREFS_ACCESS_TOKEN_FOR_FACEBOOK_KEY);
		editor.commit();

		// This runs after the commit, so the logged value is the "" default once the key is gone.
		LogObjects.FACEBOOK.debug("purgeAccessTokenForFacebook : " + sharedPrefs.getString(LineBubbleConstants.PREFS_ACCESS_TOKEN_FOR_FACEBOOK_KEY, ""));
	}

	/**
	 * XML保存された FaceBookアクセス用のトークンを取得します
	 * @return Access Token for FaceBook
	 */
	public static String getAccessTokenForFaceBook() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences(LineBubbleConstants.PREFS_KEY, Context.MODE_PRIVATE);
		LogObjects.FACEBOOK.debug("getAccessToken stored: " + sharedPrefs.contains(LineBubbleConstants.PREFS_ACCESS_TOKEN_FOR_FACEBOOK_KEY));
		return sharedPrefs.getString(LineBubbleConstants.PREFS_ACCESS_TOKEN_FOR_FACEBOOK_KEY, "");
	}

	/**
	 * Nothing in this class clears this key, so it stays true until a caller passes false.
	 */
	public static void setLitmusUpdated(boolean value) {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences(LineBubbleConstants.PREFS_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(LineBubbleConstants.PREFS_LITMUS_HAS_UPDATED_KEY, value);
		editor.commit();
	}

	public static boolean getLitmusUpdated() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences(LineBubbleConstants.PREFS_KEY, Context.MODE_PRIVATE);
		return sharedPrefs.getBoolean(LineBubbleConstants.PREFS_LITMUS_HAS_UPDATED_KEY, false);
	}

}
