/*
 * Attaches the eleven views of a normal gift row to the matching fields of a NormalItemViewHolder,
 * looking each one up by id under the given source view. Each lookup goes through ButterKnife's
 * Utils.findRequiredViewAsType, so a missing id or a view of the wrong class throws as soon as the
 * holder is built rather than later during binding. unbind nulls every field again and may be
 * called once only.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.adapter.DeadlineGiftGetListResultWithFullSpanNativeAdapter.NormalItemViewHolder;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeadlineGiftGetListResultWithFullSpanNativeAdapter$NormalItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder whose fields were filled. It is set to null by unbind, and that null is how
     * a second unbind is detected.
     */
    private NormalItemViewHolder target;

    public DeadlineGiftGetListResultWithFullSpanNativeAdapter$NormalItemViewHolder_ViewBinding(NormalItemViewHolder target, View source) {
        this.target = target;

        target.mMainPicture = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_main_picture_iv, "field 'mMainPicture'", ImageView.class);
        target.mMainPictureLoading = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_main_picture_loading_iv, "field 'mMainPictureLoading'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_name_tv, "field 'mName'", TextView.class);
        target.mOverlay = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_coming_soon_overlay_rl, "field 'mOverlay'", RelativeLayout.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_button_tv, "field 'mButton'", TextView.class);
        target.mEntryCount = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_entry_count, "field 'mEntryCount'", TextView.class);
        target.mEntryTv = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_entry_tv, "field 'mEntryTv'", TextView.class);
        target.mDeadlineTv = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_deadline_time_tv, "field 'mDeadlineTv'", TextView.class);
        target.mProgressText = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_percentage_tv, "field 'mProgressText'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_progress_pb, "field 'mProgressBar'", ProgressBar.class);
        target.mDetailText = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_detail_tv, "field 'mDetailText'", TextView.class);
    }

    @Override
    public void unbind() {
        NormalItemViewHolder target = this.target;
        // Clearing the bindings twice is treated as a caller error, so the second call throws
        // instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMainPicture = null;
        target.mMainPictureLoading = null;

        target.mName = null;
        target.mOverlay = null;
        target.mButton = null;
        target.mEntryCount = null;
        target.mEntryTv = null;

        target.mDeadlineTv = null;
        target.mProgressText = null;
        target.mProgressBar = null;

        target.mDetailText = null;
    }
}
