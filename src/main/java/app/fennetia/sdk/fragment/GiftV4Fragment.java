package app.fennetia.sdk.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.fennetia.sdk.AdUtils;
import app.fennetia.sdk.AppResources;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.NativeAdCallbacks;
import app.fennetia.sdk.NativeAdManager2;
import app.fennetia.sdk.Preferences;
import app.fennetia.sdk.PromoLinkShare;
import app.fennetia.sdk.R2;
import app.fennetia.sdk.Utils;
import app.fennetia.sdk.adapter.PictureAdapter;
import app.fennetia.sdk.analytics.CustomEventTracker;
import app.fennetia.sdk.api.ActionListener;
import app.fennetia.sdk.api.ActionLogger;
import app.fennetia.sdk.api.GiftEntryFlow;
import app.fennetia.sdk.api.GiftHuntRequest;
import app.fennetia.sdk.api.GiftInfoLoader;
import app.fennetia.sdk.api.GiftRequestBuilder;
import app.fennetia.sdk.api.GiftTrackingHelper;
import app.fennetia.sdk.api.ShareGiftRequest;
import app.fennetia.sdk.dialog.ContactDetailDialog;
import app.fennetia.sdk.dialog.DialogFactory;
import app.fennetia.sdk.dialog.InterstitialDialog;
import app.fennetia.sdk.dialog.ProgressDialogFactory;
import app.fennetia.sdk.theme.ThemeColors;
import app.fennetia.sdk.result.GetNativeSettingResult;
import app.fennetia.sdk.result.GiftGetInfoV5Result;
import app.fennetia.sdk.result.GiftOldParticipateV5Result;
import app.fennetia.sdk.result.GiftParticipateV5Result;
import app.fennetia.sdk.result.InvitesGetPromoLinkResult;
import app.fennetia.sdk.result.UserSetBasicInformationResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.m;

public class GiftV4Fragment extends Fragment {
    private static final String LOG_TAG = GiftV4Fragment.class.getName();

    @BindView(R2.id.main_container)
    ScrollView mMainContainer;
    @BindView(R2.id.view_pager)
    ViewPager mViewPager;
    @BindView(R2.id.frag_name)
    TextView mGiftName;
    @BindView(R2.id.gallery_circles_container)
    LinearLayout mGalleryCirclesContainer;
    @BindView(R2.id.disclaimer_container)
    LinearLayout mDisclaimerContainer;
    @BindView(R2.id.see_more_text)
    TextView mSeeMoreButton;
    @BindView(R2.id.progress_container)
    LinearLayout mProgressContainer;
    @BindView(R2.id.gift_status)
    TextView mGiftStatusText;
    @BindView(R2.id.start_datetime)
    TextView mStartDateTime;
    @BindView(R2.id.end_time_container)
    LinearLayout mEndTimeContainer;
    @BindView(R2.id.end_datetime)
    TextView mEndDateTime;
    @BindView(R2.id.opened_time_container)
    LinearLayout mOpenedTimeContainer;
    @BindView(R2.id.opened_datetime)
    TextView mOpenedDateTime;
    @BindView(R2.id.progress_text)
    TextView mProgressText;
    @BindView(R2.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R2.id.participate_button)
    TextView mParticipateButton;
    @BindView(R2.id.hunt_numbers_main_container)
    RelativeLayout mHuntNumbersMainContainer;
    @BindView(R2.id.hunt_numbers_container)
    LinearLayout mHuntNumbersContainer;
    @BindView(R2.id.hunt_numbers_overlay)
    FrameLayout mHuntNumbersOverlay;
    @BindView(R2.id.hunt_numbers_title)
    TextView mHuntNumbersTitle;
    @BindView(R2.id.hunt_numbers_title2)
    LinearLayout mHuntNumbersTitle2;
    @BindView(R2.id.hunt_numbers_number)
    TextView mHuntNumbersNumber;
    @BindView(R2.id.hunt_histories_title_text)
    TextView mHuntHistoriesTitleText;
    @BindView(R2.id.hunt_histories_container)
    LinearLayout mHuntHistoriesContainer;
    @BindView(R2.id.gift_rules_container)
    LinearLayout mGiftRulesContainer;
    @BindView(R2.id.lucky_number_container)
    LinearLayout mLuckyNumberContainer;
    @BindView(R2.id.winning_number)
    TextView mWinningNumber;
    @BindView(R2.id.dropdown)
    ImageView mDropDown;
    @BindView(R2.id.progress_bar_main)
    ProgressBar mMainProgressBar;
    @BindView(R2.id.reached_limit_text)
    TextView mReachedLimitText;
    @BindView(R2.id.winner_hint_container)
    LinearLayout mWinnerHintContainer;
    @BindView(R2.id.winner_hint_title)
    TextView mWinnerHintTitle;
    @BindView(R2.id.winner_hint_body)
    TextView mWinnerHintBody;
    @BindView(R2.id.computational_method_button)
    TextView mComputationalMethodButton;
    @BindView(R2.id.empty_computational_method_button)
    TextView mEmptyComputationalMethodButton;

    @BindView(R2.id.facebook_share)
    LinearLayout mFacebookShare;

    @BindView(R2.id.messenger_send)
    LinearLayout mMessengerSend;
    @BindView(R2.id.giveaway_disclaimer_btn)
    LinearLayout mGiveawayDisclaimerBtn;

    @BindView(R2.id.giveaway_rules_btn)
    LinearLayout mGiveawayRulesBtn;

    @BindView(R2.id.native_container)
    LinearLayout mNativeContainer;

    @BindView(R2.id.express_button_container)
    LinearLayout mExpressButtonContainer;

    @BindView(R2.id.express_button)
    TextView mExpressButton;

    @BindView(R2.id.relative_layout)
    RelativeLayout mRelativeLayout;
    @BindView(R2.id.reply_container)
    LinearLayout mReplyContainer;
    @BindView(R2.id.reply)
    TextView mReply;

