/*
 * Supplies the popup notice UI's images and localized labels without Android resource IDs. Images
 * are read as classpath streams, decoded with density scaling and returned as nine-patch or bitmap
 * drawables; getButtonDrawable combines three of them into a pressed, focused and default state
 * list. Each label getter maps a language code to one of five hard-coded string sets and falls
 * back to English.
 */
package jp.quatenex.common.android.popupnotice.res;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.common.android.popupnotice.Const;

public final class PopupNoticeResources {

	public static final LogObject LOG = new LogObject(Const.TAG); 
	
	/**
	 * These paths are resolved by getResourceAsStream through this class's ClassLoader, so the
	 * images must be packaged on the classpath, not as Android res/ entries.
	 */
	public static final String IMAGE_CHECKBOX_NORMAL = "images/popup_notice_btn_check.png";
	public static final String IMAGE_CHECKBOX_CHECKED = "images/popup_notice_btn_checked.png";

	/**
	 * The .9.png name marks a nine-patch, but getDrawable decides by the decoded bitmap's chunk,
	 * not by this suffix.
	 */
	public static final String IMAGE_BOTTOM_BAR_BG = "images/popup_notice_bottom_bar_bg.9.png";
	public static final String IMAGE_BOTTOM_BAR_DIVIDER = "images/popup_notice_line_bar.png";

	/**
	 * The three close-button states combined by getButtonDrawable.
	 */
	public static final String IMAGE_CLOSE_BTN = "images/popup_notice_btn_close.png";
	public static final String IMAGE_CLOSE_BTN_PRESSED = "images/popup_notice_btn_close_pressed.png";
	public static final String IMAGE_CLOSE_BTN_HIGHLIGHT = "images/popup_notice_btn_close_highlight.png";

	public static final String IMAGE_POPUP_ICON = "images/popup_notice_icon.png";

	/**
	 * Per-language label sets: each of the five languages defines the same ten labels, and every
	 * getter below picks one set by language code.
	 */
	private static final String STRING_JA_CONFIRM = "確認";
	private static final String STRING_JA_CANCEL = "キャンセル";
	private static final String STRING_JA_MAINTENANCE_LINK = "表示";
	private static final String STRING_JA_EVENT_LINK = "イベントを見る";
	private static final String STRING_JA_UPDATE_LINK = "アップデート";
	private static final String STRING_JA_LATER = "後で見る";
	private static final String STRING_JA_NOTICE_LINK = "いま見る";
	private static final String STRING_JA_CLOSE = "閉じる";
	private static final String STRING_JA_FINISH = "終了";
	private static final String STRING_JA_DONT_SHOW_AGAIN = " 再表示しない";

	private static final String STRING_KO_CONFIRM = "확인";
	private static final String STRING_KO_CANCEL = "취소";
	private static final String STRING_KO_MAINTENANCE_LINK = "내용보기";
	private static final String STRING_KO_EVENT_LINK = "이벤트 바로 가기";
	private static final String STRING_KO_UPDATE_LINK = "업데이트";
	private static final String STRING_KO_LATER = "나중에";
	private static final String STRING_KO_NOTICE_LINK = "바로가기";
	private static final String STRING_KO_CLOSE = "닫기";
	private static final String STRING_KO_FINISH = "종료";
	private static final String STRING_KO_DONT_SHOW_AGAIN = "다시 보지 않기";

	/**
	 * Chosen by the code "zh-Hans"; the set below is chosen by "zh-Hant".
	 */
	private static final String STRING_ZH_CN_CONFIRM = "确定";
	private static final String STRING_ZH_CN_CANCEL = "取消";
	private static final String STRING_ZH_CN_MAINTENANCE_LINK = "显示";
	private static final String STRING_ZH_CN_EVENT_LINK = "查看活动";
	private static final String STRING_ZH_CN_UPDATE_LINK = "更新";
	private static final String STRING_ZH_CN_LATER = "以后查看";

	private static final String STRING_ZH_CN_NOTICE_LINK = "现在查看";
	private static final String STRING_ZH_CN_CLOSE = "关闭";
	private static final String STRING_ZH_CN_FINISH = "结束";
	private static final String STRING_ZH_CN_DONT_SHOW_AGAIN = "不再显示";

	private static final String STRING_ZH_TW_CONFIRM = "確定";
	private static final String STRING_ZH_TW_CANCEL = "取消";
	private static final String STRING_ZH_TW_MAINTENANCE_LINK = "顯示";
	private static final String STRING_ZH_TW_EVENT_LINK = "查看活動";
	private static final String STRING_ZH_TW_UPDATE_LINK = "更新";
	private static final String STRING_ZH_TW_LATER = "以後查看";

	private static final String STRING_ZH_TW_NOTICE_LINK = "現在查看";
	private static final String STRING_ZH_TW_CLOSE = "關閉";
	private static final String STRING_ZH_TW_FINISH = "結束";
	private static final String STRING_ZH_TW_DONT_SHOW_AGAIN = "不再顯示";

