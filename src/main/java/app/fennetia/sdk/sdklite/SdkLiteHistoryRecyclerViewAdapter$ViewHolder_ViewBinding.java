/*
 * Binds and releases the six views of one SdkLiteHistoryRecyclerViewAdapter row. The constructor
 * copies each required child of the row view into the ViewHolder, and unbind sets them all back to
 * null.
 */
package app.fennetia.sdk.sdklite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SdkLiteHistoryRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {

    private SdkLiteHistoryRecyclerViewAdapter.ViewHolder target;

    /**
     * Each lookup throws IllegalStateException if the row layout lacks the id or the view is not
     * of the stated class.
     */
    public SdkLiteHistoryRecyclerViewAdapter$ViewHolder_ViewBinding(SdkLiteHistoryRecyclerViewAdapter.ViewHolder target, View source) {
        this.target = target;
        target.mIconView = Utils.findRequiredViewAsType(source, R.id.sdklite_history_icon, "field 'mIconView'", ImageView.class);
        target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.sdklite_history_item_title, "field 'mItemTitle'", TextView.class);
        target.mItemDeadline = Utils.findRequiredViewAsType(source, R.id.sdklite_history_item_deadline, "field 'mItemDeadline'", TextView.class);
        target.mItemWinner = Utils.findRequiredViewAsType(source, R.id.sdklite_history_item_winner, "field 'mItemWinner'", TextView.class);
        target.mItemStatus = Utils.findRequiredViewAsType(source, R.id.sdklite_history_item_status, "field 'mItemStatus'", TextView.class);
        target.mRedeem = Utils.findRequiredViewAsType(source, R.id.sdklite_history_item_redeem, "field 'mRedeem'", TextView.class);
    }

    @Override
    public void unbind() {
        SdkLiteHistoryRecyclerViewAdapter.ViewHolder target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so this binding keeps no reference to the holder
        // afterwards.
        this.target = null;

        target.mIconView = null;
        target.mItemTitle = null;
        target.mItemDeadline = null;
        target.mItemWinner = null;
        target.mItemStatus = null;
        target.mRedeem = null;
    }
}
