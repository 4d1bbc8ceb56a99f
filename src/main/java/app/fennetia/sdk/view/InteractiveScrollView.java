/*
 * Scroll view that calls a listener when the scroll position lands exactly at the bottom of its
 * last child. The check runs on every scroll change before the normal ScrollView handling, and a
 * listener is optional.
 */
package app.fennetia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class InteractiveScrollView extends ScrollView {

    // Used when inflated from a layout (fennetia_fragment_deadlinegift_page).
    public InteractiveScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(final Context context, final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int scrollX, final int scrollY,
                                   final int oldScrollX, final int oldScrollY) {
        // Needs at least one child; with none, getChildAt(-1) returns null.
        View view = getChildAt(getChildCount() - 1);
        // Distance left between the child's bottom edge and the visible bottom; for example, 2000
        // minus (800 plus 1200) gives 0.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));

        // Only an exact match of zero fires, and it can fire again each time a later scroll change
        // lands on the bottom.
        if (diff == 0 && onBottomReachedListener != null) {
            // it has reached the bottom edge
            onBottomReachedListener.onBottomReached();
        }

        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    /**
     * Package-private and null by default, so no callback happens until a listener is set.
     */
    OnBottomReachedListener onBottomReachedListener;

    public OnBottomReachedListener getOnBottomReachedListener() {
        return onBottomReachedListener;
    }

    public void setOnBottomReachedListener(
            final OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Event listener.
     */
    public interface OnBottomReachedListener {

        /**
         * Notifies that bottom has been reached.
         */
        void onBottomReached();
    }

}
