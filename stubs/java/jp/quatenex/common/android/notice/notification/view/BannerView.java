/*
 * Stand-in for the notice SDK's banner (outside code): shows a banner notice's title; a tap hands
 * its link to the listener and hides the banner.
 */
package jp.quatenex.common.android.notice.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

public class BannerView extends TextView {
    public interface BannerEventListener {
        void onBannerLink(String link);
    }

    private BannerEventListener listener;
    private NotificationData shown;

    public BannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 200, 40));
        setTextColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (listener != null && shown != null) {
                    listener.onBannerLink(shown.linkUrl);
                }
            }
        });
    }

    public void setOnBannerEventListener(BannerEventListener bannerListener) {
        listener = bannerListener;
    }

    public void showBanner(NotificationData data) {
        shown = data;
        setText(data.title);
        setVisibility(View.VISIBLE);
    }
}
