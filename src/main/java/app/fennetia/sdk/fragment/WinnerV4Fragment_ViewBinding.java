/*
 * Assigns the fragment's three annotated view fields from an inflated layout, and clears them
 * again when unbind is called.
 */
package app.fennetia.sdk.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fennetia.sdk.R;

import butterknife.Unbinder;

public class WinnerV4Fragment_ViewBinding implements Unbinder {
    private WinnerV4Fragment target;

    public WinnerV4Fragment_ViewBinding(final WinnerV4Fragment target, View view) {
        this.target = target;
        // Each lookup requires a view with the given id and type. The quoted field name is used in
        // the error message when a view is missing.
        target.mRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.fragment_winner_refresh_layout_srl, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.fragment_winner_list_lv, "field 'mListView'", RecyclerView.class);
        target.mHint = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.fragment_winner_hint_tv, "field 'mHint'", TextView.class);
    }

    @Override
    public void unbind() {
        WinnerV4Fragment target = this.target;
        // Unbinding works only once: the target reference is cleared first, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view references means the fragment no longer holds onto its old view
        // hierarchy.
        target.mRefreshLayout = null;
        target.mListView = null;
        target.mHint = null;
    }
}
