/*
 * Shows one giveaway's detail screen and runs the entry flow for it. The gift id from
 * newInstance's arguments goes to loadGiftInfo. onGiftInfoLoaded then fills the gallery, progress,
 * dates, entry button, hunt numbers, histories and winner section, and a later reload repaints the
 * same views. A tap on the entry button passes the basic-info and coins checks before
 * showParticipateAd runs. onParticipateResult and onOldParticipateResult then start a timed
 * progress dialog, which ends by starting the activity's interstitial and showing the
 * entry-completed dialog. The share buttons request a promo link that shareGiftPromo or
 * shareInvitePromo shares, and an optional native ad is loaded, retried and refreshed alongside.
 */
package app.fennetia.sdk.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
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

import app.fennetia.sdk.AdGate;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FacebookShareHelper;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.R;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.NativeAdCallbacks;
import app.fennetia.sdk.NativeAdManager;
import app.fennetia.sdk.adapter.FragmentListPagerAdapter;
import app.fennetia.sdk.analytics.UrlBuilder;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.LogSendRequest;
import app.fennetia.sdk.api.GiftEntryFlow;
import app.fennetia.sdk.api.GiftHuntRequest;
import app.fennetia.sdk.api.GiftInfoLoader;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.api.GiftTrackingHelper;
import app.fennetia.sdk.control.PromoLinkRequest;
import app.fennetia.sdk.dialog.WebDialogs;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.dialog.ProgressAlertDialog;
import app.fennetia.sdk.result.GetNativeSettingResult;
import app.fennetia.sdk.result.GiftGetInfoV5Result;
import app.fennetia.sdk.result.GiftOldParticipateV5Result;
import app.fennetia.sdk.result.GiftParticipateV5Result;
import app.fennetia.sdk.result.InvitesGetPromoLinkResult;
import app.fennetia.sdk.result.UserSetBasicInformationResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Retrofit;

/**
 * The fragment must be hosted by MainPageV4Activity, because onActivityCreated casts getActivity()
 * to that type and many steps call its members (themes, interstitial control, pushFragment, the
 * callback manager).
 */
public class GiftV4Fragment extends Fragment {
    /**
     * Prefix for the exception messages logged by GalleryController.refreshFragments and
     * showResultDialogAfterDelay.
     */
    private static final String LOG_TAG = GiftV4Fragment.class.getName();

    @BindView(R.id.fragment_gift_main_container_sv)
    ScrollView mMainContainer;
    @BindView(R.id.fragment_gift_pictures_viewpager_vp)
    ViewPager mViewPager;
    @BindView(R.id.fragment_gift_name_tv)
    TextView mGiftName;
    @BindView(R.id.fragment_gift_gallery_circles_container_ll)
    LinearLayout mGalleryCirclesContainer;
    @BindView(R.id.fragment_gift_disclaimer_container_ll)
    LinearLayout mDisclaimerContainer;
    @BindView(R.id.fragment_gift_see_more_tv)
    TextView mSeeMoreButton;
    @BindView(R.id.fragment_gift_progress_container_ll)
    LinearLayout mProgressContainer;
    @BindView(R.id.fragment_gift_status_tv)
    TextView mGiftStatusText;
    @BindView(R.id.fragment_gift_start_date_time_tv)
    TextView mStartDateTime;
    @BindView(R.id.fragment_gift_end_time_container_ll)
    LinearLayout mEndTimeContainer;
    @BindView(R.id.fragment_gift_end_date_time_tv)
    TextView mEndDateTime;
    @BindView(R.id.fragment_gift_opened_time_container_ll)
    LinearLayout mOpenedTimeContainer;
    @BindView(R.id.fragment_gift_opened_date_time_tv)
    TextView mOpenedDateTime;
    @BindView(R.id.fragment_gift_progress_text_tv)
    TextView mProgressText;
    @BindView(R.id.fragment_gift_progress_pb)
    ProgressBar mProgressBar;
    @BindView(R.id.fragment_gift_participate_button_tv)
    TextView mParticipateButton;
    /**
     * Its height is switched between a fixed collapsed height and a row-based expanded height by
     * HuntNumbersController, and it is also the tap target that toggles between them.
     */
    @BindView(R.id.fragment_gift_hunt_numbers_main_container_rl)
    RelativeLayout mHuntNumbersMainContainer;
    /**
     * Each child is expected to be a LinearLayout column, and the number of children sets how many
     * columns the hunt numbers are spread over.
     */
    @BindView(R.id.fragment_gift_hunt_numbers_container_ll)
    LinearLayout mHuntNumbersContainer;
    /**
     * Covers the clipped numbers and is visible only in the collapsed state.
     */
    @BindView(R.id.fragment_gift_hunt_numbers_overlay_fl)
    FrameLayout mHuntNumbersOverlay;
    /**
     * Shown only when the user has no hunt numbers, with the text chosen by gift status.
     */
    @BindView(R.id.fragment_gift_hunt_numbers_title_tv)
    TextView mHuntNumbersTitle;
    /**
     * Shown with the count in mHuntNumbersNumber when there is at least one hunt number, and
     * hidden otherwise.
     */
    @BindView(R.id.fragment_gift_hunt_numbers_title_ll)
    LinearLayout mHuntNumbersTitle2;
    @BindView(R.id.fragment_gift_hunt_numbers_number_tv)
    TextView mHuntNumbersNumber;
    @BindView(R.id.fragment_gift_hunt_histories_title_tv)
    TextView mHuntHistoriesTitleText;
    @BindView(R.id.fragment_gift_hunt_histories_container_ll)
    LinearLayout mHuntHistoriesContainer;
    @BindView(R.id.fragment_gift_rules_container_ll)
    LinearLayout mGiftRulesContainer;
    @BindView(R.id.fragment_gift_lucky_history_container_ll)
    LinearLayout mLuckyNumberContainer;
    @BindView(R.id.fragment_gift_winning_number_tv)
    TextView mWinningNumber;
    /**
     * Arrow whose image marks collapsed or expanded. It is hidden when the list fits in three
     * rows.
     */
    @BindView(R.id.fragment_git_dropdown_iv)
    ImageView mDropDown;
    @BindView(R.id.fragment_gift_main_progressbar)
    ProgressBar mMainProgressBar;
    @BindView(R.id.fragment_gift_reached_limit_tv)
    TextView mReachedLimitText;
    @BindView(R.id.fragment_gift_winner_hint_container_ll)
    LinearLayout mWinnerHintContainer;
    @BindView(R.id.fragment_gift_winner_hint_title)
    TextView mWinnerHintTitle;
    @BindView(R.id.fragment_gift_winner_hint_body)
    TextView mWinnerHintBody;
    @BindView(R.id.fragment_gift_computational_method_button_tv)
    TextView mComputationalMethodButton;
    /**
     * Gets a click listener on each load for non-final statuses but is set to GONE right after.
     */
    @BindView(R.id.fragment_gift_computational_method_button_2_tv)
    TextView mEmptyComputationalMethodButton;

