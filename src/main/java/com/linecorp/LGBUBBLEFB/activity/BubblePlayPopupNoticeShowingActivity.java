/*
 * Starts a popup notice check in every phase except RC. It picks the notice list endpoint by phase
 * (ALPHA, BETA, or the default for all others) and names this activity as the one that shows
 * fetched notices.
 */
package com.linecorp.LGBUBBLEFB.activity;

import android.content.Context;

import java.util.Locale;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.common.android.popupnotice.PopupNoticeConfig;
import jp.quatenex.common.android.popupnotice.PopupNoticeManager;
import jp.quatenex.common.android.popupnotice.PopupNoticeShowingActivity;

public class BubblePlayPopupNoticeShowingActivity extends PopupNoticeShowingActivity {

	/**
	 * Notice identifier sent with every check.
	 */
	private static final String LINE_BUBBLE_POPUP_NOTICE_ID = "linebubble_fb";

	public static void checkNotice(Context context) {
		// RC builds never check for notices.
		if (AppConfig.getPhase() != Phase.RC) {
			String uri;
			switch( AppConfig.getPhase() ){
				case ALPHA:  uri = "http://appnotice-alpha.example:20093/notice/list.nhn";  break;
				case BETA:   uri = "http://appnotice-beta.example/notice/list.nhn"; break;
				default:     uri = "http://appnotice.example/notice/list.nhn";      break;
			}

			PopupNoticeConfig config = new PopupNoticeConfig(LINE_BUBBLE_POPUP_NOTICE_ID, uri, Locale.getDefault(), BubblePlayPopupNoticeShowingActivity.class);
			PopupNoticeManager.checkNotice(context, config);
		}
	}
}
