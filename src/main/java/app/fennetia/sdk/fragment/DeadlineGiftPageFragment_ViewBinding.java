/*
 * Looks up the fragment's five required views by id in the inflated layout, assigns them to its
 * fields, and sets them back to null in unbind.
 */
package app.fennetia.sdk.fragment;

import androidx.annotation.CallSuper;
import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.widget.ProgressBar;

import app.fennetia.sdk.R;
import app.fennetia.sdk.layout.CustomSwipeRefreshLayout;
import app.fennetia.sdk.view.InteractiveScrollView;
import app.fennetia.sdk.viewpager.WrapContentViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeadlineGiftPageFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which sets it to null.
   */
  private DeadlineGiftPageFragment target;

  public DeadlineGiftPageFragment_ViewBinding(DeadlineGiftPageFragment target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type makes this lookup throw, naming the field in the
    // message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_page_refresh_layout_srl, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_page_category_bar_tl, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_page_list_vp, "field 'mViewPager'", WrapContentViewPager.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_page_scroll_view_sv, "field 'mScrollView'", InteractiveScrollView.class);
    target.mBottomProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_page_bottom_progressbar_pb, "field 'mBottomProgressBar'", ProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DeadlineGiftPageFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the destroyed views.
    target.mSwipeRefreshLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mScrollView = null;
    target.mBottomProgressBar = null;
  }
}
