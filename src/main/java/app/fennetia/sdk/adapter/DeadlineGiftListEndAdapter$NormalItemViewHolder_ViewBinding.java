/*
 * Binds the four views of an ended-gift list row to the fields of
 * DeadlineGiftListEndAdapter.NormalItemViewHolder, and clears them again. The constructor finds
 * each view by resource id inside the given source view. Each lookup is required and typed, so a
 * missing id or a wrong view type fails when binding rather than later during use. unbind nulls
 * the fields and drops the held target.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import app.fennetia.sdk.R;

import butterknife.Unbinder;

public class DeadlineGiftListEndAdapter$NormalItemViewHolder_ViewBinding implements Unbinder {
  private DeadlineGiftListEndAdapter.NormalItemViewHolder target;

  public DeadlineGiftListEndAdapter$NormalItemViewHolder_ViewBinding(
      DeadlineGiftListEndAdapter.NormalItemViewHolder target, View source) {
    this.target = target;

    target.mMainPicture = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_end_main_picture_iv, "field 'mMainPicture'", ImageView.class);
    target.mMainPictureLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_end_main_picture_loading_iv, "field 'mMainPictureLoading'", ImageView.class);
    target.mName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_end_name_tv, "field 'mName'", TextView.class);
    target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_end_button_tv, "field 'mButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeadlineGiftListEndAdapter.NormalItemViewHolder target = this.target;
    // unbind can run only once per binding, because target is already null on any second call,
    // which therefore throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainPicture = null;
    target.mMainPictureLoading = null;
    target.mName = null;
    target.mButton = null;
  }
}