	/**
	 * English set, also returned for null or any code that matches no other language.
	 */
	private static final String STRING_EN_CONFIRM = "Ok";
	private static final String STRING_EN_CANCEL = "Cancel";
	private static final String STRING_EN_MAINTENANCE_LINK = "Display";
	private static final String STRING_EN_EVENT_LINK = "Go event page";
	private static final String STRING_EN_UPDATE_LINK = "Update";
	private static final String STRING_EN_LATER = "Later";
	private static final String STRING_EN_NOTICE_LINK = "View";
	private static final String STRING_EN_CLOSE = "Close";
	private static final String STRING_EN_FINISH = "Terminate";
	private static final String STRING_EN_DONT_SHOW_AGAIN = "Don't show again.";

	/**
	 * Uses the ClassLoader that loaded this class, so a name is an absolute classpath path without
	 * a leading slash; returns null when no such resource exists.
	 */
	public static InputStream getResourceAsStream(String name) {
		return PopupNoticeResources.class.getClassLoader().getResourceAsStream(name);
	}

	/**
	 * Decodes a classpath image into a Drawable scaled for the current screen. Returns null when
	 * closing the stream fails or when decoding yields no bitmap.
	 */
	public static Drawable getDrawable(Context context, String name) {
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		// Treats the asset as a 240 dpi bitmap, so with inScaled the decoder scales by densityDpi
		// / 240: on a 480 dpi screen a 60 px wide asset decodes to 120 px, and on a 160 dpi screen
		// to 40 px.
		opt.inDensity = 240;
		// Target and screen density both come from the display, so the decoder converts from 240
		// dpi to the device density.
		opt.inTargetDensity = opt.inScreenDensity = context.getResources().getDisplayMetrics().densityDpi;
		opt.inDither = true;
		opt.inScaled = true;
	
		InputStream in = getResourceAsStream(name);
		Bitmap bmp = BitmapFactory.decodeStream(in, null, opt);
	
		// The stream is closed right after decoding. A close failure discards the decoded bitmap
		// and returns null.
		try {
			in.close();
		} catch (IOException ie) {
			ie.printStackTrace();
			return null;
		}
	
		if (bmp == null) {
			return null;
		}
	
		// A valid chunk means a nine-patch, which is drawn stretchable with an empty Rect as zero
		// padding; plain images take the else branch.
		byte[] chunk = bmp.getNinePatchChunk();
	
		if (NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(bmp, chunk, new Rect(), null);
		} else {
			// Stays 0 if the package lookup fails, and 0 is below DONUT, so the extra scaling
			// below is skipped.
			int targetSdkVer = 0;
			try {
				targetSdkVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
			} catch (PackageManager.NameNotFoundException nnfe) {
				nnfe.printStackTrace();
			}
	
			// This multiplies again by density on top of the density scaling done while decoding,
			// because the BitmapDrawable below draws the bitmap at 160 dpi; with density 1.5 a
			// decoded 60 px width becomes (int)(60 * 1.5 + 0.5) = 90 px. The + 0.5f rounds to
			// nearest instead of truncating. The user's font scale does not change image sizes.
			if (targetSdkVer >= Build.VERSION_CODES.DONUT) {
				final float density = context.getResources().getDisplayMetrics().density;
	
				bmp = Bitmap.createScaledBitmap(bmp,
						(int) (bmp.getWidth() * density + 0.5f),
						(int) (bmp.getHeight() * density + 0.5f),
						true);
			}
	
			return new BitmapDrawable(bmp);
		}
	}

	/**
	 * Builds a new StateListDrawable on every call and decodes all three images again each time.
	 */
	public static Drawable getButtonDrawable(Context context) {
		final StateListDrawable stateListDrawable = new StateListDrawable();
		// States are matched in insertion order, so pressed wins over focused when both apply.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, getDrawable(context, IMAGE_CLOSE_BTN_PRESSED));
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, getDrawable(context, IMAGE_CLOSE_BTN_HIGHLIGHT));
		// The empty state set matches every state, so it must stay last to act as the default;
		// placed first, it would hide the other two.
		stateListDrawable.addState(new int[] { }, getDrawable(context, IMAGE_CLOSE_BTN));

