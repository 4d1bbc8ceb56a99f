/*
 * Binds the adapter's head-card holder fields to views in an inflated item layout and clears them
 * on unbind, under ButterKnife's Unbinder contract. The constructor assigns all nine fields from
 * the source view, and unbind nulls them once.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;

public class GiftGetListResultInfiniteOpenedListV4Adapter$HeadItemViewHolder_ViewBinding
  implements Unbinder
{
  private GiftGetListResultInfiniteOpenedListV4Adapter.HeadItemViewHolder target;

  /**
   * Each lookup requires a view with that ID and type. findRequiredViewAsType throws an
   * IllegalStateException naming the quoted field when the view is missing or of the wrong type,
   * so the layout and these IDs must change together.
   */
  public GiftGetListResultInfiniteOpenedListV4Adapter$HeadItemViewHolder_ViewBinding(GiftGetListResultInfiniteOpenedListV4Adapter.HeadItemViewHolder target, View source)
  {
    this.target = target;
    target.mMainPicture = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_main_picture_iv, "field 'mMainPicture'", ImageView.class);
    target.mMainPictureLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_main_picture_loading_iv, "field 'mMainPictureLoading'", ImageView.class);
    target.mName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_name_tv, "field 'mName'", TextView.class);
    target.mOverlay = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_coming_soon_overlay_rl, "field 'mOverlay'", RelativeLayout.class);
    target.mProgressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_progress_pb, "field 'mProgressBar'", ProgressBar.class);
    target.mPercentage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_percentage_tv, "field 'mPercentage'", TextView.class);
    target.mProgressDescription = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_progress_description_tv, "field 'mProgressDescription'", TextView.class);
    target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_button_tv, "field 'mButton'", TextView.class);
    target.mNewMark = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_new_item_mark, "field 'mNewMark'", ImageView.class);
  }

  /**
   * A second unbind throws, because the first call clears target before the fields, so a repeat
   * call fails at once and never touches the holder.
   */
  public void unbind()
  {
    GiftGetListResultInfiniteOpenedListV4Adapter.HeadItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
  }
}