    private CountDownTimer waitingTimer;
    private ProgressDialog progressDialog;
    private GalleryController galleryController;
    private HuntNumbersController huntNumbersController;
    private InterstitialDialog interstitialDialog;
    private AtomicBoolean participating;

    private MainPageV4Activity activity;
    private m apiClient;

    private boolean contentReady = false;
    private int giftId;
    private int giftStatus;
    private long interstitialStartTime = 0;
    private int participateCount;
    private NativeAdManager2 nativeAd;
    private CountDownTimer nativeRetryTimer;

    /**
     * The key "GiftId" must match the one read back from the arguments.
     */
    public static final GiftV4Fragment newInstance(int giftId) {
        GiftV4Fragment fragment = new GiftV4Fragment();
        Bundle b = new Bundle();
        b.putInt("GiftId", giftId);
        fragment.g(b);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        giftId = getArguments().getInt("GiftId");
        // -1 marks that no gift info has loaded yet. It is replaced by the server status on the
        // first successful load.
        giftStatus = -1;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutRes.fennetia_fragment_gift, container, false);
        // The bound view fields are null until this has run.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        // The host must be a MainPageV4Activity, because the cast throws otherwise.
        activity = (MainPageV4Activity) getActivity();
        GiftRequestBuilder builder = new GiftRequestBuilder(activity,MainPageV4Activity.baseUrl);
        apiClient = builder.build();
        huntNumbersController = new HuntNumbersController();

        mMainProgressBar.getIndeterminateDrawable().setColorFilter(ThemeColors.getPrimaryColor(), PorterDuff.Mode.SRC_IN);

        progressDialog = ProgressDialogFactory.create(activity);

