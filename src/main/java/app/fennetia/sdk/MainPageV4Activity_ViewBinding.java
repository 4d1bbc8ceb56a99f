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

/**
 * Assigns views straight into the activity's fields, so those fields cannot be private. Each
 * target is looked up under the given root view by id and expected class.
 */
public class MainPageV4Activity_ViewBinding implements Unbinder {

    private MainPageV4Activity activity;

    /**
     * Every field below is set by the time the constructor returns. Binding must therefore happen
     * after the activity's layout holding these ids is in place.
     */
    public MainPageV4Activity_ViewBinding(MainPageV4Activity activity, View view) {
        this.activity = activity;
        activity.mLoginLandscape = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_login_landscape_ll, "field 'mLoginLandscape'", RelativeLayout.class);
        activity.mLoginLandscapeLoading = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_loading_pb, "field 'mLoginLandscapeLoading'", ProgressBar.class);
        activity.mBackButton = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_back_button_iv, "field 'mBackButton'", ImageView.class);
        activity.mFAQButton = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_faq_button_iv, "field 'mFAQButton'", ImageView.class);
        activity.mNewYearButton = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_faq_button_iv_new_year_tab, "field 'mNewYearButton'", ImageView.class);

        // Each of the four tabs is bound as a container, an icon and a label. The deadline gift
        // tab also binds a badge.
        activity.mDeadlineGiftTab = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_deadline_gift_button_ll, "field 'mDeadlineGiftTab'", LinearLayout.class);
        activity.mDeadlineGiftTabIcon = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_deadline_gift_icon_iv, "field 'mDeadlineGiftTabIcon'", ImageView.class);
        activity.mDeadlineGiftTabText = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_deadline_gift_text_tv, "field 'mDeadlineGiftTabText'", TextView.class);
        activity.mDeadlineGiftTabBadge = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_deadline_gift_badge_iv, "field 'mDeadlineGiftTabBadge'", ImageView.class);
        activity.mLeaderboardTab = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_leaderboard_button_ll, "field 'mLeaderboardTab'", LinearLayout.class);
        activity.mLeaderboardTabIcon = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_leaderboard_icon_iv, "field 'mLeaderboardTabIcon'", ImageView.class);
        activity.mLeaderboardTabText = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_leaderboard_text_tv, "field 'mLeaderboardTabText'", TextView.class);
        activity.mWinnerTab = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_winner_button_ll, "field 'mWinnerTab'", LinearLayout.class);
        activity.mWinnerTabIcon = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_winner_icon_iv, "field 'mWinnerTabIcon'", ImageView.class);
        activity.mWinnerTabText = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_winner_text_tv, "field 'mWinnerTabText'", TextView.class);
        activity.mIndividualTab = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_individual_button_ll, "field 'mIndividualTab'", LinearLayout.class);
        activity.mIndividualTabIcon = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_individual_icon_iv, "field 'mIndividualTabIcon'", ImageView.class);
        activity.mIndividualTabText = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_individual_text_tv, "field 'mIndividualTabText'", TextView.class);

        // The tab bar and its shadow are separate views, so both have to be handled when the bar
        // is shown or hidden.
        activity.mTabBar = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_tab_bar_rl, "field 'mTabBar'", RelativeLayout.class);
        activity.mTabBarShadow = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_tab_bar_shadow_fl, "field 'mTabBarShadow'", FrameLayout.class);

        // Both logos are bound whichever one the layout currently displays.
        activity.mOriginalLogo = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_logo_iv, "field 'mOriginalLogo'", ImageView.class);
        activity.mFreegiveawaysLogo = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_freegiveaways_logo_iv, "field 'mFreegiveawaysLogo'", ImageView.class);
        activity.mActionBar = butterknife.a.a_2.a(view, AppResources.ViewIds.mainpage_action_bar_rl, "field 'mActionBar'", RelativeLayout.class);

        // This id does not follow the mainpage_ naming of the other ids, so renaming it in the
        // layout means changing it here too.
        activity.fallingView = butterknife.a.a_2.a(view, AppResources.ViewIds.fallingViewX, "field 'fallingView'", FallingView.class);
    }

}
