/*
 * Stand-in for the notice SDK's board screen (outside code): a header the subclass adds and a
 * WebView showing the board, or one document of it, from the notice host.
 */
package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.board.model.BoardInfo;

public class NoticeBoardActivity extends Activity {
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_DOCUMENT_ID = "documentId";

    protected BoardInfo boardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String category = getIntent().getStringExtra(EXTRA_CATEGORY);
        boardInfo = LineNotice.getBoardInfo(category);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addHeader(layout);
        WebView webView = new WebView(this);
        webView.setWebViewClient(createWebViewClient());
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        webView.loadUrl(LineNotice.getBoardUrl(category, getIntent().getStringExtra(EXTRA_DOCUMENT_ID)));
    }

    /** The board's title; a subclass puts its own header in place. */
    public void addHeader(LinearLayout parentLayout) {
        TextView title = new TextView(this);
        title.setText(boardInfo.headerTitle);
        parentLayout.addView(title);
    }

    public NoticeBoardWebViewClient createWebViewClient() {
        return new NoticeBoardWebViewClient();
    }

    public class NoticeBoardWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
