/*
 * Custom notice board screen. It picks a localized header title from the notice language and the
 * board category, and shows a loading spinner in place of the refresh button while a page loads.
 * It also wires the header's close and refresh buttons. However the board is closed, onDestroy
 * tells the native side.
 */
package com.linecorp.LGBUBBLEFB.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.cocos2dx.AppToCocos2dx;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.board.NoticeBoardActivity;

public class LANCustomBoardActivity extends NoticeBoardActivity implements View.OnClickListener {
	private ImageView mCloseBtn;
	private ImageView mRefreshBtn;

	private WebView mWebView;
	private ProgressBar m_Loading;
	
	private final String TITLE_NOTICE	= "Notices";
	private final String TITLE_HELP		= "Help";
	private final String TITLE_NOTICE_JA	= "お知らせ";
	private final String TITLE_HELP_JA		= "ヘルプ";
	private final String TITLE_NOTICE_KO	= "공지사항";
	private final String TITLE_HELP_KO		= "도움말";
	private final String TITLE_NOTICE_TH	= "สั่งเกตเห็น";
	private final String TITLE_HELP_TH		= "ช่วย";
	private final String TITLE_NOTICE_ZH	= "公告";
	private final String TITLE_HELP_ZH		= "說明";
	
	@Override
	public NoticeBoardWebViewClient createWebViewClient() {
		return new CustomBoardWebViewClient();
	}
	
	/**
	 * Captures the WebView at each page start so the refresh button can reload it, and swaps the
	 * spinner and refresh button around each load.
	 */
	public class CustomBoardWebViewClient extends NoticeBoardWebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mWebView = view;

			mRefreshBtn.setVisibility(View.GONE);
			m_Loading.setVisibility(View.VISIBLE);
			
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// The controls are restored only for a non-null URL; with a null URL the spinner stays
			// visible.
			if (url != null) {
				mRefreshBtn.setVisibility(View.VISIBLE);
				m_Loading.setVisibility(View.GONE);
				LogObjects.TEST.debug("Custom WebView Finished Loading");
			}
			
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public void addHeader(LinearLayout parentLayout) {

		String category = boardInfo.category;
		String title = "NOTICE";  //default title
		String strLang = LineNoticeConfig.getLanguage();
		
		// Matching is exact and case-sensitive, and a null language or category would throw here.
		if(strLang.equals("ja")){
			if (category.equals("notice")) {
				title = TITLE_NOTICE_JA;
			} else if (category.equals("help")) {
				title = TITLE_HELP_JA;
			}
		}else if(strLang.equals("ko")){
			if (category.equals("notice")) {
				title = TITLE_NOTICE_KO;
			} else if (category.equals("help")) {
				title = TITLE_HELP_KO;
			}
		}else if(strLang.equals("th")){
			if (category.equals("notice")) {
				title = TITLE_NOTICE_TH;
			} else if (category.equals("help")) {
				title = TITLE_HELP_TH;
			}
		}else if(strLang.equals("zh-Hant")){
			if (category.equals("notice")) {
				title = TITLE_NOTICE_ZH;
			} else if (category.equals("help")) {
				title = TITLE_HELP_ZH;
			}
		}else{
			if (category.equals("notice")) {
				title = TITLE_NOTICE;
			} else if (category.equals("help")) {
				title = TITLE_HELP;
			}
		}
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
		
        // The header is inflated without a parent and added at full width with wrapped height. The
        // title is set only if the layout contains navi_title.
        LinearLayout headerLayout = (LinearLayout)inflater.inflate(R.layout.webview_navigator, null);
		
		parentLayout.addView(headerLayout, layoutParam);
		
		TextView tv = (TextView)headerLayout.findViewById(R.id.navi_title);
		if (tv != null) tv.setText(title);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCloseBtn = (ImageView)findViewById(R.id.navi_closed);
		mCloseBtn.setOnClickListener(this);
		mRefreshBtn = (ImageView)findViewById(R.id.navi_refresh);
		mRefreshBtn.setOnClickListener(this);
		
		m_Loading = (ProgressBar)findViewById(R.id.loading_progress);
	}
	
	@Override
	protected void onDestroy() {
		
		
		// Every close path, the close button or system back, notifies the native side before the
		// base class tears down.
		AppToCocos2dx.response("LanWebViewClosed", "Noti from native : LanWebView has closed!");
		
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.navi_closed) {
			finish();
		}
		// Refresh does nothing until a page has started loading and set mWebView.
		if (id == R.id.navi_refresh && mWebView != null) {
			mWebView.reload();
		}
	}
}
