/*
 * Binds the two text views of the winner-count row to
 * DeadlineGiftListOpenedAdapter.HowManyWinnerItemViewHolder by resource id, failing at bind time
 * if either is missing or not a TextView. unbind clears both fields and the target, and throws if
 * called a second time.
 */
package app.fennetia.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import app.fennetia.sdk.R;

import butterknife.Unbinder;

public class DeadlineGiftListOpenedAdapter$HowManyWinnerItemViewHolder_ViewBinding implements
    Unbinder {
  private DeadlineGiftListOpenedAdapter.HowManyWinnerItemViewHolder target;

  public DeadlineGiftListOpenedAdapter$HowManyWinnerItemViewHolder_ViewBinding(
      DeadlineGiftListOpenedAdapter.HowManyWinnerItemViewHolder target, View source) {
    this.target = target;

    target.mNumberTop = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_how_many_winners_num_top, "field 'mNumberTop'", TextView.class);
    target.mNumberBottom = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listitem_how_many_winners_num_bottom, "field 'mNumberBottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeadlineGiftListOpenedAdapter.HowManyWinnerItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumberTop = null;
    target.mNumberBottom = null;
  }
}
