/*
 * Binds the refresh layout, list view and hint text of HuntHistoryV4Fragment from an inflated view
 * tree through ButterKnife's Utils, which throws if an id is missing or a view has another class.
 * unbind clears the three fields and works only once, because a second call finds target null and
 * throws IllegalStateException.
 */
package app.fennetia.sdk.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HuntHistoryV4Fragment_ViewBinding implements Unbinder {
  private HuntHistoryV4Fragment target;

  public HuntHistoryV4Fragment_ViewBinding(HuntHistoryV4Fragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_hunthistory_refresh_layout_srl, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.fragment_hunthistory_list_lv, "field 'mListView'", ListView.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.fragment_hunthistory_hint_tv, "field 'mHint'", TextView.class);
  }

  @Override
  public void unbind() {
    HuntHistoryV4Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mListView = null;
    target.mHint = null;
  }
}
