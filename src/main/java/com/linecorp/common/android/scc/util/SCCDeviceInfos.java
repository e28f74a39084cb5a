/*
 * Static helpers that report device facts such as country code, UTC offset, language and app
 * version. The SIM country falls back to the locale country, and the offset string is cached in
 * two static fields keyed by the time zone's raw offset.
 */
package com.linecorp.common.android.scc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.linecorp.common.android.scc.SCCConstants;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Class for collecting Infomations of running device (Android)
 */
public class SCCDeviceInfos {


	/**
	 * SIMから検出された国コードを返す
	 * @param context
	 * @return ISO3166-1 2文字のアルファベット大文字
	 */
	public static String getSimCountryIso(Context context) {
		String SimCountryIso;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Upper-cased with Locale.US so the result does not depend on the device locale's casing
		// rules; an empty SIM country falls back to the locale's country below.
		SimCountryIso = tm.getSimCountryIso().toUpperCase(Locale.US);
		
		if(SimCountryIso == null || SimCountryIso.length() <=0){
			SimCountryIso = getLocaleCountryCode();
		}

		return SimCountryIso;
	}
	
	

	/**
	 * ロケールから判別した国コードを返す
	 * @return ISO3166-1 2文字のアルファベット大文字
	 */
	public static String getLocaleCountryCode(){
		String CountryCode;
		Locale lcl = Locale.getDefault();
		CountryCode = lcl.getCountry().toUpperCase();
		if(CountryCode == null) CountryCode = "ZZ";
		return CountryCode;
	}
	

	/**
	 * Long.MIN_VALUE together with a null cached string means nothing has been computed yet; both
	 * are set in the else branch.
	 */
	private static long lastRawOffsetInTimeZone = Long.MIN_VALUE;
	private static String cachedOffsetStringLocalTimeFromUTC = null;


	public static String getOffsetStringLocalTimeFromUTC() {
		TimeZone timezone = TimeZone.getDefault();
		
		long offset = timezone.getRawOffset();
		// getRawOffset excludes daylight saving, so the string reflects the standard offset, and
		// an unchanged raw offset returns the cached string.
		if (cachedOffsetStringLocalTimeFromUTC!= null && lastRawOffsetInTimeZone == offset) {		
			return cachedOffsetStringLocalTimeFromUTC;	
		} else {
			lastRawOffsetInTimeZone = offset;

			StringBuilder sb = new StringBuilder();

			if (offset < 0) {
				sb.append("-");
				offset = offset * -1;
			} else {
				sb.append("+");
			}
			
			// Hours are not zero-padded but minutes are padded to two digits: with hour and minute
			// millisecond constants, a raw offset of -19800000 becomes "-5:30" and 32400000
			// becomes "+9:00".
			sb.append(offset / SCCConstants.OneHourMilles); //for hour
			sb.append(":");

			long tmpMinute =  (offset % SCCConstants.OneHourMilles) / SCCConstants.OneMinuteMilles;  
			if(tmpMinute < 10) sb.append("0"); // 0 padding to 2 degit
			sb.append(tmpMinute);

			cachedOffsetStringLocalTimeFromUTC = sb.toString();
			return cachedOffsetStringLocalTimeFromUTC;		
		}
	}
	
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}



	public static String getApplicationVersion(Context context) {
		PackageInfo packageInfo;
		String apvn = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			apvn = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		apvn = replace2String(apvn);

		return apvn;
	}


	/*
	 * whitespace and dot sign to "_"
	 */
	public static String replace2String(String string) {
		// For example "1.2 beta" becomes "1_2_beta".
		return string.replace(" ", "_").replace(".", "_");
	}



	
}