    @BindView(R.id.fragment_gift_facebook_ll)
    LinearLayout mFacebookShare;

    @BindView(R.id.fragment_gift_messenger_ll)
    LinearLayout mMessengerSend;
    @BindView(R.id.fragment_gift_giveaway_disclaimer_btn)
    LinearLayout mGiveawayDisclaimerBtn;

    @BindView(R.id.fragment_gift_giveaway_rules_btn)
    LinearLayout mGiveawayRulesBtn;

    @BindView(R.id.fragment_gift_native_container_ll)
    LinearLayout mNativeContainer;

    @BindView(R.id.fragment_gift_express_button_container_ll)
    LinearLayout mExpressButtonContainer;

    @BindView(R.id.fragment_gift_express_button_tv)
    TextView mExpressButton;

    @BindView(R.id.fragment_gift_relative_layout_rl)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.fragment_gift_reply_container_ll)
    LinearLayout mReplyContainer;
    @BindView(R.id.fragment_gift_reply_tv)
    TextView mReply;

    /**
     * The countdown started by startWaitingProgress. It is cancelled when the interstitial becomes
     * ready and in onDestroyView.
     */
    private CountDownTimer waitingTimer;
    /**
     * A connecting dialog built once per view. It is shown while a promo link is requested and
     * dismissed by the onStart callbacks in shareGiftPromo and shareInvitePromo.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Null until the first successful info load for the current view, and set back to null in
     * onDestroyView so the next view builds a fresh gallery.
     */
    private GalleryController galleryController;
    private HuntNumbersController huntNumbersController;
    /**
     * Created in the success callbacks of showParticipateAd and showInterstitialForHunt.
     * startWaitingProgress then drives its progress, and showClosedDialog or
     * showResultDialogAfterDelay dismisses it.
     */
    private ProgressAlertDialog interstitialDialog;
    /**
     * One-shot guard against a double tap on the entry button. It is recreated on each load that
     * enables the button and stays null if the entry limit is already reached.
     */
    private AtomicBoolean participating;

    private MainPageV4Activity activity;
    private Retrofit apiClient;

    /**
     * False from loadGiftInfo's onStart callback until its onSuccess callback.
     */
    private boolean contentReady = false;
    private int giftId;
    /**
     * Holds the gift status from the last successful load. The values 1, 2 and 3 select layout
     * branches and native-ad log events, and -1 means nothing has loaded yet.
     */
    private int giftStatus;
    /**
     * Time in milliseconds of the entry tap, later subtracted on interstitial dialog dismissal to
     * pick a timing bucket.
     */
    private long interstitialStartTime = 0;
    /**
     * Counts successful participations since the last reset and decides when the native ad is
     * reloaded. onActivityCreated and every native retry reset it to 0.
     */
    private int participateCount;
    /**
     * Stays null unless the native setting callback has run, so code outside the ad listener
     * checks for null before use.
     */
    private NativeAdManager nativeAd;
    private CountDownTimer nativeRetryTimer;

    /**
     * The gift id is stored in the arguments Bundle, which the framework restores when it
     * recreates the fragment, so onCreate reads it from there rather than from a field.
     */
    public static final GiftV4Fragment newInstance(int giftId) {
        GiftV4Fragment fragment = new GiftV4Fragment();
        Bundle b = new Bundle();
        b.putInt("GiftId", giftId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns the Bundle only for instances made through newInstance. A
        // fragment made with the bare constructor would fail here.
        giftId = getArguments().getInt("GiftId");
        // -1 matches none of the status branches, so a native ad click before the first load logs
        // no status event.
        giftStatus = -1;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fennetia_fragment_gift, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (MainPageV4Activity) getActivity();
        // A Retrofit client is built for each created activity from the shared server URL and is
        // used by every request this fragment sends.
        RetrofitClientHolder builder = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl);
        apiClient = builder.getRetrofit();
        huntNumbersController = new HuntNumbersController();

        // Tints the loading spinner with the primary color of the theme whose id is stored in
        // prefs. That id indexes activity.themes.
        mMainProgressBar.getIndeterminateDrawable().setColorFilter(activity.themes.get(FenneTiaPrefs.getSelectedThemeId(activity)).getHomePrimaryColor(), PorterDuff.Mode.SRC_IN);

        // Built once here and reused by both share paths.
        progressDialog = AppDialogs.buildConnectingDialog(activity);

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
                        // Without Messenger installed, the button opens the Play Store instead of
                        // sharing.
                        if (AppUtils.isMessengerInstalled(
                                activity
                        )) {
                            shareOnMessenger();
                        } else {
                            AppUtils.openPlayStore(activity);
                        }
                    }
                }
        );
        // Both share buttons are hidden unless this is the main app and the share-all gate is on.
        // Their listeners stay attached, but the views are gone.
        if (!FenneTiaPrefs.isMainApp(activity) || !AdGate.isShareAllEnabled(activity)) {
            mFacebookShare.setVisibility(View.GONE);
            mMessengerSend.setVisibility(View.GONE);
        }

        mGiveawayDisclaimerBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebDialogs.createDisclaimerDialog(activity).show();
                    }
                }
        );

        mGiveawayRulesBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebDialogs.createRulesDialog(activity).show();
                    }
                }
        );

        // Reset for each new view so the native refresh cadence in onParticipateResult starts
        // counting from zero.
        participateCount = 0;
        // The native ad is set up only when a gift ad unit id is stored and the remote flag equals
        // exactly 1. Any other value, including 0, leaves nativeAd null.
        if (FenneTiaPrefs.hasMoPubGiftFragmentNativeAdUnitId(activity) && FenneTiaPrefs.getRemoteConfig(activity, "enable_gift_native") == 1) {
            NativeAdCallbacks.NativeSettingListener mNativeSettingCallback = new NativeAdCallbacks.NativeSettingListener() {
                @Override
                public void onSettingLoaded(final int id, final GetNativeSettingResult.ListBean setting) {
                    String placementId = FenneTiaPrefs.getMoPubGiftFragmentNativeAdUnitId(activity);
                    nativeAd = new NativeAdManager(activity, placementId, id);
                    nativeAd.setListener(new NativeAdManager.AdListener() {
                        @Override
                        public void onLoaded() {
                            try {
                                // Clears the previous ad first so each reload replaces the shown
                                // ad instead of stacking a second one.
                                mNativeContainer.removeAllViews();
                                View view = nativeAd.getAdView();
                                // The call-to-action background uses the setting's color string.
                                // With a null setting the layout color stays, and no tracking call
                                // is made.
                                if (setting != null) {
                                    ((TextView) view.findViewById(R.id.native_call_to_action_tv)).setBackgroundColor(Color.parseColor(setting.getBtn_color()));
                                }
                                mNativeContainer.addView(view);
                                mNativeContainer.setVisibility(View.VISIBLE);
                            } catch (IllegalStateException ex) {
                            }
                            // The tracking call passes 0 on load and 1 on click, with the
                            // setting's name.
                            if (setting != null)
                                GiftTrackingHelper.trackNativeAd(activity, apiClient, null, null, giftStatus, 0, setting.getName(), "");
                        }

                        @Override
                        public void onFailed() {
                            // A null view means the fragment's view is gone, so no retry is
                            // scheduled.
                            if (getView() == null) {
                                return;
                            }
                            // retry loading after a short delay
                            nativeRetryTimer = new CountDownTimer(5000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    // Resets the participation counter, so the every-Nth refresh
                                    // in onParticipateResult restarts after a retry.
                                    participateCount = 0;
                                    nativeAd.loadAd();
                                }
                            }.start();
                        }

                        @Override
                        public void onClick() {
                            // A click immediately loads a fresh ad to replace the one just used.
                            nativeAd.loadAd();
                            String prefix;
                            // Standalone builds log the bare event name. Other builds prefix it
                            // with fennetia_.
                            if (FenneTiaPrefs.isMainApp(activity)) {
                                prefix = "";
                            } else {
                                prefix = "fennetia_";
                            }
                            // Picks the event suffix by giftStatus. For example, status 2 in a
                            // non-main build logs fennetia_native_onclicked_gift_closed, and -1 or
                            // any other value logs nothing.
                            if (giftStatus == 1) {
                                com.synelix.commonlib.CommonLib.logEvent(prefix + "native_onclicked_gift_hot");
                            } else if (giftStatus == 2) {
                                com.synelix.commonlib.CommonLib.logEvent(prefix + "native_onclicked_gift_closed");
                            } else if (giftStatus == 3) {
                                com.synelix.commonlib.CommonLib.logEvent(prefix + "native_onclicked_gift_announced");
                            }
                            if (setting != null)
                                GiftTrackingHelper.trackNativeAd(activity, apiClient, null, null, giftStatus, 1, setting.getName(), "");
                        }

                        @Override
                        public void hasAdmobVideo(boolean hasVideo) {
                        }

                        @Override
                        public void onAdmonVideoEnd() {
                        }
                    });
                    nativeAd.loadAd();
                }
            };
            NativeAdCallbacks.requestNativeSetting(activity, mNativeSettingCallback);
        }

        loadGiftInfo();
    }

    @Override
    public void onDestroyView() {
        if (galleryController != null) {
            galleryController.release();
            galleryController = null;
        }
        if (waitingTimer != null)
            waitingTimer.cancel();
        if (nativeRetryTimer != null)
            nativeRetryTimer.cancel();
        super.onDestroyView();
    }

    /**
     * Starts an entry through GiftEntryFlow with this fragment and no failure callback. Only on
     * success does it bump the stored gift position and open the progress dialog that
     * startWaitingProgress later drives.
     */
    private void showParticipateAd() {
        RequestCallback onSuccess = new RequestCallback() {
            @Override
            public void onComplete() {
                // A stored gift position of 4 becomes 5. The counter grows by one for each
                // successful participate request made here.
                int adIndex = FenneTiaPrefs.getGiftPosition(activity);
                adIndex++;
                FenneTiaPrefs.setGiftPosition(activity, adIndex);

                interstitialDialog = new ProgressAlertDialog(activity);
                interstitialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Measures from the entry tap to dismissal. For example, 2200 ms falls in
                        // the 1.5 - 3 seconds bucket, and exactly 1500 ms still counts as under
                        // 1.5 seconds because the tests use <=.
                        long finishTime = System.currentTimeMillis() - interstitialStartTime;
                        if (finishTime <= 1500) {
                            com.synelix.commonlib.CommonLib.logEvent("Interstitial processing time < 1.5 second [GiftPage]");
                        } else if (finishTime <= 3000) {
                            com.synelix.commonlib.CommonLib.logEvent("Interstitial processing time 1.5 - 3 seconds [GiftPage]");
                        } else if (finishTime <= 8000) {
                            com.synelix.commonlib.CommonLib.logEvent("Interstitial processing time 3 - 8 seconds [GiftPage]");
                        } else {
                            com.synelix.commonlib.CommonLib.logEvent("Interstitial processing time > 8 seconds [GiftPage]");
                        }
                    }
                });
                interstitialDialog.show();
            }
        };

        GiftEntryFlow.participate(activity, this, apiClient, onSuccess, null, giftId);
    }

    /**
     * Variant for a chosen hunt number. On success it only opens a fresh progress dialog, without
     * the position counter or the dismissal timing log.
     */
    public void showInterstitialForHunt(int huntNumber) {
        RequestCallback onSuccess = new RequestCallback() {
            @Override
            public void onComplete() {
                interstitialDialog = new ProgressAlertDialog(activity);
                interstitialDialog.show();
            }
        };

        GiftHuntRequest.participate(activity, this, apiClient, onSuccess, null, giftId, huntNumber);
    }

    /**
     * Public so a reload can be triggered from outside. The onStart callback shows the spinner and
     * clears contentReady, and the onSuccess callback hides the spinner, around GiftInfoLoader's
     * request for this gift id.
     */
    public void loadGiftInfo() {
        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                contentReady = false;
                mMainProgressBar.setVisibility(View.VISIBLE);
            }
        };
        RequestCallback onSuccess = new RequestCallback() {
            @Override
            public void onComplete() {
                contentReady = true;
                mMainProgressBar.setVisibility(View.GONE);
            }
        };

        GiftInfoLoader.load(activity, this, apiClient, onStart, onSuccess, giftId);
    }

    private void shareOnFacebook() {
        // Logs code 1101 with a query-style payload such as gift_id=42. Locale.US keeps the digits
        // ASCII whatever the device locale.
        LogSendRequest.sendLog(activity, apiClient, 1101, String.format(Locale.US, "gift_id=%d", giftId));
        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog.show();
            }
        };

        // The connecting dialog opens when the request starts. The failure callback is null, so no
        // dismissal is set up for a failed request.
        PromoLinkRequest.requestPromoLink(activity, apiClient, onStart, null, giftId, AppUtils.getVersionCode());
    }

    private void shareOnMessenger() {
        // Same as shareOnFacebook, but it logs code 1100 and requests the Messenger promo link.
        LogSendRequest.sendLog(activity, apiClient, 1100, String.format(Locale.US, "gift_id=%d", giftId));
        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog.show();
            }
        };

        PromoLinkRequest.requestMessengerPromoLink(activity, apiClient, onStart, null, giftId, AppUtils.getVersionCode());
    }

    /**
     * Handles SUCCESS and CLOSED. Any other status string leaves the screen unchanged and leaves
     * the progress dialog open.
     */
    public void onParticipateResult(GiftParticipateV5Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            // Replaces, not adds to, the extra count with this result's participate value, so
            // getTotalCount reflects only the latest entry on top of the loaded numbers.
            huntNumbersController.setExtraCount(result.getParticipate());
            startWaitingProgress(true);
            participateCount++;
            // A remote value of 0, which includes the unset case, falls back to 5. The ad then
            // reloads on the 5th, 10th and 15th success, and so on.
            int limit = FenneTiaPrefs.getRemoteConfig(activity, "gift_native_refresh_times");
            if (limit == 0) {
                limit = 5;
            }

            if (participateCount % limit == 0) {
                if (nativeAd != null) {
                    nativeAd.loadAd();
                }
            }

            // On the first successful entry ever, it sends the one-time analytics events and
            // stores the first-entry time. Once the entered flag is set, the first-time terms box
            // is no longer shown on later loads.
            if (!FenneTiaPrefs.isEnteredBefore(activity)) {
                new UrlBuilder("EnteredOnce").build().sendRequest();
                // Crashlytics Answers is wrapped so that an analytics failure cannot stop the
                // entered flag and time from being saved below.
                try {
                    Answers answers = Answers.getInstance();
                    if(answers != null) {
                        answers.logCustom(new CustomEvent(AppUtils.getLogPrefix() + "Entered Once"));
                    }
                } catch (Exception e) {
                }
                FenneTiaPrefs.setEnteredBefore(activity);
                FenneTiaPrefs.setFirstEnterTime(activity, System.currentTimeMillis());
            }
            com.synelix.commonlib.CommonLib.logEvent("FenneTia AdStream Enter Successfully");
        } else if (result.getStatus().equals("CLOSED")) {
            showClosedDialog();
        }
    }

    /**
     * Coin-based entry: for example, 10 stored coins and a participate value of 3 leave 7. This
     * path does not touch participateCount or the native ad, and it passes false to
     * startWaitingProgress.
     */
    public void onOldParticipateResult(GiftOldParticipateV5Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            int coins = FenneTiaPrefs.getCoins(activity);
            coins -= result.getParticipate();
            FenneTiaPrefs.setCoins(activity, coins);
            huntNumbersController.setExtraCount(result.getParticipate());
            startWaitingProgress(false);
        } else if (result.getStatus().equals("CLOSED")) {
            showClosedDialog();
        }
    }

    /**
     * Relies on interstitialDialog having been created by the participate success callback. The
     * progress dialog is dismissed first so the closed dialog is not left beneath it, then the
     * info is reloaded.
     */
    private void showClosedDialog() {
        interstitialDialog.dismiss();
        AppDialogs.buildGiftClosedDialog(activity).show();
        loadGiftInfo();
    }

    /**
     * Only a SUCCESS status updates the screen. Other statuses leave the current views as they
     * are.
     */
    public void onGiftInfoLoaded(final GiftGetInfoV5Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            // Stored first so that native ad click logging and getGiftStatus see the new status.
            giftStatus = result.getGift().getStatus();
            // The gallery is built only on the first successful load for each view. Later reloads
            // do not add duplicate circles, pager fragments or feedback prompts.
            if (galleryController == null) {
                galleryController = new GalleryController();
                galleryController.setup(result);
            }

            final GiftGetInfoV5Result.GiftBean gift = result.getGift();

            mGiftName.setText(gift.getName());
            // The listener is replaced on each load, so it always opens the page link of the
            // latest gift through ACTION_VIEW.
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

            // Rounds up. For example, 37 of 120 points gives 3700 / 120 = 30.83, shown as "37 /
            // 120 (31%)". A required_point of 0 makes the double division give Infinity, or NaN
            // when current is 0 too, and the int cast turns these into Integer.MAX_VALUE or 0.
            int percentage = (int) Math.ceil(gift.getCurrent_point() * 100.0 / gift.getRequired_point());
            mProgressText.setText(gift.getCurrent_point() + " / " + gift.getRequired_point() + " (" + percentage + "%)");
            mProgressBar.setProgress(percentage);
            // Status 3 hides the progress block entirely.
            if (gift.getStatus() == 3) {
                mProgressContainer.setVisibility(View.GONE);
            }

            // Only statuses 2 and 3 replace the status text. Status 1 keeps the layout's text.
            if (gift.getStatus() == 2) {
                mGiftStatusText.setText(getString(R.string.fennetia_fragment_gift_status_end));
            } else if (gift.getStatus() == 3) {
                mGiftStatusText.setText(getString(R.string.fennetia_fragment_gift_status_opened));
            }
            mStartDateTime.setText(AppUtils.formatDateTime(gift.getStart_time()));
            // Status 1 shows only the start time, status 2 adds the end time, and status 3 adds
            // both end and opened times.
            if (gift.getStatus() == 1) {
                mEndTimeContainer.setVisibility(View.GONE);
                mOpenedTimeContainer.setVisibility(View.GONE);
            } else if (gift.getStatus() == 2) {
                mEndDateTime.setText(AppUtils.formatDateTime(gift.getEnd_time()));
                mEndTimeContainer.setVisibility(View.VISIBLE);
                mOpenedTimeContainer.setVisibility(View.GONE);
            } else if (gift.getStatus() == 3) {
                mEndDateTime.setText(AppUtils.formatDateTime(gift.getEnd_time()));
                mEndTimeContainer.setVisibility(View.VISIBLE);
                mOpenedDateTime.setText(AppUtils.formatDateTime(gift.getOpened_time()));
                mOpenedTimeContainer.setVisibility(View.VISIBLE);
            }

            // The entry button is visible only for status 1, although its listener is still set up
            // below for every status.
            if (gift.getStatus() != 1) {
                mParticipateButton.setVisibility(View.GONE);
            }
            // Entry stays open while entered times are below the free limit. For example, with a
            // limit of 10, the 10th stored entry turns the button gray and shows the reached-limit
            // text.
            if (FenneTiaPrefs.getEnteredTimes(activity) < FenneTiaPrefs.getFreeEntryLimit(activity)) {
                // A new guard object re-arms the button after each reload, undoing the one-shot
                // lock set by a previous tap.
                this.participating = new AtomicBoolean(false);
                mParticipateButton.setBackground(getResources().getDrawable(R.drawable.fennetia_filled_button));
                mParticipateButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Tapping entry also hides the first-time terms box.
                                mGiftRulesContainer.setVisibility(View.GONE);

                                // Asks for basic information unless the AdGate interval has
                                // elapsed. After a successful save, onBasicInfoSaved taps the
                                // button again, so the flow resumes here.
                                if (!FenneTiaPrefs.isSetBasicInformation(activity) && !AdGate.isIntervalElapsed(activity)) {
                                    AppDialogs.buildBasicInfoDialogForFragment(activity, GiftV4Fragment.this).show();
                                    return;
                                }

                                // Any positive coin balance diverts to the use-coins dialog
                                // instead of the ad-based entry.
                                if (FenneTiaPrefs.getCoins(activity) > 0) {
                                    AppDialogs.buildUseCoinsDialog(GiftV4Fragment.this).show();
                                    return;
                                }

                                // getAndSet returns false only for the first tap, which removes
                                // the listener and grays the button. The button stays locked until
                                // the next info load re-arms it.
                                if (!participating.getAndSet(true)) {
                                    // prevent double click
                                    interstitialStartTime = System.currentTimeMillis();
                                    mParticipateButton.setOnClickListener(null);
                                    mParticipateButton.setBackground(getResources().getDrawable(R.drawable.fennetia_gray_filled_button));
                                    showParticipateAd();
                                }
                            }
                        }
                );
            } else {
                mParticipateButton.setBackground(getResources().getDrawable(R.drawable.fennetia_gray_filled_button));
                mReachedLimitText.setVisibility(View.VISIBLE);
            }

            if (gift.getStatus() == 1) {
                // Shown only for status 1 while the user has never entered. It fills the terms
                // prefix with the participate button's label and opens the terms dialog on tap.
                if (!FenneTiaPrefs.isEnteredBefore(activity)) {
                    // first time to enter giveaway
                    TextView prefix = (TextView) getView().findViewById(R.id.fennetia_terms_of_use_content_prefix_tv);
                    TextView suffix = (TextView) getView().findViewById(R.id.fennetia_terms_of_use_content_suffix_tv);
                    prefix.setText(String.format(activity.getString(R.string.fennetia_first_time_enter_terms_of_use_description), activity.getString(R.string.fennetia_fragment_gift_participate)));
                    // This check upper-cases with Locale.ENGLISH, so "tw" also matches. The
                    // country checks further down compare against exact upper-case codes.
                    if (AppUtils.getCountryCode().toUpperCase(Locale.ENGLISH).equals("TW")) {
                        suffix.setVisibility(View.VISIBLE);
                    }
                    mGiftRulesContainer.setVisibility(View.VISIBLE);
                    mGiftRulesContainer.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebDialogs.createTermsDialog(activity).show();
                                }
                            }
                    );
                }
            }

            // Statuses other than 3 show the winner hint. A remote string overrides the built-in
            // default, which is localized for TW and JP.
            if (gift.getStatus() != 3) {
                // computational method
                String defaultTitle = "\u2b50\u2b50\u2b50How the winner is decided\u2b50\u2b50\u2b50";
                if (AppUtils.getCountryCode().equals("TW")) {
                    defaultTitle = "\u2b50\u2b50\u2b50\u5982\u4f55\u6c7a\u5b9a\u4e2d\u734e\u8005\u2b50\u2b50\u2b50";
                } else if (AppUtils.getCountryCode().equals("JP")) {
                    defaultTitle = "\u2b50\u2b50\u2b50\u53d7\u8cde\u8005\u306f\u3069\u3063\u3084\u3063\u3066\u6c7a\u307e\u308b\u2b50\u2b50\u2b50";
                }
                mWinnerHintTitle.setText(FenneTiaPrefs.getRemoteString(activity, "fragment_gift_computational_method_title", defaultTitle));
                mWinnerHintBody.setText(FenneTiaPrefs.getRemoteString(activity, "fragment_gift_computational_method_body", getString(R.string.fennetia_fragment_gift_computational_method_body)));
                // Opens lucky history with -1 instead of this gift's id, but the button is set to
                // GONE right after wiring.
                mEmptyComputationalMethodButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.pushFragment(GiftLuckyHistoryV4Fragment.newInstance(-1));
                            }
                        }
                );
                mEmptyComputationalMethodButton.setVisibility(View.GONE);
            } else {
                mWinnerHintContainer.setVisibility(View.GONE);
            }

            // Status 3 expects the result to carry a lucky history with a user, since both are
            // dereferenced without null checks.
            if (gift.getStatus() == 3) {
                // computational method
                mComputationalMethodButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.pushFragment(GiftLuckyHistoryV4Fragment.newInstance(gift.getId()));
                            }
                        }
                );
                GiftGetInfoV5Result.LuckyHistoryBean lucky_history = result.getLucky_history();
                GiftGetInfoV5Result.LuckyHistoryBean.UserBean user = lucky_history.getUser();


                // Zero-pads to eight digits. For example, 1234 becomes "00001234", the same width
                // used for hunt numbers.
                mWinningNumber.setText(String.format("%08d", lucky_history.getNumber()));
                // The lucky history row is appended to the container on each status-3 load.
                mLuckyNumberContainer.addView(createLuckyHistoryView(lucky_history));

                // When the winner is the current user, it shows the express-sheet button, the
                // one-time winner notice and any reply.
                if (user.getId() == FenneTiaPrefs.getUserId(activity)) {
                    mExpressButtonContainer.setVisibility(View.VISIBLE);
                    mExpressButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.pushFragment(ExpressSheetV4Fragment.newInstance(gift.getId(), gift.getType()));
                                }
                            }
                    );

                    // The shown flag is stored per gift id in prefs, so the notice appears once
                    // for each gift across reloads and restarts.
                    if (!FenneTiaPrefs.hasShownWinnerDialog(activity, giftId)) {
                        AppDialogs.buildWinnerNoticeDialog(activity).show();
                        FenneTiaPrefs.setShownWinnerDialog(activity, giftId);
                    }

                    String reply = result.getReply();
                    // An empty reply leaves the reply container at its layout visibility. The code
                    // assumes getReply() is non-null.
                    if (!reply.equals("")) {
                        mReply.setText(reply);
                        mReplyContainer.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mLuckyNumberContainer.setVisibility(View.GONE);
            }

            // Both lists are rebuilt from scratch on each load, clearing their previous rows
            // first.
            huntNumbersController.bindHuntNumbers(result);
            bindHuntHistories(result);

            // Disclaimers appear only when the remote flag equals 1.
            if (FenneTiaPrefs.getRemoteConfig(activity, "enable_disclaimers") == 1) {
                mDisclaimerContainer.setVisibility(View.VISIBLE);
            } else {
                mDisclaimerContainer.setVisibility(View.GONE);
            }

            // The scroll content is made visible only after all binding above, so partly filled
            // views are not shown.
            mMainContainer.setVisibility(View.VISIBLE);

            // Status 2 shows the closed dialog on every successful load, including reloads.
            if (gift.getStatus() == 2) {
                // giveaway ended
                AppDialogs.buildGiftClosedDialog(activity).show();
            }

        }
    }

    /**
     * Builds one lucky history row. TW uses a separate layout, whose date goes into a formatted
     * description string instead of a date field.
     */
    private View createLuckyHistoryView(GiftGetInfoV5Result.LuckyHistoryBean history) {
        final GiftGetInfoV5Result.LuckyHistoryBean.UserBean user = history.getUser();

        View view = LayoutInflater.from(activity)
                .inflate(R.layout.fennetia_listitem_gift_luckyhistory, mLuckyNumberContainer, false);

        // For TW, the first inflation is discarded and replaced, so the ids looked up below must
        // exist in both layouts.
        if (AppUtils.getCountryCode().equals("TW")) {
            view = LayoutInflater.from(activity)
                    .inflate(R.layout.fennetia_listitem_gift_luckyhistory_tw, mLuckyNumberContainer, false);
        }

        view.setBackgroundColor(getResources().getColor(R.color.fennetia_listitem_gift_hunthistory_odd_background));
        // With no avatar URL, Picasso is skipped and the loading indicator keeps its layout
        // visibility. On a load error the indicator is left visible.
        if (user.getAvatar_picture() != null) {
            final ImageView loadingView = (ImageView) view.findViewById(R.id.listitem_gift_luckyhistory_avatar_loading_iv);
            ImageView avatarView = (ImageView) view.findViewById(R.id.listitem_gift_luckyhistory_avatar_iv);
            loadingView.setVisibility(View.VISIBLE);
            Picasso.get().load(user.getAvatar_picture()).into(
                    avatarView, new Callback() {
                        @Override
                        public void onSuccess() {
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    }
            );
        }
        TextView nicknameText = (TextView) view.findViewById(R.id.listitem_gift_luckyhistory_nickname_tv);

        nicknameText.setText(user.getNickname());
        if (AppUtils.getCountryCode().equals("TW")) {
            TextView dateText = (TextView) view.findViewById(R.id.listitem_gift_luckyhistory_description_tv);
            // TW shows only the date inside a localized sentence, while other countries show the
            // full date and time.
            dateText.setText(String.format(activity.getString(R.string.fennetia_listitem_gift_luckyhistory_description_tw), AppUtils.formatDate(history.getTime())));
        } else {
            TextView dateText = (TextView) view.findViewById(R.id.listitem_gift_luckyhistory_date_tv);
            dateText.setText(AppUtils.formatDateTime(history.getTime()));
        }
        return view;
    }

    /**
     * Fills the hunt history list with one inflated row per entry, after setting the remotely
     * overridable title and clearing old rows.
     */
    private void bindHuntHistories(GiftGetInfoV5Result result) {
        mHuntHistoriesTitleText.setText(FenneTiaPrefs.getRemoteString(activity, "fragment_gift_hunt_histories_title", getString(R.string.fennetia_fragment_gift_hunt_histories_title)));
        mHuntHistoriesContainer.removeAllViews();
        for (int i = 0; i < result.getHunt_histories().size(); i++) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.fennetia_listitem_gift_hunthistory, mHuntHistoriesContainer, false);

            // Shades rows at indexes 0, 2, 4 and so on, which are the 1st, 3rd and 5th rows
            // counting from one, and so the odd background.
            if (i % 2 == 0) {
                view.setBackgroundColor(getResources().getColor(R.color.fennetia_listitem_gift_hunthistory_odd_background));
            }

            GiftGetInfoV5Result.HuntHistoriesBean history = result.getHunt_histories().get(i);
            GiftGetInfoV5Result.HuntHistoriesBean.UserBean user = history.getUser();

            // Rows with a null avatar URL skip Picasso and keep the loading indicator at its
            // layout visibility.
            if (user.getAvatar_picture() != null) {
                final ImageView loadingView = (ImageView) view.findViewById(R.id.listitem_gift_hunthistory_avatar_loading_iv);
                ImageView avatarView = (ImageView) view.findViewById(R.id.listitem_gift_hunthistory_avatar_iv);
                loadingView.setVisibility(View.VISIBLE);
                Picasso.get().load(user.getAvatar_picture()).into(
                        avatarView, new Callback() {
                            @Override
                            public void onSuccess() {
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        }
                );
            }
            TextView nicknameText = (TextView) view.findViewById(R.id.listitem_gift_hunthistory_nickname_tv);
            TextView dateText = (TextView) view.findViewById(R.id.listitem_gift_hunthistory_date_tv);

            nicknameText.setText(user.getNickname());
            dateText.setText(AppUtils.formatDateTime(history.getTime()));

            mHuntHistoriesContainer.addView(view);
        }
    }

    /**
     * Owns the picture pager, its indicator circles and auto-scrolling. It is built once per view
     * on the first successful load and released in onDestroyView.
     */
    private class GalleryController {
        /**
         * Uses the child fragment manager so the page fragments belong to this fragment rather
         * than to the activity.
         */
        private FragmentManager fragmentManager = GiftV4Fragment.this.getChildFragmentManager();
        private List<String> pictures;
        private ArrayList<Fragment> pictureFragments;
        private FragmentListPagerAdapter pagerAdapter;
        private ArrayList<View> circleViews;

        private Handler handler = new Handler();
        /**
         * Advances one page and reposts itself. For example, with 3 pictures on page 2, (2 + 1) %
         * 3 = 0 wraps back to the first page. An empty list stops the loop.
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
         * Declared after the runnable but read only when the runnable runs. Field initializers
         * finish before the constructor body, so 4000 ms is in place when the first post is made.
         */
        private int autoScrollDelay = 4000;

        /**
         * The first auto-scroll is posted before setup fills pictures. It is safe only because
         * setup runs right after construction on the main thread, before the handler can run the
         * post.
         */
        public GalleryController() {
            handler.postDelayed(autoScrollRunnable, autoScrollDelay);
            mViewPager.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Any touch stops auto-scroll for the rest of this view. Returning
                            // false lets the pager still handle the swipe.
                            stopAutoScroll();
                            return false;
                        }
                    }
            );
        }

        /**
         * Removes the page fragments, then cancels the pending auto-scroll so the runnable cannot
         * touch a destroyed pager.
         */
        public void release() {
            refreshFragments();
            stopAutoScroll();
        }

        /**
         * Builds one page fragment and one indicator circle per picture, so the two lists always
         * have the same size. With no pictures, the main picture becomes the single page and the
         * circles are hidden.
         */
        public void setup(GiftGetInfoV5Result result) {
            pictures = extractPictures(result);
            if (pictures.size() == 0) {
                pictures.add(0, result.getGift().getMain_picture());
            }
            pictureFragments = new ArrayList<>();
            circleViews = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                String picture = pictures.get(i);
                pictureFragments.add(GiftGalleryFragment.newInstance(picture));

                View circle = LayoutInflater.from(activity)
                        .inflate(R.layout.fennetia_gallery_circle, mGalleryCirclesContainer, false);
                mGalleryCirclesContainer.addView(circle);
                circleViews.add(circle);
            }
            if (pictures.size() == 1) {
                // one picture no need to show indicator
                mGalleryCirclesContainer.setVisibility(View.GONE);
            }

            pagerAdapter = new FragmentListPagerAdapter(fragmentManager, pictureFragments);
            mViewPager.setAdapter(pagerAdapter);

            mViewPager.setOnPageChangeListener(
                    new ViewPager.OnPageChangeListener() {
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
            // Highlights the circle for the initial page, since onPageSelected does not fire for
            // it.
            updateCircles(mViewPager.getCurrentItem());

            // A positive feedback_entry opens the coffee dialog. Because setup runs once per view,
            // reloads do not repeat it.
            if (result.getFeedback_entry() > 0) {
                AppDialogs.buildCoffeeDialog(activity).show();
            }
        }

        /**
         * Copies the pictures into a new list, so the main-picture fallback in setup never adds to
         * the result's own list.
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
         * Resets every circle and then highlights the selected one. position is always a valid
         * index because pages and circles were created in pairs.
         */
        private void updateCircles(int position) {
            for (View circle : circleViews) {
                circle.setBackground(getResources().getDrawable(R.drawable.fennetia_gallery_circle));
            }
            circleViews.get(position).setBackground(getResources().getDrawable(R.drawable.fennetia_gallery_circle_active));
        }

        /**
         * Commits the removal and runs it at once with executePendingTransactions. An
         * IllegalStateException, such as a commit after state is saved, is logged instead of
         * thrown.
         */
        private void refreshFragments() {
            if (pictureFragments != null) {
                try {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    for (Fragment fragment : pictureFragments) {
                        transaction.remove(fragment);
                    }
                    transaction.commit();
                    fragmentManager.executePendingTransactions();
                } catch (IllegalStateException e) {
                    AppUtils.logException(new Exception(LOG_TAG + " start. " + e.getMessage()));
                }
            }
        }

        private void stopAutoScroll() {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * Keeps the state of the hunt-number panel: the shown numbers including pending placeholders,
     * the expanded flag, the row count and the extra count from the latest participation.
     */
    private class HuntNumbersController {
        private List<Integer> huntNumbers = new ArrayList<>();
        private boolean isExpanded;
        /**
         * Set by the participate results and added to the list size in getTotalCount.
         */
        private int extraCount = 0;
        private int rowCount;

        /**
         * Lays the numbers out as one multi-line text per column, then picks the title and the
         * collapsed or expanded state. The container needs at least one column child whenever
         * there are numbers, because columns are chosen by modulo.
         */
        private void bindHuntNumbers(GiftGetInfoV5Result result) {
            final GiftGetInfoV5Result.GiftBean gift = result.getGift();

            List<LinearLayout> columnViews = new ArrayList<>();
            List<StringBuilder> columns = new ArrayList<>();
            for (int i = 0; i < mHuntNumbersContainer.getChildCount(); i++) {
                LinearLayout column = (LinearLayout) mHuntNumbersContainer.getChildAt(i);
                column.removeAllViews();
                columnViews.add(column);
                columns.add(new StringBuilder());
            }

            huntNumbers = result.getHunt_numbers();
            // Pending placeholders fill the gap up to the pending count. For example,
            // pending_count 5 with 2 numbers adds three -1 entries, and a pending count at or
            // below the list size adds none.
            int pendingCount = Math.max(0, result.getPending_count() - huntNumbers.size());
            String pendingSign = FenneTiaPrefs.getRemoteString(activity, "pending_number", getString(R.string.fennetia_pending_number));
            // -1 marks a number that is still pending
            for (int i = 0; i < pendingCount; i++) {
                // The placeholders are added to the list obtained from the result, so they count
                // toward the shown total and getTotalCount.
                huntNumbers.add(-1);
            }

            for (int index = 0; index < huntNumbers.size(); index++) {
                // Numbers go round-robin across columns. With 3 columns and 7 numbers, indexes 0,
                // 3 and 6 land in the first column, giving 3, 2 and 2 lines.
                StringBuilder stringBuilder = columns.get(index % columnViews.size());
                int number = huntNumbers.get(index);
                // Real numbers are zero-padded to eight ASCII digits, while -1 shows the remotely
                // configurable pending sign.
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
                        .inflate(R.layout.fennetia_listitem_gift_huntnumber, column, false);
                TextView numberText = (TextView) numberView.findViewById(R.id.listitem_gift_hunternumber_number_tv);
                numberText.setText(columns.get(i));
                column.addView(numberView);
            }

            // Ceiling division. With 7 numbers in 3 columns, (7 - 1) / 3 + 1 = 3 rows. An empty
            // list gives (-1) / 3 + 1 = 1, because Java integer division truncates toward zero.
            rowCount = (huntNumbers.size() - 1) / columnViews.size() + 1;

            // setup title
            if (huntNumbers.size() == 0) {
                if (gift.getStatus() == 1) {
                    mHuntNumbersTitle.setText(getString(R.string.fennetia_fragment_gift_no_any_hunt_numbers));
                } else {
                    mHuntNumbersTitle.setText(getString(R.string.fennetia_fragment_gift_no_any_hunt_numbers_end));
                }
                mHuntNumbersTitle.setVisibility(View.VISIBLE);
                mHuntNumbersTitle2.setVisibility(View.GONE);
            } else {
                mHuntNumbersNumber.setText(String.valueOf(huntNumbers.size()));
                mHuntNumbersTitle.setVisibility(View.GONE);
                mHuntNumbersTitle2.setVisibility(View.VISIBLE);
            }

            isExpanded = false;
            // More than three rows start collapsed with the arrow shown. Otherwise the panel opens
            // to full height with no arrow, and the tap handler below does nothing.
            if (rowCount > 3) {
                collapse();
            } else {
                expandAndHideArrow();
            }

            // The listener is set again on each bind. Because isExpanded is reset above, a reload
            // always returns a long list to the collapsed state.
            mHuntNumbersMainContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps alternate between the fixed 128dp height (collapse) and the full
                            // height (expand). isExpanded starts false, so the first tap calls
                            // expand.
                            if (rowCount > 3) {
                                if (isExpanded) {
                                    collapse();
                                } else {
                                    expand();
                                }
                                isExpanded = !isExpanded;
                            }
                        }
                    }
            );
        }

        /**
         * Sets the short fixed height and shows the overlay over the clipped numbers.
         */
        private void collapse() {
            ViewGroup.LayoutParams params = mHuntNumbersMainContainer.getLayoutParams();
            params.height = (int) AppUtils.dpToPx(activity, 128);
            mHuntNumbersMainContainer.setLayoutParams(params);
            mDropDown.setImageResource(R.drawable.fennetia_dropdown);
            mDropDown.setVisibility(View.VISIBLE);
            mHuntNumbersOverlay.setVisibility(View.VISIBLE);
        }

        /**
         * Height grows with the rows. For example, 5 rows give 18 * 5 + 60 = 150 dp, and 4 rows
         * give 132 dp, just above the 128 dp collapsed height.
         */
        private void expand() {
            ViewGroup.LayoutParams params = mHuntNumbersMainContainer.getLayoutParams();
            params.height = (int) AppUtils.dpToPx(activity, 18 * rowCount + 60);
            mHuntNumbersMainContainer.setLayoutParams(params);
            mDropDown.setImageResource(R.drawable.fennetia_dropdown_back);
            mDropDown.setVisibility(View.VISIBLE);
            mHuntNumbersOverlay.setVisibility(View.GONE);
        }

        /**
         * Used when everything fits in three rows, so the toggle arrow would have nothing to do.
         */
        private void expandAndHideArrow() {
            expand();
            mDropDown.setVisibility(View.GONE);
        }

        public void setExtraCount(int extraCount) {
            this.extraCount = extraCount;
        }

        /**
         * Counts placeholders too. For example, 4 loaded numbers plus 2 pending placeholders and
         * an extra count of 3 give 9.
         */
        public int getTotalCount() {
            return huntNumbers.size() + extraCount;
        }
    }

    /**
     * Shares the promo link with its hashtag. onStart closes the connecting dialog opened by
     * shareOnFacebook, and onSuccess logs code 1102 with the gift id and the name parameter taken
     * from the link.
     */
    public void shareGiftPromo(final InvitesGetPromoLinkResult result) {
        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        };
        RequestCallback onSuccess = new RequestCallback() {
            @Override
            public void onComplete() {
                String channel = AppUtils.getNameParam(result.getLink());
                LogSendRequest.sendLog(GiftV4Fragment.this.activity, apiClient, 1102, String.format(Locale.US, "gift_id=%d&name=%s", giftId, channel));
            }
        };

        FacebookShareHelper.shareLinkWithHashtag(activity, activity.getCallbackManager(), result.getLink(), result.getHashtag(), onStart, onSuccess);
    }

    /**
     * Plain link share without a hashtag. It only closes the connecting dialog and logs nothing on
     * success.
     */
    public void shareInvitePromo(final InvitesGetPromoLinkResult result) {
        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        };

        FacebookShareHelper.shareLink(activity, activity.getCallbackManager(), result.getLink(), onStart, null);
    }

    /**
     * After a successful save, it refreshes the profile screen and taps the entry button again.
     * The basic-info check in the click handler then passes, and the flow continues to the coins
     * check and the ad. Other statuses do nothing.
     */
    public void onBasicInfoSaved(UserSetBasicInformationResult result) {
        if (result.getStatus().equals("SUCCESS")) {
            FenneTiaPrefs.saveBasicInformationResult(activity, result);
            activity.individualFragment.refreshProfile();
            // performClick reaches the handler only while the listener is attached, that is,
            // before the one-shot lock has removed it.
            mParticipateButton.performClick();
        }
    }

    /**
     * Drives the progress dialog in two phases. Up to the curve time it follows a linear curve,
     * then it shows the activity's interstitial progress until the interstitial is ready or the
     * countdown ends. Both ends start the interstitial and show the result dialog once, guarded by
     * finished.
     */
    private void startWaitingProgress(final boolean showResult) {
        final AtomicBoolean finished = new AtomicBoolean(false);
        // All three durations come from remote config in milliseconds, and the progress ceiling
        // for the first phase is a percentage.
        final int waitingTimeEachGiveaway = FenneTiaPrefs.getRemoteConfig(activity, "waiting_time_for_process");
        final int waitingTimeProgress = FenneTiaPrefs.getRemoteConfig(activity, "waiting_progress_for_process");
        final int waitingTotalCountTime = FenneTiaPrefs.getRemoteConfig(activity, "waiting_count_down_for_process");
        // progress follows the configured curve first, then the ad loading progress
        waitingTimer = new CountDownTimer(waitingTotalCountTime, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time is derived from the remaining time on each 500 ms tick, so ticks
                // land at about 0, 500, 1000 ms and so on.
                long elapsedTime = waitingTotalCountTime - millisUntilFinished;

                // Past the curve time, the dialog shows the activity's interstitial count. The
                // first tick that finds the interstitial ready jumps to 100, cancels the countdown
                // and starts the interstitial.
                if (elapsedTime >= waitingTimeEachGiveaway) {
                    interstitialDialog.setProgress(activity.getInterstitialCount());
                    if (activity.getInterstitialController().isReady() && !finished.getAndSet(true)) {
                        interstitialDialog.setProgress(100);
                        waitingTimer.cancel();
                        activity.startInterstitial();
                        showResultDialogAfterDelay(showResult);
                    }
                    // Returning skips the curve. With a curve time of 0 every tick enters this
                    // branch, so the division below never runs with a zero divisor.
                    return;
                }

                // Linear curve. For example, with a 3000 ms curve time and a 60 ceiling, a tick at
                // 1500 ms sets 1500 * 60 / 3000 = 30.
                int progress = (int) (elapsedTime * waitingTimeProgress / waitingTimeEachGiveaway);
                interstitialDialog.setProgress(progress);
            }

            @Override
            public void onFinish() {
                // If the interstitial never became ready during the countdown, the deadline starts
                // it anyway. The finished flag stops a second start when the tick path already
                // ran.
                if (!finished.getAndSet(true)) {
                    activity.startInterstitial();
                    interstitialDialog.setProgress(100);
                    showResultDialogAfterDelay(showResult);
                }
            }
        }.start();
    }

    /**
     * Waits 500 ms, then swaps the progress dialog for the entry-completed dialog with the current
     * total count, the basic-info flag and the gift name.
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
                    AppDialogs.buildEntryCompletedDialog(
                            activity,
                            GiftV4Fragment.this,
                            showResult,
                            huntNumbersController.getTotalCount(),
                            null, null, 0, false, null,
                            FenneTiaPrefs.isSetBasicInformation(activity),
                            mGiftName.getText().toString())
                            .show();
                } catch (WindowManager.BadTokenException ex) {
                    AppUtils.logException(new Exception(LOG_TAG + " start. " + ex.getMessage()));
                } catch (IllegalArgumentException ex) {
                    AppUtils.logException(new Exception(LOG_TAG + " start. " + ex.getMessage()));
                }
            }
        }.start();
    }

    /**
     * Returns -1 until the first successful info load, and otherwise the last loaded status.
     */
    public int getGiftStatus() {
        return giftStatus;
    }
}
