/*
 * Connects a HeadItemViewHolder of DeadlineGiftGetListResultInfiniteOpenedListAdapter to the five
 * views of the fennetia_listitem_deadline_gift_opened layout, and later releases them.
 * ButterKnife.bind in the holder's constructor finds this class by the holder's binary name plus
 * "_ViewBinding".
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeadlineGiftGetListResultInfiniteOpenedListAdapter$HeadItemViewHolder_ViewBinding implements Unbinder {
  private DeadlineGiftGetListResultInfiniteOpenedListAdapter.HeadItemViewHolder target;

  public DeadlineGiftGetListResultInfiniteOpenedListAdapter$HeadItemViewHolder_ViewBinding(DeadlineGiftGetListResultInfiniteOpenedListAdapter.HeadItemViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, using the quoted field description, if the id is missing from
    // source or the view is not of the given type.
    target.mMainPicture = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_opened_main_picture_iv, "field 'mMainPicture'", ImageView.class);
    target.mMainPictureLoading = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_opened_main_picture_loading_iv, "field 'mMainPictureLoading'", ImageView.class);
    target.mWinner = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_opened_winner_tv, "field 'mWinner'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_opened_name_tv, "field 'mName'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_opened_button_tv, "field 'mButton'", TextView.class);
  }

  @Override
  public void unbind() {
    DeadlineGiftGetListResultInfiniteOpenedListAdapter.HeadItemViewHolder target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the holder outlive its views without keeping them alive.
    target.mMainPicture = null;
    target.mMainPictureLoading = null;
    target.mWinner = null;
    target.mName = null;
    target.mButton = null;
  }
}
