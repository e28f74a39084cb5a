package com.linecorp.LGBUBBLEFB.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;

public class PreferenceUtil {

	public static String getPreferenceUUID() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
		return sharedPrefs.getString("UUID", "");
	}

	public static void setPreferenceUUID(String value) {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("UUID", value);
		editor.commit();
	}

	public static boolean isSendedGLInfo() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
		return sharedPrefs.getBoolean("GLINFO", false);
	}

	public static void setSendedGLInfo(boolean value) {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("GLINFO", value);
		editor.commit();
	}

	public static String getLanguageCode() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubblePrefsFile", Context.MODE_PRIVATE);
		return sharedPrefs.getString("UDK_LANGUAGE_CODE", "");
	}

	/**
	 * FaceBookアクセス用のトークンを XML保存します
	 * @param cc 保存対象のトークン
	 */
	public static void setAccessTokenForFaceBook(String cc) {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("ACCESS_TOKEN_FOR_FACEBOOK", cc);
		editor.commit();
		
		LogObjects.FACEBOOK.debug("setAccessTokenForFaceBook stored: " + sharedPrefs.contains("ACCESS_TOKEN_FOR_FACEBOOK"));
	}

	/**
	 * Facebook アクセス時のアクセストークンを削除します
	 */
	public static void purgeAccessTokenForFacebook() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.remove("ACCESS_TOKEN_FOR_FACEBOOK");
		editor.commit();

		LogObjects.FACEBOOK.debug("purgeAccessTokenForFacebook : " + sharedPrefs.getString("ACCESS_TOKEN_FOR_FACEBOOK", ""));
	}

	/**
	 * XML保存された FaceBookアクセス用のトークンを取得します
	 * @return Access Token for FaceBook
	 */
	public static String getAccessTokenForFaceBook() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
		LogObjects.FACEBOOK.debug("getAccessToken stored: " + sharedPrefs.contains("ACCESS_TOKEN_FOR_FACEBOOK"));
		return sharedPrefs.getString("ACCESS_TOKEN_FOR_FACEBOOK", "");
	}

	public static void setLitmusUpdated(boolean value) {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("_LITMUS_HAS_UPDATED", value);
		editor.commit();
	}

	public static boolean getLitmusUpdated() {
		SharedPreferences sharedPrefs = BubblePlayApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
		return sharedPrefs.getBoolean("_LITMUS_HAS_UPDATED", false);
	}

}
