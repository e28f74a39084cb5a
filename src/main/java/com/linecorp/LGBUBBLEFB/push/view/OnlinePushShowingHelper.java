/*
 * Shows a push message as a banner added straight to an activity's WindowManager along the top
 * edge, sliding down on entry and up on exit. showNotificationView adds the banner only when the
 * content is non-empty, PushFilter accepts the push and no banner is already up, then posts the
 * removal runnable for three seconds later. The runnable starts a slide-up animation whose end
 * removes the view; pause cancels the pending runnable and removes the view at once.
 * mNotificationView is the shared state: non-null exactly while a banner is attached, and it
 * doubles as the "already showing" flag.
 */
package com.linecorp.LGBUBBLEFB.push.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.push.util.PushFilter;
import com.linecorp.LGBUBBLEFB.utils.PixelUtil;

import jp.quatenex.android.commons.lang.StringUtils;

public class OnlinePushShowingHelper {
    /**
     * Length of both the slide-in and slide-out animations, 500 ms.
     */
    private static final long NOTI_ANIMATION_DUE = 500;
    /**
     * Delay from adding the banner to starting the slide-out; with the 500 ms exit the banner is
     * on screen about 3000 + 500 = 3500 ms.
     */
    private static final long NOTI_DUE = 3 * 1000; // 3 sec

    private LinearLayout mNotificationView;

    /**
     * Handler() binds to the Looper of the thread that constructs this helper, so the removal
     * runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    private RemoveNotificationRunnable mRemoveNotiRunnable = new RemoveNotificationRunnable();

    public synchronized void showNotificationView(Activity activity, PushData pushData) {
        // 푸시데이터가 비어있으면 디스플레이 하지 않음
        if (!StringUtils.isEmpty(pushData.getContent()) && PushFilter.isAvailableOnlinePush(pushData)
                && mNotificationView == null) {
            WindowManager wm = activity.getWindowManager();

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Top-left gravity with x and y at 0 and MATCH_PARENT width pins the banner across the
            // top edge.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            params.y = 0;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // FLAG_NOT_FOCUSABLE leaves key input with the activity underneath;
            // FLAG_LAYOUT_IN_SCREEN positions the banner against the whole screen.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            params.format = PixelFormat.TRANSLUCENT;

            // Must run before addView, because it assigns mNotificationView.
            makeNotificationView(activity, pushData);

            wm.addView(mNotificationView, params);

            mHandler.postDelayed(mRemoveNotiRunnable, NOTI_DUE);
        }
    }

    /**
     * Removes immediately with no exit animation and cancels the timed removal.
     */
    public void pause(Activity activity) {
        mHandler.removeCallbacks(mRemoveNotiRunnable);
        removeNotificationView();
    }

    class RemoveNotificationRunnable implements Runnable {
        @Override
        public void run() {
            startRemoveAnimation();
        }
    }

    /**
     * Slides the first child up by 37.33 dp over 500 ms; the view is removed only in
     * onAnimationEnd, so it stays attached during the slide.
     */
    private synchronized void startRemoveAnimation() {
        if (mNotificationView != null) {
            Context context = mNotificationView.getContext();
            View child = mNotificationView.getChildAt(0);
            if (child != null) {
                TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                        -PixelUtil.dipToPixel(context, 37.33f));

                animation.setDuration(NOTI_ANIMATION_DUE);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        removeNotificationView();
                    }
                });
                child.startAnimation(animation);
            }
        }
    }

    private synchronized void removeNotificationView() {
        if (mNotificationView != null) {
            // The cast holds because the view was inflated with the activity's inflater, so its
            // context is that activity.
            Activity activity = (Activity) mNotificationView.getContext();

            WindowManager wm = activity.getWindowManager();
            wm.removeView(mNotificationView);
            mNotificationView = null;
            // Drops any still-pending removal so it cannot start an animation on a later banner.
            mHandler.removeCallbacks(mRemoveNotiRunnable);
        }
    }

    // make Notification view
    private void makeNotificationView(Activity activity, final PushData pushData) {
        // inflate view
        mNotificationView = (LinearLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.push_notification, null);

        // Starts the child 37.33 dp above its final place and slides it down; the layout animation
        // runs when the view is first laid out after addView.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
                -PixelUtil.dipToPixel(activity, 37.33f), 0.0f);
        animation.setDuration(NOTI_ANIMATION_DUE);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        mNotificationView.setLayoutAnimation(controller);

        TextView textView = (TextView) mNotificationView.findViewById(R.id.notification_text);
        // Keeps the banner one line high, cutting long text with an ellipsis at the end.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(pushData.getContent());
    }

}
