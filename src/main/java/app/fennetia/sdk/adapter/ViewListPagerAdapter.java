/*
 * Shows a fixed list of ready-made views as pages, with the title at the same index in a parallel
 * list. instantiateItem adds the stored view to the pager and destroyItem removes it, so the same
 * view objects come back each time. The container is cast to WrapContentViewPager, which measures
 * each page as it becomes primary.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.fennetia.sdk.viewpager.WrapContentViewPager;

import java.util.ArrayList;

public final class ViewListPagerAdapter extends PagerAdapter {

    public ViewListPagerAdapter(ArrayList<View> mViewList, ArrayList<String> mTitleList) {
        super();

        this.views = mViewList;
        this.titles = mTitleList;
        // Starting at -1 means no page matches, so the first primary page is always measured.
        this.currentPosition = -1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.getTitle(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object obj) {
        super.setPrimaryItem(container, position, obj);
        // Measuring is skipped while the primary page stays the same, since ViewPager repeats this
        // call.
        if (position != currentPosition) {
            View view = (View)obj;
            WrapContentViewPager pager = (WrapContentViewPager)container;
            currentPosition = position;
            pager.measureCurrentView(view);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View)obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    public String getTitle(int position) {
        // Titles must be at least as many as views, or this throws.
        return this.titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    private final ArrayList<View> views;
    private final ArrayList<String> titles;
    private int currentPosition;
}
