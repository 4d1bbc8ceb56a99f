/*
 * Connects a ViewHolder of DeadlineGiftGetListResultAdapter to the four views in its item layout,
 * and later releases them. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's binary class name plus "_ViewBinding", so the class name must match that pattern.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeadlineGiftGetListResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeadlineGiftGetListResultAdapter.ViewHolder target;

  public DeadlineGiftGetListResultAdapter$ViewHolder_ViewBinding(DeadlineGiftGetListResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing from source or
    // the view is of another type.
    target.mMainPicture = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_end_main_picture_iv, "field 'mMainPicture'", ImageView.class);
    target.mMainPictureLoading = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_end_main_picture_loading_iv, "field 'mMainPictureLoading'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_end_name_tv, "field 'mName'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.listitem_deadline_gift_end_button_tv, "field 'mButton'", TextView.class);
  }

  @Override
  public void unbind() {
    DeadlineGiftGetListResultAdapter.ViewHolder target = this.target;
    // A second unbind is rejected, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainPicture = null;
    target.mMainPictureLoading = null;
    target.mName = null;
    target.mButton = null;
  }
}
