/*
 * Hosts the main tabbed screen: it starts the MoPub SDK, fetches a server list, signs the user in,
 * then builds the tab fragments, ads, dialogs and reminder alarms. Control runs from the MoPub
 * init listener to signIn, which loads themes and requests servers. onServerListResult rebuilds
 * Retrofit on the chosen base URL, creates the interstitial managers and picks register, login or
 * Facebook login, and each successful result calls setupMainPage, which needs both themes and
 * interstitialLoader to exist already. The inner FragmentStack tracks the visible fragments for
 * switchTab and the back paths. Banner state, its retry handler and serverUrl are static, so every
 * instance of this activity shares them.
 */
package app.fennetia.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fennetia.sdk.control.ADIDSendControl;
import app.fennetia.sdk.control.AnnouncementApi;
import app.fennetia.sdk.control.CallbackQueue;
import app.fennetia.sdk.control.EasterFindEggControl;
import app.fennetia.sdk.control.FacebookLoginApi;
import app.fennetia.sdk.control.LoginApi;
import app.fennetia.sdk.control.LogSendRequest;
import app.fennetia.sdk.control.RegisterApi;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetryCallback;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.control.ServerListRequest;
import app.fennetia.sdk.control.SetExtraApi;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.analytics.UrlBuilder;
import app.fennetia.sdk.event.DialogHolder;
import app.fennetia.sdk.event.IntHolder;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.sdk.fragment.DeadlineGiftFragment2;
import app.fennetia.sdk.fragment.FaqFragment;
import app.fennetia.sdk.fragment.WinnerV4Fragment;
import app.fennetia.sdk.fragment.IndividualPageV4Fragment;
import app.fennetia.sdk.fragment.LeaderboardFragment;
import app.fennetia.sdk.fragment.WinnerV4JpFragment;
import app.fennetia.sdk.result.AnnouncementGetResult;
import app.fennetia.sdk.result.GetServerListResult;
import app.fennetia.sdk.result.UserFacebookLoginV4Result;
import app.fennetia.sdk.result.UserLoginV4Result;
import app.fennetia.sdk.result.UserRegisterV4Result;
import app.fennetia.sdk.style.AccentColor;
import app.fennetia.sdk.view.FallingParticle;
import app.fennetia.sdk.view.FallingView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valtator.h;
import com.valtator.request.OkHttpRequestProvider;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.synelix.commonlib.CommonLib;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.NimbusInterstitial;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTool;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPageV4Activity extends AppCompatActivity {
    /**
     * Passed to RegisterApi when a new user registers; onCreate sets it to 1 for users marked as
     * testers, and otherwise it keeps its static value (0 in a fresh process).
     */
    public static int registerMode;
    /**
     * Base URL for the first Retrofit client; onServerListResult overwrites it with the resolved
     * server and rebuilds the client, and because the field is static the resolved value carries
     * over to later instances.
     */
    public static String serverUrl = "https://api-gateway.example/dev/";
    /**
     * When set, the next switch to the gift tab builds a new home fragment in place of the old
     * reference and clears the flag again.
     */
    public static boolean homeFragmentStale = false;

    /**
     * Medium-rectangle banner built in the MoPub init callback; it is created with its own layout
     * params but not attached to any layout here, and onDestroy destroys it.
     */
    public static MoPubView bannerView;
    /**
     * True after a successful banner load, false before the first load and after any failure.
     */
    public static boolean bannerLoaded;
    public static int bannerLoadCount;
    /**
     * Set true only when one of the two native ad gates passes in the init callback; bannerType
     * then records which unit was chosen, 0 for the group A unit and 1 for the group B unit.
     */
    public static boolean bannerEnabled;
    public static int bannerType;

    private static final String TAG = "app.fennetia.sdk.MainPageV4Activity";

    private retrofit2.Retrofit retrofit;
    private CallbackManager callbackManager;
    public FragmentStack fragmentStack;
    public boolean newUser = false;
    /**
     * Login progress dialog, created and shown only for non-US apps; the sign-in result handlers
     * cancel it in that same non-US case, so both checks must stay in step.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Null for the US app; for other apps it makes the progress dialog cancelable once a request
     * completes. It is handed to every sign-in request.
     */
    private RequestCallback loadingListener;
    /**
     * Delay in ms before the next banner retry: it starts at 20000, grows by 10000 after each
     * failure until it passes 50000, and is reset on success.
     */
    private long bannerRetryDelay;

    private FirebaseAnalytics analytics;

    // set once the banner view has been destroyed
    private boolean bannerDestroyed = false;
    // the no-entry dialog is shown only once
    private boolean exitDialogShown = false;

    public static Map<String, Float> floatCache = new HashMap<>();
    public static Map<String, Boolean> boolCache = new HashMap<>();
    public static float baseValue = 0;
    /**
     * Large negative scroll step used by resetScroll; scrollHeader clamps it, so the action bar
     * ends fully shown whatever its current offset.
     */
    private static int resetOffset = -9999;

    /**
     * Holds requests registered through addPendingRequest; onDestroy cancels all of them.
     */
    private CallbackQueue pendingRequests;
    /**
     * Created together with interstitialLoader in onServerListResult and null until then; each
     * public interstitial method checks for null, while setupMainPage uses interstitialLoader
     * directly and so must run after onServerListResult.
     */
    private InterstitialAdManager interstitialController;
    private AdStreamInterstitialManager interstitialLoader;
    /**
     * Created only for the US app in setupMainPage; it keeps polling until the install referrer
     * has been sent.
     */
    private RetryTask pollTask;

    // selected tab
    private int currentTab = -1;

    // Banner retry
    private static Handler bannerHandler;
    /**
     * At most one retry is ever queued: each failure removes the previous runnable before posting
     * a new one, and a success or onDestroy clears it.
     */
    private static Runnable bannerRetryTask;

    // Theme
    public int themeCount;
    /**
     * Index into themes, read from preferences in onCreate; it must lie in 0 to 2 because
     * loadThemes adds three entries and themes.get is called with it.
     */
    private int themeIndex;
    /**
     * Filled by loadThemes, which appends on every call; setupTabs, selectTheme and switchTab all
     * read it by themeIndex, so it has to be filled before setupMainPage runs.
     */
    public List<ThemeConfig> themes = new ArrayList<>();

    // Tabs are reused during the lifetime of this Activity.
    public DeadlineGiftFragment2 homeFragment;
    /**
     * Leaderboard tab fragment; showLotteryTab and startFallingSnow with mode 1 bring it to the
     * front.
     */
    public LeaderboardFragment lotteryFragment;
    /**
     * Either the JP winner fragment or the default winner fragment, chosen in createFragments by
     * app region.
     */
    private Fragment winnerTabFragment;
    public IndividualPageV4Fragment individualFragment;
    /**
     * Gift id from the sign-in response, normalized so that any value of 0 or below becomes -1.
     */
    private int firstGiftId = -1;

    /**
     * When true, both the system back key and the on-screen back button show the exit dialog
     * instead of popping a fragment.
     */
    public boolean dialogShowing = false;

    /**
     * These views are bound by ButterKnife.bind in onCreate, which must run before any of them is
     * touched.
     */
    @BindView(R.id.mainpage_action_bar_rl) RelativeLayout mActionBar;
    @BindView(R.id.mainpage_back_button_iv) ImageView mBackButton;
    @BindView(R.id.mainpage_faq_button_iv) ImageView mFAQButton;
    @BindView(R.id.mainpage_faq_button_iv_new_year_tab) ImageView mNewYearButton;
    @BindView(R.id.mainpage_deadline_gift_badge_iv) ImageView mDeadlineGiftTabBadge;

    @BindView(R.id.mainpage_freegiveaways_logo_iv) ImageView mFreegiveawaysLogo;
    @BindView(R.id.mainpage_logo_iv) ImageView mOriginalLogo;

    @BindView(R.id.mainpage_tab_bar_rl) RelativeLayout mTabBar;
    @BindView(R.id.mainpage_tab_bar_shadow_fl) FrameLayout mTabBarShadow;
    @BindView(R.id.mainpage_deadline_gift_button_ll) LinearLayout mDeadlineGiftTab;
    @BindView(R.id.mainpage_leaderboard_button_ll) LinearLayout mLeaderboardTab;
    @BindView(R.id.mainpage_winner_button_ll) LinearLayout mWinnerTab;
    @BindView(R.id.mainpage_individual_button_ll) LinearLayout mIndividualTab;

    @BindView(R.id.mainpage_deadline_gift_icon_iv) ImageView mDeadlineGiftTabIcon;
    @BindView(R.id.mainpage_leaderboard_icon_iv) ImageView mLeaderboardTabIcon;
    @BindView(R.id.mainpage_winner_icon_iv) ImageView mWinnerTabIcon;
    @BindView(R.id.mainpage_individual_icon_iv) ImageView mIndividualTabIcon;

    @BindView(R.id.mainpage_deadline_gift_text_tv) TextView mDeadlineGiftTabText;
    @BindView(R.id.mainpage_leaderboard_text_tv) TextView mLeaderboardTabText;
    @BindView(R.id.mainpage_winner_text_tv) TextView mWinnerTabText;
    @BindView(R.id.mainpage_individual_text_tv) TextView mIndividualTabText;

    @BindView(R.id.fallingViewX) FallingView fallingView;

    @BindView(R.id.mainpage_login_landscape_ll) RelativeLayout mLoginLandscape;
    @BindView(R.id.mainpage_loading_pb) ProgressBar mLoginLandscapeLoading;

    /**
     * Written on the AdvertisingIdTask background thread; null until a lookup succeeds and again
     * whenever one fails.
     */
    public AdvertisingIdClient.Info advertisingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drops any saved state before super.onCreate reads it, so super.onCreate finds nothing to
        // restore and the fragments are built again through the sign-in flow.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fennetia_layout_mainpage);

        analytics = FirebaseAnalytics.getInstance(this);
        ButterKnife.bind(this);

        // Only the US app initializes CommonLib, with empty update callbacks; every other app
        // instead swaps the original logo for the alternate one.
        if(FenneTiaPrefs.isUsApp(this)) {
            // Initialize the common lib for the US app
            CommonLib.initialize(this, true, true, new CommonLib.IaaCallback() {
                @Override
                public void onOptionalUpdate() { }

                @Override
                public void onForcedUpdate() { }
            });
        } else {
            mOriginalLogo.setVisibility(View.GONE);
            mFreegiveawaysLogo.setVisibility(View.VISIBLE);
        }

        themeIndex = FenneTiaPrefs.getSelectedThemeId(this);

        mActionBar.setBackgroundColor(AccentColor.getAccentColor());

        // This first client uses the static serverUrl; onServerListResult replaces it once the
        // server list has arrived.
        retrofit = new RetrofitClientHolder(this, serverUrl).getRetrofit();
        pendingRequests = new CallbackQueue();
        // Every tab fragment and every pushed fragment is placed into this container.
        fragmentStack = new FragmentStack(R.id.mainpage_fragment_container_fl);
        // Facebook login results reach this manager through onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        if (FenneTiaPrefs.isMarkAsTester(this)) {
            registerMode = 1;
        }

        Picasso.get().load(R.drawable.fennetia_logo).into(mOriginalLogo);

        // region-specific login logos
        ImageView usLogo = mLoginLandscape.findViewById(R.id.uiLoginLogoUS);
        ImageView twLogo = mLoginLandscape.findViewById(R.id.uiLoginLogoTW);
        ImageView jpLogo = mLoginLandscape.findViewById(R.id.uiLoginLogoJP);
        ImageView deLogo = mLoginLandscape.findViewById(R.id.uiLoginLogoDE);

        Picasso.get().load(R.drawable.fennetia_login_logo).into(usLogo);
        Picasso.get().load(R.drawable.fennetia_login_logo_jp).into(jpLogo);
        Picasso.get().load(R.drawable.fennetia_login_logo_tw).into(twLogo);
        Picasso.get().load(R.drawable.fennetia_login_logo_de).into(deLogo);

        // All four login logos start hidden, with the US one INVISIBLE so it still takes space;
        // the if/else chain below then makes exactly one of them visible.
        twLogo.setVisibility(View.GONE);
        jpLogo.setVisibility(View.GONE);
        deLogo.setVisibility(View.GONE);
        usLogo.setVisibility(View.INVISIBLE);

        if(FenneTiaPrefs.isTwApp(this)) {
            twLogo.setVisibility(View.VISIBLE); // TW app shows the TW logo
        }
        else if(FenneTiaPrefs.isJpApp(this)) {
            jpLogo.setVisibility(View.VISIBLE); // JP app shows the JP logo
        }
        else if(FenneTiaPrefs.isDeApp(this)) {
            deLogo.setVisibility(View.VISIBLE); // DE app shows the DE logo
        }
        else {
            usLogo.setVisibility(View.VISIBLE);
        }

        // Non-US apps replace the landscape login panel with a progress dialog, which becomes
        // cancelable only when loadingListener fires.
        if (!FenneTiaPrefs.isUsApp(this)) {
            mLoginLandscape.setVisibility(View.GONE);
            progressDialog = AppDialogs.buildLoginDialog(this);
            progressDialog.show();
            loadingListener = new RequestCallback() {
                @Override
                public void onComplete() {
                    progressDialog.setCancelable(true);
                }
            };
        }

        // Sign-in starts only inside the initialization callback, so no server-list or login
        // request is sent until MoPub reports that initialization has finished.
        MoPub.initializeSdk(this,
                new SdkConfiguration.Builder(FenneTiaPrefs.getMoPubInterstitialAdUnitId(this)).build(),
                new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        signIn();

                        // Only the main app runs this extra setup and initializes
                        // NimbusInterstitial before the banner is chosen.
                        if (FenneTiaPrefs.isMainApp(MainPageV4Activity.this)) {
                            h.a(new com.valtator.openrtb.b.a_2.a_3().a(0)
                                    .a("FenneTia US", "app.fennetia", "https://www.publisher.example", "https://play.google.com/store/apps/details?id=app.fennetia")
                                    .a(), "http://ads-publisher.example", new OkHttpRequestProvider());
                            h.a.set(false);
                            NimbusInterstitial.init(MainPageV4Activity.this);
                        }

                        // Picks the medium-rectangle unit: A/B group 0 tries the native default
                        // gate first and falls back to the alternate, while any other group tries
                        // them in reverse. If neither gate passes, the id stays empty and this
                        // callback leaves bannerEnabled unchanged.
                        String bannerAdID = "";
                        if (FenneTiaPrefs.getAbTestGroup(MainPageV4Activity.this) == 0) {
                            if (AdGate.isNativeDefault(MainPageV4Activity.this)) {
                                bannerAdID = FenneTiaPrefs.getMoPubEntryCompletedMediumGroupAAdUnitId(MainPageV4Activity.this);
                                bannerEnabled = true;
                                bannerType = 0;
                            } else if (AdGate.isNativeAlternate(MainPageV4Activity.this)) {
                                bannerAdID = FenneTiaPrefs.getMoPubEntryCompletedMediumGroupBAdUnitId(MainPageV4Activity.this);
                                bannerEnabled = true;
                                bannerType = 1;
                            }
                        } else {
                            if (AdGate.isNativeAlternate(MainPageV4Activity.this)) {
                                bannerAdID = FenneTiaPrefs.getMoPubEntryCompletedMediumGroupBAdUnitId(MainPageV4Activity.this);
                                bannerEnabled = true;
                                bannerType = 1;
                            } else if (AdGate.isNativeDefault(MainPageV4Activity.this)) {
                                bannerAdID = FenneTiaPrefs.getMoPubEntryCompletedMediumGroupAAdUnitId(MainPageV4Activity.this);
                                bannerEnabled = true;
                                bannerType = 0;
                            }
                        }

                        // Shared static handler on which BannerRefreshTask retries are posted and
                        // from which they are removed.
                        bannerHandler = new Handler();
                        if (bannerEnabled) {
                            // Setup the presentational view for the banner ad.
                            bannerDestroyed = false;
                            bannerRetryDelay = 20000;
                            bannerView = new MoPubView(MainPageV4Activity.this);
                            bannerView.setAdUnitId(bannerAdID);
                            // The medium rectangle's own size (300x250 dp): MoPub 5.8's loadAd reads a
                            // wrap_content size from the parent, which this detached view lacks.
                            bannerView.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dpToPx(MainPageV4Activity.this, 300), (int) AppUtils.dpToPx(MainPageV4Activity.this, 250)));
                            // Failed banner loads are retried with a growing delay.
                            bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                                @Override
                                public void onBannerLoaded(MoPubView banner) {
                                    // Callbacks arriving after onDestroy are ignored because the
                                    // banner view has already been destroyed.
                                    if (bannerDestroyed) {
                                        return;
                                    }

                                    bannerLoaded = true;
                                    // A success cancels any queued retry and restores the 20 s
                                    // starting delay.
                                    if (bannerRetryTask != null) {
                                        bannerHandler.removeCallbacks(bannerRetryTask);
                                        bannerRetryTask = null;
                                    }
                                    bannerRetryDelay = 20000;
                                }

                                @Override
                                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                                    if (bannerDestroyed) {
                                        return;
                                    }

                                    // The retry is posted with the current delay before the delay
                                    // grows, so consecutive failures wait 20, 30, 40, 50, 60,
                                    // 60... seconds; at 60000 the check fails and the delay stops
                                    // growing.
                                    bannerLoaded = false;
                                    // Removing the old runnable first keeps a single retry in the
                                    // queue.
                                    if (bannerRetryTask != null) {
                                        bannerHandler.removeCallbacks(bannerRetryTask);
                                        bannerRetryTask = null;
                                    }
                                    bannerRetryTask = new BannerRefreshTask();

                                    bannerHandler.postDelayed(bannerRetryTask, bannerRetryDelay);
                                    if(bannerRetryDelay <= 50000) {
                                        bannerRetryDelay += 10000;
                                    }
                                }

                                @Override
                                public void onBannerClicked(MoPubView banner) {
                                    if (bannerDestroyed) {
                                        return;
                                    }

                                    // Clicks are logged to Firebase Analytics before a new ad is
                                    // forced into the slot.
                                    if (analytics != null) {
                                        analytics.logEvent("click_medium", new Bundle());
                                    }

                                    banner.forceRefresh();
                                }

                                @Override
                                public void onBannerExpanded(MoPubView banner) {
                                    if (bannerDestroyed) {
                                        return;
                                    }
                                }

                                @Override
                                public void onBannerCollapsed(MoPubView banner) {
                                    if (bannerDestroyed) {
                                        return;
                                    }
                                }
                            });

                            // Conduct the first banner load.
                            bannerLoaded = false;
                            // The load counter and the loaded flag are reset before the first
                            // load; its outcome arrives through the listener above.
                            bannerLoadCount = 0;
                            bannerView.loadAd();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // bannerDestroyed is set right after destroy, so every late listener callback returns
        // early.
        if (bannerView != null) {
            bannerView.destroy();
            bannerDestroyed = true;
        }
        if (fragmentStack != null) {
            // popTo(0) removes every fragment still tracked in the stack.
            fragmentStack.popTo(0);
        }
        if (interstitialController != null) {
            interstitialController.destroy();
        }
        if (pendingRequests != null) {
            pendingRequests.cancelAll();
        }
        // The static retry is removed so BannerRefreshTask does not run against the destroyed
        // banner.
        if (bannerRetryTask != null) {
            bannerHandler.removeCallbacks(bannerRetryTask);
            bannerRetryTask = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Register EventBus
        EventBus.getDefault().register(this);

        // Only the US app asks CommonLib to try the rating prompt, and it does so each time the
        // activity starts.
        if (FenneTiaPrefs.isUsApp(this)) {
            // Show rating popup
            CommonLib.tryRateApp(this, new CommonLib.RateCallback() {
                @Override
                public void onRateShown() {
                }
            });
        }
    }

    @Override
    protected void onStop() {
        // Paired with the EventBus registration in onStart, so the @Subscribe methods receive
        // events only between onStart and onStop.
        if (FenneTiaPrefs.isUsApp(this)) {
            CommonLib.onActivityPaused(this);
        }

        // Unregister EventBus
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (FenneTiaPrefs.isUsApp(this)) {
            // A stored iaaId other than -1 is fetched once and then reset to -1, so later resumes
            // fall back to fetchIaaConfig.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int iaaId = prefs.getInt("iaaId", -1);

            if (iaaId != -1) {
                CommonLib.fetchIaa(this, iaaId, new CommonLib.UrlHandler2() {
                    @Override
                    public void onIaaAccepted(String url, String referrer) {
                        CommonLib.showIaa(MainPageV4Activity.this, null, false);
                    }
                });
                prefs.edit().putInt("iaaId", -1).apply();
            } else {
                CommonLib.fetchIaaConfig(this, false, null, new CommonLib.UrlHandler2() {
                    @Override
                    public void onIaaAccepted(String url, String referrer) {
                        CommonLib.showIaa(MainPageV4Activity.this, null, false);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (analytics != null) {
            analytics.logEvent("click_onback", new Bundle());
        }

        // Order of checks: an open scratch dialog wins; then, for the US app at the root fragment,
        // the no-entry dialog once per activity if the user never entered, or the on-back dialog
        // if 20 hours (72,000,000 ms) have passed since it last showed; otherwise the top fragment
        // is popped, which at the root finishes the activity.
        if (fragmentStack != null) {
            if (dialogShowing == true) {
                showExitDialog();
            } else {
                int backCount = FenneTiaPrefs.getOnBackShownTimes(this);
                Date currentDate = new Date();

                if (FenneTiaPrefs.isUsApp(this) && fragmentStack.isAtRoot() && !FenneTiaPrefs.hasEntered(this) && !exitDialogShown) {
                    exitDialogShown = true;
                    AppDialogs.buildNoEnterDialog(this).show();
                } else if (FenneTiaPrefs.isUsApp(this) && fragmentStack.isAtRoot() && ((currentDate.getTime() - FenneTiaPrefs.getOnBackShownTimeStamp(this)) >= 72000000L)) {
                    if (analytics != null) {
                        analytics.logEvent("view_onback_dont_delete", new Bundle());
                    }
                    // The timestamp is stored before the dialog opens, so another press within 20
                    // hours falls through to the pop branch.
                    FenneTiaPrefs.setOnBackShownTimeStamp(this, currentDate.getTime());

                    AppDialogs.buildOnBackDialog(this).show();
                    FenneTiaPrefs.setOnBackShownTimes(this, backCount + 1);
                } else {
                    fragmentStack.pop();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d("onTrimMemory", "level: " + level);

        // Picasso's memory cache is cleared only for these four levels; every other level is just
        // logged.
        switch (level) {
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                // image caches should be cleared
                PicassoTool.INSTANCE.clearCache(Picasso.get());
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateInterstitialLoadingProgressEvent(IntHolder data) {
        if (interstitialController != null) {
            interstitialController.setProgress(data.getValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeAsInterstitialOnShownEvent(DialogHolder data) {
        if (interstitialController != null) {
            interstitialController.setDialog(data.getDialog());
        }
    }

    public  InterstitialAdManager getInterstitialController() {
        return interstitialController;
    }

    public int getInterstitialCount() {
        // Reports 0 until onServerListResult has created the controller.
        return interstitialController != null ? interstitialController.getProgress() : 0;
    }

    public void startInterstitial() {
        if (interstitialController != null) {
            interstitialController.show();
        }
    }

    public void hideInterstitial() {
        if (interstitialController != null) {
            interstitialController.hide();
        }
    }

    /**
     * loadThemes must run before the server-list request, because the sign-in results later reach
     * setupTabs, which reads themes by index.
     */
    private void signIn() {
        // Load themes for app
        loadThemes();

        // For the US app, completion switches the landscape spinner to indeterminate and tints its
        // drawable white by multiplying.
        RequestCallback loadingCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                if (FenneTiaPrefs.isUsApp(MainPageV4Activity.this)) {
                    mLoginLandscapeLoading.setIndeterminate(true);
                    mLoginLandscapeLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
            }
        };
        // loadingListener is null here for the US app and set for every other app.
        ServerListRequest.requestServerList(this, retrofit, loadingCallback, loadingListener);
    }

    private void chooseLoginFlow() {
        // Facebook credentials take priority when both kinds are stored; with neither, the user is
        // treated as new, basic information is flagged as not set and registration runs.
        if (FenneTiaPrefs.hasLoginCredentials(this) || FenneTiaPrefs.hasFacebookCredentials(this)) {
            if (FenneTiaPrefs.hasFacebookCredentials(this)) {
                loginWithFacebook();
            } else {
                loginUser();
            }
        } else {
            // new user flow
            FenneTiaPrefs.setSetBasicInformation(this, false);
            newUser = true;

            // Log new user event
            CommonLib.logEvent("FenneTia New User");
            registerUser();
        }
    }

    /**
     * Register without login credential
     */
    private void registerUser() {
        if (analytics != null) {
            analytics.logEvent("user_register", new Bundle());
        }

        // registerMode carries the tester flag set in onCreate; the callback argument is null.
        RegisterApi.register(this, retrofit, null, loadingListener, registerMode);
    }

    private void loginUser() {
        if (analytics != null) {
            analytics.logEvent("user_login", new Bundle());
        }

        LoginApi.login(this, retrofit, null, loadingListener);
    }

    private void loginWithFacebook() {
        if (analytics != null) {
            analytics.logEvent("user_login_facebook", new Bundle());
        }

        FacebookLoginApi.loginFacebook(this, retrofit, null, loadingListener);
    }

    /**
     * Called only from the successful sign-in handlers; it relies on onServerListResult having
     * created interstitialLoader and on signIn having loaded the themes.
     */
    private void setupMainPage() {
        // Common URL parameters are built before the start event is sent.
        UrlBuilder.buildCommonParams(this);
        new UrlBuilder("StartMainActivity").build().sendRequest();

        // Fetch and send the advertising id in the background
        new AdvertisingIdTask().execute();

        // The overlay covers the screen while tabs and fragments are being built and is hidden
        // again further down.
        final FrameLayout mOverlay = (FrameLayout) findViewById(R.id.mainpage_overlay);
        mOverlay.setVisibility(View.VISIBLE);

        mFAQButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentStack.push(new FaqFragment());
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogShowing == true) {
                    showExitDialog();
                } else {
                    fragmentStack.pop();
                }
            }
        });

        // The new-year button stays hidden unless the countdown remote flag is 1, while its click
        // listener is attached either way.
        if (!isCountdownEnabled()) {
            mNewYearButton.setVisibility(View.GONE);
        }

        mNewYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialogs.buildNewYearSignInDialog(MainPageV4Activity.this).show();
            }
        });

        // Onboarding opens only for TW and main apps that have not seen it yet; the rest of this
        // method still runs while PagerActivity starts.
        if ((FenneTiaPrefs.isTwApp(this) || FenneTiaPrefs.isMainApp(this))
                && !FenneTiaPrefs.hasShownOnboarding(this)) {
            // First-time user needs Onboarding
            Intent intent = new Intent(this, PagerActivity.class);
            startActivity(intent);
        }

        // Color, padding, visibility settings
        setupTabs();
        createFragments();
        loadInviteImages();
        // The winner tab shows only for the main, TW and JP apps, and only while the remote flag
        // enable_winner_tab is non-zero; either check can hide it.
        if (!(FenneTiaPrefs.isMainApp(this) || FenneTiaPrefs.isTwApp(this) || FenneTiaPrefs.isJpApp(this))) {
            mWinnerTab.setVisibility(View.GONE);
        }

        if (FenneTiaPrefs.getRemoteConfigOrDefault(this, "enable_winner_tab", 0) == 0){
            mWinnerTab.setVisibility(View.GONE);
        }

        mOverlay.setVisibility(View.GONE);

        Intent i = getIntent();
        // A launch intent carrying deadlineGiftId opens that gift's detail on top of the home tab,
        // which createFragments has already selected; ActionEnter defaults to false.
        int deadlineGiftId = i.getIntExtra("deadlineGiftId", -1);
        if (deadlineGiftId != -1) {
            boolean action = i.getBooleanExtra("ActionEnter", false);
            DeadlineGiftFragment f = DeadlineGiftFragment.newInstance(deadlineGiftId,action);
            pushFragment(f);
        }

        // Sends the install referrer once it is available.
        if (FenneTiaPrefs.isUsApp(this)) {
            // The referrer poller is built only for the US app; its constructor decides whether
            // polling starts.
            pollTask = new RetryTask(this);
        }

        /*
            Send the stored extra parameters
             */
        Map<String, String> extraMap = FenneTiaPrefs.drainExtras(this);
        // Stored extra key/value pairs are sent one request each; a null map means nothing is
        // pending.
        if (extraMap != null) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                SetExtraApi.setExtra(this, retrofit, k, v);
            }
        }

            /*
        Add all interstitials here
         */
        if (AdGate.isInterstitial11thEnabled(this)) {
            // Each enabled gate registers one more interstitial with its level number, which also
            // selects the stored fail and dismiss retry delays in ms, with defaults of 30000/30000
            // for levels 7 to 11, 5000/5000 for both level-4 units and 5000/0 for levels 2, 3, 5
            // and 6.
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 11, 30000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 11, 30000);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubInterstitial11thAdUnitId(this), 11, "Interstitial 11Th", failRetry, dismissRetry);
        }

        if (AdGate.isInterstitial10thEnabled(this)) {
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 10, 30000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 10, 30000);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubInterstitial10thAdUnitId(this), 10, "Interstitial 10Th", failRetry, dismissRetry);
        }

        if (AdGate.isInterstitial9thEnabled(this)) {
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 9, 30000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 9, 30000);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubInterstitial9thAdUnitId(this), 9, "Interstitial 9Th", failRetry, dismissRetry);
        }

        if (AdGate.isInterstitial8thEnabled(this)) {
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 8, 30000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 8, 30000);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubInterstitial8thAdUnitId(this), 8, "Interstitial 8Th", failRetry, dismissRetry);
        }

        if (AdGate.isInterstitial7thEnabled(this)) {
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 7, 30000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 7, 30000);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubInterstitial7thAdUnitId(this), 7, "Interstitial 7Th", failRetry, dismissRetry);
        }

        if (AdGate.isInterstitial6thEnabled(this)) {
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 6, 5000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 6, 0);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubInterstitial6thAdUnitId(this), 6, "Interstitial 6Th", failRetry, dismissRetry);
        }

        if (AdGate.isInterstitial5thEnabled(this)) {
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 5, 5000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 5, 0);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubInterstitial5thAdUnitId(this), 5, "Interstitial 5Th", failRetry, dismissRetry);
        }

        if (AdGate.isInterstitial4thAltEnabled(this)) {
            // When both gates pass, the Nimbus and the plain level-4 units are both added, sharing
            // level 4 and its retry settings.
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 4, 5000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 4, 5000);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubInterstitial4thNimbusAdUnitId(this), 4, "Interstitial 4Th Nimbus", failRetry, dismissRetry);
        }

        if (AdGate.isInterstitial4thEnabled(this)) {
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 4, 5000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 4, 5000);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubInterstitial4thAdUnitId(this), 4, "Interstitial 4Th", failRetry, dismissRetry);
        }

        if (AdGate.isInmobiInterstitialEnabled(this)) {
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 3, 5000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 3, 0);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubHasInMobiInterstitialAdUnitId(this), 3, "HasInMobi Interstitial", failRetry, dismissRetry);
        }

        if (AdGate.isChristmasInterstitialV2Enabled(this)) {
            int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 2, 5000);
            int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 2, 0);
            interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubChristmasInterstitialAdUnitId(this), 2, "Christmas Interstitial", failRetry, dismissRetry);
        }

        // With the countdown flag on, the new-year dialog also opens by itself each time the main
        // page is set up.
        if (isCountdownEnabled()) {
            AppDialogs.buildNewYearSignInDialog(this).show();
        }

            /*
        Continuous reward
         */
        if (!isFinishing() && !isServerDateToday() && FenneTiaPrefs.getRemoteConfigOrDefault(this, "enable_continuous_login_bonus", 0) == 1 && FenneTiaPrefs.getEnteredTimes(this) == 0)
            showRegionDialog(false);

        /*
       Show change name default notice dialog
         */
        if (FenneTiaPrefs.getNickname(this) != null) {
            // The notice shows only when a stored nickname still starts with the fixed
            // default-name prefix.
            if (FenneTiaPrefs.getNickname(this).startsWith("未更改暱稱的用戶")) {
                AppDialogs.buildNameChangeNoticeDialog(this).show();
            }
        }

        /*
      Show letter from the helpers
       */
        Date now = new Date();
        // The letter shows once, and only within 5 hours (18,000,000 ms) of its stored timestamp;
        // the flag is set right after it shows so later setups skip it.
        if (!FenneTiaPrefs.hasShownHelpersLetter(this) && (now.getTime() - FenneTiaPrefs.getHelpersLetterTimeStamp(this) <=  5 * 60* 60 *1000)) {
            AppDialogs.buildCustomPushDialog(this).show();
            FenneTiaPrefs.setHelpersLetterHasShown(this, true);
        }

        /*
        Limited entry reminder
         */
        if (FenneTiaPrefs.getRemoteConfigOrDefault(this, "enable_limited_entry", 0) == 1)
            scheduleReminder();

        // The coffee dialog needs the invite-comment preference and at least 20 hours since it
        // last showed.
        if (FenneTiaPrefs.shouldInviteComment(this) && isLuckyDue()) {
            showLuckyDialog();
        }

        /*
        Germany rule dialog
         */
        if (!FenneTiaPrefs.hasShowGermanyRule(this) & FenneTiaPrefs.isDeApp(this))
            AppDialogs.buildGermanyLawDialog(this).show();
    }

    public void showRegionDialog(boolean isPreSignIn) {

        // Screen density is passed so the dialog can size itself; only the TW, JP and main apps
        // get a dialog, checked in that order, and isPreSignIn is forwarded unchanged.
        float scale = this.getResources().getDisplayMetrics().density;

        if (FenneTiaPrefs.isTwApp(this))
            AppDialogs.buildContinueLoginDialog(this, scale, isPreSignIn).show();
        else if (FenneTiaPrefs.isJpApp(this))
            AppDialogs.buildContinueLoginJpDialog(this, scale, isPreSignIn).show();
        else if (FenneTiaPrefs.isMainApp(this))
            AppDialogs.buildContinueLoginUsDialog(this, scale, isPreSignIn).show();
    }

     /*
     * Schedule reminder
     * 1. cancel all alarms
     * 2. set new alarms
     * */

    public void scheduleReminder() {
        // Cancelling first matters when the new schedule skips the first alarm (no remaining
        // entries): without it, an earlier first alarm would still fire.
        cancelAlarms();
        scheduleAlarms(Calendar.getInstance());
    }

    public void showLuckyDialog() {
        AppDialogs.buildCoffeeDialog(this).show();
        // Records when the dialog was shown; isLuckyDue measures the 20-hour gap from this
        // timestamp.
        FenneTiaPrefs.setInstantShowTimeStamp(this, new Date().getTime());
    }

    public boolean isLuckyDue() {
        Date now = new Date();
        // True once 20 hours (72,000,000 ms) or more have passed since the stored timestamp.
        return !((now.getTime() - FenneTiaPrefs.getInstantShowTimeStamp(this)) < 20 * 60 * 60 * 1000);
    }

    private void scheduleAlarms(Calendar calNow) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent iReminder = new Intent(this, AlertReceiver.class);
        // Request code 1 identifies the first alarm; cancelAlarms builds the same intent and code
        // to cancel it.
        PendingIntent piRminder = PendingIntent.getBroadcast(this, 1, iReminder, PendingIntent.FLAG_IMMUTABLE);

        // Entries left, multiplied by the per-entry period in seconds, gives the wait in seconds
        // before the first reminder.
        int numOfRemainEntries = FenneTiaPrefs.getEntryUpperBound(this) - FenneTiaPrefs.getFreeEntryLimit(this) + FenneTiaPrefs.getEnteredTimes(this);
        long period = FenneTiaPrefs.getAutoCoverTimePeriod(this); // sec
        long alarmTime = numOfRemainEntries * period;

        long alarmTimeMill;
        // A wait of 30 minutes or less is raised to 30 minutes. Example: bound 10, free limit 8,
        // entered 1 gives 3 entries; with a 900 s period that is 2700 s, above 1800, so the alarm
        // fires after 2,700,000 ms.
        if (alarmTime > 30*60)
            alarmTimeMill = alarmTime*1000;
        else
            alarmTimeMill = 30*60*1000;

        // A non-positive wait skips the first alarm, but alarmTimeMill is then 30 minutes, so the
        // second alarm still goes off 24.5 hours from now.
        if (alarmTime > 0) {
            // send a notification when game available
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                am.setExact(AlarmManager.RTC_WAKEUP, calNow.getTimeInMillis() + alarmTimeMill, piRminder);
            else
                am.set(AlarmManager.RTC_WAKEUP, calNow.getTimeInMillis()+alarmTimeMill, piRminder);
        }

        // Request code 2 keeps this PendingIntent distinct from the first, so both alarms can be
        // pending together and cancelled separately.
        PendingIntent piRminder2 = PendingIntent.getBroadcast(this, 2, iReminder, PendingIntent.FLAG_IMMUTABLE);

        // send a notification again after another day
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, calNow.getTimeInMillis() + alarmTimeMill + 24*3600*1000, piRminder2);
        else
            am.set(AlarmManager.RTC_WAKEUP, calNow.getTimeInMillis() + alarmTimeMill +24*3600*1000, piRminder2);
    }

    private void cancelAlarms() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent iReminder = new Intent(this, AlertReceiver.class);
        PendingIntent piReminder = PendingIntent.getBroadcast(this, 1, iReminder, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent piReminder2 = PendingIntent.getBroadcast(this, 2, iReminder, PendingIntent.FLAG_IMMUTABLE);
        // Both PendingIntents match the scheduled ones by intent and request code, so these calls
        // cancel exactly those two alarms.
        am.cancel(piReminder);
        am.cancel(piReminder2);
    }

    /**
     * centerDrawableId is the drawable resource id of the single centered particle. mode 1 opens
     * the leaderboard tab when the animation ends.
     */
    public void startFallingSnow(int centerDrawableId, final int mode) {
        // Builds 41 particles in all: five balloon drawables with 8 copies each, plus one centered
        // copy of centerDrawableId that falls slower at its own fixed size with no sway.
        float scale = this.getResources().getDisplayMetrics().density;

        fallingView.setVisibility(View.VISIBLE);

        FallingParticle snowRed = new FallingParticle.Builder(getResources().getDrawable(R.drawable.fennetia_falling_snow_ballon_1)).setSpeed(30, true).scaleTo(70, 70, true, scale).setSway(7, true, true).build();
        fallingView.addParticles(snowRed, 8);

        FallingParticle snowGreen = new FallingParticle.Builder(getResources().getDrawable(R.drawable.fennetia_falling_snow_ballon_2)).setSpeed(32, true).scaleTo(70, 70, true, scale).setSway(7, true, true).build();
        fallingView.addParticles(snowGreen, 8);

        FallingParticle snowOrange = new FallingParticle.Builder(getResources().getDrawable(R.drawable.fennetia_falling_snow_ballon_3)).setSpeed(27, true).scaleTo(70, 70, true, scale).setSway(7, true, true).build();
        fallingView.addParticles(snowOrange, 8);

        FallingParticle snowText = new FallingParticle.Builder(getResources().getDrawable(centerDrawableId)).setSpeed(20, false).scaleTo(300, 175, false, scale).setSway(0, false, false).setCentered().build();
        fallingView.addParticles(snowText, 1);

        FallingParticle snowFlower = new FallingParticle.Builder(getResources().getDrawable(R.drawable.fennetia_falling_snow_ballon_4)).setSpeed(35, true).scaleTo(70, 70, true, scale).setSway(7, true, true).build();
        fallingView.addParticles(snowFlower, 8);

        FallingParticle snowblue = new FallingParticle.Builder(getResources().getDrawable(R.drawable.fennetia_falling_snow_ballon_5)).setSpeed(26, true).scaleTo(70, 70, true, scale).setSway(7, true, true).build();
        fallingView.addParticles(snowblue, 8);

        fallingView.invalidate();

        // set count down timer for 8 seconds
        new CountDownTimer(8000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                fallingView.setVisibility(View.GONE);
                fallingView.destroyDrawingCache();
                if (mode == 1)
                    showLotteryTab();
            }
        }.start();
    }

    private void loadThemes() {
        // Appends three themes in index order 0, 1 and 2, the default, green Christmas and pink
        // Christmas entries as their string resources name them; the stored theme id indexes this
        // list.
        themeCount = 3;

        // ThemeConfig takes, in order, four tab icons, five colors, a display name and the
        // individual-page cover image.
        themes.add(new ThemeConfig(
                R.drawable.fennetia_mainpage_classic_1,
                R.drawable.fennetia_mainpage_classic_2,
                R.drawable.fennetia_mainpage_classic_3,
                R.drawable.fennetia_mainpage_classic_4,
                Color.parseColor("#000000"),
                Color.parseColor("#505050"),
                Color.parseColor("#ffbf00"),
                Color.parseColor("#d4145a"),
                Color.parseColor("#ffbf00"),
                getResources().getString(R.string.fennetia_theme_default),
                R.drawable.fennetia_mainpage_classic_individual_cover
        ));

        themes.add(new ThemeConfig(
                R.drawable.fennetia_mainpage_winnies_xmas_1,
                R.drawable.fennetia_mainpage_winnies_xmas_2,
                R.drawable.fennetia_mainpage_winnies_xmas_3,
                R.drawable.fennetia_mainpage_winnies_xmas_4,
                Color.parseColor("#069292"),
                Color.parseColor("#006363"),
                Color.parseColor("#069292"),
                Color.parseColor("#d12024"),
                Color.parseColor("#069292"),
                getResources().getString(R.string.fennetia_theme_green_christmas),
                R.drawable.fennetia_mainpage_winnies_xmas_individual_cover
        ));

        themes.add(new ThemeConfig(
                R.drawable.fennetia_mainpage_nis_xmas_1,
                R.drawable.fennetia_mainpage_nis_xmas_2,
                R.drawable.fennetia_mainpage_nis_xmas_3,
                R.drawable.fennetia_mainpage_nis_xmas_4,
                Color.parseColor("#FC2A5B"),
                Color.parseColor("#BE0037"),
                Color.parseColor("#FC2A5B"),
                Color.parseColor("#FC2A5B"),
                Color.parseColor("#ffbf00"),
                getResources().getString(R.string.fennetia_theme_pink_christmas),
                R.drawable.fennetia_mainpage_nis_xmas_individual_cover
        ));
    }

    public void selectTheme(int selectedIndex) {
        // Picking the current theme does nothing; otherwise the choice is saved first so it
        // survives a restart, and then every themed view is repainted.
        if (themeIndex == selectedIndex) return;

        FenneTiaPrefs.setSelectedThemeId(this, selectedIndex);
        themeIndex = selectedIndex;

        ThemeConfig theme = themes.get(themeIndex);

        Picasso.get().load(theme.getTabIcons()[0]).fit().into(mDeadlineGiftTabIcon);
        Picasso.get().load(theme.getTabIcons()[1]).fit().into(mLeaderboardTabIcon);
        Picasso.get().load(theme.getTabIcons()[2]).fit().into(mWinnerTabIcon);
        Picasso.get().load(theme.getTabIcons()[3]).fit().into(mIndividualTabIcon);

        mDeadlineGiftTab.setBackgroundColor(theme.getTabColor());
        mLeaderboardTab.setBackgroundColor(theme.getTabColor());
        mWinnerTab.setBackgroundColor(theme.getTabColor());
        mIndividualTab.setBackgroundColor(theme.getTabColor());

        // Tab ids are 4 gift, 5 leaderboard, 2 winner and 3 individual; only the current tab gets
        // the selected color.
        if (currentTab == 4) mDeadlineGiftTab.setBackgroundColor(theme.getSelectedTabColor());
        if (currentTab == 5) mLeaderboardTab.setBackgroundColor(theme.getSelectedTabColor());
        if (currentTab == 2) mWinnerTab.setBackgroundColor(theme.getSelectedTabColor());
        if (currentTab == 3) mIndividualTab.setBackgroundColor(theme.getSelectedTabColor());

        mActionBar.setBackgroundColor(theme.getActionBarColor());

        // The fragments are null until createFragments runs, so a theme picked before that only
        // repaints the activity's own views.
        if (homeFragment != null) {
            homeFragment.setAccentBackground(theme.getHomePrimaryColor());
        }

        if (homeFragment != null) {
            homeFragment.setTabColor(theme.getHomeSecondaryColor());
        }

        if (individualFragment != null) {
            individualFragment.setCoverImage(theme.getIndividualCover());
        }
    }

    private void setupTabs() {
        // Paints the tabs and action bar from the saved theme without saving it again, then sets
        // text visibility, click handlers and the A/B suffix.
        ThemeConfig theme = themes.get(themeIndex);

        Picasso.get().load(theme.getTabIcons()[0]).fit().into(mDeadlineGiftTabIcon);
        Picasso.get().load(theme.getTabIcons()[1]).fit().into(mLeaderboardTabIcon);
        Picasso.get().load(theme.getTabIcons()[2]).fit().into(mWinnerTabIcon);
        Picasso.get().load(theme.getTabIcons()[3]).fit().into(mIndividualTabIcon);

        mDeadlineGiftTab.setBackgroundColor(theme.getTabColor());
        mLeaderboardTab.setBackgroundColor(theme.getTabColor());
        mWinnerTab.setBackgroundColor(theme.getTabColor());
        mIndividualTab.setBackgroundColor(theme.getTabColor());

        mActionBar.setBackgroundColor(theme.getActionBarColor());

        // On first setup currentTab is still -1, so no tab is highlighted until createFragments
        // calls switchTab(4).
        if (currentTab == 4) mDeadlineGiftTab.setBackgroundColor(theme.getSelectedTabColor());
        if (currentTab == 5) mLeaderboardTab.setBackgroundColor(theme.getSelectedTabColor());
        if (currentTab == 2) mWinnerTab.setBackgroundColor(theme.getSelectedTabColor());
        if (currentTab == 3) mIndividualTab.setBackgroundColor(theme.getSelectedTabColor());

        mDeadlineGiftTabText.setVisibility(View.VISIBLE);
        mLeaderboardTabText.setVisibility(View.VISIBLE);
        mWinnerTabText.setVisibility(View.VISIBLE);
        mIndividualTabText.setVisibility(View.VISIBLE);

        mDeadlineGiftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            switchTab(4);
            }
        });

        mLeaderboardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            switchTab(5);
            }
        });

        mWinnerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            switchTab(2);
            }
        });

        mIndividualTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            switchTab(3);
            }
        });

        // AB ends up 2 when the always-enabled gate passes and 0 otherwise, giving suffix B or F.
        int AB = 0;

        if (AdGate.isAlwaysEnabled(this)) {
            AB = 2;
        } else {
            AB = 0;
        }

        if (AB == 1) {
            AppUtils.setSuffix("A");
        }
        else if (AB == 2) {
            AppUtils.setSuffix("B");
        }
        else if (AB == 3) {
            AppUtils.setSuffix("C");
        }
        else {
            AppUtils.setSuffix("F");
        }

        // Common URL parameters are rebuilt after the suffix has been set.
        UrlBuilder.buildCommonParams(this);

        // The gift tab button is visible only under the same gate.
        if (AdGate.isAlwaysEnabled(this))
            mDeadlineGiftTab.setVisibility(View.VISIBLE);
        else
            mDeadlineGiftTab.setVisibility(View.GONE);
    }

    private void createFragments() {
        /*
        Home, lottery, winner and individual fragments are added to fragmentStack
         */
        homeFragment = new DeadlineGiftFragment2();
        lotteryFragment = new LeaderboardFragment();
        individualFragment = new IndividualPageV4Fragment();

        // The JP app uses its own winner fragment; every other app uses the winner comments list.
        if (FenneTiaPrefs.isJpApp(this)) {
            winnerTabFragment = new WinnerV4JpFragment();
        } else {
            winnerTabFragment = new WinnerV4Fragment();
        }

        // The default of 1 keeps the leaderboard tab; only a remote value of 0 hides its button,
        // and the fragment is still created and added either way.
        if (FenneTiaPrefs.getRemoteConfigOrDefault(this, "enable_lottery_tab_android", 1) == 0) {
            mLeaderboardTab.setVisibility(View.GONE);
        }

        // Home becomes the stack's root; the other tabs are added to the container hidden and kept
        // out of the stack, so their views stay alive for quick switching.
        fragmentStack.push(homeFragment);
        fragmentStack.addHidden(lotteryFragment);
        fragmentStack.addHidden(winnerTabFragment);

        fragmentStack.addHidden(individualFragment);

        // currentTab starts at -1, so this call is not skipped; it highlights the gift tab and
        // leaves home as the only stack entry.
        switchTab(4);
    }

    private void switchTab(int tagIndex) {
        // Repeating the current tab returns at once, so a second tap neither resets the scroll nor
        // touches the stack.
        if (currentTab == tagIndex) return;

        // The header is revealed before the new tab appears.
        resetScroll();
        currentTab = tagIndex;

        ThemeConfig theme = themes.get(themeIndex);

        // Reset the colors of tab buttons
        mDeadlineGiftTab.setBackgroundColor(theme.getTabColor());
        mLeaderboardTab.setBackgroundColor(theme.getTabColor());
        mWinnerTab.setBackgroundColor(theme.getTabColor());
        mIndividualTab.setBackgroundColor(theme.getTabColor());

        /*
        Switch to a different fragment
         */
        switch (currentTab) {
            case 2:
                mWinnerTab.setBackgroundColor(theme.getSelectedTabColor());
                fragmentStack.switchTo(winnerTabFragment);
                break;
            case 3:
                mIndividualTab.setBackgroundColor(theme.getSelectedTabColor());
                fragmentStack.switchTo(individualFragment);
                break;
            case 4:
                mDeadlineGiftTab.setBackgroundColor(theme.getSelectedTabColor());
                // A stale home fragment is replaced by a new instance, which switchTo adds to the
                // container because it is not added yet.
                if (homeFragmentStale) {
                    homeFragment = new DeadlineGiftFragment2();
                    homeFragmentStale = false;
                }

                fragmentStack.switchTo(homeFragment);
                break;
            case 5:
                mLeaderboardTab.setBackgroundColor(theme.getSelectedTabColor());
                fragmentStack.switchTo(lotteryFragment);
                break;
        }
    }

    public void showLotteryTab() {
        switchTab(5);
    }

    public void showGiftTab() {
        switchTab(4);
    }

    private void loadInviteImages() {
        // Load invitation poster
        ImageView imageView = (ImageView) findViewById(R.id.invite_test_dialog_image_iv);
        // A remote drawable named invite_dialog_v4 overrides the bundled poster when present; the
        // share image always uses the bundled one.
        if (FenneTiaPrefs.hasRemoteDrawable(this, "invite_dialog_v4"))
            Picasso.get().load(FenneTiaPrefs.getRemoteDrawable(this, "invite_dialog_v4")).into(imageView);
        else
            Picasso.get().load(R.drawable.fennetia_invite_dialog_v4).into(imageView);

        ImageView imageView2 = (ImageView) findViewById(R.id.share_dialog_iv);
        Picasso.get().load(R.drawable.fennetia_invite_dialog_v4).into(imageView2);
    }

    public void resetScroll() {
        // resetOffset is far larger than any bar height, so the clamp always brings the action bar
        // back to Y = 0.
        scrollHeader(resetOffset);
    }

    public int scrollHeader(int dy) {
        // Bar height in whole pixels, read from the dimension resource.
        int actionBarHeight = Math.round(getResources().getDimension(R.dimen.fennetia_mainpage_action_bar_height));

        // The action bar's Y is clamped to [-actionBarHeight, 0]. With a 56 px bar at Y = -20,
        // dy = 50 is cut to 36, which leaves Y at -56. dy = -9999 is cut to -20, which leaves Y at
        // 0.
        int scrollingValue = dy;
        if (mActionBar.getY() - scrollingValue < -actionBarHeight)
            scrollingValue = Math.round(mActionBar.getY() + actionBarHeight);
        else if (mActionBar.getY() - scrollingValue > 0)
            scrollingValue = Math.round(mActionBar.getY());

        mActionBar.setY(mActionBar.getY() - scrollingValue);
        // The tab bar and its shadow move by the same clamped amount in the opposite direction, so
        // hiding the action bar slides the tab bar away at the same pace.
        mTabBar.setY(mTabBar.getY() + scrollingValue);
        mTabBarShadow.setY(mTabBarShadow.getY() + scrollingValue);

        // Returns how many pixels of the action bar are still visible: actionBarHeight when it is
        // fully shown, 0 when it is fully hidden.
        return actionBarHeight + Math.round(mActionBar.getY());
    }

    public void showTabBar() {
        mTabBarShadow.setVisibility(View.VISIBLE);
        mTabBar.setVisibility(View.VISIBLE);
    }

    public void showExitDialog() {
        AppDialogs.buildScratchNotCompleteDialog(this).show();
    }

    /**
     * Runs once the server list is known: it resolves a base URL key, looks it up in the map built
     * from the result and stores it in the static serverUrl. Ads are set up before Retrofit is
     * rebuilt, and chooseLoginFlow comes last so the sign-in request and the later setupMainPage
     * see both the new client and the interstitial managers.
     */
    public void onServerListResult(GetServerListResult result) {
        // Retrieve base url
        serverUrl = FenneTiaSdk.buildBaseUrlMap(result).get(FenneTiaSdk.resolveBaseUrl(this, result));

        /*
        Init Ad here
        Add all interstitials here
         */
        interstitialController = new InterstitialAdManager(this);
        interstitialLoader = new AdStreamInterstitialManager(this);
        // Level 1 is the original interstitial, with a default fail retry of 5000 ms and no
        // dismiss delay; the loader is then handed to the controller that shows it.
        int failRetry = FenneTiaPrefs.getStinkyTannerFailRetry(this, 1, 5000);
        int dismissRetry = FenneTiaPrefs.getStinkyTannerDismissRetry(this, 1, 0);
        interstitialLoader.addInterstitial(FenneTiaPrefs.getMoPubInterstitialAdUnitId(this), 1, "Original Interstitial", failRetry, dismissRetry);
        interstitialController.setInterstitial(interstitialLoader);

        // Rebuilt with the resolved serverUrl; every later request, starting with the
        // announcement, uses this client.
        retrofit = new RetrofitClientHolder(this, serverUrl).getRetrofit();

        // Request announcement with the URL
        AnnouncementApi.getAnnouncement(this, retrofit, null, null, result.getAnnouncement_url());

        // Register or login
        chooseLoginFlow();
    }

    public void onRegisterResult(UserRegisterV4Result result) {
        // 1. Retrieve invitation promo code
        if (result.getStatus().equals("SUCCESS")) {
            if (result.getPromo_code() != null) {
                FenneTiaPrefs.setPromoCode(this, result.getPromo_code());
                FenneTiaPrefs.setInvitationNumber(this, result.getInvitation_count());
                FenneTiaPrefs.setIsEventRunning(this, result.getPromo_code_event());
                FenneTiaPrefs.setHasEnterPromo(this, result.getPromo_code_entered());
            }

            // Scratch-off
            FenneTiaPrefs.setScratchRunning(this, result.isScratchoff());
            FenneTiaPrefs.setScratchEntriesToReceive(this, result.getEntries_to_scratchoff());

            // 2. Save credentials info
            FenneTiaPrefs.saveRegisterResult(this, result);

            // Hide the loading screen
            if (FenneTiaPrefs.isUsApp(this)) {
                mLoginLandscape.setVisibility(View.GONE);
            } else {
                // Cancelled only in the non-US case, where onCreate created the dialog; the US app
                // hides its landscape panel instead.
                progressDialog.cancel();
            }

            // 3. Handle possible Deadline Gift extra in response
            firstGiftId = result.getFirst_gift_id();
            // Example: 0 or -5 becomes -1, while 42 stays 42.
            if (firstGiftId <= 0) firstGiftId = -1;

            // 4. Set mainpage UI
            setupMainPage();
        } else {
            AppUtils.showToast(this, getString(R.string.fennetia_message_login_failed));
        }
    }

    public void onLoginResult(UserLoginV4Result result) {
        // Same flow as onRegisterResult with login credentials saved instead, plus a winner notice
        // when the response reports an unread lucky value other than -1.
        if (result.getStatus().equals("SUCCESS")) {
            // 1. Retrieve invitation promo code
            if (result.getPromo_code() != null) {
                FenneTiaPrefs.setPromoCode(this, result.getPromo_code());
                FenneTiaPrefs.setInvitationNumber(this, result.getInvitation_count());
                FenneTiaPrefs.setIsEventRunning(this, result.getPromo_code_event());
                FenneTiaPrefs.setHasEnterPromo(this, result.getPromo_code_entered());
            }

            // Scratch-off
            FenneTiaPrefs.setScratchRunning(this, result.isScratchoff());
            FenneTiaPrefs.setScratchEntriesToReceive(this, result.getEntries_to_scratchoff());

            // 2. Save credentials info
            FenneTiaPrefs.saveLoginResult(this, result);

            // Hide the loading screen
            if (FenneTiaPrefs.isUsApp(this)) {
                mLoginLandscape.setVisibility(View.GONE);
            } else {
                progressDialog.cancel();
            }

            // 3. Handle possible Deadline Gift extra in response
            firstGiftId = result.getFirst_gift_id();
            if (firstGiftId <= 0) firstGiftId = -1;

            // 4. set mainpage UI
            setupMainPage();

            // Any value but -1 opens the winner notice, after the main page has been set up.
            if (result.getUnread_lucky() != -1) {
                AppDialogs.buildWinnerNoticeDialog(this).show();
            }
        } else {
            AppUtils.showToast(this, getString(R.string.fennetia_message_login_failed));
        }
    }

    public void onFacebookLoginResult(UserFacebookLoginV4Result result) {
        // Unlike the other two handlers, credentials are saved before the promo and scratch-off
        // fields; the remaining steps match onLoginResult.
        if (result.getStatus().equals("SUCCESS")) {
            // Save credentials info
            FenneTiaPrefs.saveFacebookLoginResult(this, result);

            // Retrieve invitation promo code
            if (result.getPromo_code() != null) {
                FenneTiaPrefs.setPromoCode(this, result.getPromo_code());
                FenneTiaPrefs.setInvitationNumber(this, result.getInvitation_count());
                FenneTiaPrefs.setIsEventRunning(this, result.getPromo_code_event());
                FenneTiaPrefs.setHasEnterPromo(this, result.getPromo_code_entered());
            }

            // Scratch-off
            FenneTiaPrefs.setScratchRunning(this, result.isScratchoff());
            FenneTiaPrefs.setScratchEntriesToReceive(this, result.getEntries_to_scratchoff());

            // Hide the loading screen
            if (FenneTiaPrefs.isUsApp(this)) {
                mLoginLandscape.setVisibility(View.GONE);
            }
            else {
                progressDialog.cancel();
            }

            // Handle possible Deadline Gift extra in response
            firstGiftId = result.getFirst_gift_id();
            if (firstGiftId <= 0) firstGiftId = -1;

            // Set mainpage UI
            setupMainPage();

            if (result.getUnread_lucky() != -1) {
                AppDialogs.buildWinnerNoticeDialog(this).show();
            }
        } else {
            AppUtils.showToast(this, getString(R.string.fennetia_message_login_failed));
        }
    }

    public void onAnnouncementResult(AnnouncementGetResult result) {
        // A non-SUCCESS status shows nothing at all.
        if (result.getStatus().equals("SUCCESS")) {
            final AnnouncementGetResult.AnnouncementBean bean = result.getAnnouncement();

            SweetAlertDialog.OnSweetClickListener openPlayStore = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    CommonLib.openStoreListing(MainPageV4Activity.this, getPackageName());
                }
            };

            SweetAlertDialog.OnSweetClickListener cancelAlert = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    if (bean != null) {
                        AppUtils.showAnnouncementDialog(MainPageV4Activity.this,
                                bean.getImage(),
                                bean.getAccept_text(),
                                bean.getAccept_text_color(),
                                bean.getAccept_background_color(),
                                bean.getCancel_text_color(),
                                bean.getCancel_background_color());
                    }
                }
            };

            SweetAlertDialog dialog = null;
            // A forced update gets a dialog that cannot be cancelled and whose only button opens
            // the store listing, so it stays up.
            if (result.isForced_update()) {
                dialog = new CompactSweetAlert(this, 3)
                        .setContentText(getString(R.string.commonlib_forced_update_text))
                        .setConfirmText(getString(R.string.commonlib_ok))
                        .setConfirmClickListener(openPlayStore);
                dialog.setCancelable(false);
                dialog.show();
            } else if (result.isOptional_update()) {
                // An optional update adds a cancel button that dismisses the dialog and then shows
                // the announcement, if there is one.
                dialog = new CompactSweetAlert(this, 0)
                        .setContentText(getString(R.string.commonlib_optional_update_text))
                        .setConfirmText(getString(R.string.commonlib_ok))
                        .setConfirmClickListener(openPlayStore)
                        .setCancelClickListener(cancelAlert)
                        .setCancelText(getString(R.string.commonlib_not_now));
                dialog.setCancelable(false);
                dialog.show();
            } else if (bean != null) {
                AppUtils.showAnnouncementDialog(this,
                        bean.getImage(),
                        bean.getAccept_text(),
                        bean.getAccept_text_color(),
                        bean.getAccept_background_color(),
                        bean.getCancel_text_color(),
                        bean.getCancel_background_color());
            }
        }
    }

    public ImageView createEggView() {
        ImageView eggView = new ImageView(this);
        final int[] eggId = {R.drawable.fennetia_egg_view_1,
                R.drawable.fennetia_egg_view_2,
                R.drawable.fennetia_egg_view_3,
                R.drawable.fennetia_egg_view_4
        };
        Random rand = new Random();
        // imageIndex, 0 to 3, picks the egg image and is passed to the egg dialog so both show the
        // same egg.
        final int imageIndex = rand.nextInt(4);
        eggView.setImageResource(eggId[imageIndex]);

        RelativeLayout.LayoutParams eggLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The left margin is 50 to 309 dp and the top margin 40 to 1719 dp before conversion to
        // pixels; e.g. nextInt results of 0 and 0 place the egg at 50 dp, 40 dp.
        eggLayoutParams.setMargins(
                (int)AppUtils.dpToPx(this, rand.nextInt(260) + 50),
                (int)AppUtils.dpToPx(this, rand.nextInt(1680) + 40),
                0, 0
        );
        eggView.setLayoutParams(eggLayoutParams);

        eggView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call findEgg API
                EasterFindEggControl.INSTANCE.start(retrofit, 1);
                view.setVisibility(View.GONE);
                FenneTiaPrefs.setProbabilityFindEgg(MainPageV4Activity.this, 0);
                AppDialogs.buildEasterEggDialog(MainPageV4Activity.this, imageIndex).show();
            }
        });
        return eggView;
    }

    public boolean isCopyPrevented() {
        Log.d("CCAS", FenneTiaPrefs.getUserId(this) + "");
        // True only for user ids above the remote prevent_copy_uid threshold, 99999999 when unset;
        // e.g. id 100000000 is prevented and 99999999 is not.
        return FenneTiaPrefs.getUserId(this) > FenneTiaPrefs.getRemoteConfigOrDefault(this, "prevent_copy_uid", 99999999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Facebook CallbackManager so its login callbacks
        // can complete.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public CallbackManager getCallbackManager() {
        return this.callbackManager;
    }

    public boolean isServerDateToday() {
        // get current time
        Date dates = new Date();
        boolean isServerToday = false;

        try {
            // Dates to compare
            Calendar CurrentDate = Calendar.getInstance();
            Calendar FinalDate = Calendar.getInstance();

            // Date format
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

            Long localTime = dates.getTime();
            Long serverTime = FenneTiaPrefs.getRegisterTime(this); //milliseconds

            String Date1 = format1.format(localTime);
            String Date2 = format2.format(serverTime);

            Date date1;
            Date date2;

            date1 = format1.parse(Date1);
            date2 = format2.parse(Date2);

            CurrentDate.setTime(date1);
            FinalDate.setTime(date2);

            isServerToday = isSameDay(CurrentDate, FinalDate);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return isServerToday;
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Either argument null gives false; otherwise era, year and day of year must all match, so
        // December 31 and January 1 differ by year.
        if (cal1 == null || cal2 == null) {
            return false;
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public void pushFragment(Fragment fragment) {
        // Guards against calls before onCreate has built the stack.
        if (fragmentStack != null) {
            fragmentStack.push(fragment);
        }
    }

    public void popFragment() {
        if (fragmentStack != null) {
            fragmentStack.pop();
        }
    }

    public retrofit2.Retrofit getRetrofit() {
        return retrofit;
    }

    private boolean isCountdownEnabled() {
        // The countdown remote flag must equal 1; its default of 0 keeps the feature off.
        return FenneTiaPrefs.getRemoteConfigOrDefault(this,"enable_2019_countdown", 0) == 1;
    }

    private void showFaqButton() {
        mFAQButton.setVisibility(View.VISIBLE);
    }

    public void addPendingRequest(RetryCallback listener) {
        // Ignored while the queue is null; onDestroy cancels whatever is still queued.
        if (pendingRequests != null) {
            pendingRequests.add(listener);
        }
    }

    public void removePendingRequest(RetryCallback listener) {
        if (pendingRequests != null) {
            pendingRequests.remove(listener);
        }
    }

    /**
     * Polls until the install referrer is ready to send: each run either sends it as log type 103
     * and stops, or re-posts itself after retryDelay (5000 ms).
     */
    private class RetryTask {
        private Activity activity;
        private Handler handler;
        private Runnable retryRunnable;
        private int retryDelay = 5 * 1000;

        public RetryTask(Activity activity) {
            this.activity = activity;

            handler = new Handler();
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    if (FenneTiaPrefs.shouldSendReferrer(activity)) {
                        LogSendRequest.sendLog(activity, retrofit, 103,
                                FenneTiaPrefs.getReferrer(activity));
                        // The flag is cleared after sending, so no later run or later task sends
                        // the referrer twice.
                        FenneTiaPrefs.setShouldSendReferrer(activity, false);
                        stop();
                    } else {
                        handler.postDelayed(retryRunnable, retryDelay);
                    }
                }
            };

            // Polling starts only when no install referrer is stored yet or one is still waiting
            // to be sent.
            if (!FenneTiaPrefs.hasInstallReferrer(activity) || FenneTiaPrefs.shouldSendReferrer(activity)) {
                start();
            }
        }

        public void start() {
            // stop runs first so at most one runnable is queued.
            stop();
            handler.post(retryRunnable);
        }

        public void stop() {
            handler.removeCallbacks(retryRunnable);
        }
    }

    /**
     * Looks up the advertising id off the main thread, as AdvertisingIdClient requires, then sends
     * the result on the main thread in onPostExecute.
     */
    private class AdvertisingIdTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return fetchAdvertisingId(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            sendAdvertisingId(result);
        }

        protected String fetchAdvertisingId(String... urls) {
            // Runs on the background thread
            advertisingInfo = null;
            // Returns Not_found when the user limits ad tracking, Null when the lookup threw or
            // gave nothing, and the id otherwise.
            try {
                // get generated advertising id
                advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                if (advertisingInfo.isLimitAdTrackingEnabled() == true)
                    return "Not_found";

            } catch (IOException e) {
                // Unrecoverable error connecting to Google Play services (e.g.,
                // the old version of the service doesn't support getting AdvertisingId).
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available entirely.
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                // Encountered a recoverable error connecting to Google Play services.
                e.printStackTrace();
            }

            // Any exception above leaves advertisingInfo null, which gives the Null marker.
            if (advertisingInfo == null)
                return "Null";

            String advertisingId = advertisingInfo.getId();
            return advertisingId;
        }

        protected void sendAdvertisingId(String advertisingId) {
            RequestCallback loadingListener = new RequestCallback() {
                @Override
                public void onComplete() {
                }
            };

            RequestCallback loadingListener2 = new RequestCallback() {
                @Override
                public void onComplete() {
                }
            };
            // Both callbacks are empty; the id string, including the Not_found and Null markers,
            // is sent as it is.
            ADIDSendControl.INSTANCE.start(retrofit, loadingListener, loadingListener2, advertisingId);
        }
    }

    /**
     * backStack mirrors the fragments pushed or switched to, top last; fragments added with
     * addHidden sit in the container but not in backStack. Each change commits and then runs
     * executePendingTransactions, so isAdded and updateButtons see the new state at once.
     * IllegalStateException, as thrown by a commit after state is saved, is logged rather than
     * rethrown.
     */
    private class FragmentStack {

        private int containerId;
        private Stack<androidx.fragment.app.Fragment> backStack = null;
        private FragmentManager fragmentManager;
        private AtomicBoolean busy;

        public FragmentStack(int containerId) {
            this.containerId = containerId;
            this.fragmentManager = MainPageV4Activity.this.getSupportFragmentManager();
            this.backStack = new Stack<>();
            this.busy = new AtomicBoolean(false);
        }

        // Adds the fragment to the container without showing it.
        public void addHidden(Fragment fragment) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The fragment is added and hidden in one transaction, so it is never shown before
                // switchTo brings it forward.
                transaction.add(containerId, fragment);
                transaction.hide(fragment);
                transaction.commit();
            } catch (IllegalStateException e) {
                AppUtils.logException(new Exception(TAG + " start. " + e.getMessage()));
            }
        }

        public void push(Fragment fragment) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerId, fragment);
                // The current top is hidden so the pushed fragment covers it and pop can show it
                // again.
                if (backStack.size() > 0) {
                    transaction.hide(backStack.peek());
                }
                backStack.push(fragment);
                transaction.commit();
                fragmentManager.executePendingTransactions();
                updateButtons();
            } catch (IllegalStateException e) {
                AppUtils.logException(new Exception(TAG + " start. " + e.getMessage()));
            }
        }

        public void switchTo(Fragment fragment) {
            try {
                // Do pop-back
                int itemsToPop = 1;
                popTo(itemsToPop);

                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // Hide all existing fragment
                for (androidx.fragment.app.Fragment f : backStack) {
                    transaction.hide(f);
                }

                // Show target fragment
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(containerId, fragment);
                }

                // Remove the top and push the target fragment to the stack.
                if (!backStack.empty()) {
                    backStack.pop();
                }

                backStack.push(fragment);

                // Commit all changes
                transaction.commit();
                fragmentManager.executePendingTransactions();
                updateButtons();

                // on replace, release keyboard
                AppUtils.hideKeyboard(MainPageV4Activity.this);
            } catch (IllegalStateException e) {
                AppUtils.logException(new Exception(TAG + " start. " + e.getMessage()));
            }
        }

        public void pop() {
            try {
                // With one entry left, pop finishes the activity instead of removing the last
                // fragment.
                if (backStack.size() == 1) {
                    MainPageV4Activity.this.finish();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (!backStack.empty()) {
                        // The top is removed, not hidden, and the fragment beneath it is shown
                        // again.
                        transaction.remove(backStack.peek());
                        backStack.pop();
                    }
                    if (!backStack.empty()) {
                        transaction.show(backStack.peek());
                    }
                    transaction.commit();
                    fragmentManager.executePendingTransactions();
                    if (backStack.empty()) {
                        MainPageV4Activity.this.finish();
                    }
                    updateButtons();

                    // on pop, release keyboard
                    AppUtils.hideKeyboard(MainPageV4Activity.this);
                }
            } catch (IllegalStateException e) {
                AppUtils.logException(new Exception(TAG + " start. " + e.getMessage()));
            }
        }

        public void popTo(int currentStack) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Removes from the top until at most currentStack entries remain, all in one
                // commit; nothing is committed when the stack is already short enough, and
                // popTo(0) empties it.
                if (backStack.size() > currentStack) {
                    while (backStack.size() > currentStack) {
                        transaction.remove(backStack.peek());
                        backStack.pop();
                    }
                    transaction.commit();
                    fragmentManager.executePendingTransactions();
                }
            } catch (IllegalStateException e) {
                AppUtils.logException(new Exception(TAG + " start. " + e.getMessage()));
            }
        }

        public boolean isAtRoot() {
            // True with exactly one entry; onBackPressed uses it to decide when the US exit
            // dialogs apply.
            return (backStack.size() == 1);
        }

        // Back button shows only when more than one fragment is stacked.
        private void updateButtons() {
            if (backStack.size() > 1) {
                mBackButton.setVisibility(View.VISIBLE);
            }else {
                mBackButton.setVisibility(View.GONE);
            }

            // The tab bar and FAQ button appear once anything is on the stack and are never hidden
            // here.
            if (backStack.size() > 0) {
                showTabBar();
                showFaqButton();
            }
        }
    }

    /**
     * Retry step posted by onBannerFailed; forceRefresh starts a new load of the static
     * bannerView, whose outcome returns to the banner listener.
     */
    private class BannerRefreshTask implements Runnable {
        @Override
        public void run() {
            bannerView.forceRefresh();
        }
    }
}
