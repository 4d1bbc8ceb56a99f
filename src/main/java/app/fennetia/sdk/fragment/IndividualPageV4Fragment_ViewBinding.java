/*
 * Binds eight views of the individual page, among them a CircleImageView avatar and a Facebook
 * LoginButton, into IndividualPageV4Fragment from an inflated view tree, and clears them again in
 * unbind. The constructor does all lookups through ButterKnife's Utils, which throws when an id is
 * missing or a view is of another class. A layout change that drops or retypes one of these views
 * therefore fails at bind time rather than later. unbind may be called only once, since the nulled
 * target marks the bindings as cleared.
 */
package app.fennetia.sdk.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.view.CircleImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

public class IndividualPageV4Fragment_ViewBinding implements Unbinder {
  private IndividualPageV4Fragment target;

  public IndividualPageV4Fragment_ViewBinding(IndividualPageV4Fragment target, View source) {
    this.target = target;

    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.fragment_individualpage_cover_iv, "field 'mCoverImageView'", ImageView.class);
    target.mListLayout = Utils.findRequiredViewAsType(source, R.id.fragment_individualpage_list_ll, "field 'mListLayout'", LinearLayout.class);
    target.mAvatarLoading = Utils.findRequiredViewAsType(source, R.id.fragment_individualpage_avatar_loading_iv, "field 'mAvatarLoading'", ImageView.class);
    // The avatar view must be this app's CircleImageView and not just any ImageView, or the type
    // check fails.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.fragment_individualpage_avatar_civ, "field 'mAvatar'", CircleImageView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.fragment_individualpage_nickname_tv, "field 'mNickname'", TextView.class);
    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.fragment_individualpage_facebook_login_button_lb, "field 'mLoginButton'", LoginButton.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.fragment_individualpage_username_tv, "field 'mUsername'", TextView.class);
    target.mCopyUsername = Utils.findRequiredViewAsType(source, R.id.fragment_copy_username_button, "field 'mCopyUsername'", ImageView.class);
  }

  @Override
  public void unbind() {
    IndividualPageV4Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the null check above.
    this.target = null;

    target.mCoverImageView = null;
    target.mListLayout = null;
    target.mAvatarLoading = null;
    target.mAvatar = null;
    target.mNickname = null;
    target.mLoginButton = null;
    target.mUsername = null;
    target.mCopyUsername = null;
  }
}
