/*
 * Pages through a fixed list of prebuilt views, each with a title at the same index. Views are
 * added to the pager when shown and removed when destroyed, never recreated. When a new page
 * becomes primary, the pager, which must be a WrapContentViewPager, is asked to measure that
 * page's view.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.fennetia.sdk.viewpager.WrapContentViewPager;

import java.util.ArrayList;

public final class TitledViewPagerAdapter extends PagerAdapter {

    public TitledViewPagerAdapter(ArrayList<View> mViewList, ArrayList<String> mTitleList) {
        super();

        this.views = mViewList;
        this.titles = mTitleList;
        // -1 matches no page, so the first setPrimaryItem call always measures.
        this.currentPosition = -1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.getTitle(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object obj) {
        super.setPrimaryItem(container, position, obj);
        // Only a change of page triggers measuring, as ViewPager calls setPrimaryItem again for
        // the same page.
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
        // Throws if the titles list is shorter than the views list.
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
