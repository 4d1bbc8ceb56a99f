/*
 * Binds the five views of a normal row in the opened-gifts list to the fields of
 * DeadlineGiftListOpenedAdapter.NormalItemViewHolder: picture, loading image, winner text, name
 * and date. These ids differ from the head row's, since the two row types inflate different
 * layouts. Each lookup is required and typed, so a missing or mistyped view fails at bind time.
 * unbind nulls the fields and the target, and a second call throws.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import app.fennetia.sdk.R;

import butterknife.Unbinder;

public class DeadlineGiftListOpenedAdapter$NormalItemViewHolder_ViewBinding implements Unbinder {
  private DeadlineGiftListOpenedAdapter.NormalItemViewHolder target;

  public DeadlineGiftListOpenedAdapter$NormalItemViewHolder_ViewBinding(
      DeadlineGiftListOpenedAdapter.NormalItemViewHolder target, View source) {
    this.target = target;

    target.mMainPicture = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_opened_main_picture_iv, "field 'mMainPicture'", ImageView.class);
    target.mMainPictureLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_opened_main_picture_loading_iv, "field 'mMainPictureLoading'", ImageView.class);
    target.mWinner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_opened_winner_tv, "field 'mWinner'", TextView.class);
    target.mName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_opened_name_tv, "field 'mName'", TextView.class);
    target.mDate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_opened_date_tv, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeadlineGiftListOpenedAdapter.NormalItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainPicture = null;
    target.mMainPictureLoading = null;
    target.mWinner = null;
    target.mName = null;
    target.mDate = null;
  }
}
