/*
 * Looks up the views of the deadline gift screen in an inflated view tree and stores each one in a
 * field of the given DeadlineGiftFragment, then clears those fields again in unbind. The
 * constructor does every lookup at once, so the fragment's view fields are usable as soon as it
 * returns. unbind must come after it and may run only once, because the target reference it clears
 * also marks the bindings as still live. Each lookup goes through ButterKnife's Utils, which
 * throws when an id is absent from the tree or the view found has another class.
 */
package app.fennetia.sdk.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import app.fennetia.sdk.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Implements ButterKnife's Unbinder, so whoever creates it keeps the instance and calls unbind
 * when the fragment's views are going away.
 */
public class DeadlineGiftFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind treats null here as proof of an
   * earlier call.
   */
  private DeadlineGiftFragment target;

  /**
   * source must be the root of the inflated layout, since all 34 lookups search below it; the
   * first lookup that fails throws, leaving the fields before it assigned and the ones after it
   * untouched.
   */
  public DeadlineGiftFragment_ViewBinding(DeadlineGiftFragment target, View source) {
    this.target = target;

    // The quoted text names the field and is used only in the exception message when the view is
    // missing or of the wrong class.
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_main_container_sv, "field 'mMainContainer'", NestedScrollView.class);
    target.mMainProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_main_progressbar_pb, "field 'mMainProgressBar'", ProgressBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_pictures_viewpager_vp, "field 'mViewPager'", ViewPager.class);
    target.mGalleryCirclesContainer = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_gallery_circles_container_ll, "field 'mGalleryCirclesContainer'", LinearLayout.class);
    target.mGiftName = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_name_tv, "field 'mGiftName'", TextView.class);
    target.mProductInformationButton = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_product_information_tv, "field 'mProductInformationButton'", TextView.class);
    target.mParticipateButton = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_participate_button_tv, "field 'mParticipateButton'", TextView.class);
    target.mGiftRulesContainer = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_rules_container_ll, "field 'mGiftRulesContainer'", LinearLayout.class);
    target.mReachedLimitText = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_reached_limit_tv, "field 'mReachedLimitText'", TextView.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_status_tv, "field 'mStatusText'", TextView.class);
    target.mDeadlineText = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_deadline_tv, "field 'mDeadlineText'", TextView.class);
    target.mEntryCountText = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_entry_counter_tv, "field 'mEntryCountText'", TextView.class);
    target.mEntryCountSuffixText = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_entry_counter_suffix_tv, "field 'mEntryCountSuffixText'", TextView.class);
    target.mWinnerHintContainer = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_winner_hint_container_ll, "field 'mWinnerHintContainer'", LinearLayout.class);
    target.mWinnerHintTitle = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_winner_hint_title, "field 'mWinnerHintTitle'", TextView.class);
    target.mDescriptionAndRestrictionContainer = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_description_and_restriction_container_ll, "field 'mDescriptionAndRestrictionContainer'", LinearLayout.class);
    target.mDescriptionTitle = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_description_title, "field 'mDescriptionTitle'", TextView.class);
    target.mDescriptionBody = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_description_body, "field 'mDescriptionBody'", TextView.class);
    target.mRestrictionTitle = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_restriction_title, "field 'mRestrictionTitle'", TextView.class);
    target.mRestrictionBody = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_restriction_body, "field 'mRestrictionBody'", TextView.class);
    target.mWinnersContainer = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_winners_container_ll, "field 'mWinnersContainer'", LinearLayout.class);
    target.mWinners = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_winners_ll, "field 'mWinners'", LinearLayout.class);
    target.mGiveawayDisclaimerBtn = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_giveaway_disclaimer_btn, "field 'mGiveawayDisclaimerBtn'", LinearLayout.class);
    // The vertical line is bound as a plain View with no type check, so a view of any class with
    // this id is accepted.
    target.mGiveawayVerticalLine = Utils.findRequiredView(source, R.id.fragment_deadlinegift_giveaway_vertical_line, "field 'mGiveawayVerticalLine'");
    target.mGiveawayRulesBtn = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_giveaway_rules_btn, "field 'mGiveawayRulesBtn'", LinearLayout.class);
    target.mHuntHistoriesContainer = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_hunt_histories_container_ll, "field 'mHuntHistoriesContainer'", LinearLayout.class);
    target.mNativeContainer = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_native_container_ll, "field 'mNativeContainer'", LinearLayout.class);
    target.mExpressButtonContainer = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_express_button_container_ll, "field 'mExpressButtonContainer'", LinearLayout.class);
    target.mExpressButton = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_express_button_tv, "field 'mExpressButton'", TextView.class);
    target.mWinnerHintBody = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_winner_hint_body, "field 'mWinnerHintBody'", TextView.class);
    // mIsLoadingInstant and mEggContainer use ids outside the fragment_deadlinegift naming, yet
    // they must still be present in this same tree or the whole binding fails.
    target.mInstantGiftButton = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_instant_winner, "field 'mInstantGiftButton'", ImageView.class);
    target.mIsLoadingInstant = Utils.findRequiredViewAsType(source, R.id.uiLoadingInstant, "field 'mIsLoadingInstant'", ImageView.class);
    target.mLastParticipants = Utils.findRequiredViewAsType(source, R.id.fragment_deadlinegift_hunt_histories_title_tv, "field 'mLastParticipants'", TextView.class);
    target.mEggContainer = Utils.findRequiredViewAsType(source, R.id.uiFullEggContainer, "field 'mEggContainer'", RelativeLayout.class);
  }

  /**
   * Drops the fragment's references to the bound views so the old view tree can be collected once
   * the fragment's view is destroyed; a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    // Copying into a local and nulling the field before clearing anything makes a repeated call
    // fail at the null check instead of clearing twice.
    DeadlineGiftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is set back to null here, including the untyped
    // vertical line; a field bound above without a matching line here would keep its view
    // reachable.
    target.mMainContainer = null;
    target.mMainProgressBar = null;
    target.mViewPager = null;
    target.mGalleryCirclesContainer = null;
    target.mGiftName = null;
    target.mProductInformationButton = null;
    target.mParticipateButton = null;
    target.mGiftRulesContainer = null;
    target.mReachedLimitText = null;
    target.mStatusText = null;
    target.mDeadlineText = null;
    target.mEntryCountText = null;
    target.mEntryCountSuffixText = null;
    target.mWinnerHintContainer = null;
    target.mWinnerHintTitle = null;
    target.mDescriptionAndRestrictionContainer = null;
    target.mDescriptionTitle = null;
    target.mDescriptionBody = null;
    target.mRestrictionTitle = null;
    target.mRestrictionBody = null;
    target.mWinnersContainer = null;
    target.mWinners = null;
    target.mGiveawayDisclaimerBtn = null;
    target.mGiveawayVerticalLine = null;
    target.mGiveawayRulesBtn = null;
    target.mHuntHistoriesContainer = null;
    target.mNativeContainer = null;
    target.mExpressButtonContainer = null;
    target.mExpressButton = null;
    target.mWinnerHintBody = null;
    target.mInstantGiftButton = null;
    target.mIsLoadingInstant = null;
    target.mLastParticipants = null;
    target.mEggContainer = null;
  }
}
