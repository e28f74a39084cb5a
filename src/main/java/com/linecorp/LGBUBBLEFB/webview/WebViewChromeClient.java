/*
 * Swaps the spinner and the refresh button as the WebView reports load progress: below 100 the
 * spinner shows and refresh hides, and at 100 it is the reverse.
 */
package com.linecorp.LGBUBBLEFB.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/***
 * WebViewの Chrome処理に関する処理を担うクライアントクラス
 */
public class WebViewChromeClient extends WebChromeClient {
	private View mRefreshBtn;
	private View mLoading;

	public WebViewChromeClient(Context context, View ref, View loading) {
		mRefreshBtn = ref;
		mLoading = loading;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {

		// WebViewNativeClient toggles the same two views on page start and finish.
		if (progress >= 100) {
			mLoading.setVisibility(View.GONE);
			mRefreshBtn.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.VISIBLE);
			mRefreshBtn.setVisibility(View.GONE);
		}

		super.onProgressChanged(view, progress);
	}
}
