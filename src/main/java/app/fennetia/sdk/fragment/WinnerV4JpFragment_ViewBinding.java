/*
 * Binds WinnerV4JpFragment's refresh layout, comments RecyclerView and hint text from an inflated
 * view tree through ButterKnife's Utils, which throws when an id is missing or a view has another
 * class. unbind nulls the three fields and works only once, because clearing target makes any
 * second call throw IllegalStateException.
 */
package app.fennetia.sdk.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WinnerV4JpFragment_ViewBinding implements Unbinder {
  private WinnerV4JpFragment target;

  public WinnerV4JpFragment_ViewBinding(WinnerV4JpFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_winner_refresh_layout_srl, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mCommentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_winner_rv, "field 'mCommentsRecyclerView'", RecyclerView.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.fragment_winner_hint_tv, "field 'mHint'", TextView.class);
  }

  @Override
  public void unbind() {
    WinnerV4JpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mCommentsRecyclerView = null;
    target.mHint = null;
  }
}