        mFacebookShare.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareOnFacebook();
                    }
                }
        );

        mMessengerSend.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isMessengerInstalled(
                                activity
                        )) {
                            shareOnMessenger();
                        } else {
                            Utils.openMessengerInstallPage(activity);
                        }
                    }
                }
        );
        // Share buttons are shown only in standalone mode with sharing enabled.
        if (!Preferences.isStandalone(activity) || !AdUtils.isShareEnabled(activity)) {
            mFacebookShare.setVisibility(View.GONE);
            mMessengerSend.setVisibility(View.GONE);
        }

        mGiveawayDisclaimerBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactDetailDialog.createDisclaimerDialog(activity).show();
                    }
                }
        );

        mGiveawayRulesBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactDetailDialog.createRulesDialog(activity).show();
                    }
                }
        );

        participateCount = 0;
        // The gift native ad requires both the local flag and a remote value of exactly 1.
        if (Preferences.isNativeAdEnabled(activity) && Preferences.getRemoteInt(activity, "enable_gift_native") == 1) {
            NativeAdCallbacks.NativeSettingListener mNativeSettingCallback = new NativeAdCallbacks.NativeSettingListener() {
                @Override
                public void onSettingLoaded(final int id, final GetNativeSettingResult.ListBean setting) {
                    String placementId = Preferences.getNativePlacementId(activity);
                    nativeAd = new NativeAdManager2(activity, placementId, id);
                    nativeAd.setListener(new NativeAdManager2.Listener() {
                        @Override
                        public void onAdLoaded() {
                            // An IllegalStateException while swapping in the ad view is swallowed,
                            // so the impression tracking below still runs.
                            try {
                                mNativeContainer.removeAllViews();
                                View view = nativeAd.getAdView();
                                if (setting != null) {
                                    ((TextView) view.findViewById(AppResources.IdRes.native_call_to_action_tv)).setBackgroundColor(Color.parseColor(setting.getBtn_color()));
                                }
                                mNativeContainer.addView(view);
                                mNativeContainer.setVisibility(View.VISIBLE);
                            } catch (IllegalStateException ex) {
                            }
                            // Impressions are tracked only when a setting was supplied, and the
                            // setting's name identifies the ad.
                            if (setting != null)
                                GiftTrackingHelper.trackNativeAd(activity, apiClient, null, null, giftStatus, 0, setting.getName(), Preferences.getNativeAdProvider(activity));
                        }

                        // Failures retry every 5 seconds with no retry limit. Each new timer
                        // replaces the field, so only the latest one is cancelled on teardown.
                        @Override
                        public void onAdFailed() {
                            // retry loading after a short delay
                            nativeRetryTimer = new CountDownTimer(5000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    // Resetting the count restarts the every-Nth-entry refresh
                                    // cycle after a failed load.
                                    participateCount = 0;
                                    nativeAd.loadAd();
                                }
                            }.start();
                        }

                        @Override
                        public void onAdClicked() {
                            // A click immediately requests a fresh ad to replace the one just
                            // used.
                            nativeAd.loadAd();
                            String prefix;
                            // Standalone builds log the bare event name. Other builds prefix it
                            // with fennetia_.
                            if (Preferences.isStandalone(activity)) {
                                prefix = "";
                            } else {
                                prefix = "fennetia_";
                            }
                            // Only statuses 1, 2 and 3 produce an event. Before the first
                            // successful load, giftStatus is -1 and nothing is logged.
                            if (giftStatus == 1) {
                                com.synelix.commonlib.EventLogger.logEvent(prefix + "native_onclicked_gift_hot");
                            } else if (giftStatus == 2) {
                                com.synelix.commonlib.EventLogger.logEvent(prefix + "native_onclicked_gift_closed");
                            } else if (giftStatus == 3) {
                                com.synelix.commonlib.EventLogger.logEvent(prefix + "native_onclicked_gift_announced");
                            }
                            if (setting != null)
                                GiftTrackingHelper.trackNativeAd(activity, apiClient, null, null, giftStatus, 1, setting.getName(), Preferences.getNativeAdProvider(activity));
                        }
                    });
                    nativeAd.loadAd();
                }
            };
            activity.getAdManager().requestNativeSetting(mNativeSettingCallback);
        }

        loadGiftInfo();
    }

    /**
     * Stops gallery auto-scroll and any pending waiting or native retry timers, so none of them
     * fires on this fragment afterwards.
     */
    @Override
    public void g() {
        if (galleryController != null)
            galleryController.release();
        if (waitingTimer != null)
            waitingTimer.cancel();
        if (nativeRetryTimer != null)
            nativeRetryTimer.cancel();
        super.g();
    }

    private void showParticipateAd() {
        ActionListener onSuccess = new ActionListener() {
            @Override
            public void onAction() {
                // The ad index is advanced before each participate interstitial is shown.
                int adIndex = Preferences.getAdIndex(activity);
                adIndex++;
                Preferences.setAdIndex(activity, adIndex);

                interstitialDialog = new InterstitialDialog(activity);
                interstitialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Measured from the participate tap, which sets interstitialStartTime, to
                        // the dismissal.
                        long finishTime = System.currentTimeMillis() - interstitialStartTime;
                        // The upper bounds are inclusive, so exactly 1500 ms counts as under 1.5
                        // seconds.
                        if (finishTime <= 1500) {
                            com.synelix.commonlib.EventLogger.logEvent("Interstitial processing time < 1.5 second [GiftPage]");
                        } else if (finishTime <= 3000) {
                            com.synelix.commonlib.EventLogger.logEvent("Interstitial processing time 1.5 - 3 seconds [GiftPage]");
                        } else if (finishTime <= 8000) {
                            com.synelix.commonlib.EventLogger.logEvent("Interstitial processing time 3 - 8 seconds [GiftPage]");
                        } else {
                            com.synelix.commonlib.EventLogger.logEvent("Interstitial processing time > 8 seconds [GiftPage]");
                        }
                    }
                });
                interstitialDialog.show();
            }
        };

        GiftEntryFlow.participate(activity, this, apiClient, onSuccess, null, giftId);
    }

    /**
     * Hunt entries show a plain interstitial, with none of the ad index or timing bookkeeping of
     * regular entries.
     */
    public void showInterstitialForHunt(int huntNumber) {
        ActionListener onSuccess = new ActionListener() {
            @Override
            public void onAction() {
                interstitialDialog = new InterstitialDialog(activity);
                interstitialDialog.show();
            }
        };

        GiftHuntRequest.participate(activity, this, apiClient, onSuccess, null, giftId, huntNumber);
    }

    /**
     * contentReady is false from the start of a load until it succeeds, and stays false if the
     * load never succeeds.
     */
    public void loadGiftInfo() {
        ActionListener onStart = new ActionListener() {
            @Override
            public void onAction() {
                contentReady = false;
                mMainProgressBar.setVisibility(View.VISIBLE);
            }
        };
        ActionListener onSuccess = new ActionListener() {
            @Override
            public void onAction() {
                contentReady = true;
                mMainProgressBar.setVisibility(View.GONE);
            }
        };

        GiftInfoLoader.load(activity, this, apiClient, onStart, onSuccess, giftId);
    }

    private void shareOnFacebook() {
        // Locale.US keeps the gift id formatted with ASCII digits in the logged parameter.
        ActionLogger.log(activity, apiClient, 1101, String.format(Locale.US, "gift_id=%d", giftId));
        ActionListener onStart = new ActionListener() {
            @Override
            public void onAction() {
                progressDialog.show();
            }
        };

        ShareGiftRequest.requestFacebookLink(activity, this, apiClient, onStart, null, giftId, Utils.getLanguage());
    }

    private void shareOnMessenger() {
        ActionLogger.log(activity, apiClient, 1100, String.format(Locale.US, "gift_id=%d", giftId));
        ActionListener onStart = new ActionListener() {
            @Override
            public void onAction() {
                progressDialog.show();
            }
        };

        ShareGiftRequest.requestMessengerLink(activity, this, apiClient, onStart, null, giftId, Utils.getLanguage());
    }

    public void onParticipateResult(GiftParticipateV5Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            huntNumbersController.setExtraCount(result.getParticipate());
            startWaitingProgress(true);
            participateCount++;
            // A remote value of 0 falls back to 5, so the modulo below never divides by zero. With
            // the default, the native ad reloads after every 5th successful entry.
            int limit = Preferences.getRemoteInt(activity, "gift_native_refresh_times");
            if (limit == 0) {
                limit = 5;
            }

            if (participateCount % limit == 0) {
                if (nativeAd != null) {
                    nativeAd.loadAd();
                }
            }

            // First-entry tracking runs once per install. The flag and first entry time are stored
            // even if the analytics call throws.
            if (!Preferences.hasEnteredOnce(activity)) {
                new CustomEventTracker("EnteredOnce").build().send();
                // Analytics failures are swallowed so they cannot interrupt a successful entry.
                try {
                    Answers answers = Answers.getInstance();
                    if(answers != null) {
                        answers.logCustom(new CustomEvent(Utils.getEventPrefix() + "Entered Once"));
                    }
                } catch (Exception e) {
                }
                Preferences.setEnteredOnce(activity);
                Preferences.setFirstEnterTime(activity, System.currentTimeMillis());
            }
            com.synelix.commonlib.EventLogger.logEvent("FenneTia AdStream Enter Successfully");
        } else if (result.getStatus().equals("CLOSED")) {
            showClosedDialog();
        }
    }

    public void onOldParticipateResult(GiftOldParticipateV5Result result) {
        // For this entry path the coins are deducted locally by the participate amount the server
        // reports. The waiting flow then runs without the result flag set.
        if (result.getStatus().equals("SUCCESS")) {
            int coins = Preferences.getCoins(activity);
            coins -= result.getParticipate();
            Preferences.setCoins(activity, coins);
            huntNumbersController.setExtraCount(result.getParticipate());
            startWaitingProgress(false);
        } else if (result.getStatus().equals("CLOSED")) {
            showClosedDialog();
        }
    }

    /**
     * Dismisses the interstitial before showing the closed dialog, then reloads so the page
     * reflects the closed state.
     */
    private void showClosedDialog() {
        interstitialDialog.dismiss();
        DialogFactory.createGiftClosedDialog(activity).show();
        loadGiftInfo();
    }

    public void onGiftInfoLoaded(final GiftGetInfoV5Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            giftStatus = result.getGift().getStatus();
            // The gallery is built only on the first successful load. Later reloads do not add
            // duplicate circles, pager fragments or feedback prompts.
            if (galleryController == null) {
                galleryController = new GalleryController();
                galleryController.setup(result);
            }

            final GiftGetInfoV5Result.GiftBean gift = result.getGift();

            mGiftName.setText(gift.getName());
            mSeeMoreButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(gift.getPage_link()));
                            startActivity(intent);
                        }
                    }
            );

            // Rounded up, so any nonzero progress shows at least 1%. For example, 1 of 300 points
            // gives 1%.
            int percentage = (int) Math.ceil(gift.getCurrent_point() * 100.0 / gift.getRequired_point());
            mProgressText.setText(String.valueOf(gift.getCurrent_point() + " / " + gift.getRequired_point() + " (" + percentage + "%)"));
            mProgressBar.setProgress(percentage);
            if (gift.getStatus() == 3) {
                mProgressContainer.setVisibility(View.GONE);
            }

            if (gift.getStatus() == 2) {
                mGiftStatusText.setText(a(AppResources.StringRes.fennetia_fragment_gift_status_end));
            } else if (gift.getStatus() == 3) {
                mGiftStatusText.setText(a(AppResources.StringRes.fennetia_fragment_gift_status_opened));
            }
            mStartDateTime.setText(Utils.formatDateTime(gift.getStart_time()));
            if (gift.getStatus() == 1) {
                mEndTimeContainer.setVisibility(View.GONE);
                mOpenedTimeContainer.setVisibility(View.GONE);
            } else if (gift.getStatus() == 2) {
                mEndDateTime.setText(Utils.formatDateTime(gift.getEnd_time()));
                mEndTimeContainer.setVisibility(View.VISIBLE);
                mOpenedTimeContainer.setVisibility(View.GONE);
            } else if (gift.getStatus() == 3) {
                mEndDateTime.setText(Utils.formatDateTime(gift.getEnd_time()));
                mEndTimeContainer.setVisibility(View.VISIBLE);
                mOpenedDateTime.setText(Utils.formatDateTime(gift.getOpened_time()));
                mOpenedTimeContainer.setVisibility(View.VISIBLE);
            }

            // Status 1 is the only state in which the participate button stays visible. Status 2
            // and 3 show the end and opened texts and timestamps.
            if (gift.getStatus() != 1) {
                mParticipateButton.setVisibility(View.GONE);
            }
            // At or above the daily limit the button stays gray, the limit text is shown, and no
            // click listener is attached.
            if (Preferences.getTodayEntryCount(activity) < Preferences.getDailyEntryLimit(activity)) {
                // A new flag on every load re-enables entry after a reload. That includes the
                // reload triggered when a gift turns out to be closed.
                this.participating = new AtomicBoolean(false);
                mParticipateButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.fennetia_filled_button));
                mParticipateButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The first-time terms block is hidden on any tap, even when a
                                // dialog below stops the entry.
                                mGiftRulesContainer.setVisibility(View.GONE);

                                // The checks run in a fixed order: required basic information
                                // first, then spending coins, and only then the ad-backed entry.
                                // onBasicInfoSaved re-clicks the button, so saving information
                                // re-runs all of these checks.
                                if (!Preferences.hasBasicInformation(activity) && !AdUtils.isBasicInformationOptional(activity)) {
                                    DialogFactory.createBasicInformationDialog(activity, GiftV4Fragment.this).show();
                                    return;
                                }

                                if (Preferences.getCoins(activity) > 0) {
                                    DialogFactory.createUseCoinsDialog(GiftV4Fragment.this).show();
                                    return;
                                }

                                // Together with the listener removal below, this admits only one
                                // entry per loaded page. The flag is replaced with a fresh one,
                                // and the listener re-attached, only when gift info loads again.
                                if (!participating.getAndSet(true)) {
                                    // prevent double click
                                    interstitialStartTime = System.currentTimeMillis();
                                    mParticipateButton.setOnClickListener(null);
                                    mParticipateButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.fennetia_gray_filled_button));
                                    showParticipateAd();
                                }
                            }
                        }
                );
            } else {
                mParticipateButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.fennetia_gray_filled_button));
                mReachedLimitText.setVisibility(View.VISIBLE);
            }

            if (gift.getStatus() == 1) {
                if (!Preferences.hasEnteredOnce(activity)) {
                    // first time to enter giveaway
                    TextView prefix = (TextView) getView().findViewById(AppResources.IdRes.fennetia_terms_of_use_content_prefix_tv);
                    TextView suffix = (TextView) getView().findViewById(AppResources.IdRes.fennetia_terms_of_use_content_suffix_tv);
                    prefix.setText(String.format(activity.getString(AppResources.StringRes.fennetia_first_time_enter_terms_of_use_description), activity.getString(AppResources.StringRes.fennetia_fragment_gift_participate)));
                    // The country code is uppercased with a fixed locale, so the comparison does
                    // not depend on the device language.
                    if (Utils.getCountry().toUpperCase(Locale.ENGLISH).equals("TW")) {
                        suffix.setVisibility(View.VISIBLE);
                    }
                    mGiftRulesContainer.setVisibility(View.VISIBLE);
                    mGiftRulesContainer.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ContactDetailDialog.createTermsOfUseDialog(activity).show();
                                }
                            }
                    );
                }
            }

            if (gift.getStatus() != 3) {
                // computational method
                String defaultTitle = "\u2b50\u2b50\u2b50How the winner is decided\u2b50\u2b50\u2b50";
                if (Utils.getCountry().equals("TW")) {
                    defaultTitle = "\u2b50\u2b50\u2b50\u5982\u4f55\u6c7a\u5b9a\u4e2d\u734e\u8005\u2b50\u2b50\u2b50";
                } else if (Utils.getCountry().equals("JP")) {
                    defaultTitle = "\u2b50\u2b50\u2b50\u53d7\u8cde\u8005\u306f\u3069\u3063\u3084\u3063\u3066\u6c7a\u307e\u308b\u2b50\u2b50\u2b50";
                }
                // Remote strings override these defaults. The built-in title is chosen by country
                // for TW and JP and is English otherwise.
                mWinnerHintTitle.setText(Preferences.getRemoteString(activity, "fragment_gift_computational_method_title", defaultTitle));
                mWinnerHintBody.setText(Preferences.getRemoteString(activity, "fragment_gift_computational_method_body", a(AppResources.StringRes.fennetia_fragment_gift_computational_method_body)));
                mEmptyComputationalMethodButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.showFragment(GiftLuckyHistoryV4Fragment.newInstance(-1));
                            }
                        }
                );
                // The click target is wired but hidden.
                mEmptyComputationalMethodButton.setVisibility(View.GONE);
            } else {
                mWinnerHintContainer.setVisibility(View.GONE);
            }

            if (gift.getStatus() == 3) {
                // computational method
                mComputationalMethodButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.showFragment(GiftLuckyHistoryV4Fragment.newInstance(gift.getId()));
                            }
                        }
                );
                GiftGetInfoV5Result.LuckyHistoryBean lucky_history = result.getLucky_history();
                GiftGetInfoV5Result.LuckyHistoryBean.UserBean user = lucky_history.getUser();


                // The winning number uses the same 8-digit zero padding as the hunt numbers.
                mWinningNumber.setText(String.format("%08d", lucky_history.getNumber()));
                mLuckyNumberContainer.addView(createLuckyHistoryView(lucky_history));

                // Winner-only actions appear only when the lucky user's id matches the stored user
                // id.
                if (user.getId() == Preferences.getUserId(activity)) {
                    mExpressButtonContainer.setVisibility(View.VISIBLE);
                    mExpressButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.showFragment(ExpressSheetV4Fragment.newInstance(gift.getId(), gift.getType()));
                                }
                            }
                    );

                    // The winner dialog is gated per gift id, so it does not reappear on every
                    // reload once it has been shown.
                    if (!Preferences.hasShownWinnerDialog(activity, giftId)) {
                        DialogFactory.createWinnerDialog(this, gift.getId(), gift.getType()).show();
                    }

                    String reply = result.getReply();
                    // The reply block appears only for a non-empty reply, and only to the winning
                    // user.
                    if (!reply.equals("")) {
                        mReply.setText(reply);
                        mReplyContainer.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mLuckyNumberContainer.setVisibility(View.GONE);
            }

            huntNumbersController.bindHuntNumbers(result);
            bindHuntHistories(result);

            // Disclaimers appear only when the remote flag is exactly 1.
            if (Preferences.getRemoteInt(activity, "enable_disclaimers") == 1) {
                mDisclaimerContainer.setVisibility(View.VISIBLE);
            } else {
                mDisclaimerContainer.setVisibility(View.GONE);
            }

            mMainContainer.setVisibility(View.VISIBLE);

            // Shown on every successful load of an ended gift, including reloads.
            if (gift.getStatus() == 2) {
                // giveaway ended
                DialogFactory.createGiftEndedDialog(activity).show();
            }

        }
    }

    private View createLuckyHistoryView(GiftGetInfoV5Result.LuckyHistoryBean history) {
        final GiftGetInfoV5Result.LuckyHistoryBean.UserBean user = history.getUser();

        View view = LayoutInflater.from(activity)
                .inflate(AppResources.LayoutRes.fennetia_listitem_gift_luckyhistory, mLuckyNumberContainer, false);

        // TW uses its own layout. It shows a date-only description, while other countries show the
        // full date and time.
        if (Utils.getCountry().equals("TW")) {
            view = LayoutInflater.from(activity)
                    .inflate(AppResources.LayoutRes.fennetia_listitem_gift_luckyhistory_tw, mLuckyNumberContainer, false);
        }

        view.setBackgroundColor(getResources().getColor(AppResources.ColorRes.fennetia_listitem_gift_hunthistory_odd_background));
        // Avatar loading starts only when a picture is set. The loading indicator stays visible if
        // the load fails.
        if (user.getAvatar_picture() != null) {
            final ImageView loadingView = (ImageView) view.findViewById(AppResources.IdRes.listitem_gift_luckyhistory_avatar_loading_iv);
            ImageView avatarView = (ImageView) view.findViewById(AppResources.IdRes.listitem_gift_luckyhistory_avatar_iv);
            loadingView.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(user.getAvatar_picture()).into(
                    avatarView, new Callback() {
                        @Override
                        public void onSuccess() {
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                        }
                    }
            );
        }
        TextView nicknameText = (TextView) view.findViewById(AppResources.IdRes.listitem_gift_luckyhistory_nickname_tv);

        nicknameText.setText(user.getNickname());
        if (Utils.getCountry().equals("TW")) {
            TextView dateText = (TextView) view.findViewById(AppResources.IdRes.listitem_gift_luckyhistory_description_tv);
            dateText.setText(String.format(activity.getString(AppResources.StringRes.fennetia_listitem_gift_luckyhistory_description_tw), Utils.formatDate(history.getTime())));
        } else {
            TextView dateText = (TextView) view.findViewById(AppResources.IdRes.listitem_gift_luckyhistory_date_tv);
            dateText.setText(Utils.formatDateTime(history.getTime()));
        }
        return view;
    }

    private void bindHuntHistories(GiftGetInfoV5Result result) {
        mHuntHistoriesTitleText.setText(Preferences.getRemoteString(activity, "fragment_gift_hunt_histories_title", a(AppResources.StringRes.fennetia_fragment_gift_hunt_histories_title)));
        // Cleared first, so each reload replaces the history list instead of appending to it.
        mHuntHistoriesContainer.removeAllViews();
        for (int i = 0; i < result.getHunt_histories().size(); i++) {
            View view = LayoutInflater.from(activity)
                    .inflate(AppResources.LayoutRes.fennetia_listitem_gift_hunthistory, mHuntHistoriesContainer, false);

            // Even indexes, which are the 1st, 3rd and later rows counting from one, get the
            // alternate background.
            if (i % 2 == 0) {
                view.setBackgroundColor(getResources().getColor(AppResources.ColorRes.fennetia_listitem_gift_hunthistory_odd_background));
            }

            GiftGetInfoV5Result.HuntHistoriesBean history = result.getHunt_histories().get(i);
            GiftGetInfoV5Result.HuntHistoriesBean.UserBean user = history.getUser();

            if (user.getAvatar_picture() != null) {
                final ImageView loadingView = (ImageView) view.findViewById(AppResources.IdRes.listitem_gift_hunthistory_avatar_loading_iv);
                ImageView avatarView = (ImageView) view.findViewById(AppResources.IdRes.listitem_gift_hunthistory_avatar_iv);
                loadingView.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(user.getAvatar_picture()).into(
                        avatarView, new Callback() {
                            @Override
                            public void onSuccess() {
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                            }
                        }
                );
            }
            TextView nicknameText = (TextView) view.findViewById(AppResources.IdRes.listitem_gift_hunthistory_nickname_tv);
            TextView dateText = (TextView) view.findViewById(AppResources.IdRes.listitem_gift_hunthistory_date_tv);

            nicknameText.setText(user.getNickname());
            dateText.setText(Utils.formatDateTime(history.getTime()));

            mHuntHistoriesContainer.addView(view);
        }
    }

    private class GalleryController {
        private FragmentManager fragmentManager = GiftV4Fragment.this.t();
        private List<String> pictures;
        private ArrayList<Fragment> pictureFragments;
        private PictureAdapter pagerAdapter;
        private ArrayList<View> circleViews;

        private Handler handler = new Handler();
        /**
         * pictures.size() is checked at run time. Advancing wraps around, so with 3 pictures,
         * position 2 moves to 0.
         */
        private Runnable autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (pictures.size() > 0) {
                    int nextPosition = (mViewPager.getCurrentItem() + 1) % pictures.size();
                    mViewPager.setCurrentItem(nextPosition, true);
                    handler.postDelayed(this, autoScrollDelay);
                }
            }
        };
        /**
         * Field initializers run before the constructor body, so the first post and every repost
         * use 4000 ms.
         */
        private int autoScrollDelay = 4000;

        /**
         * The first scroll is posted before setup fills pictures. This works only because setup is
         * called right after construction, well within the 4-second delay.
         */
        public GalleryController() {
            handler.postDelayed(autoScrollRunnable, autoScrollDelay);
            mViewPager.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Any touch cancels auto-scroll for the rest of this controller's
                            // life, since nothing posts the runnable again. Returning false lets
                            // the pager still handle the swipe.
                            stopAutoScroll();
                            return false;
                        }
                    }
            );
        }

        public void release() {
            refreshFragments();
            stopAutoScroll();
        }

        public void setup(GiftGetInfoV5Result result) {
            pictures = extractPictures(result);
            // A gift with no gallery pictures falls back to its main picture, so the pager and
            // circle list always have at least one entry.
            if (pictures.size() == 0) {
                pictures.add(0, result.getGift().getMain_picture());
            }
            pictureFragments = new ArrayList<>();
            circleViews = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                String picture = pictures.get(i);
                pictureFragments.add(PictureFragment.newInstance(picture));

                View circle = LayoutInflater.from(activity)
                        .inflate(AppResources.LayoutRes.fennetia_gallery_circle, mGalleryCirclesContainer, false);
                mGalleryCirclesContainer.addView(circle);
                circleViews.add(circle);
            }
            // With a single picture the indicator is hidden, but its one circle still exists for
            // updateCircles.
            if (pictures.size() == 1) {
                // one picture no need to show indicator
                mGalleryCirclesContainer.setVisibility(View.GONE);
            }

            pagerAdapter = new PictureAdapter(fragmentManager, pictureFragments);
            mViewPager.setAdapter(pagerAdapter);

            mViewPager.setOnPageChangeListener(
                    new ViewPager.f() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            updateCircles(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    }
            );
            // The page-change listener fires only on changes, so the initial page is highlighted
            // explicitly.
            updateCircles(mViewPager.getCurrentItem());

            // The feedback prompt appears only when the server reports a positive feedback entry,
            // and only on the first load.
            if (result.getFeedback_entry() > 0) {
                new FeedbackPrompt(activity, result.getGift().getId(), result.getFeedback_entry()).show();
            }
        }

        /**
         * Copies into a new list so that adding the fallback main picture leaves the result's own
         * list untouched.
         */
        private List<String> extractPictures(GiftGetInfoV5Result result) {
            List<String> pictures = result.getGift().getPictures();
            List<String> pictureList = new ArrayList<>();

            for (int i = 0; i < pictures.size(); i++) {
                pictureList.add(pictures.get(i));
            }

            return pictureList;
        }

        /**
         * Resets every circle and then highlights one. position must be a valid index into
         * circleViews, which holds one circle per picture.
         */
        private void updateCircles(int position) {
            for (View circle : circleViews) {
                circle.setBackground(getResources().getDrawable(AppResources.DrawableRes.fennetia_gallery_circle));
            }
            circleViews.get(position).setBackground(getResources().getDrawable(AppResources.DrawableRes.fennetia_gallery_circle_active));
        }

        /**
         * All picture fragments go through a single transaction. An IllegalStateException is
         * logged rather than thrown, so release still stops auto-scrolling afterwards.
         */
        private void refreshFragments() {
            if (pictureFragments != null) {
                try {
                    FragmentTransaction transaction = fragmentManager.a();
                    for (Fragment fragment : pictureFragments) {
                        transaction.a(fragment);
                    }
                    transaction.c();
                    fragmentManager.b();
                } catch (IllegalStateException e) {
                    Utils.logException(new Exception(LOG_TAG + " start. " + e.getMessage()));
                }
            }
        }

        private void stopAutoScroll() {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * Holds the last bound hunt numbers, including pending placeholders, and the count added by
     * the latest entry, for the result dialog.
     */
    private class HuntNumbersController {
        private List<Integer> huntNumbers = new ArrayList<>();
        private boolean isExpanded;
        private int extraCount = 0;
        private int rowCount;

        private void bindHuntNumbers(GiftGetInfoV5Result result) {
            final GiftGetInfoV5Result.GiftBean gift = result.getGift();

            List<LinearLayout> columnViews = new ArrayList<>();
            List<StringBuilder> columns = new ArrayList<>();
            // Existing children are cleared so that rebinding on reload does not stack number
            // views.
            for (int i = 0; i < mHuntNumbersContainer.getChildCount(); i++) {
                LinearLayout column = (LinearLayout) mHuntNumbersContainer.getChildAt(i);
                column.removeAllViews();
                columnViews.add(column);
                columns.add(new StringBuilder());
            }

            // The list from the result is used directly, and the placeholders are appended to it.
            huntNumbers = result.getHunt_numbers();
            // Only the part of the server's pending count not already covered by returned numbers
            // gets placeholders. A pending count of 5 with 3 numbers adds 2 placeholders. The
            // result is clamped at 0, so a larger list adds none.
            int pendingCount = Math.max(0, result.getPending_count() - huntNumbers.size());
            String pendingSign = Preferences.getRemoteString(activity, "pending_number", a(AppResources.StringRes.fennetia_pending_number));
            // -1 marks a number that is still pending
            for (int i = 0; i < pendingCount; i++) {
                huntNumbers.add(-1);
            }

            for (int index = 0; index < huntNumbers.size(); index++) {
                // Numbers are dealt round-robin across however many column layouts the container
                // holds. With 3 columns, index 4 lands in column 1.
                StringBuilder stringBuilder = columns.get(index % columnViews.size());
                int number = huntNumbers.get(index);
                // Real numbers are zero-padded to 8 digits, so 42 shows as 00000042. Placeholders
                // show the remote or default pending sign.
                String numberString = number == -1 ? pendingSign : String.format(Locale.ENGLISH, "%08d", number);
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(numberString);
                } else {
                    stringBuilder.append("\n" + numberString);
                }
            }

            for (int i = 0; i < columnViews.size(); i++) {
                LinearLayout column = columnViews.get(i);
                View numberView = LayoutInflater.from(activity)
                        .inflate(AppResources.LayoutRes.fennetia_listitem_gift_huntnumber, column, false);
                TextView numberText = (TextView) numberView.findViewById(AppResources.IdRes.listitem_gift_hunternumber_number_tv);
                numberText.setText(columns.get(i));
                column.addView(numberView);
            }

            // Ceiling division of the number count by the column count. With 3 columns, 7 numbers
            // give 6 / 3 + 1 = 3 rows. With no numbers, Java truncates -1 / 3 to 0, giving 1 row.
            rowCount = (huntNumbers.size() - 1) / columnViews.size() + 1;

            // setup title
            if (huntNumbers.size() == 0) {
                // The empty-state text differs between a gift that is still open (status 1) and
                // one that is not.
                if (gift.getStatus() == 1) {
                    mHuntNumbersTitle.setText(a(AppResources.StringRes.fennetia_fragment_gift_no_any_hunt_numbers));
                } else {
                    mHuntNumbersTitle.setText(a(AppResources.StringRes.fennetia_fragment_gift_no_any_hunt_numbers_end));
                }
                mHuntNumbersTitle.setVisibility(View.VISIBLE);
                mHuntNumbersTitle2.setVisibility(View.GONE);
            } else {
                mHuntNumbersNumber.setText(String.valueOf(huntNumbers.size()));
                mHuntNumbersTitle.setVisibility(View.GONE);
                mHuntNumbersTitle2.setVisibility(View.VISIBLE);
            }

            // With more than 3 rows, the block starts at the fixed 128dp height with the overlay
            // and dropdown shown. Otherwise it gets the full height and no arrow, and taps do
            // nothing.
            isExpanded = false;
            if (rowCount > 3) {
                expand();
            } else {
                collapseAndHideArrow();
            }

            mHuntNumbersMainContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps alternate between the fixed 128dp height (expand) and the full
                            // height (collapse). isExpanded starts false, so the first tap calls
                            // collapse.
                            if (rowCount > 3) {
                                if (isExpanded) {
                                    expand();
                                } else {
                                    collapse();
                                }
                                isExpanded = !isExpanded;
                            }
                        }
                    }
            );
        }

        /**
         * Despite the name, this sets the short fixed height and shows the overlay over the
         * clipped numbers.
         */
        private void expand() {
            ViewGroup.LayoutParams params = mHuntNumbersMainContainer.getLayoutParams();
            params.height = (int) Utils.dpToPx(activity, 128);
            mHuntNumbersMainContainer.setLayoutParams(params);
            mDropDown.setImageResource(AppResources.DrawableRes.fennetia_dropdown);
            mDropDown.setVisibility(View.VISIBLE);
            mHuntNumbersOverlay.setVisibility(View.VISIBLE);
        }

        private void collapse() {
            ViewGroup.LayoutParams params = mHuntNumbersMainContainer.getLayoutParams();
            // The full height is 18dp per row plus 60dp. For example, 5 rows give 150dp and 3 rows
            // give 114dp.
            params.height = (int) Utils.dpToPx(activity, 18 * rowCount + 60);
            mHuntNumbersMainContainer.setLayoutParams(params);
            mDropDown.setImageResource(AppResources.DrawableRes.fennetia_dropdown_back);
            mDropDown.setVisibility(View.VISIBLE);
            mHuntNumbersOverlay.setVisibility(View.GONE);
        }

        private void collapseAndHideArrow() {
            collapse();
            mDropDown.setVisibility(View.GONE);
        }

        /**
         * Replaces rather than accumulates. Only the most recent entry's count is added to the
         * total.
         */
        public void setExtraCount(int extraCount) {
            this.extraCount = extraCount;
        }

        /**
         * Counts pending placeholders as well as real numbers, plus the count from the latest
         * successful entry. This total is what the result dialog shows.
         */
        public int getTotalCount() {
            return huntNumbers.size() + extraCount;
        }
    }

    public void shareGiftPromo(final InvitesGetPromoLinkResult result) {
        ActionListener onStart = new ActionListener() {
            @Override
            public void onAction() {
                progressDialog.dismiss();
            }
        };
        ActionListener onSuccess = new ActionListener() {
            @Override
            public void onAction() {
                String channel = Utils.extractChannel(result.getLink());
                // The channel name is extracted from the shared link and logged next to the gift
                // id.
                ActionLogger.log(GiftV4Fragment.this.activity, apiClient, 1102, String.format(Locale.US, "gift_id=%d&name=%s", giftId, channel));
            }
        };

        PromoLinkShare.shareOnFacebook(activity, activity.getCallbackManager(), result.getLink(), result.getHashtag(), onStart, onSuccess);
    }

    public void shareInvitePromo(final InvitesGetPromoLinkResult result) {
        ActionListener onStart = new ActionListener() {
            @Override
            public void onAction() {
                progressDialog.dismiss();
            }
        };

        PromoLinkShare.sendOnMessenger(activity, activity.getCallbackManager(), result.getLink(), onStart, null);
    }

    public void onBasicInfoSaved(UserSetBasicInformationResult result) {
        if (result.getStatus().equals("SUCCESS")) {
            Preferences.saveBasicInformation(activity, result);
            activity.profileView.refresh();
            // Re-runs the participate click, so a successful save continues straight into the
            // entry checks.
            mParticipateButton.performClick();
        }
    }

    /**
     * Drives the progress bar in two phases. Until the configured per-giveaway time has elapsed,
     * it rises linearly toward the configured progress value. After that it shows the activity's
     * ad loading progress. The result dialog opens either when the interstitial is ready or when
     * the whole countdown runs out, whichever comes first.
     */
    private void startWaitingProgress(final boolean showResult) {
        // Shared by onTick and onFinish, so showResultDialogAfterDelay runs at most once per
        // waiting cycle even if the ad becomes ready on the last tick.
        final AtomicBoolean finished = new AtomicBoolean(false);
        final int waitingTimeEachGiveaway = Preferences.getRemoteInt(activity, "waiting_time_for_process");
        final int waitingTimeProgress = Preferences.getRemoteInt(activity, "waiting_progress_for_process");
        final int waitingTotalCountTime = Preferences.getRemoteInt(activity, "waiting_count_down_for_process");
        // progress follows the configured curve first, then the ad loading progress
        waitingTimer = new CountDownTimer(waitingTotalCountTime, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer ticks every 500 ms, and millisUntilFinished never exceeds the total,
                // so elapsedTime is never negative.
                long elapsedTime = waitingTotalCountTime - millisUntilFinished;

                // When the per-giveaway time is configured as 0, this branch is taken on every
                // tick, so the division below is never reached with a zero divisor.
                if (elapsedTime >= waitingTimeEachGiveaway) {
                    final int h1 = activity.getAdLoadingProgress();
                    interstitialDialog.updateProgress(h1);
                    if (activity.getAdManager().isInterstitialReady() && !finished.getAndSet(true)) {
                        interstitialDialog.updateProgress(100);
                        waitingTimer.cancel();
                        showResultDialogAfterDelay(showResult);
                    }
                    return;
                }

                // elapsedTime is a long, so the product cannot overflow an int. For example, with
                // a per-giveaway time of 3000 ms and a progress value of 60, 1500 ms elapsed gives
                // 1500 * 60 / 3000 = 30.
                int progress = (int) (elapsedTime * waitingTimeProgress / waitingTimeEachGiveaway);
                interstitialDialog.updateProgress(progress);
            }

            @Override
            public void onFinish() {
                // Reached only if the interstitial never reported ready in time. Ad loading is
                // finished explicitly before forcing the bar to 100.
                if (!finished.getAndSet(true)) {
                    activity.finishAdLoading();
                    interstitialDialog.updateProgress(100);
                    showResultDialogAfterDelay(showResult);
                }
            }
        }.start();
    }

    /**
     * Waits 500 ms after the bar reaches 100 before swapping the interstitial for the result
     * dialog.
     */
    private void showResultDialogAfterDelay(final boolean showResult) {
        new CountDownTimer(500, 250) {
            @Override
            public void onTick(long printLongProgress) {
            }

            @Override
            public void onFinish() {
                // the activity may no longer be showing when the timer fires
                try {
                    interstitialDialog.dismiss();
                    // Uses the total including the latest entry's count. Both exception types are
                    // only logged, so a dialog shown after the page is gone does not crash.
                    DialogFactory.createParticipateResultDialog(
                            activity,
                            GiftV4Fragment.this,
                            showResult,
                            huntNumbersController.getTotalCount())
                            .show();
                } catch (WindowManager.BadTokenException ex) {
                    Utils.logException(new Exception(LOG_TAG + " start. " + ex.getMessage()));
                } catch (IllegalArgumentException ex) {
                    Utils.logException(new Exception(LOG_TAG + " start. " + ex.getMessage()));
                }
            }
        }.start();
    }

    public int getGiftStatus() {
        return giftStatus;
    }
}
