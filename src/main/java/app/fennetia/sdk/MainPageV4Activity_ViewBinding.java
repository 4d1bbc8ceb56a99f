/*
 * Connects MainPageV4Activity's view fields to the views of its inflated layout and later detaches
 * them. The constructor looks up each field by resource id in the given root view; unbind clears
 * those same fields and the stored activity, so one binding can be cleared only once.
 */
package app.fennetia.sdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.view.FallingView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainPageV4Activity_ViewBinding implements Unbinder {

    /**
     * Held until unbind; null afterwards marks the binding as already cleared.
     */
    private MainPageV4Activity activity;

    /**
     * Each lookup uses findRequiredViewAsType, which throws when the id is missing from the view
     * or the view is not of the requested class, naming the field from the description string. The
     * layout must therefore contain every id below with a matching view type, and binding stops at
     * the first lookup that fails.
     */
    public MainPageV4Activity_ViewBinding(MainPageV4Activity activity, View view) {
        this.activity = activity;
        activity.mLoginLandscape = Utils.findRequiredViewAsType(view, R.id.mainpage_login_landscape_ll, "field 'mLoginLandscape'", RelativeLayout.class);
        activity.mLoginLandscapeLoading = Utils.findRequiredViewAsType(view, R.id.mainpage_loading_pb, "field 'mLoginLandscapeLoading'", ProgressBar.class);
        activity.mBackButton = Utils.findRequiredViewAsType(view, R.id.mainpage_back_button_iv, "field 'mBackButton'", ImageView.class);
        activity.mFAQButton = Utils.findRequiredViewAsType(view, R.id.mainpage_faq_button_iv, "field 'mFAQButton'", ImageView.class);
        // Bound to its own id, separate from the one used for mFAQButton.
        activity.mNewYearButton = Utils.findRequiredViewAsType(view, R.id.mainpage_faq_button_iv_new_year_tab, "field 'mNewYearButton'", ImageView.class);

        // Four tabs follow, each a container, an icon and a text view; only the deadline-gift tab
        // also has a badge image.
        activity.mDeadlineGiftTab = Utils.findRequiredViewAsType(view, R.id.mainpage_deadline_gift_button_ll, "field 'mDeadlineGiftTab'", LinearLayout.class);
        activity.mDeadlineGiftTabIcon = Utils.findRequiredViewAsType(view, R.id.mainpage_deadline_gift_icon_iv, "field 'mDeadlineGiftTabIcon'", ImageView.class);
        activity.mDeadlineGiftTabText = Utils.findRequiredViewAsType(view, R.id.mainpage_deadline_gift_text_tv, "field 'mDeadlineGiftTabText'", TextView.class);
        activity.mDeadlineGiftTabBadge = Utils.findRequiredViewAsType(view, R.id.mainpage_deadline_gift_badge_iv, "field 'mDeadlineGiftTabBadge'", ImageView.class);
        activity.mLeaderboardTab = Utils.findRequiredViewAsType(view, R.id.mainpage_leaderboard_button_ll, "field 'mLeaderboardTab'", LinearLayout.class);
        activity.mLeaderboardTabIcon = Utils.findRequiredViewAsType(view, R.id.mainpage_leaderboard_icon_iv, "field 'mLeaderboardTabIcon'", ImageView.class);
        activity.mLeaderboardTabText = Utils.findRequiredViewAsType(view, R.id.mainpage_leaderboard_text_tv, "field 'mLeaderboardTabText'", TextView.class);
        activity.mWinnerTab = Utils.findRequiredViewAsType(view, R.id.mainpage_winner_button_ll, "field 'mWinnerTab'", LinearLayout.class);
        activity.mWinnerTabIcon = Utils.findRequiredViewAsType(view, R.id.mainpage_winner_icon_iv, "field 'mWinnerTabIcon'", ImageView.class);
        activity.mWinnerTabText = Utils.findRequiredViewAsType(view, R.id.mainpage_winner_text_tv, "field 'mWinnerTabText'", TextView.class);
        activity.mIndividualTab = Utils.findRequiredViewAsType(view, R.id.mainpage_individual_button_ll, "field 'mIndividualTab'", LinearLayout.class);
        activity.mIndividualTabIcon = Utils.findRequiredViewAsType(view, R.id.mainpage_individual_icon_iv, "field 'mIndividualTabIcon'", ImageView.class);
        activity.mIndividualTabText = Utils.findRequiredViewAsType(view, R.id.mainpage_individual_text_tv, "field 'mIndividualTabText'", TextView.class);

        activity.mTabBar = Utils.findRequiredViewAsType(view, R.id.mainpage_tab_bar_rl, "field 'mTabBar'", RelativeLayout.class);
        activity.mTabBarShadow = Utils.findRequiredViewAsType(view, R.id.mainpage_tab_bar_shadow_fl, "field 'mTabBarShadow'", FrameLayout.class);

        activity.mOriginalLogo = Utils.findRequiredViewAsType(view, R.id.mainpage_logo_iv, "field 'mOriginalLogo'", ImageView.class);
        activity.mFreegiveawaysLogo = Utils.findRequiredViewAsType(view, R.id.mainpage_freegiveaways_logo_iv, "field 'mFreegiveawaysLogo'", ImageView.class);
        activity.mActionBar = Utils.findRequiredViewAsType(view, R.id.mainpage_action_bar_rl, "field 'mActionBar'", RelativeLayout.class);

        // The element with this id must be a FallingView, not a plain View.
        activity.fallingView = Utils.findRequiredViewAsType(view, R.id.fallingViewX, "field 'fallingView'", FallingView.class);
    }

    @Override
    public void unbind() {
        // The activity is read into a local and nulled first, so a second call throws
        // IllegalStateException instead of clearing again.
        MainPageV4Activity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // Each field set in the constructor is nulled here, so the activity no longer holds its
        // views; code in the activity that touches these fields after unbind sees null.
        target.mLoginLandscape = null;
        target.mLoginLandscapeLoading = null;
        target.mBackButton = null;
        target.mFAQButton = null;
        target.mNewYearButton = null;
        target.mDeadlineGiftTab = null;
        target.mDeadlineGiftTabIcon = null;
        target.mDeadlineGiftTabText = null;
        target.mDeadlineGiftTabBadge = null;
        target.mLeaderboardTab = null;
        target.mLeaderboardTabIcon = null;
        target.mLeaderboardTabText = null;
        target.mWinnerTab = null;
        target.mWinnerTabIcon = null;
        target.mWinnerTabText = null;
        target.mIndividualTab = null;
        target.mIndividualTabIcon = null;
        target.mIndividualTabText = null;
        target.mTabBar = null;
        target.mTabBarShadow = null;
        target.mOriginalLogo = null;
        target.mFreegiveawaysLogo = null;
        target.mActionBar = null;
        target.fallingView = null;
    }

}
