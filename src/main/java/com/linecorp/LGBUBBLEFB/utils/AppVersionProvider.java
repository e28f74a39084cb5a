/*
 * Lazily creates one instance. On that first call only, it reads the app's version name and code
 * from the package manager into static fields that the getters then return.
 */
package com.linecorp.LGBUBBLEFB.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;

public class AppVersionProvider
{
	private static AppVersionProvider mInstance = null;

	//앱 버전
	private static String mAppVersion = "";
	//버전코드
	private static int mAppVersionCode = 0;

	private AppVersionProvider() {
		//싱글톤
	}

	public static AppVersionProvider getInstance() {

		if (mInstance == null) {
			mInstance = new AppVersionProvider();
			Context context = BubblePlayApplication.getContext();
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				mAppVersion = pInfo.versionName;
				mAppVersionCode = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				mAppVersion = "";
				mAppVersionCode = 0;
			}
		}

		return mInstance;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public int getAppVersionCode() {
		return mAppVersionCode;
	}
}
