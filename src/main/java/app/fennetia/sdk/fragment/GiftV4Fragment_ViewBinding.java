/*
 * Connects a GiftV4Fragment to the widgets of an inflated layout and later disconnects it,
 * following ButterKnife's Unbinder contract. The constructor looks up each widget by resource id
 * under the given root view and writes it straight into a field of the fragment, so those fields
 * must be reachable from this package. The binder's only state is the fragment reference. unbind
 * uses that reference once to null every field the constructor set, then drops it, so each binder
 * serves exactly one bind and one unbind.
 */
package app.fennetia.sdk.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Holds no widget references of its own. Every widget found is stored on the fragment, and this
 * object exists only to undo those assignments later.
 */
public class GiftV4Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call. Its null value is the marker that the
   * bindings were already cleared.
   */
  private GiftV4Fragment target;

  /**
   * Must run after the layout holding all these ids has been inflated into source. Each lookup
   * searches source and its descendants, so a different root view fails at the first id it does
   * not contain.
   */
  public GiftV4Fragment_ViewBinding(GiftV4Fragment target, View source) {
    this.target = target;

    // Each lookup is required. If the id is absent, or the widget is not of the given class,
    // ButterKnife throws an IllegalStateException whose message uses the quoted field description.
    // Fields assigned on earlier lines stay set on the fragment when a later lookup throws, since
    // nothing here rolls them back.
    target.mRelativeLayout =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_relative_layout_rl, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mMainContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_main_container_sv, "field 'mMainContainer'", ScrollView.class);
    // The type check uses the androidx ViewPager, so the widget at this id must be an instance of
    // that class.
    target.mViewPager =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_pictures_viewpager_vp, "field 'mViewPager'", ViewPager.class);
    target.mGalleryCirclesContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_gallery_circles_container_ll, "field 'mGalleryCirclesContainer'", LinearLayout.class);
    target.mGiftName =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_name_tv, "field 'mGiftName'", TextView.class);
    target.mSeeMoreButton =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_see_more_tv, "field 'mSeeMoreButton'", TextView.class);
    target.mProgressContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_progress_container_ll, "field 'mProgressContainer'", LinearLayout.class);
    target.mProgressText =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_progress_text_tv, "field 'mProgressText'", TextView.class);
    target.mProgressBar =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_progress_pb, "field 'mProgressBar'", ProgressBar.class);
    target.mGiftStatusText =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_status_tv, "field 'mGiftStatusText'", TextView.class);
    target.mStartDateTime =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_start_date_time_tv, "field 'mStartDateTime'", TextView.class);
    target.mEndTimeContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_end_time_container_ll, "field 'mEndTimeContainer'", LinearLayout.class);
    target.mEndDateTime =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_end_date_time_tv, "field 'mEndDateTime'", TextView.class);
    target.mOpenedTimeContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_opened_time_container_ll, "field 'mOpenedTimeContainer'", LinearLayout.class);
    target.mOpenedDateTime =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_opened_date_time_tv, "field 'mOpenedDateTime'", TextView.class);
    target.mParticipateButton =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_participate_button_tv, "field 'mParticipateButton'", TextView.class);
    target.mGiftRulesContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_rules_container_ll, "field 'mGiftRulesContainer'", LinearLayout.class);
    target.mWinnerHintContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_winner_hint_container_ll, "field 'mWinnerHintContainer'", LinearLayout.class);
    target.mWinnerHintTitle =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_winner_hint_title, "field 'mWinnerHintTitle'", TextView.class);
    target.mWinnerHintBody =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_winner_hint_body, "field 'mWinnerHintBody'", TextView.class);
    // The id ending in _2 goes to mEmptyComputationalMethodButton, and the id without the suffix
    // goes to mComputationalMethodButton on the next line. Both are TextView, so swapping them
    // would still pass the type check.
    target.mEmptyComputationalMethodButton =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_computational_method_button_2_tv, "field 'mEmptyComputationalMethodButton'", TextView.class);
    target.mComputationalMethodButton =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_computational_method_button_tv, "field 'mComputationalMethodButton'", TextView.class);
    target.mLuckyNumberContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_lucky_history_container_ll, "field 'mLuckyNumberContainer'", LinearLayout.class);
    target.mWinningNumber =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_winning_number_tv, "field 'mWinningNumber'", TextView.class);
    // These two are bound as LinearLayout, so the elements at these ids must be LinearLayout or a
    // subclass of it.
    target.mGiveawayDisclaimerBtn =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_giveaway_disclaimer_btn, "field 'mGiveawayDisclaimerBtn'", LinearLayout.class);
    target.mGiveawayRulesBtn =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_giveaway_rules_btn, "field 'mGiveawayRulesBtn'", LinearLayout.class);
    target.mExpressButtonContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_express_button_container_ll, "field 'mExpressButtonContainer'", LinearLayout.class);
    target.mExpressButton =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_express_button_tv, "field 'mExpressButton'", TextView.class);
    target.mReplyContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_reply_container_ll, "field 'mReplyContainer'", LinearLayout.class);
    target.mReply =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_reply_tv, "field 'mReply'", TextView.class);
    target.mHuntNumbersMainContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_hunt_numbers_main_container_rl, "field 'mHuntNumbersMainContainer'", RelativeLayout.class);
    target.mHuntNumbersContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_hunt_numbers_container_ll, "field 'mHuntNumbersContainer'", LinearLayout.class);
    target.mHuntNumbersOverlay =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_hunt_numbers_overlay_fl, "field 'mHuntNumbersOverlay'", FrameLayout.class);
    target.mHuntNumbersTitle =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_hunt_numbers_title_tv, "field 'mHuntNumbersTitle'", TextView.class);
    // mHuntNumbersTitle2 is bound to a LinearLayout, whereas mHuntNumbersTitle above is a
    // TextView. The two ids differ only in their suffix.
    target.mHuntNumbersTitle2 =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_hunt_numbers_title_ll, "field 'mHuntNumbersTitle2'", LinearLayout.class);
    target.mHuntNumbersNumber =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_hunt_numbers_number_tv, "field 'mHuntNumbersNumber'", TextView.class);
    target.mDropDown =  Utils.findRequiredViewAsType(source, R.id.fragment_git_dropdown_iv, "field 'mDropDown'", ImageView.class);
    target.mHuntHistoriesContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_hunt_histories_container_ll, "field 'mHuntHistoriesContainer'", LinearLayout.class);
    target.mFacebookShare =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_facebook_ll, "field 'mFacebookShare'", LinearLayout.class);
    target.mMessengerSend = Utils.findRequiredViewAsType(source, R.id.fragment_gift_messenger_ll, "field 'mMessengerSend'", LinearLayout.class);
    target.mReachedLimitText =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_reached_limit_tv, "field 'mReachedLimitText'", TextView.class);
    target.mHuntHistoriesTitleText =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_hunt_histories_title_tv, "field 'mHuntHistoriesTitleText'", TextView.class);
    // Two ProgressBar fields are bound, this one and mProgressBar earlier, each from its own id.
    target.mMainProgressBar =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_main_progressbar, "field 'mMainProgressBar'", ProgressBar.class);
    target.mDisclaimerContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_disclaimer_container_ll, "field 'mDisclaimerContainer'", LinearLayout.class);
    // Last lookup. Only after it succeeds has every field that unbind clears been set by this
    // constructor.
    target.mNativeContainer =  Utils.findRequiredViewAsType(source, R.id.fragment_gift_native_container_ll, "field 'mNativeContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied into a local so the check and the clearing below work on one reference after
    // this.target is nulled.
    GiftV4Fragment target = this.target;
    // A second unbind call is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder stops holding the fragment and any later unbind
    // call reaches the check above.
    this.target = null;

    // Nulls every field the constructor set, in the same order, so the fragment stops referencing
    // these widgets. Fragment code that reads them after this point sees null.
    target.mRelativeLayout = null;
    target.mMainContainer = null;
    target.mViewPager = null;
    target.mGalleryCirclesContainer = null;
    target.mGiftName = null;
    target.mSeeMoreButton = null;
    target.mProgressContainer = null;
    target.mProgressText = null;
    target.mProgressBar = null;
    target.mGiftStatusText = null;
    target.mStartDateTime = null;
    target.mEndTimeContainer = null;
    target.mEndDateTime = null;
    target.mOpenedTimeContainer = null;
    target.mOpenedDateTime = null;
    target.mParticipateButton = null;
    target.mGiftRulesContainer = null;
    target.mWinnerHintContainer = null;
    target.mWinnerHintTitle = null;
    target.mWinnerHintBody = null;
    target.mEmptyComputationalMethodButton = null;
    target.mComputationalMethodButton = null;
    target.mLuckyNumberContainer = null;
    target.mWinningNumber = null;
    target.mGiveawayDisclaimerBtn = null;
    target.mGiveawayRulesBtn = null;
    target.mExpressButtonContainer = null;
    target.mExpressButton = null;
    target.mReplyContainer = null;
    target.mReply = null;
    target.mHuntNumbersMainContainer = null;
    target.mHuntNumbersContainer = null;
    target.mHuntNumbersOverlay = null;
    target.mHuntNumbersTitle = null;
    target.mHuntNumbersTitle2 = null;
    target.mHuntNumbersNumber = null;
    target.mDropDown = null;
    target.mHuntHistoriesContainer = null;
    target.mFacebookShare = null;
    target.mMessengerSend = null;
    target.mReachedLimitText = null;
    target.mHuntHistoriesTitleText = null;
    target.mMainProgressBar = null;
    target.mDisclaimerContainer = null;
    target.mNativeContainer = null;
  }
}
