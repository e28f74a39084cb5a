/*
 * Handles navigation and load events for WebViewActivity's WebView. It routes links, toggles the
 * shared refresh button and spinner, and syncs cookies after each load. It then runs an optional
 * javascript: URL set through setCallScript.
 */
package com.linecorp.LGBUBBLEFB.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.linecorp.LGBUBBLEFB.UserData;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import jp.quatenex.android.commons.lang.StringUtils;

/***
 * WebViewの WebViewClient処理を担うWebViewClient継承クラス
 */
public class WebViewNativeClient extends WebViewClient {
	private Context mContext;
	private View mRefreshBtn;
	private View mLoading;
	private String mScript;

	public WebViewNativeClient(Context context, View refreshBtn, View loading) {
		mContext = context;
		mRefreshBtn = refreshBtn;
		mLoading = loading;
	}

	public void setCallScript(String script) {
		mScript = script;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (WebViewConstants.CHINA_PROMOTION_STATIC_URL.equals(view.getUrl())) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			mContext.startActivity(i);
		} else {
			String bid = "";
			if (StringUtils.isNotBlank(UserData.bid)) {
				bid = UserData.bid;
			}
			// For example, on a page at host a with bid 7, a link to a/x becomes a/x?bid=7, while
			// a link to host b loads unchanged.
			if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
				// The bid goes only to the host of the page shown.
			} else if (url.contains("?")) {
				url += "&bid=" + bid;
			} else {
				url += "?bid=" + bid;
			}
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mRefreshBtn.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageFinished(WebView view, String url) {

		try {
			// ページ読み込み完了後にCookieの同期処理を行います
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			LogObjects.WEBVIEW_LOG.error(e.getMessage(), e);
		}

		super.onPageFinished(view, url);
		mRefreshBtn.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.GONE);

		// This runs after every finished page, reloads included, so the notice script's init call
		// repeats each time.
		if (StringUtils.isNotEmpty(mScript)) {
			view.loadUrl(mScript);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling means a page with a certificate error does not load, with no prompt to the
		// user.
		handler.cancel();
	}
}
