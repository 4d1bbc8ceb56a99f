/*
 * Binds the five views of an opened-gift row to NormalItemViewHolder and releases them on unbind.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;

public class GiftGetListResultInfiniteOpenedListV4Adapter$NormalItemViewHolder_ViewBinding
  implements Unbinder
{
  private GiftGetListResultInfiniteOpenedListV4Adapter.NormalItemViewHolder target;

  /**
   * A missing or wrongly typed view makes findRequiredViewAsType throw with the quoted field name.
   */
  public GiftGetListResultInfiniteOpenedListV4Adapter$NormalItemViewHolder_ViewBinding(GiftGetListResultInfiniteOpenedListV4Adapter.NormalItemViewHolder target, View source)
  {
    this.target = target;
    target.mMainPicture = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_opened_main_picture_iv, "field 'mMainPicture'", ImageView.class);
    target.mMainPictureLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_opened_main_picture_loading_iv, "field 'mMainPictureLoading'", ImageView.class);
    target.mWinner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_opened_winner_tv, "field 'mWinner'", TextView.class);
    target.mName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_opened_name_tv, "field 'mName'", TextView.class);
    target.mDate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_gift_opened_date_tv, "field 'mDate'", TextView.class);
  }

  /**
   * A second call throws because target is already null.
   */
  public void unbind()
  {
    GiftGetListResultInfiniteOpenedListV4Adapter.NormalItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mMainPicture = null;
    target.mMainPictureLoading = null;
    target.mWinner = null;
    target.mName = null;
    target.mDate = null;
  }
}
