/*
 * Lets horizontal drags reach child views instead of being taken for the pull-to-refresh gesture.
 * The touch-down X is stored, and any later move whose horizontal distance from it exceeds the
 * system touch slop returns false, so the child keeps the event. Every other case falls through to
 * the standard SwipeRefreshLayout interception.
 */
package app.fennetia.sdk.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private int touchSlop;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is measured, so a vertical pull of any length still
                // reaches the refresh detection.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = MotionEvent.obtain(ev).getX();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
