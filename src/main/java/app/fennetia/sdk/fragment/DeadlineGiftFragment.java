/*
 * Shows one deadline gift and lets the user enter it or claim a prize they won. newInstance stores
 * the gift id and an optional enter-on-load flag in the arguments. onActivityCreated wires the
 * buttons and the optional native ad, then starts the first load. Loading, entering and claiming
 * each pass the fragment, the shared Retrofit client and start/finish callbacks to a request
 * helper, and the public methods that take each result type redraw the page. Each successful or
 * closed entry result starts a reload, which refreshes the texts but keeps the gallery built on
 * the first load. Destroying the view unbinds the views, clears that gallery flag and cancels the
 * pending load.
 */
package app.fennetia.sdk.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.fennetia.sdk.AdGate;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.NativeAdManager;
import app.fennetia.sdk.R;
import app.fennetia.sdk.adapter.FragmentListPagerAdapter;
import app.fennetia.sdk.control.DeadlineGiftGetInfoControl;
import app.fennetia.sdk.control.DeadlineGiftParticipateRequest;
import app.fennetia.sdk.control.GetInstantGiftControl;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.dialog.ProgressAlertDialog;
import app.fennetia.sdk.dialog.WebDialogs;
import app.fennetia.sdk.redeem.RedeemPrizeDialog;
import app.fennetia.sdk.result.DeadlineGiftGetInfoResult;
import app.fennetia.sdk.result.DeadlineGiftParticipateResult;
import app.fennetia.sdk.result.GetInstantResult;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.experimental.Job;

import retrofit2.Retrofit;

/**
 * Detail page of one deadline gift: pictures, name, status, deadline, the user's entry count,
 * description, winners and last participants, and the enter button. A winner gets the shipping
 * form, or the claim button for an instant gift. Entries go through DeadlineGiftParticipateRequest
 * like the home hot list.
 */
public class DeadlineGiftFragment extends Fragment {

    // Set by DeadlineGiftFragment_ViewBinding, which ButterKnife.bind finds for this class.
    NestedScrollView mMainContainer;
    ProgressBar mMainProgressBar;
    ViewPager mViewPager;
    LinearLayout mGalleryCirclesContainer;
    TextView mGiftName;
    TextView mProductInformationButton;
    TextView mParticipateButton;
    LinearLayout mGiftRulesContainer;
    TextView mReachedLimitText;
    TextView mStatusText;
    TextView mDeadlineText;
    TextView mEntryCountText;
    TextView mEntryCountSuffixText;
    LinearLayout mWinnerHintContainer;
    TextView mWinnerHintTitle;
    LinearLayout mDescriptionAndRestrictionContainer;
    TextView mDescriptionTitle;
    TextView mDescriptionBody;
    TextView mRestrictionTitle;
    TextView mRestrictionBody;
    LinearLayout mWinnersContainer;
    LinearLayout mWinners;
    LinearLayout mGiveawayDisclaimerBtn;
    View mGiveawayVerticalLine;
    LinearLayout mGiveawayRulesBtn;
    LinearLayout mHuntHistoriesContainer;
    LinearLayout mNativeContainer;
    LinearLayout mExpressButtonContainer;
    TextView mExpressButton;
    TextView mWinnerHintBody;
    ImageView mInstantGiftButton;
    ImageView mIsLoadingInstant;
    TextView mLastParticipants;
    RelativeLayout mEggContainer;

    /**
     * The hosting activity, set in onActivityCreated; every listener and result method below reads
     * it, so none can run usefully before that point.
     */
    private MainPageV4Activity activity;
    /**
     * One client shared by the page load, the entry request, the instant claim and the shipping
     * form dialog.
     */
    private Retrofit retrofit;
    private int giftId;
    /**
     * "ActionEnter" from the opening intent: enter the gift once, as soon as it has loaded.
     */
    private boolean enterOnLoad;
    /**
     * True once setupGallery has filled the pager for the current view; the load's start callback
     * also reads it to keep a refresh from hiding an already filled page.
     */
    private boolean galleryReady = false;
    /**
     * The gift as last loaded; the entry-completed dialog counts from it.
     */
    private DeadlineGiftGetInfoResult.GiftBean shownGift;
    /**
     * Kept so onDestroyView can cancel the load still in flight; each call to loadGiftInfo
     * replaces it.
     */
    private Job loadJob;
    /**
     * Created anew by each entry's start callback and dismissed by its finish callback.
     */
    private ProgressAlertDialog progressDialog;
    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind on it.
     */
    private Unbinder unbinder;

