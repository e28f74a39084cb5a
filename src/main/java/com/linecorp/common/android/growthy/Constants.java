/*
 * Holds the package-wide constants: the library version parts, collector endpoint URLs, time units
 * in milliseconds, preference names and keys, launch-URI query keys, HTTP header names, and the OS
 * type and market codes sent to the server.
 */
package com.linecorp.common.android.growthy;

/*package*/ class Constants {
	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private Constants() {
		
	}
	/** growthy版本。 */
	/** メジャーバージョン変更。 */
	static final int MAJOR_VERSION = 1;
	/** マイナーバージョン変更。 */
	static final int MINOR_VERSION = 0;
	/** パッチバージョン変更。 */
	static final int PATCH_VERSION = 0;
	/** ビルドバージョン変更。 */
	static final int BUILD_VERSION = 1;
	/** request送信先URL。本番用。 */
	static final String API_URL_REAL = "http://collector.example";
	/** request送信先URL。alpha用。 */
	static final String API_URL_ALPHA = "http://collector-beta.example";
	/** request送信先URL。sandbox環境用 */
	static final String API_URL_SANDBOX = "http://collector-sandbox.example";
	/** 1秒のミリ秒表現。 */
	static final long OneSecMilles = 1000; // 1 S
	/** 1分のミリ秒表現。 */
	static final long OneMinuteMilles = OneSecMilles * 60; // 1 M
	/** 1時間のミリ秒表現。 */
	static final long OneHourMilles = OneMinuteMilles * 60; // 1H
	/** 経過時間管理用のプリファレンス名。 */
	static final String PREF_NAME = "SCC_PrefName";
	/** プレイタイム管理用のプリファレンス名。 */
	static final String PREF_NAME_PLAY = "SCC_Play";
	/** 経過時間開始時間を管理するためのキー。 */
	static final String PREF_KEY_PLAYTIME = "SCC_PlayTime";
	/** 終了時間を管理するためのキー。 */
	static final String PREF_KEY_FINISH_TIME = "SCC_FinishTime";
	/** 新規アカウント作成フラグ管理用のプリファレンス名。 */
	static final String PREF_NAME_NEW_ACCOUNT = "SCC_New_Account";
	/** 新規アカウントフラグ管理失敗時に使用する。 */
	static final String PREF_KEY_SAVED_ACCOUNT = "SCC_Account";
	/** Install Referrerを保存するためのキー。 */
	static final String PREF_KEY_INSTALL_REFERRER = "InstallReferrer";
	/** Launch Uriを保存するためのキー。 */
	static final String PREF_KEY_LAUNCH_URI = "LaunchURI";
	/** LaunchReferrerを生成時に使用するURIの中に含まれる、Track Idを示すためのキー */
	static final String LAUNCH_TRACK_ID_KEY = "trid";
	/** LaunchReferrerを生成時に使用するURIの中に含まれる、Track Typeを示すためのキー */
	static final String LAUNCH_TRACK_TYPE_KEY = "trtype";
	/** growthy用のアカウントID表現用ヘッダー。V2API用。 */
	static final String HEADER_FIELD_APP_ID_V2 = "X-Growthy-App-ID";
	/** UA用ヘッダー。V2API用。 */
	static final String HEADER_FIELD_GROWTHY_UA_V2 = "X-Growthy-UA";
	/** OSの種類（現状はAndroidのみ）。type定数。 */
	static final String OS_TYPE = "2";
	/** 配信経路(ツール呼び分け用。) 配信経路毎に java定数をついかすること*/
	static final String MARKET_CODE_GP		= "gp";
	
	static final String getVersion(){
		return MAJOR_VERSION + "." + MINOR_VERSION + "." + PATCH_VERSION + "." + BUILD_VERSION;
	}
	
	
}
