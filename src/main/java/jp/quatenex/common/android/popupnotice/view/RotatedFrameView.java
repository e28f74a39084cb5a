package jp.quatenex.common.android.popupnotice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame whose content is turned by a quarter turn per rotation code (0 to 3), for a screen held
 * in another orientation than the activity's. Touches are turned back to match.
 */
public class RotatedFrameView extends FrameLayout {

    private final int mRotation;

    public RotatedFrameView(Context context, int rotation) {
        super(context);
        // The mask keeps the code in 0 to 3, so 5 acts as 1 and -1 acts as 3.
        mRotation = rotation & 3;
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a quarter or three-quarter turn the children see the frame on its side. They are
        // measured with the specs swapped, then the result is swapped back so the parent gets its
        // own orientation.
        if (mRotation % 2 == 1) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (mRotation % 2 == 1) {
            // Children are laid out unturned from 0,0 with width and height swapped; dispatchDraw
            // turns them into place.
            super.onLayout(changed, 0, 0, height, width);
        } else {
            super.onLayout(changed, 0, 0, width, height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        rotate(canvas);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float width = getWidth();
        float height = getHeight();
        switch (mRotation) {
            // This is the inverse of rotate(). For code 1 with width 100, a touch at (100, 30)
            // reaches the children as (30, 0).
            case 1: event.setLocation(y, width - x); break;
            case 2: event.setLocation(width - x, height - y); break;
            case 3: event.setLocation(height - y, x); break;
            default: break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Translate comes before rotate so the turned content lands back inside the view's own bounds.
     */
    private void rotate(Canvas canvas) {
        switch (mRotation) {
            case 1:
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
                break;
            case 2:
                canvas.translate(getWidth(), getHeight());
                canvas.rotate(180);
                break;
            case 3:
                canvas.translate(0, getHeight());
                canvas.rotate(270);
                break;
            default:
                break;
        }
    }
}