    /**
     * Opens the page without entering the gift automatically.
     */
    public static DeadlineGiftFragment newInstance(int giftId) {
        return newInstance(giftId, false);
    }

    /**
     * The values go into the arguments rather than fields, so they come back when the system
     * recreates the fragment.
     */
    public static DeadlineGiftFragment newInstance(int giftId, boolean action) {
        DeadlineGiftFragment fragment = new DeadlineGiftFragment();
        Bundle b = new Bundle();
        b.putInt("GiftId", giftId);
        b.putBoolean("ActionEnter", action);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance; without arguments getArguments() returns
        // null and this line throws.
        giftId = getArguments().getInt("GiftId");
        enterOnLoad = getArguments().getBoolean("ActionEnter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fennetia_fragment_deadlinegift, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a MainPageV4Activity; any other host throws a
        // ClassCastException here.
        activity = (MainPageV4Activity) getActivity();
        retrofit = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();

        mGiveawayRulesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialogs.createRulesDialog(activity).show();
            }
        });
        // The disclaimer button and its separator show only with the remote flag, as on the home
        // page.
        if (FenneTiaPrefs.getRemoteConfig(activity, "enable_disclaimers") == 1) {
            mGiveawayDisclaimerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebDialogs.createDisclaimerDialog(activity).show();
                }
            });
        } else {
            mGiveawayDisclaimerBtn.setVisibility(View.GONE);
            mGiveawayVerticalLine.setVisibility(View.GONE);
        }
        mParticipateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                participate();
            }
        });
        mInstantGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimInstantGift();
            }
        });

        // The page's native ad slot, for the host's gift page unit: shown once an ad loads, and a
        // click loads the next one.
        if (FenneTiaPrefs.hasMoPubGiftFragmentNativeAdUnitId(activity)) {
            final NativeAdManager nativeAd = new NativeAdManager(activity,
                    FenneTiaPrefs.getMoPubGiftFragmentNativeAdUnitId(activity), R.layout.fennetia_fullspannative);
            nativeAd.setListener(new NativeAdManager.AdListener() {
                @Override
                public void onLoaded() {
                    // The ad may finish loading after the view is gone, when the unbinder has
                    // already nulled the container.
                    if (mNativeContainer == null) return;
                    mNativeContainer.removeAllViews();
                    mNativeContainer.addView(nativeAd.getAdView());
                    mNativeContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onClick() {
                    nativeAd.loadAd();
                }

                @Override
                public void onFailed() {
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

        // Runs last, so every button already has its listener before the result can press the
        // enter button through enterOnLoad.
        loadGiftInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields go null, so callbacks that arrive after the page has closed skip them.
        unbinder.unbind();
        // A recreated view has a new, empty pager and dot row, so the next showGiftInfo must build
        // the gallery again.
        galleryReady = false;
        if (loadJob != null) {
            loadJob.cancel();
        }
    }

    private void loadGiftInfo() {
        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                // The page stays hidden behind the progress bar until it has been filled once.
                if (!galleryReady) {
                    mMainContainer.setVisibility(View.GONE);
                    mMainProgressBar.setVisibility(View.VISIBLE);
                }
            }
        };
        RequestCallback onComplete = new RequestCallback() {
            @Override
            public void onComplete() {
                // The view may have been destroyed before the request finished.
                if (mMainProgressBar != null) {
                    mMainProgressBar.setVisibility(View.GONE);
                }
            }
        };
        // The control receives this fragment together with both callbacks; the start callback runs
        // the hide-until-filled rule above.
        loadJob = DeadlineGiftGetInfoControl.INSTANCE.start(this, retrofit, onStart, onComplete, giftId);
    }

    /**
     * Fills the page. Any status other than "SUCCESS" leaves it as it was.
     */
    public void showGiftInfo(DeadlineGiftGetInfoResult result) {
        // A result that arrives after the view is destroyed finds mMainContainer nulled by the
        // unbinder and is dropped.
        if (!result.getStatus().equals("SUCCESS") || mMainContainer == null) return;
        final DeadlineGiftGetInfoResult.GiftBean gift = result.getGift();
        // Kept so onParticipateResult can add the new entries to the count shown at load time.
        shownGift = gift;
        mMainContainer.setVisibility(View.VISIBLE);

        // The gallery is built once; reloads after an entry only refresh the texts.
        if (!galleryReady) {
            setupGallery(gift);
            galleryReady = true;
        }

        mGiftName.setText(gift.getName());
        // A null or empty link hides the product information button; otherwise a tap opens the
        // link through openLink.
        if (gift.getPage_link() == null || gift.getPage_link().isEmpty()) {
            mProductInformationButton.setVisibility(View.GONE);
        } else {
            mProductInformationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(gift.getPage_link());
                }
            });
        }

        // 1 open for entries, 2 ended, 3 winners drawn.
        int status = gift.getStatus();
        // Any status outside 1 to 3 leaves the status text as it was.
        if (status == 1) {
            mStatusText.setText(getString(R.string.fennetia_fragment_gift_status_enable));
        } else if (status == 2) {
            mStatusText.setText(getString(R.string.fennetia_fragment_gift_status_end));
        } else if (status == 3) {
            mStatusText.setText(getString(R.string.fennetia_fragment_gift_status_opened));
        }
        mDeadlineText.setText(AppUtils.formatDateTime(gift.getEnd_time()));
        mEntryCountText.setText(String.valueOf(gift.getEntry_count()));
        // The suffix is singular only for exactly one entry; 0 or 2 entries use the plural.
        mEntryCountSuffixText.setText(getString(gift.getEntry_count() == 1
                ? R.string.fennetia_listitem_deadline_gift_onetap_suffix_single
                : R.string.fennetia_listitem_deadline_gift_onetap_suffix_plural));

        // This call decides the button's visibility for every status, so a closed gift loses the
        // button on reload.
        showParticipateButton(status == 1);

        // The first-time terms note shows until the user has entered any gift.
        if (status == 1 && !FenneTiaPrefs.hasEntered(activity)) {
            mGiftRulesContainer.setVisibility(View.VISIBLE);
            mGiftRulesContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebDialogs.createTermsDialog(activity).show();
                }
            });
        } else {
            mGiftRulesContainer.setVisibility(View.GONE);
        }

        // How the winner is decided, until the winners are drawn. Remote strings override the
        // texts.
        if (status != 3) {
            mWinnerHintContainer.setVisibility(View.VISIBLE);
            mWinnerHintTitle.setText(FenneTiaPrefs.getRemoteString(activity, "fragment_gift_computational_method_title",
                    getString(R.string.fennetia_fragment_gift_computational_method_title)));
            mWinnerHintBody.setText(FenneTiaPrefs.getRemoteString(activity, "fragment_gift_computational_method_body",
                    getString(R.string.fennetia_fragment_gift_computational_method_body)));
        } else {
            mWinnerHintContainer.setVisibility(View.GONE);
        }

        // Null and empty texts count as absent. The shared container hides only when both are
        // absent; with a description and no restriction, only the description title and body show.
        boolean hasDescription = gift.getDescription() != null && !gift.getDescription().isEmpty();
        boolean hasRestriction = gift.getRestriction() != null && !gift.getRestriction().isEmpty();
        mDescriptionBody.setText(gift.getDescription());
        mRestrictionBody.setText(gift.getRestriction());
        mDescriptionTitle.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        mDescriptionBody.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        mRestrictionTitle.setVisibility(hasRestriction ? View.VISIBLE : View.GONE);
        mRestrictionBody.setVisibility(hasRestriction ? View.VISIBLE : View.GONE);
        mDescriptionAndRestrictionContainer.setVisibility(hasDescription || hasRestriction ? View.VISIBLE : View.GONE);

        // Cleared first, so a reload after an entry does not add the winner rows a second time.
        mWinners.removeAllViews();
        if (status == 3 && gift.getLucky_users() != null && gift.getLucky_users().size() > 0) {
            for (String name : gift.getLucky_users()) {
                mWinners.addView(buildRow(name));
            }
            mWinnersContainer.setVisibility(View.VISIBLE);
        } else {
            mWinnersContainer.setVisibility(View.GONE);
        }

        // Rows follow the title, which is the container's first child.
        if (mHuntHistoriesContainer.getChildCount() > 1) {
            // With the title and three history rows, 4 children, this removes 3 views starting at
            // index 1 and leaves only the title.
            mHuntHistoriesContainer.removeViews(1, mHuntHistoriesContainer.getChildCount() - 1);
        }
        List<DeadlineGiftGetInfoResult.HuntHistoriesBean> histories = result.getHunt_histories();
        if (histories != null && histories.size() > 0) {
            for (DeadlineGiftGetInfoResult.HuntHistoriesBean history : histories) {
                // Each row reads as the nickname, two spaces, then the formatted entry time.
                mHuntHistoriesContainer.addView(buildRow(history.getUser().getNickname() + "  " + AppUtils.formatDateTime(history.getTime())));
            }
            mHuntHistoriesContainer.setVisibility(View.VISIBLE);
        } else {
            mHuntHistoriesContainer.setVisibility(View.GONE);
        }

        // The winner gets the shipping form, or the claim button for an instant gift.
        mExpressButtonContainer.setVisibility(View.GONE);
        // Both are reset before the check, so a reload never leaves a stale winner control
        // visible.
        mInstantGiftButton.setVisibility(View.GONE);
        // Only a drawn gift, status 3, and a result flagging this user as a winner show either
        // control.
        if (status == 3 && result.isIs_lucky_user()) {
            if (gift.getIs_instant_gift()) {
                mInstantGiftButton.setVisibility(View.VISIBLE);
            } else {
                mExpressButtonContainer.setVisibility(View.VISIBLE);
                mExpressButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new dialog for this gift's name and id.
                        RedeemPrizeDialog dialog = new RedeemPrizeDialog(activity, retrofit);
                        dialog.showForm(gift.getName(), giftId);
                        dialog.show();
                    }
                });
            }
        }

        if (enterOnLoad && status == 1) {
            // Cleared before the click, because each entry result reloads the page and would
            // otherwise enter again on every reload.
            enterOnLoad = false;
            // performClick goes through participate, so the basic information check and the
            // double-tap guard still apply.
            mParticipateButton.performClick();
        }
    }

    /**
     * The button is shown only while the gift is open. At the free entry limit it turns gray and
     * the limit text shows instead of entering.
     */
    private void showParticipateButton(boolean open) {
        if (!open) {
            mParticipateButton.setVisibility(View.GONE);
            mReachedLimitText.setVisibility(View.GONE);
            return;
        }
        mParticipateButton.setVisibility(View.VISIBLE);
        // With 3 entries made and a limit of 3, reachedLimit is true and the button is disabled;
        // at 2 of 3 it stays enabled.
        boolean reachedLimit = FenneTiaPrefs.getEnteredTimes(activity) >= FenneTiaPrefs.getFreeEntryLimit(activity);
        mParticipateButton.setEnabled(!reachedLimit);
        mParticipateButton.setBackground(getResources().getDrawable(reachedLimit
                ? R.drawable.fennetia_gray_filled_button : R.drawable.fennetia_filled_button));
        mReachedLimitText.setVisibility(reachedLimit ? View.VISIBLE : View.GONE);
    }

    private void participate() {
        // As on the hot list: without basic information, the info dialog comes first until
        // AdGate's interval has elapsed.
        if (!FenneTiaPrefs.isSetBasicInformation(activity) && !AdGate.isIntervalElapsed(activity)) {
            // Example: basic information unset and interval not elapsed shows the dialog and
            // returns with the button still enabled; if either condition fails, the entry goes
            // ahead.
            AppDialogs.buildBasicInfoDialogForAdapter(activity, null).show();
            return;
        }
        // Disabled until the request ends, so a double tap enters once.
        mParticipateButton.setEnabled(false);
        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog = new ProgressAlertDialog(activity);
                progressDialog.show();
            }
        };
        RequestCallback onFinish = new RequestCallback() {
            @Override
            public void onComplete() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The finish callback may run after the view is destroyed; otherwise it re-applies
                // the limit check against the stored counts, so the button stays disabled once the
                // limit is reached.
                if (mParticipateButton != null) {
                    showParticipateButton(true);
                }
            }
        };
        // The request gets the activity and this fragment along with the two callbacks;
        // onParticipateResult takes its result type.
        DeadlineGiftParticipateRequest.participateFromFragment(activity, this, retrofit, onStart, onFinish, giftId);
    }

    /**
     * The request has already stored the new entry counts. A success shows the interstitial and
     * the entry-completed dialog, and reloads the page for the new entry count; a closed gift shows
     * the closed dialog.
     */
    public void onParticipateResult(DeadlineGiftParticipateResult result) {
        if (result.getStatus().equals("SUCCESS")) {
            // A success with 0 new entries means the limit was reached; the page still reloads
            // below.
            if (result.getParticipate() == 0) {
                AppUtils.showToast(activity, getString(R.string.fennetia_fragment_gift_reached_limit));
            } else {
                activity.startInterstitial();
                // The dialog's count is the loaded count plus the new entries: a gift shown with 2
                // entries and 1 new entry passes 3.
                AppDialogs.buildEntryCompletedDialog(activity, this, true, shownGift.getEntry_count() + result.getParticipate(),
                        null, null, 0, false, result, FenneTiaPrefs.isSetBasicInformation(activity), shownGift.getName()).show();
            }
            // The reload fetches the new entry count, winner state and last participants.
            loadGiftInfo();
        } else if (result.getStatus().equals("CLOSED")) {
            // A closed gift shows its dialog and reloads, so the page picks up the new status and
            // hides the button.
            AppDialogs.buildGiftClosedDialog(activity).show();
            loadGiftInfo();
        }
    }

    private void claimInstantGift() {
        RequestCallback onStart = new RequestCallback() {
            @Override
            public void onComplete() {
                // The button stays disabled with the loading icon shown until the finish callback,
                // so a second tap cannot start another claim.
                mInstantGiftButton.setEnabled(false);
                mIsLoadingInstant.setVisibility(View.VISIBLE);
            }
        };
        RequestCallback onFinish = new RequestCallback() {
            @Override
            public void onComplete() {
                // The view may be gone when the claim finishes; both views are bound together, so
                // one check covers both.
                if (mInstantGiftButton != null) {
                    mInstantGiftButton.setEnabled(true);
                    mIsLoadingInstant.setVisibility(View.GONE);
                }
            }
        };
        // No e-mail is asked for here, so the comment invitation is not marked.
        GetInstantGiftControl.INSTANCE.start(this, retrofit, onStart, onFinish, giftId, "");
    }

    /**
     * A successful claim opens the gift's link; otherwise a message says it could not be claimed.
     */
    public void showInstantResult(GetInstantResult result) {
        if (result.getStatus().equals("SUCCESS")) {
            // The claimed gift's link opens through openLink, which handles a device without a
            // browser.
            openLink(result.getInstant_gift().getLink());
        } else {
            AppUtils.showToast(activity, getString(R.string.fennetia_fragment_deadlinegift_instant_failed));
        }
    }

    private void setupGallery(DeadlineGiftGetInfoResult.GiftBean gift) {
        // The pictures are copied into a new list, so adding the main picture below never changes
        // the gift's own list.
        List<String> pictures = new ArrayList<>();
        if (gift.getPictures() != null) {
            pictures.addAll(gift.getPictures());
        }
        // A gift with no gallery pictures shows its main picture.
        if (pictures.size() == 0) {
            // An empty gallery falls back to the main picture, so the pager always has at least
            // one page.
            pictures.add(gift.getMain_picture());
        }
        List<Fragment> pictureFragments = new ArrayList<>();
        final List<View> circles = new ArrayList<>();
        for (String picture : pictures) {
            pictureFragments.add(GiftGalleryFragment.newInstance(picture));
            // Inflated without attaching and then added by hand; the circle's index matches its
            // picture's page index.
            View circle = LayoutInflater.from(activity).inflate(R.layout.fennetia_gallery_circle, mGalleryCirclesContainer, false);
            mGalleryCirclesContainer.addView(circle);
            circles.add(circle);
        }
        // One picture needs no page dots, so the dot row is hidden.
        if (pictures.size() == 1) {
            mGalleryCirclesContainer.setVisibility(View.GONE);
        }
        // The child fragment manager ties the picture fragments to this fragment's lifecycle.
        mViewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), pictureFragments));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCircles(circles, position);
            }
        });
        // The listener does not fire for the starting page, so the first dot is highlighted here.
        updateCircles(circles, 0);
    }

    private void updateCircles(List<View> circles, int position) {
        // With 3 circles and position 1, circle 1 gets the active drawable and circles 0 and 2 the
        // plain one.
        for (int i = 0; i < circles.size(); i++) {
            circles.get(i).setBackgroundResource(i == position
                    ? R.drawable.fennetia_gallery_circle_active : R.drawable.fennetia_gallery_circle);
        }
    }

    private TextView buildRow(String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        // setPadding takes pixels, so the 4 above and below do not scale with screen density.
        row.setPadding(0, 4, 0, 4);
        return row;
    }

    private void openLink(String url) {
        try {
            // Opens the URL in whatever app handles a VIEW intent; with none installed, a toast
            // appears instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(activity, getString(R.string.fennetia_no_browser_hint));
        }
    }
}
