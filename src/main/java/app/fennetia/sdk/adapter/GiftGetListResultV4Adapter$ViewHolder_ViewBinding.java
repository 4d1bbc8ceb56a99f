/*
 * Butter Knife binding for the gift list item's view holder: the constructor looks up each of the
 * nine views by id in the item's root view and stores it in the matching holder field. unbind()
 * clears those fields again, and it may run only once per binding.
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

public class GiftGetListResultV4Adapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind() can reach the holder; it is set to null there, which marks the binding
   * as cleared.
   */
  private GiftGetListResultV4Adapter.ViewHolder target;

  public GiftGetListResultV4Adapter$ViewHolder_ViewBinding(GiftGetListResultV4Adapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is not found in
    // source or the view is not of the given class, so the layout must contain every one of these
    // ids.
    target.mMainPicture = Utils.findRequiredViewAsType(source, R.id.listitem_gift_main_picture_iv, "field 'mMainPicture'", ImageView.class);
    target.mMainPictureLoading = Utils.findRequiredViewAsType(source, R.id.listitem_gift_main_picture_loading_iv , "field 'mMainPictureLoading'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.listitem_gift_name_tv, "field 'mName'", TextView.class);
    target.mOverlay = Utils.findRequiredViewAsType(source, R.id.listitem_gift_coming_soon_overlay_rl, "field 'mOverlay'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.listitem_gift_progress_pb, "field 'mProgressBar'", ProgressBar.class);
    target.mPercentage = Utils.findRequiredViewAsType(source, R.id.listitem_gift_percentage_tv, "field 'mPercentage'", TextView.class);
    target.mProgressDescription = Utils.findRequiredViewAsType(source, R.id.listitem_gift_progress_description_tv, "field 'mProgressDescription'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.listitem_gift_button_tv, "field 'mButton'", TextView.class);
    target.mNewMark = Utils.findRequiredViewAsType(source, R.id.listitem_gift_new_item_mark, "field 'mNewMark'", ImageView.class);
  }

  @Override
  public void unbind() {
    GiftGetListResultV4Adapter.ViewHolder target = this.target;
    // A second unbind() call lands here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the holder fields are cleared, so after this call the
    // binding keeps no hold on the holder or its views.
    this.target = null;

    target.mMainPicture = null;
    target.mMainPictureLoading = null;
    target.mName = null;
    target.mOverlay = null;
    target.mProgressBar = null;
    target.mPercentage = null;
    target.mProgressDescription = null;
    target.mButton = null;
    target.mNewMark = null;  }
}
