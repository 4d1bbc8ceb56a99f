package app.fennetia.sdk.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.fennetia.sdk.ResourceIds;

import butterknife.Unbinder;

/**
 * Sets the three view fields of WinnerV4Fragment, which are package-private so this class can
 * assign them.
 */
public class WinnerV4Fragment_ViewBinding implements Unbinder {
    private WinnerV4Fragment target;

    public WinnerV4Fragment_ViewBinding(final WinnerV4Fragment target, View view) {
        this.target = target;
        // Throws if a view is missing or has another type, so a wrong layout fails at bind time.
        target.mRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(view, ResourceIds.id.fragment_winner_refresh_layout_srl, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = butterknife.internal.Utils.findRequiredViewAsType(view, ResourceIds.id.fragment_winner_list_lv, "field 'mListView'", ListView.class);
        target.mHint = butterknife.internal.Utils.findRequiredViewAsType(view, ResourceIds.id.fragment_winner_hint_tv, "field 'mHint'", TextView.class);
    }
}
