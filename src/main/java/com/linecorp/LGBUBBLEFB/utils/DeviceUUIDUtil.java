/*
 * Produces a per-device identifier that stays fixed once chosen. It is cached in a static field,
 * and when that is empty it is taken from PreferenceUtil. Only when both are empty is it derived
 * as an MD5 hex string of the telephony device id, Android id and Wi-Fi MAC joined together, and
 * then stored back.
 */
package com.linecorp.LGBUBBLEFB.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.nhncorp.nelo2.android.NeloLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import jp.quatenex.android.commons.lang.StringUtils;

public class DeviceUUIDUtil {

	private static String deviceUUID = "";

	//UUID
	public static String getDeviceUUID() {
		if(StringUtils.isEmpty(deviceUUID)) {

			String preferenceUUID = PreferenceUtil.getPreferenceUUID();
			if(StringUtils.isEmpty(preferenceUUID)) {
				//무조건 값이 있게 설계한 로직이나 혹시나 없는경우, 생성한 UUID를 설정해놓고 나중에 값이 있는경우라도 이전값이 변하지않는다.
				deviceUUID = getMD5Hash(getDeviceId() + getAndroidId() + getWifiMac());
				PreferenceUtil.setPreferenceUUID(deviceUUID);
			}
			else {
				deviceUUID = preferenceUUID;
			}

			LogObjects.MAIN_LOG.debug("UUID : " + deviceUUID);
		}

		return deviceUUID;
	}

	private static String getDeviceId() {
		TelephonyManager telManager = (TelephonyManager)BubblePlayApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId();
	}

	private static String getAndroidId() {
		return Settings.Secure.getString(BubblePlayApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String getWifiMac() {
		WifiManager wfManager = (WifiManager)BubblePlayApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		String mac = wfManager.getConnectionInfo().getMacAddress();

		if(StringUtils.isEmpty(mac)) {
			// wifi가 disable 상태에서는 macaddr이 null 이어서 일시적으로 turn on 시킨다.
			LogObjects.MAIN_LOG.debug("wifi disable!!");

			// Wi-Fi is switched on only long enough to read the MAC, then set back to disabled.
			boolean wifiStatus = wfManager.isWifiEnabled();
			if(!wifiStatus) {
				LogObjects.MAIN_LOG.debug("wifi turn on!!");

				wfManager.setWifiEnabled(true);
				mac = wfManager.getConnectionInfo().getMacAddress();
				wfManager.setWifiEnabled(false);

				LogObjects.MAIN_LOG.debug("wifi turn off!!");

			}
			else {
				LogObjects.MAIN_LOG.debug("wifi not used!!");

				// wifi는 켜져 있으나 mac을 얻지 못한 상태. 랜덤문자열 할당
				Random rand = new Random(System.currentTimeMillis());
				mac = String.valueOf(rand.nextInt());

				NeloLog.warn("MACADDRESS_FAIL", "get wifi mac-address fail. Random address : " + mac, "DeviceUUIDUtil.getWifiMac()");
			}
		}

		LogObjects.MAIN_LOG.debug("MAC Address : " + mac);
		return mac;
	}

	private static String getMD5Hash(String value) {
		String strHash = null;

		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(value.getBytes(),0,value.length());
			// The signum 1 keeps the number positive. toString(16) drops leading zeros, so a
			// digest starting with byte 0x0f gives 31 hex characters instead of 32.
			strHash = new BigInteger(1, m.digest()).toString(16);
		} catch (NoSuchAlgorithmException nae) {
			nae.printStackTrace();
		}

		// Null when MD5 is unavailable.
		return strHash;
	}
}
