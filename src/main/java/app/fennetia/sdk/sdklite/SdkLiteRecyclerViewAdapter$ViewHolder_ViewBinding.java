/*
 * Binds the fields of a SdkLiteRecyclerViewAdapter.ViewHolder to the child views of one list row
 * and clears them again. The constructor finds nine views in source by resource id and casts each
 * to its widget type. unbind sets the same fields to null and drops the target reference, so each
 * binding can be undone only once.
 */
package app.fennetia.sdk.sdklite;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;

public class SdkLiteRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SdkLiteRecyclerViewAdapter.ViewHolder target;

  /**
   * Fills every field of target at once, so the holder is usable as soon as this constructor
   * returns.
   */
  public SdkLiteRecyclerViewAdapter$ViewHolder_ViewBinding(SdkLiteRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field description is used in the error raised when the row has no view with this
    // id, or when the view is not of the requested type.
    target.titleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sdklite_listitem_tv, "field 'titleTextView'", TextView.class);
    target.mainImageIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sdklite_listitem_iv, "field 'mainImageIcon'", ImageView.class);
    target.loadingImageIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sdklite_listitem_loading, "field 'loadingImageIcon'", ImageView.class);
    target.mParticipateBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sdklite_listitem_btn, "field 'mParticipateBtn'", Button.class);
    target.mPlaceCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sdklite_listitem_place_count, "field 'mPlaceCount'", TextView.class);
    target.mDeadlineTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sdklite_listitem_deadline, "field 'mDeadlineTv'", TextView.class);
    target.mEntryCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sdklite_listitem_entry_count, "field 'mEntryCount'", TextView.class);
    target.mCountDownTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sdklite_listitem_countdown, "field 'mCountDownTv'", TextView.class);
    target.mCountDownUnit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sdklite_listitem_countdown_unit, "field 'mCountDownUnit'", TextView.class);
  }

  @Override
  public void unbind() {
    SdkLiteRecyclerViewAdapter.ViewHolder target = this.target;
    // The first unbind clears this.target, so a second call on the same binding ends here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.mainImageIcon = null;
    target.loadingImageIcon = null;
    target.mParticipateBtn = null;
    target.mPlaceCount = null;
    target.mDeadlineTv = null;
    target.mEntryCount = null;
    target.mCountDownTv = null;
    target.mCountDownUnit = null;
  }
}
