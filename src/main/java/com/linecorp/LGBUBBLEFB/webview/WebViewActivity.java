/*
 * Shows one web page on a screen with a title, close and refresh buttons and a spinner, choosing
 * the URL from intent extras. onCreate installs a temporary uncaught-exception handler, builds the
 * views in init, then builds and loads the WebView in initWebView. The previous handler is
 * restored at the end of initWebView or on failure. The type extra selects a fixed page for the
 * build phase; without a type, the URL extra is loaded with a bid parameter. WebViewNativeClient
 * and WebViewChromeClient share the refresh button and spinner, and the notice type gives the
 * native client a script to run after each page load.
 */
package com.linecorp.LGBUBBLEFB.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.UserData;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.android.commons.lang.StringUtils;

/***
 * WebViewを表示するアクティビティクラス
 * 
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	private Thread.UncaughtExceptionHandler mPrevExceptionHandler;
	private WebView mWebView;
	private String mWebPageUrl;
	private String mInitTitle;
	private String mType;
	private String mLanguage;
	private TextView mTitle;
	private ImageView mCloseBtn;
	private ImageView mRefreshBtn;
	private ProgressBar mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// WebView初期化中の未捕捉Exception用ハンドラを設定
		mPrevExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// While this is installed, an uncaught exception on any thread without its own handler is
		// logged, the previous handler is restored, and the process is killed.
		Thread.UncaughtExceptionHandler newHandler = new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread t, final Throwable e) {
				LogObjects.WEBVIEW_LOG.error(e.getMessage(), e);
				// 元のハンドラに戻す
				Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
				// 強制終了
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(newHandler);

		try {

			setContentView(R.layout.webview);
			init();
			initWebView();
			 
			LinearLayout bg = (LinearLayout) findViewById(R.id.webview_bg);
			// The WebView is created in code, so it is attached to the layout container only after
			// initWebView has configured it and started loading.
			bg.addView(mWebView);

		} catch (Throwable e) {

			// A setup failure closes the screen instead of crashing; the handler is restored here
			// because initWebView did not reach its own restore.
			LogObjects.WEBVIEW_LOG.error(e.getMessage(), e);
			Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
			finish();
			return;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Cookieの同期を開始
			CookieSyncManager.getInstance().startSync();
		} catch (Exception e) {
			LogObjects.WEBVIEW_LOG.error(e.getMessage(), e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Cookieの同期を停止
			CookieSyncManager.getInstance().stopSync();

		} catch (Exception e) {
			LogObjects.WEBVIEW_LOG.error(e.getMessage(), e);
		}
	}

	// 画面の初期化
	private void init() {

		mWebPageUrl = getIntent().getStringExtra(WebViewConstants.EXTRA_KEY_URL);
		mInitTitle = getIntent().getStringExtra(WebViewConstants.EXTRA_KEY_TITLE);
		mType = getIntent().getStringExtra(WebViewConstants.EXTRA_KEY_TYPE);
		mLanguage = getIntent().getStringExtra(WebViewConstants.EXTRA_KEY_LANGUAGE);

		// Missing extras are only logged, and setup continues with the null values.
		if (StringUtils.isEmpty(mWebPageUrl) || StringUtils.isEmpty(mInitTitle)) {
			LogObjects.WEBVIEW_LOG.error("Parameter error");
		}

		// Close Button
		mCloseBtn = ((ImageView) findViewById(R.id.navi_closed));
		mCloseBtn.setOnClickListener(this);
		// Refresh Button
		mRefreshBtn = ((ImageView) findViewById(R.id.navi_refresh));
		mRefreshBtn.setOnClickListener(this);
		// Progress Bar
		mLoading = (ProgressBar) findViewById(R.id.loading_progress);
		// Title
		mTitle = (TextView) findViewById(R.id.navi_title);
		mTitle.setText(mInitTitle);
	}

	private void initWebView() {
		mWebView = new WebView(this);

		if (BubblePlayApplication.webViewIsProbablyCorrupt(this.getApplicationContext())) {
			try {
				mWebView.clearCache(true);
			} catch (Throwable t) {
				LogObjects.CACHE_LOG.warn(t.getMessage(), t);
			}
		}

		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mWebView.requestFocusFromTouch();

		String callScript = "";
		String webUrl = "";

		if (StringUtils.isNotEmpty(mType)) {
			// Types match by substring and in this order, so a type containing both "notice" and
			// "help" is treated as notice.
			if (mType.indexOf(WebViewConstants.TYPE_NOTICE) > -1) {

				String phase;
				// RELEASE and RC use the release URLs and the "RELEASE" script argument; every
				// other phase uses beta.
				if (AppConfig.getPhase() == Phase.RELEASE || AppConfig.getPhase() == Phase.RC) {
					phase = "RELEASE";
				} else {
					phase = "BETA";
				}
				// キャッシュ回避用のタイムスタンプ
				String timestamp = String.valueOf(System.currentTimeMillis());
				StringBuffer buf = new StringBuffer();
				// This builds, for example,
				// javascript:annoucementInstance.init('RELEASE','ja',<current millis>). The
				// language is escaped because it lands inside a quoted JS string, and the
				// timestamp goes in unquoted as a number.
				buf.append("javascript:annoucementInstance.init('").append(phase).append("','").append(escapeJsString(mLanguage)).append("',").append(timestamp).append(")");
				callScript = buf.toString();

				if (AppConfig.getPhase() == Phase.RELEASE || AppConfig.getPhase() == Phase.RC) {
					webUrl = WebViewConstants.NOTICE_RELEASE_URL;
				} else {
					webUrl = WebViewConstants.NOTICE_BETA_URL;
				}
				
			} else if (mType.indexOf(WebViewConstants.TYPE_HELP) > -1) {
				if (AppConfig.getPhase() == Phase.RELEASE || AppConfig.getPhase() == Phase.RC) {
					webUrl = WebViewConstants.HELP_RELEASE_URL;
				} else {
					webUrl = WebViewConstants.HELP_BETA_URL;
				}
				// The help URLs end in lang=, so a language of "ko" produces ...lang=ko.
				webUrl += mLanguage;
			} else if (mType.indexOf("contectUs") > -1) {
				if (AppConfig.getPhase() == Phase.RELEASE || AppConfig.getPhase() == Phase.RC) {
					webUrl = WebViewConstants.CONTECTUS_RELEASE_URL;
				} else {
					webUrl = WebViewConstants.CONTECTUS_BETA_URL;
				}
				String version = "";
				try {
					version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					LogObjects.WEBVIEW_LOG.error(e);
				}
				// mid にはURLのExtraの値を使う
				webUrl = String.format(webUrl, mWebPageUrl, mLanguage, version);
			} else if (mType.indexOf(WebViewConstants.TYPE_CHINA_PROMOTION) > -1) {
				RelativeLayout naviTitle = (RelativeLayout) findViewById(R.id.navi_layout);
				naviTitle.setBackgroundColor(Color.rgb(166, 178, 194));

				mTitle.setText(WebViewConstants.CHINA_PROMOTION_TITLE);

				webUrl = WebViewConstants.CHINA_PROMOTION_STATIC_URL;

			}
		} else {
			webUrl = mWebPageUrl;
			String bid = "";
			if (StringUtils.isNotBlank(UserData.bid)) {
				bid = UserData.bid;
			}
			// The separator depends on whether a query already exists: with bid 7, "page" becomes
			// "page?bid=7" and "page?a=1" becomes "page?a=1&bid=7". With no bid, the parameter is
			// sent empty.
			if (webUrl.contains("?")) {
				webUrl += "&bid=" + bid;
			} else {
				webUrl += "?bid=" + bid;
			}

		}

		System.out.println("URL : " + webUrl);

		mWebView.loadUrl(webUrl);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		WebSettings webSettings = mWebView.getSettings();

		// WebViewのキャッシュ効力を切る
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 内部ストレージ
		webSettings.setDomStorageEnabled(true);

		// JavaScript処理を有効化
		webSettings.setJavaScriptEnabled(true);

		// WebViewClientを設置
		WebViewNativeClient webViewClient = new WebViewNativeClient(this, mRefreshBtn, mLoading);
		// An empty script means onPageFinished runs nothing after a load.
		webViewClient.setCallScript(callScript);

		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(new WebViewChromeClient(this, mRefreshBtn, mLoading));

		// ダウンロードハンドリング
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		// Setup reached its end without throwing, so the crash handler from onCreate is taken out
		// here.
		Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);

	}

	// JavaScript の文字列リテラル内に埋め込むためのエスケープ
	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_closed: {
			if (mWebView != null) {
				// Loading about:blank stops the current page before the activity finishes;
				// onBackPressed does the same.
				mWebView.loadUrl("about:blank");
			}

			finish();
			break;
		}

		case R.id.navi_refresh: {
			if (mWebView != null) {
				mWebView.reload();
			}
			break;
		}

		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null) {
			mWebView.loadUrl("about:blank");
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Nulling the field after destroy makes the null checks in onClick and onBackPressed
			// skip the WebView.
			mWebView.destroy();
			mWebView = null;
		}

		super.onDestroy();
	}
}
