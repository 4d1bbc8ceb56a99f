/*
 * Binds the cover row's picture and subtitle to a CoverViewHolder's two fields on construction,
 * and clears both on unbind, which throws if called a second time.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WinnerGetCommentsResultAdapter$CoverViewHolder_ViewBinding implements Unbinder {
  private WinnerGetCommentsResultAdapter.CoverViewHolder target;

  public WinnerGetCommentsResultAdapter$CoverViewHolder_ViewBinding(
      WinnerGetCommentsResultAdapter.CoverViewHolder target, View source) {
    this.target = target;

    // Each lookup fails, quoting the field text, if its id is missing from the cover layout or
    // holds another view class.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.listitem_winner_comment_cover_iv, "field 'mCover'", ImageView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.listitem_winner_comment_subtitle_tv, "field 'mSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    WinnerGetCommentsResultAdapter.CoverViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mSubtitle = null;
  }
}
