/*
 * Connects a gift row's view holder to the child views of its layout. The constructor finds each
 * view by id under the row view, checks its type and stores it in the matching holder field.
 * unbind later clears those fields and the target. The constructor must run before any holder
 * field is read, and unbind works once per binding.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Implements ButterKnife's Unbinder, so all of the holder's view references can be released
 * through one call.
 */
public class DeadlineGiftListHotAdapter$NormalItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. It becomes null after unbind, which is how a second unbind call is
     * detected.
     */
    private DeadlineGiftListHotAdapter.NormalItemViewHolder target;

    /**
     * Each lookup throws, naming the field in its description string, when the id is absent or the
     * view has another type. A layout missing any of these ids therefore never yields a
     * half-filled holder.
     */
    public DeadlineGiftListHotAdapter$NormalItemViewHolder_ViewBinding(DeadlineGiftListHotAdapter.NormalItemViewHolder normalItemViewHolder, View view) {
        this.target = normalItemViewHolder;
        normalItemViewHolder.mMainPicture = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_main_picture_iv, "field 'mMainPicture'", ImageView.class);
        normalItemViewHolder.mMainPictureLoading = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_main_picture_loading_iv, "field 'mMainPictureLoading'", ImageView.class);
        normalItemViewHolder.mName = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_name_tv, "field 'mName'", TextView.class);
        normalItemViewHolder.mOverlay = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_coming_soon_overlay_rl, "field 'mOverlay'", RelativeLayout.class);
        normalItemViewHolder.mButton = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_button_tv, "field 'mButton'", TextView.class);
        normalItemViewHolder.mEntryCount = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_entry_count, "field 'mEntryCount'", TextView.class);
        normalItemViewHolder.mEntryTv = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_entry_tv, "field 'mEntryTv'", TextView.class);
        normalItemViewHolder.mDeadlineTv = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_deadline_time_tv, "field 'mDeadlineTv'", TextView.class);
        normalItemViewHolder.mProgressText = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_percentage_tv, "field 'mProgressText'", TextView.class);
        normalItemViewHolder.mProgressBar = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_progress_pb, "field 'mProgressBar'", ProgressBar.class);
        normalItemViewHolder.mDetailText = Utils.findRequiredViewAsType(view, R.id.listitem_deadline_gift_detail_tv, "field 'mDetailText'", TextView.class);
        normalItemViewHolder.mCommingSoonText = Utils.findRequiredViewAsType(view, R.id.coming_soon_time, "field 'mCommingSoonText'", TextView.class);
        normalItemViewHolder.mLabel = Utils.findRequiredViewAsType(view, R.id.uiLabel, "field 'mLabel'", ImageView.class);
    }

    @Override
    public void unbind() {
        DeadlineGiftListHotAdapter.NormalItemViewHolder normalItemViewHolder = this.target;
        if (normalItemViewHolder == null) {
            throw new IllegalStateException();
        }
        // Clearing the target first makes any later unbind fail the check above. The resets that
        // follow drop the holder's references to the row's views.
        this.target = null;
        normalItemViewHolder.mMainPicture = null;
        normalItemViewHolder.mMainPictureLoading = null;
        normalItemViewHolder.mName = null;
        normalItemViewHolder.mOverlay = null;
        normalItemViewHolder.mButton = null;
        normalItemViewHolder.mEntryCount = null;
        normalItemViewHolder.mEntryTv = null;
        normalItemViewHolder.mDeadlineTv = null;
        normalItemViewHolder.mProgressText = null;
        normalItemViewHolder.mProgressBar = null;
        normalItemViewHolder.mDetailText = null;
        normalItemViewHolder.mCommingSoonText = null;
        normalItemViewHolder.mLabel = null;
    }
}