		return stateListDrawable;
	}

	/**
	 * The match is case-insensitive but exact: "JA" matches, but "ja-JP" does not. Calling
	 * equalsIgnoreCase on the literal lets a null lngCode fail every test and reach English.
	 */
	public static String getConfirmString(String lngCode) {
		String returnValue = null;
		if("ja".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_JA_CONFIRM;
		} else if("ko".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_KO_CONFIRM;
		} else if("zh-Hans".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_CN_CONFIRM;
		} else if("zh-Hant".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_TW_CONFIRM;
		} else {
			returnValue = PopupNoticeResources.STRING_EN_CONFIRM;
		}
		return returnValue;
	}
	
	/**
	 * Cancel label, matched by the same rules as getConfirmString.
	 */
	public static String getCancelString(String lngCode) {
		String returnValue = null;
		if("ja".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_JA_CANCEL;
		} else if("ko".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_KO_CANCEL;
		} else if("zh-Hans".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_CN_CANCEL;
		} else if("zh-Hant".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_TW_CANCEL;
		} else {
			returnValue = PopupNoticeResources.STRING_EN_CANCEL;
		}
		return returnValue;
	}
	
	/**
	 * Returns the MAINTENANCE_LINK entry of the matched set, with English as the fallback.
	 */
	public static String getMaintenanceLinkString(String lngCode) {
		String returnValue = null;
		if("ja".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_JA_MAINTENANCE_LINK;
		} else if("ko".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_KO_MAINTENANCE_LINK;
		} else if("zh-Hans".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_CN_MAINTENANCE_LINK;
		} else if("zh-Hant".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_TW_MAINTENANCE_LINK;
		} else {
			returnValue = PopupNoticeResources.STRING_EN_MAINTENANCE_LINK;
		}
		return returnValue;
	}
	
	/**
	 * Returns the EVENT_LINK entry; an unmatched code such as "fr" gives "Go event page".
	 */
	public static String getEventLinkString(String lngCode) {
		String returnValue = null;
		if("ja".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_JA_EVENT_LINK;
		} else if("ko".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_KO_EVENT_LINK;
		} else if("zh-Hans".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_CN_EVENT_LINK;
		} else if("zh-Hant".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_TW_EVENT_LINK;
		} else {
			returnValue = PopupNoticeResources.STRING_EN_EVENT_LINK;
		}
		return returnValue;
	}
	
	/**
	 * Returns the UPDATE_LINK entry; both Chinese sets hold the same characters here.
	 */
	public static String getUpdateLinkString(String lngCode) {
		String returnValue = null;
		if("ja".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_JA_UPDATE_LINK;
		} else if("ko".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_KO_UPDATE_LINK;
		} else if("zh-Hans".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_CN_UPDATE_LINK;
		} else if("zh-Hant".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_TW_UPDATE_LINK;
		} else {
			returnValue = PopupNoticeResources.STRING_EN_UPDATE_LINK;
		}
		return returnValue;
	}
	
	/**
	 * Returns the LATER entry of the matched set.
	 */
	public static String getLaterString(String lngCode) {
		String returnValue = null;
		if("ja".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_JA_LATER;
		} else if("ko".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_KO_LATER;
		} else if("zh-Hans".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_CN_LATER;
		} else if("zh-Hant".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_TW_LATER;
		} else {
			returnValue = PopupNoticeResources.STRING_EN_LATER;
		}
		return returnValue;
	}
	
	/**
	 * Returned as stored: the Japanese entry begins with a space, and the English one ends with a
	 * period.
	 */
	public static String getDontShowAgainString(String lngCode) {
		String returnValue = null;
		if("ja".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_JA_DONT_SHOW_AGAIN;
		} else if("ko".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_KO_DONT_SHOW_AGAIN;
		} else if("zh-Hans".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_CN_DONT_SHOW_AGAIN;
		} else if("zh-Hant".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_TW_DONT_SHOW_AGAIN;
		} else {
			returnValue = PopupNoticeResources.STRING_EN_DONT_SHOW_AGAIN;
		}
		return returnValue;
	}
	
	
	/**
	 * Returns the CLOSE entry of the matched set.
	 */
	public static String getCloseString(String lngCode) {
		String returnValue = null;
		if("ja".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_JA_CLOSE;
		} else if("ko".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_KO_CLOSE;
		} else if("zh-Hans".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_CN_CLOSE;
		} else if("zh-Hant".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_TW_CLOSE;
		} else {
			returnValue = PopupNoticeResources.STRING_EN_CLOSE;
		}
		return returnValue;
	}
	
	/**
	 * Returns the FINISH constants; the method and constant names differ, but they refer to the
	 * same label.
	 */
	public static String getTerminateString(String lngCode) {
		String returnValue = null;
		if("ja".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_JA_FINISH;
		} else if("ko".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_KO_FINISH;
		} else if("zh-Hans".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_CN_FINISH;
		} else if("zh-Hant".equalsIgnoreCase(lngCode)){
			returnValue = PopupNoticeResources.STRING_ZH_TW_FINISH;
		} else {
			returnValue = PopupNoticeResources.STRING_EN_FINISH;
		}
		return returnValue;
	}
	
	/**
	 * Returns the NOTICE_LINK constants of the matched set, with "View" as the fallback.
	 */
	public static String getNormalLink(String lngCode) {
		String returnValue = null;
		if("ja".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_JA_NOTICE_LINK;
		} else if("ko".equalsIgnoreCase(lngCode)) {
			returnValue = STRING_KO_NOTICE_LINK;
		} else if("zh-Hans".equalsIgnoreCase(lngCode)) {
			returnValue = PopupNoticeResources.STRING_ZH_CN_NOTICE_LINK;
		} else if("zh-Hant".equalsIgnoreCase(lngCode)){
			returnValue = PopupNoticeResources.STRING_ZH_TW_NOTICE_LINK;
		} else {
			returnValue = PopupNoticeResources.STRING_EN_NOTICE_LINK;
		}
		return returnValue;
	}
}
