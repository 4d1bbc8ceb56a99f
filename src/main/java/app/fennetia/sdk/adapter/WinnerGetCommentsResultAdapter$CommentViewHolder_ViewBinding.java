/*
 * Binds the views of one comment row to a CommentViewHolder's fields, and clears them again. The
 * constructor looks up each field by its id in the row's view; unbind sets every field back to
 * null and may run only once per binding.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WinnerGetCommentsResultAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private WinnerGetCommentsResultAdapter.CommentViewHolder target;

  public WinnerGetCommentsResultAdapter$CommentViewHolder_ViewBinding(
      WinnerGetCommentsResultAdapter.CommentViewHolder target, View source) {
    this.target = target;

    // mGap is bound as a plain View, while every other field is checked against its class. A
    // lookup raises an error quoting the field text when its id is absent from source, so every id
    // here must exist in the comment layout.
    target.mGap = Utils.findRequiredView(source, R.id.listitem_winner_comment_gap, "field 'mGap'");
    target.mNicknameTxtView = Utils.findRequiredViewAsType(source, R.id.listitem_winner_comment_nickname_tv, "field 'mNicknameTxtView'", TextView.class);
    target.mOpenedDateTv = Utils.findRequiredViewAsType(source, R.id.listitem_winner_opened_date_tv, "field 'mOpenedDateTv'", TextView.class);
    target.mDeliverDateTv = Utils.findRequiredViewAsType(source, R.id.listitem_winner_deliver_date_tv, "field 'mDeliverDateTv'", TextView.class);
    target.mBodyTxtView = Utils.findRequiredViewAsType(source, R.id.listitem_winner_comment_body_tv, "field 'mBodyTxtView'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.listitem_winner_comment_image_container_rl, "field 'mContainer'", RelativeLayout.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.listitem_winner_comment_image_iv, "field 'mImage'", ImageView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.listitem_winner_comment_loading_iv, "field 'mLoading'", ImageView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.listitem_winner_comment_avatar_iv, "field 'mAvatar'", ImageView.class);
    target.mAvatarLoading = Utils.findRequiredViewAsType(source, R.id.listitem_winner_comment_avatar_loading_iv, "field 'mAvatarLoading'", ImageView.class);
    target.mGiftName = Utils.findRequiredViewAsType(source, R.id.listitem_winner_comment_giftname_tv, "field 'mGiftName'", TextView.class);
    // The camera icon and the see-more link use ids outside the listitem naming, but they are
    // still required in the same row layout.
    target.mCamera = Utils.findRequiredViewAsType(source, R.id.uiOpenCameraPhoto, "field 'mCamera'", ImageView.class);
    target.mSeeMoreText = Utils.findRequiredViewAsType(source, R.id.uiHyperText, "field 'mSeeMoreText'", TextView.class);
  }

  @Override
  public void unbind() {
    WinnerGetCommentsResultAdapter.CommentViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its reference first, so it no longer points at the holder once the fields
    // are cleared.
    this.target = null;

    target.mGap = null;
    target.mNicknameTxtView = null;
    target.mOpenedDateTv = null;
    target.mDeliverDateTv = null;
    target.mBodyTxtView = null;
    target.mContainer = null;
    target.mImage = null;
    target.mLoading = null;
    target.mAvatar = null;
    target.mAvatarLoading = null;
    target.mGiftName = null;
    target.mCamera = null;
    target.mSeeMoreText = null;
  }
}
