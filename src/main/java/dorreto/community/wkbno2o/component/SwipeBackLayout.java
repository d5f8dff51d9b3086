/*
 * Reparents the window's content under this layout and watches touches: a down near the left edge
 * arms a drag, a rightward move is intercepted, later moves shift the content by the finger's
 * distance, and release decides between finishing the activity and snapping back.
 */
package dorreto.community.wkbno2o.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content; a drag to the right that starts at the left edge moves the content
 * with the finger and, released past a third of the width, finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    private boolean dragging;
    private float downX;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is taken as the content; it must leave the decor before addView,
        // since a view has one parent.
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The edge zone is a tenth of the width: at 1080 px, only a down left of x = 108 arms the
        // drag.
        if (enableGesture && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < getWidth() / 10f) {
            downX = ev.getX();
            dragging = true;
        }
        return dragging && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getX() > downX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Clamped at zero, so moving left of the down point leaves the content in place.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // At 1080 px wide, a release more than 360 px right of the down point finishes the
                // activity.
                if (dx > getWidth() / 3f) {
                    activity.finish();
                } else {
                    content.setTranslationX(0);
                }
                break;
        }
        return true;
    }
}
