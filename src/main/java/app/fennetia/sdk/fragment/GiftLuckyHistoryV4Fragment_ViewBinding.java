/*
 * ButterKnife binding for GiftLuckyHistoryV4Fragment: the constructor assigns its four view fields
 * from the inflated layout and throws if an id is missing or has the wrong type, and unbind sets
 * them back to null.
 */
package app.fennetia.sdk.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GiftLuckyHistoryV4Fragment_ViewBinding implements Unbinder {
    private GiftLuckyHistoryV4Fragment target;

    public GiftLuckyHistoryV4Fragment_ViewBinding(GiftLuckyHistoryV4Fragment target, View source) {
        this.target = target;

        target.mDataContainer = Utils.findRequiredViewAsType(source, R.id.fragment_giftluckyhistory_data_container_ll, "field 'mDataContainer'", LinearLayout.class);
        target.mRequiredPoint = Utils.findRequiredViewAsType(source, R.id.fragment_giftluckyhistory_required_point_tv, "field 'mRequiredPoint'", TextView.class);
        target.mNumberA = Utils.findRequiredViewAsType(source, R.id.fragment_giftluckyhistory_number_a_tv, "field 'mNumberA'", TextView.class);
        target.mWinningNumber = Utils.findRequiredViewAsType(source, R.id.fragment_giftluckyhistory_winning_number_tv, "field 'mWinningNumber'", TextView.class);
    }

    @Override
    public void unbind() {
        GiftLuckyHistoryV4Fragment target = this.target;
        // A repeated unbind throws rather than clearing twice; target is nulled first to mark the
        // binding as released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDataContainer = null;
        target.mRequiredPoint = null;
        target.mNumberA = null;
        target.mWinningNumber = null;
    }
}
