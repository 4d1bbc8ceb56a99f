/*
 * Connects each view field of an adapter's NormalItemViewHolder to a child of an inflated gift
 * row, and later clears those fields. The constructor looks up every view by resource id and
 * expected type. The quoted field name goes into the lookup's error if a view is missing or of
 * another type. unbind nulls the same fields and drops its own reference to the holder, so a
 * second unbind fails.
 */
package app.fennetia.sdk.adapter;

import androidx.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GiftGetListResultWithFullSpanNativeV4Adapter$NormalItemViewHolder_ViewBinding implements Unbinder
{
    /**
     * Holder being bound; unbind sets it to null, and that is how a repeated unbind is detected.
     */
    private GiftGetListResultWithFullSpanNativeV4Adapter.NormalItemViewHolder target;

    /**
     * Expects view to be the row root that holds every id below; a missing one aborts
     * construction.
     */
    public GiftGetListResultWithFullSpanNativeV4Adapter$NormalItemViewHolder_ViewBinding(GiftGetListResultWithFullSpanNativeV4Adapter.NormalItemViewHolder target, View view)
    {
        this.target = target;

        // Each lookup casts to the declared widget class, so a layout whose id points at another
        // widget type fails here.
        target.mMainPicture = Utils.findRequiredViewAsType(view, R.id.listitem_gift_main_picture_iv, "field 'mMainPicture'", ImageView.class);
        target.mMainPictureLoading = Utils.findRequiredViewAsType(view, R.id.listitem_gift_main_picture_loading_iv, "field 'mMainPictureLoading'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(view, R.id.listitem_gift_name_tv, "field 'mName'", TextView.class);
        target.mOverlay = Utils.findRequiredViewAsType(view, R.id.listitem_gift_coming_soon_overlay_rl, "field 'mOverlay'", RelativeLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(view, R.id.listitem_gift_progress_pb, "field 'mProgressBar'", ProgressBar.class);
        target.mPercentage = Utils.findRequiredViewAsType(view, R.id.listitem_gift_percentage_tv, "field 'mPercentage'", TextView.class);
        target.mProgressDescription = Utils.findRequiredViewAsType(view, R.id.listitem_gift_progress_description_tv, "field 'mProgressDescription'", TextView.class);
        target.mButton = Utils.findRequiredViewAsType(view, R.id.listitem_gift_button_tv, "field 'mButton'", TextView.class);
        target.mNewMark = Utils.findRequiredViewAsType(view, R.id.listitem_gift_new_item_mark, "field 'mNewMark'", ImageView.class);
        target.mEntryCount = Utils.findRequiredViewAsType(view, R.id.listitem_gift_entry_count, "field 'mEntryCount'", TextView.class);
        target.mEntryTv = Utils.findRequiredViewAsType(view, R.id.listitem_gift_entry_tv, "field 'mEntryTv'", TextView.class);
    }

    @CallSuper
    public void unbind()
    {
        GiftGetListResultWithFullSpanNativeV4Adapter.NormalItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later unbind throws instead of
        // touching a released holder.
        this.target = null;

        target.mMainPicture = null;
        target.mMainPictureLoading = null;
        target.mName = null;
        target.mOverlay = null;
        target.mProgressBar = null;
        target.mPercentage = null;
        target.mProgressDescription = null;
        target.mButton = null;
        target.mNewMark = null;
        target.mEntryCount = null;
        target.mEntryTv = null;
    }
}
