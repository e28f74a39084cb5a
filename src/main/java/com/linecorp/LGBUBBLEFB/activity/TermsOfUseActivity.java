/*
 * Shows a terms-of-use page in a WebView between Cancel and Allow buttons, and reports the choice
 * back to the calling activity as RESULT_OK or RESULT_CANCELED, closing with no transition
 * animation. onCreate temporarily replaces the default uncaught-exception handler, then builds the
 * buttons and the WebView. The previous handler is put back once the page load has started, and if
 * setup throws, the activity cancels itself. mUserActionDone links onClick and onPause, so leaving
 * the screen without pressing a button counts as a cancel.
 */
package com.linecorp.LGBUBBLEFB.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.linecorp.LGBUBBLEFB.utils.NationUtil;

public class TermsOfUseActivity extends Activity implements View.OnClickListener {
    private Button mTearmsOfUseCancel;
    private Button mTearmsOfUseAllow;

    private Thread.UncaughtExceptionHandler mPrevExceptionHandler;
    private WebView mTermsOfUseWebView;

    /**
     * Set by onClick and cleared on each onResume; onPause reads it to decide whether the user
     * left without choosing.
     */
    private boolean mUserActionDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The previous handler is kept so it can be restored both in the catch block and at
            // the end of initWebView; while the replacement is installed, an uncaught exception in
            // any thread ends the process.
            mPrevExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    // Restores the previous handler first, so a second failure goes to it rather
                    // than back here.
                    Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
                    LogObjects.WEBVIEW_LOG.error("uncaughtException in thread... run on ui thread. as cancel.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread, this ends the process with status 1 instead
                            // of letting the crash continue.
                            System.exit(1);
                        }
                    });
                }
            });
            setContentView(R.layout.tearms_of_use);
            init();
            initWebView();
            RelativeLayout l = (RelativeLayout) findViewById(R.id.webview_bg);
            // The WebView is created in code, so it has to be added to the webview_bg container by
            // hand.
            l.addView(mTermsOfUseWebView);
        } catch (Throwable ex) {
            // Any throwable during setup lands here, including a null view returned by
            // findViewById; the handler is restored and the caller receives RESULT_CANCELED with a
            // copy of the launching intent.
            LogObjects.WEBVIEW_LOG.error("Exception in oncreate... as cancel.");
            Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
            Intent i = new Intent(getIntent());
            setResult(Activity.RESULT_CANCELED, i);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        // Reset on each resume, so a pause after returning counts as a cancel unless a button is
        // pressed again.
        mUserActionDone = false;
        super.onResume();
    }

    private void init() {
        mTearmsOfUseCancel = (Button) findViewById(R.id.tearmsOfUse_cancel);
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        mTearmsOfUseCancel.setOnClickListener(this);
        mTearmsOfUseAllow = (Button) findViewById(R.id.tearmsOfUse_allow);
        mTearmsOfUseAllow.setOnClickListener(this);
    }

    private void initWebView() {
        mTermsOfUseWebView = new WebView(this);
        // 오류가 발생했던 적이 있으면 캐시를 삭제한다.
        if (BubblePlayApplication.webViewIsProbablyCorrupt(getApplicationContext())) {
            try {
                // clearCache(true) also removes files on disk; a failure is only logged, so the
                // page still loads.
                mTermsOfUseWebView.clearCache(true);
            } catch (Throwable t) {
                LogObjects.CACHE_LOG.warn(t.getMessage(), t);
            }
        }
        RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // BELOW and ABOVE anchor the view between the header and the bottom bar, so FILL_PARENT
        // fills only the space between them.
        webViewParam.addRule(RelativeLayout.BELOW, R.id.tearmsOfUse_layout);
        webViewParam.addRule(RelativeLayout.ABOVE, R.id.tearmsOfUse_bottom_layout);
        mTermsOfUseWebView.setLayoutParams(webViewParam);
        mTermsOfUseWebView.setHorizontalScrollBarEnabled(false);
        mTermsOfUseWebView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = mTermsOfUseWebView.getSettings();
        // LOAD_NO_CACHE fetches the terms from the network on every load; JavaScript and DOM
        // storage are also turned on.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        mTermsOfUseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WebView에서 컨트롤해야함을 표시해야함. 하지 않으면 인터넷 브라우저가 열림.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with an invalid certificate are not loaded.
                handler.cancel();
            }
        });
        // Only a language of "ja", in any letter case, switches to the Japanese page; every other
        // value, null included, keeps the English page.
        String param = NationUtil.getSupportedLanguage();
        String url = "http://game.terms.example/terms/hsp/en";
        if ("ja".equalsIgnoreCase(param)) {
            url = "http://game.terms.example/terms/hsp/ja/";
        }
        mTermsOfUseWebView.loadUrl(url);
        // 최초 hook 하였던 핸들러 복구
        Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a setup failure that happened before the WebView was created.
        if (mTermsOfUseWebView != null) {
            mTermsOfUseWebView.destroy();
        }
        mTermsOfUseWebView = null;
    }

    @Override
    public void onBackPressed() {
        // Back is treated like Cancel: the caller gets RESULT_CANCELED with a copy of the
        // launching intent.
        Intent i = new Intent(getIntent());
        setResult(RESULT_CANCELED, i);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        // 별 다른 동작이 없으면, 취소한다.
        if (!mUserActionDone) {
            // onClick sets the flag right after calling finish(), before the pause arrives, so a
            // button press is not turned into a second, cancelling result here.
            onBackPressed();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tearmsOfUse_cancel:
                Intent i = new Intent(getIntent());
                setResult(RESULT_CANCELED, i);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.tearmsOfUse_allow:
                Intent i2 = new Intent(getIntent());
                setResult(RESULT_OK, i2);
                finish();
                overridePendingTransition(0, 0);
                break;
        }
        // Set after either branch, and for any other view id, so the pause that follows finish()
        // leaves the chosen result alone.
        mUserActionDone = true;
    }
}
