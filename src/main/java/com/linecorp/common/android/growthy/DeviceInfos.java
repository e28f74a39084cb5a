/*
 * Gathers device, locale and app facts and assembles them into one semicolon-separated user-agent
 * string. getGrowthyUa calls the other getters in a fixed order. It passes most free-text values
 * through replaceString, so spaces, dots, semicolons, commas and slashes become "_" and cannot
 * break the field layout. The country lookup falls back from the SIM to the resource configuration
 * to the default locale. The UTC offset string is cached in two static fields.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

/*package*/ class DeviceInfos{
	
	private DeviceInfos()
	{
	}
	
	/**
	 * SIMから国コードを取得する。　 （ISO3166)
	 */
	private static String getCountryCodeBySim(Context context)
	{
		// Throws if the telephony service or its SIM country is null; getCountryCode catches that
		// and moves on to the next source.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso().toUpperCase(Locale.ENGLISH);
	}

	/**
	 * デバイスのロケール設定から国コードを取得する。　(ISO3166)
	 */
	public static String getCountryCodeByLocale()
	{
		return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
	}
	
	/**
	 * デバイスコンフィグから、ロケール設定の国コードを取得する。　(ISO3166)
	 */
	public static String getCountryCodeByConfig(Context context)
	{
		Resources rs = context.getResources();
		Configuration cf = rs.getConfiguration();
		return cf.locale.getCountry().toUpperCase(Locale.ENGLISH);
	}
	
	/**
	 * SIM、デバイスコンフィグ、ロケールの順に国コードを探す。　(ISO3166)
	 * 見つからない場合は"ZZ"を返す。
	 */
	public static String getCountryCode(Context context)
	{
		// Each source sits in its own try, so a failure in one still lets the next be tried. A
		// code is accepted only when isValidCountryCode passes.
		try {

			String code = getCountryCodeBySim(context);
			if (isValidCountryCode(code)) {
				return code;
			}

		}  catch (Exception e) {
			// ignore
		}
		
		try {

			String code = getCountryCodeByConfig(context);
			if (isValidCountryCode(code)) {
				return code;
			}

		}  catch (Exception e) {
			// ignore
		}
		
		try {

			String code = getCountryCodeByLocale();
			if (isValidCountryCode(code)) {
				return code;
			}

		}  catch (Exception e) {
			// ignore
		}
		

		// Reached when all three sources threw or gave an empty or over-long code.
		return "ZZ";
	}
	
	/**
	 * 国コードのValidationを行う。
	 */
	private static boolean isValidCountryCode(String countryCode) {
		// Accepts only one or two characters, so an empty string from any source triggers the
		// fallback.
		return !TextUtils.isEmpty(countryCode) && countryCode.length() <= 2;
	}
	
	/**
	 * Raw offset and formatted string from the last call. Long.MIN_VALUE never equals an int raw
	 * offset, so the first call always formats.
	 */
	private static long sLastRawOffsetInTimeZone = Long.MIN_VALUE;
	private static String sCachedOffsetStringLocalTimeFromUTC = null;
	/**
	 * UTCとの時差を「+h:mm」形式の文字列で返す。
	 */
	public static String getOffsetStringLocalTimeFromUTC(){
	
		final TimeZone timeZone = TimeZone.getDefault();
		final long offsetMillis = timeZone.getRawOffset();
		// Reuses the cached string only while the raw offset is unchanged, so a time-zone change
		// is picked up on the next call. Daylight saving is not part of the raw offset.
		if(null != sCachedOffsetStringLocalTimeFromUTC && 
		   sLastRawOffsetInTimeZone == offsetMillis){
			// cached.
			return sCachedOffsetStringLocalTimeFromUTC;
		}
		sLastRawOffsetInTimeZone = offsetMillis;
		StringBuilder sb = new StringBuilder();
		long offsetValue = offsetMillis;
		// Formats the absolute value after writing the sign. For example, -12600000 ms gives "-",
		// then 3 hours and 30 minutes, so "-3:30".
		if(offsetMillis < 0){
			sb.append("-");
			offsetValue = offsetMillis * -1;
		}else{
			sb.append("+");
		}
		sb.append(offsetValue / Constants.OneHourMilles); // h
		sb.append(":");
		// Minutes left after whole hours. For +19800000 ms, 19800000 / 3600000 = 5 and 1800000 /
		// 60000 = 30, giving "+5:30". Hours are not padded.
		long w = (offsetValue % Constants.OneHourMilles / Constants.OneMinuteMilles);
		// Pads minutes to two digits, so a one-hour offset yields "+1:00".
		if(w < 10){
			sb.append("0");
		}
		sb.append(w); // m.
		
		sCachedOffsetStringLocalTimeFromUTC = sb.toString(); 

		return sCachedOffsetStringLocalTimeFromUTC;
	}


	public static String getLanguage() {
		String lang = Locale.getDefault().getLanguage();
		return null == lang ? "" : lang; 
	}
	
	/**
	 * Returns the package's versionName, or an empty string when it is unset or the package lookup
	 * fails.
	 */
	public static String getApplicationVersion(Context _context) {
		String ret = "";
        try {
			PackageManager pm = _context.getPackageManager();
			PackageInfo packageinfo;
			packageinfo = pm.getPackageInfo(_context.getPackageName(), 0);
			ret = packageinfo.versionName;
			if(null == ret){
				ret = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private static enum ReplacedToken {
		SPACE(" "), DOT("."), SEMICOLON(";"), COMMMA(","), SLASH("/");
		
		private String value;
		private ReplacedToken(String _value) {
			value = _value;
		}
		private String getValue() {
			return value;
		}
	}
	
	private static String replaceString(String _string, ReplacedToken... _replacedTokens){
		return replaceString(_string, "_", _replacedTokens);
	}
	
	/**
	 * Replaces every occurrence of each chosen token with _replaceToken, which defaults to "_".
	 * With no tokens given, all five are replaced, so "4.4.2" becomes "4_4_2". A null input
	 * returns null, which StringBuffer.append then writes as "null".
	 */
	private static String replaceString(final String _string, String _replaceToken, ReplacedToken... _replacedTokens){
		String ret = null;
		
		if(null != _string){
			if(null == _replaceToken){
				_replaceToken = "_";
			}
			if(0 == _replacedTokens.length ){
				_replacedTokens = ReplacedToken.values();
			}
			
			ret = _string;
						
			for(ReplacedToken token : _replacedTokens){
				ret = ret.replace(token.getValue(), _replaceToken);
			}
		}
		
		return ret;
	}

	/**
	 * Any failure, including a missing telephony service, yields an empty string instead of an
	 * exception.
	 */
	public static String getCarrier(Context _context) {
		String strTel = "";
		try{
		TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		strTel = tm.getSimOperatorName();
			if(null == strTel){
				strTel = "";
			}
		}catch(Exception _e){
			strTel = "";
		}
		return strTel;	
	}
	
	/**
	 * Field order: library version, app id/app version, OS type/OS release, tracker id, model,
	 * country, language, user id, network type, connection type, carrier, market code. _appId,
	 * _trkerId and _marketCode are appended without replaceString.
	 */
	public static String getGrowthyUa(
			final Context _context, 
			final String _appId, 
			final String _trkerId, 
			final String _mUid, 
			final int _conType,
			final String _marketCode) {
		
		StringBuffer sb = new StringBuffer();
		sb.append("Growthy/");

		sb.append(Constants.getVersion());

        sb.append(";");
        sb.append(_appId); // app id with growthy.
        sb.append("/");
        sb.append(replaceString(getApplicationVersion(_context)));

		sb.append(";");
		sb.append(Constants.OS_TYPE); // OS Type : 2 Android
        sb.append("/");
        sb.append(replaceString(android.os.Build.VERSION.RELEASE));
		
		sb.append(";");
		sb.append(_trkerId);
		
		sb.append(";");
		sb.append(replaceString(android.os.Build.MODEL));
		
		sb.append(";");
		sb.append(replaceString(getCountryCode(_context)));
		
		sb.append(";");
		sb.append(replaceString(getLanguage()));
		
		sb.append(";");
		sb.append(replaceString(_mUid));
		
		sb.append(";");
		sb.append(NetworkReachability.getCurrentNetworkType());
		
		sb.append(";");
		sb.append(_conType);
		
		sb.append(";");
		sb.append(replaceString(getCarrier(_context)));


		sb.append(";");
		sb.append(_marketCode);

		return sb.toString();
	}
}
