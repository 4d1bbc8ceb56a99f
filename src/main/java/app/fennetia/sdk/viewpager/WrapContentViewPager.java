/*
 * Overrides measurement so the pager's height follows one page view. measureCurrentView stores the
 * page and requests layout; onMeasure then measures that page within the parent's height limit and
 * fixes the pager to the result. With no page stored it measures as a normal ViewPager.
 */
package app.fennetia.sdk.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height wraps the current page, up to the room its parent gives it. The pager
 * adapters pass the primary page to measureCurrentView each time it changes; onMeasure then takes
 * that page's height.
 */
public class WrapContentViewPager extends ViewPager {
    private View currentView;

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentView != null) {
            // The page gets at most the pager's own room, so a longer list scrolls inside it.
            int room = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
            // The page is measured with the pager's own width spec.
            currentView.measure(widthMeasureSpec, room);
            // Forcing EXACTLY makes ViewPager use this height. For example, with a parent limit of
            // 800, a page wanting 1200 gives 800, and a page wanting 300 gives 300.
            int height = Math.max(0, currentView.getMeasuredHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Remeasures the pager to the height of the given page.
     */
    public void measureCurrentView(View currentView) {
        this.currentView = currentView;
        requestLayout();
    }
}
