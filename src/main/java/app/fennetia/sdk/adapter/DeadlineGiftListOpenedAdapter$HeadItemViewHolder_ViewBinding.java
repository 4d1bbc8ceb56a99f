/*
 * Binds the five views of a head row in the opened-gifts list to the fields of
 * DeadlineGiftListOpenedAdapter.HeadItemViewHolder: picture, loading image, winner text, name and
 * button. The constructor finds each view by resource id inside the given source view, using a
 * required typed lookup that fails at bind time if an id is missing or the view has another type.
 * unbind nulls every field and drops the target so the views are no longer held.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import app.fennetia.sdk.R;

import butterknife.Unbinder;

public class DeadlineGiftListOpenedAdapter$HeadItemViewHolder_ViewBinding implements Unbinder {
  private DeadlineGiftListOpenedAdapter.HeadItemViewHolder target;

  public DeadlineGiftListOpenedAdapter$HeadItemViewHolder_ViewBinding(
      DeadlineGiftListOpenedAdapter.HeadItemViewHolder target, View source) {
    this.target = target;

    target.mMainPicture = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_opened_main_picture_iv, "field 'mMainPicture'", ImageView.class);
    target.mMainPictureLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_opened_main_picture_loading_iv, "field 'mMainPictureLoading'", ImageView.class);
    target.mWinner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_opened_winner_tv, "field 'mWinner'", TextView.class);
    target.mName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_opened_name_tv, "field 'mName'", TextView.class);
    target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_opened_button_tv, "field 'mButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeadlineGiftListOpenedAdapter.HeadItemViewHolder target = this.target;
    // A binding can be cleared only once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainPicture = null;
    target.mMainPictureLoading = null;
    target.mWinner = null;
    target.mName = null;
    target.mButton = null;
  }
}
