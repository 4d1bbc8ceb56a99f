/*
 * Drives a RecyclerView gift list made of a blank header row, one row per gift and, when native
 * ads are enabled, one ad row at a configured position. Binding maps adapter positions to list
 * indexes around the header and ad row. It shows each gift's picture, entry count, deadline,
 * time-based progress and label, and wires row taps into a participate flow. That flow locks
 * clicks and sends a request, then reacts to the result through dialogs, a timed progress dialog
 * and an interstitial. The lock is released through restoreClickedButton. A one-shot timer reloads
 * the native ad after each load or failure, and it can be paused, resumed or stopped by destroy.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.fennetia.sdk.AdGate;
import app.fennetia.sdk.R;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.NativeAdLoader;
import app.fennetia.sdk.NativeAdManager;
import app.fennetia.sdk.analytics.UrlBuilder;
import app.fennetia.sdk.control.DeadlineGiftParticipateRequest;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.dialog.ProgressAlertDialog;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.sdk.fragment.DeadlineGiftFragment2;
import app.fennetia.sdk.result.DeadlineGiftGetListResult;
import app.fennetia.sdk.result.DeadlineGiftParticipateResult;
import app.fennetia.sdk.result.UserSetBasicInformationResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.synelix.commonlib.CommonLib;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Retrofit;

/**
 * Raw RecyclerView.Adapter. Every holder it creates is a BaseViewHolder, which onBindViewHolder
 * relies on when it casts.
 */
public class DeadlineGiftListHotAdapter extends RecyclerView.Adapter {

    /**
     * Static, so it is shared by every instance of this adapter. Constructing a new adapter with
     * ads enabled replaces it and its listener.
     */
    private static NativeAdLoader adLoader;
    /**
     * Adapter position of the ad row, taken from AdGate's full-span interval. It is only read when
     * adEnabled is true.
     */
    private int adPosition;
    Context context;
    DeadlineGiftFragment2 fragment;
    /**
     * The same list object the caller passes in. updateGifts changes it in place, so the caller
     * sees the new contents too.
     */
    public ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts;
    private boolean adEnabled;
    /**
     * The constructor's context cast to this activity. It supplies the Retrofit instance, fragment
     * navigation, interstitials and the UI thread for timer callbacks.
     */
    private MainPageV4Activity activity;
    private Retrofit api;
    private FirebaseAnalytics analytics;
    private Timer timer;
    private CountDownTimer countDownTimer;
    /**
     * Created in participate's preControl callback. It is dismissed when the result leads to a
     * dialog, a toast or the entry-completed dialog.
     */
    private ProgressAlertDialog progressDialog;
    private int minEntries;
    private int maxEntries;
    /**
     * The row whose tap took clickLocked, and the adapter position it was bound at.
     * restoreClickedButton resets this row and rebinds that position.
     */
    private NormalItemViewHolder clickedHolder;
    private int clickedPosition;
    /**
     * Milliseconds before the next ad load: 10 s after a failure, 30 s after a success.
     */
    private long retryDelay = 10000;   // Retry
    private long successDelay = 30000; // Success

    /**
     * Timer bookkeeping. timerEndTime is when the scheduled load is due, remainingTime holds what
     * was left when pauseTimer ran, and destroyed stops scheduleTimer from starting new timers.
     */
    private boolean timerPaused = false;
    private boolean destroyed = false;
    private long timerEndTime = 0;
    private long remainingTime = 0;
    /**
     * Set when a participate starts. The progress dialog's dismiss listener measures elapsed time
     * from it.
     */
    private long clickStartTime = 0;

    /**
     *
     * 按鈕防連點機制
     */
    public final AtomicBoolean clickLocked = new AtomicBoolean(false);

    /**
     * One Toast is reused, so repeated limit messages update its text instead of creating a new
     * toast each time.
     */
    private Toast toast = null;

    /**
     * Stored by setPendingParticipate and replayed by resumePendingParticipate. A non-null
     * pendingHolder is what marks a participate as pending.
     */
    private NormalItemViewHolder pendingHolder = null;
    private int pendingPosition;
    private String pendingTag;

    /**
     * context must be a MainPageV4Activity, since it is cast to one here. When ads are enabled,
     * the loader's callbacks chain loads. A load schedules the next reload after successDelay, a
     * failure retries after retryDelay, and an ad click cancels any pending reload and loads a
     * fresh ad at once.
     */
    public DeadlineGiftListHotAdapter(Context context, DeadlineGiftFragment2 fragment, ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts) {
        this.context = context;
        this.fragment = fragment;
        this.gifts = gifts;
        this.activity = (MainPageV4Activity) this.context;
        this.api = activity.getRetrofit();
        this.adEnabled = AdGate.isGiftNativeEnabled(this.context);
        analytics = FirebaseAnalytics.getInstance(context);

        if (adEnabled) {
            adPosition = AdGate.getFullSpanRowInterval(this.context);
            String fullSpanNativeAdUnitId = FenneTiaPrefs.getMoPubGiftListFullSpanNativeAdUnitId(context);

            adLoader = new NativeAdLoader(context, fullSpanNativeAdUnitId, R.layout.fennetia_fullspannative);
            adLoader.setListener(new NativeAdManager.AdListener() {
                @Override
                public void onLoaded() {
                    // Rebinds the ad row so bindItemViewHolder picks up the newly loaded view. The
                    // interval used here is the same value stored in adPosition.
                    notifyItemChanged(AdGate.getFullSpanRowInterval(context));
                    scheduleTimer(successDelay);
                }

                @Override
                public void onFailed() {
                    scheduleTimer(retryDelay);
                }

                @Override
                public void onClick() {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    adLoader.load();

                    if (analytics != null) {
                        analytics.logEvent("click_hot_ad", new Bundle());
                    }
                }

                @Override
                public void hasAdmobVideo(boolean isSuc) {

                }

                @Override
                public void onAdmonVideoEnd() {

                }
            });
            // First load. Later loads come from the listener above and from the timer.
            adLoader.load();
        }
    }

    public Context getContext() {
        return context;
    }

    public DeadlineGiftFragment2 getFragment() {
        return fragment;
    }

    @Override 
    public int getItemCount() {
        // Example with adPosition 4: three gifts give 3 + 1 >= 4, so five rows (blank, gifts at 1
        // to 3, ad at 4). Two gifts give 3 < 4, so three rows and no ad row.
        if (adEnabled && gifts.size() + 1 >= adPosition) {
            return gifts.size() + 2;
        }
        return gifts.size() + 1;
    }

    /**
     * Maps view type 1 to a gift row, 2 to an ad row and 0 to the blank header. Any other type
     * yields null.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_deadline_gift_onetap, parent, false);
            return new NormalItemViewHolder(view);
        } else if (viewType == 2) {
            // The ad row is a bare container built in code. The ad view itself is attached during
            // binding.
            RelativeLayout adContainer = new RelativeLayout(context);
            adContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            return new AdViewHolder(adContainer);
        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_blank, parent, false);
            return new BlankViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the blank header. The ad row takes adPosition only when ads are enabled,
        // and every other row is a gift.
        if (position == 0) {
            return 0;
        } else if (adEnabled && position == adPosition) {
            return 2;
        } else {
            return 1;
        }
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        // Gift index is position - 1 for the header, minus one more at or after the ad row.
        // Example with adPosition 4: position 3 maps to gifts[2], and position 5 maps to gifts[3].
        final int index = position - 1;
        if (getItemViewType(position) == 1) {
            int morePositionIndex = index;
            if (adEnabled && position >= adPosition) {
                morePositionIndex--;
            }
            final NormalItemViewHolder normalHolder = (NormalItemViewHolder) holder;

            DeadlineGiftGetListResult.GiftListBean gift = gifts.get(morePositionIndex);
            final String name = gift.getName();
            // The loading image stays visible until Picasso reports success. On error it is left
            // showing.
            normalHolder.mMainPictureLoading.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(gift.getMain_picture())
                    .fit()
                    .centerInside()
                    .into(normalHolder.mMainPicture, new Callback() {
                        @Override
                        public void onSuccess() {
                            normalHolder.mMainPictureLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
            normalHolder.mName.setText(gift.getName());
            // Status 1 is an open gift, with taps wired and progress shown. Status 0 shows the
            // coming-soon overlay instead.
            if (gift.getStatus() == 1) {
                normalHolder.mOverlay.setVisibility(View.GONE);
                final int giftIndex = morePositionIndex;
                // clickLocked blocks taps on every row until restoreClickedButton releases it. The
                // tapped row and its adapter position are kept for that release. giftIndex is the
                // list index, which onParticipateClick converts back into an adapter position.
                normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!clickLocked.getAndSet(true)) {
                            clickedHolder = normalHolder;
                            clickedPosition = position;
                            Log.d("PlzOK", normalHolder.getItemId() + "holder onclick");
                            onParticipateClick(normalHolder, giftIndex, name);
                      }
                    }
                });

                normalHolder.mMainPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against the list having shrunk since this row was bound.
                        if (giftIndex < gifts.size()) {
                            activity.pushFragment(DeadlineGiftFragment.newInstance(gifts.get(giftIndex).getId()));
                        }

                        if (analytics != null) {
                            analytics.logEvent("click_hot_info", new Bundle());
                        }
                    }
                });

                // Exactly 1 uses the singular suffix. Any other count, 0 included, uses the
                // plural.
                int entryCount = gift.getEntry_count();
                if (entryCount == 1) {
                    normalHolder.mEntryCount.setText("1");
                    normalHolder.mEntryTv.setText(context.getString(R.string.fennetia_listitem_deadline_gift_onetap_suffix_single));
                } else {
                    normalHolder.mEntryCount.setText(String.format("%d", entryCount));
                    normalHolder.mEntryTv.setText(context.getString(R.string.fennetia_listitem_deadline_gift_onetap_suffix_plural));
                }

                String deadlineStr = gift.getEnd_time();
                normalHolder.mDeadlineTv.setText(AppUtils.formatDateTime(deadlineStr));

                Date currentDate = new Date();
                Date startDate = null;
                Date deadlineDate = null;
                // Times are parsed as UTC, first without and then with milliseconds. If both
                // formats fail, the date stays null.
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));
                    startDate = df.parse(gift.getStart_time());
                } catch (Exception e) {
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        df.setTimeZone(TimeZone.getTimeZone("GMT"));
                        startDate = df.parse(gift.getStart_time());
                    } catch (Exception ee) {
                    }
                }

                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));
                    deadlineDate = df.parse(gift.getEnd_time());
                } catch (Exception e) {
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        df.setTimeZone(TimeZone.getTimeZone("GMT"));
                        deadlineDate = df.parse(gift.getEnd_time());
                    } catch (Exception ee) {
                    }
                }

                // Progress is 10 times the square root of the percent of the start-to-end window
                // that has passed, capped at 100. Example: 25% elapsed gives 10 * sqrt(25) = 50,
                // and 1% gives 10. The bar therefore rises fast early and slows near the end.
                if (startDate != null && deadlineDate != null) {
                    normalHolder.mProgressText.setVisibility(View.VISIBLE);
                    normalHolder.mProgressBar.setVisibility(View.VISIBLE);
                    DecimalFormat decimalFormat = new DecimalFormat("0");
                    double progress = 10 * Math.sqrt(((100 * (1.0 * currentDate.getTime() - startDate.getTime())) / (deadlineDate.getTime() - startDate.getTime())));
                    if (progress > 100) {
                        progress = 100;
                    }
                    normalHolder.mProgressText.setText(decimalFormat.format(progress) + "%");
                    int intProgress = (int) progress;
                    normalHolder.mProgressBar.setProgress(intProgress);
                    // The first rule that holds picks the label. A window of at most 2 hours is
                    // flash. At most 12 hours left on the JP app, or at most 2 hours left on any
                    // app, is nearly end. At most 18 hours since start on the TW app is new.
                    // Elsewhere, progress under 34, which means under about 11.56% of the window
                    // has passed, is new. Otherwise there is no label.
                    if(deadlineDate.getTime() - startDate.getTime() <= (1000 *60 * 60 * 2)) {

                        normalHolder.mLabel.setVisibility(View.VISIBLE);
                        normalHolder.mLabel.setImageResource(R.drawable.fennetia_deadline_gift_flash);
                    } else if (deadlineDate.getTime() - currentDate.getTime() <= (1000 *60 * 60 * 12) && FenneTiaPrefs.isJpApp(activity) ) {
                        normalHolder.mLabel.setVisibility(View.VISIBLE);
                        normalHolder.mLabel.setImageResource(R.drawable.fennetia_deadline_gift_nearly_end);
                    } else if (deadlineDate.getTime() - currentDate.getTime() <= (1000 *60 * 60 * 2) ) {
                        normalHolder.mLabel.setVisibility(View.VISIBLE);
                        normalHolder.mLabel.setImageResource(R.drawable.fennetia_deadline_gift_nearly_end);
                    } else if (currentDate.getTime() - startDate.getTime() <= (1000 *60 * 60 * 18) && FenneTiaPrefs.isTwApp(activity)) {
                        normalHolder.mLabel.setVisibility(View.VISIBLE);
                        normalHolder.mLabel.setImageResource(R.drawable.fennetia_deadline_gift_new);
                    } else if (progress<34 && !FenneTiaPrefs.isTwApp(activity) ) {
                        normalHolder.mLabel.setVisibility(View.VISIBLE);
                        normalHolder.mLabel.setImageResource(R.drawable.fennetia_deadline_gift_new);

                    } else {
                        normalHolder.mLabel.setVisibility(View.GONE);

                    }
                } else {
                    // Without both dates there is no progress or label. INVISIBLE keeps the bar's
                    // layout space, while GONE on the label removes it.
                    normalHolder.mProgressText.setVisibility(View.INVISIBLE);
                    normalHolder.mProgressBar.setVisibility(View.INVISIBLE);
                    normalHolder.mLabel.setVisibility(View.GONE);
                }
            } else if (gift.getStatus() == 0) {
                // Listeners are cleared because a recycled holder keeps those set for an earlier
                // open gift.
                normalHolder.mOverlay.setVisibility(View.VISIBLE);
                normalHolder.itemView.setOnClickListener(null);
                normalHolder.mMainPicture.setOnClickListener(null);
                normalHolder.mLabel.setVisibility(View.GONE);

                normalHolder.mEntryCount.setText("0");
                normalHolder.mEntryTv.setText(context.getString(R.string.fennetia_listitem_deadline_gift_onetap_suffix_plural));

                String deadlineStr = gift.getEnd_time();
                normalHolder.mDeadlineTv.setText(AppUtils.formatDateTime(deadlineStr));

                normalHolder.mProgressText.setVisibility(View.INVISIBLE);
                normalHolder.mProgressBar.setVisibility(View.INVISIBLE);
                normalHolder.mCommingSoonText.setText("");
            }
        } else if (getItemViewType(position) == 2) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // A view can have only one parent, so the ad view is detached from whatever row held
            // it before being added here. With no loaded ad, the container is left as it was.
            View nativeView = adLoader.getAdView();
            if (nativeView != null) {
                adHolder.adContainer.removeAllViews();
                ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) adHolder.adContainer.getLayoutParams());
                layoutParams.setMargins(0, 0, 0, 0);
                adHolder.adContainer.setLayoutParams(layoutParams);
                ViewGroup parent = (ViewGroup) nativeView.getParent();
                if (parent != null) {
                    parent.removeView(nativeView);
                }
                adHolder.adContainer.addView(nativeView);
            }
        } else if (getItemViewType(position) == 0) {
            BlankViewHolder blankHolder = (BlankViewHolder) holder;
            // Sets the header height from a dimension resource on every bind.
            blankHolder.itemView.getLayoutParams().height = Math.round(context.getResources().getDimension(R.dimen.fennetia_giftpage_hot_blank_height));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * destroyed keeps later ad callbacks from scheduling new reload timers. The participate
     * countdown is cancelled too.
     */
    public void destroy() {
        destroyed = true;
        cancelTimer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Example: a 30000 ms reload paused 12000 ms after scheduling leaves remainingTime at 18000,
     * and an overdue timer gives 0. Does nothing when already paused or when no timer is pending.
     */
    public void pauseTimer() {
        if (timerPaused || timer == null) return;
        timer.cancel();
        timer = null;
        timerPaused = true;
        remainingTime = timerEndTime - System.currentTimeMillis();
        if (remainingTime < 0) remainingTime = 0;
    }

    /**
     * Reschedules with the time saved by pauseTimer. Does nothing unless a pause is in effect.
     */
    public void resumeTimer() {
        if (!timerPaused) return;
        timerPaused = false;
        scheduleTimer(remainingTime);
        remainingTime = 0;
    }

    /**
     * Any previous timer is cancelled first, so at most one reload is pending. The task fires on
     * the Timer's own thread and posts the load to the UI thread.
     */
    private void scheduleTimer(long delay) {
        cancelTimer();
        if (destroyed) return;
        timerEndTime = System.currentTimeMillis() + delay;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adLoader.load();
                    }
                });
            }
        }, delay);
    }

    /**
     * Refills the shared list in place, refreshes the cached entry counts from prefs and redraws
     * every row.
     */
    public void updateGifts(ArrayList<DeadlineGiftGetListResult.GiftListBean> newGifts) {
        DiffUtil.calculateDiff(new DiffCallback(gifts, newGifts));
        Log.d("FFFAFF", "Update List");
        gifts.clear();
        gifts.addAll(newGifts);
        minEntries = FenneTiaPrefs.getEnteredTimes(activity);
        maxEntries = FenneTiaPrefs.getFreeEntryLimit(activity);
        notifyDataSetChanged();
    }

    /**
     * position here is the gift list index, and morePositionIndex turns it back into the adapter
     * position. Example with adPosition 4: index 2 gives 3 < 4, so position 3; index 3 gives 4 >=
     * 4, so position 5. Each early exit (missing basic info, a stale index, the entry limit)
     * releases the click lock through restoreClickedButton.
     */
    public void onParticipateClick (NormalItemViewHolder holder, int position, String name){
        final int morePositionIndex;
        if(adEnabled && position + 1 >= adPosition) {
            morePositionIndex = position + 2;
        } else {
            morePositionIndex = position + 1;
        }

        AtomicBoolean participate = new AtomicBoolean(false);

        Log.d("PlzOK", holder.getItemId() + "click_on_participate");
        // Without basic information, and before the AdGate interval elapses, the user gets the
        // basic-info dialog instead of a participate.
        if (!FenneTiaPrefs.isSetBasicInformation(activity) && !AdGate.isIntervalElapsed(activity)) {
            AppDialogs.buildBasicInfoDialogForAdapter(activity, this).show();
            restoreClickedButton();
        } else {

            if (analytics != null) {
                Bundle bundle = new Bundle();
                // gift_id is -1 when the index no longer fits the list.
                if (position < gifts.size()) {
                    bundle.putInt("gift_id", gifts.get(position).getId());
                } else {
                    bundle.putInt("gift_id", -1);
                }
                bundle.putInt("gift_position", position);
                analytics.logEvent("click_hot_participate", bundle);
            }

            if (position >= gifts.size()) {
                restoreClickedButton();
                return;
            }

            // Uses ==, so the limit message appears only when the entry count equals the limit
            // exactly, and only when there is no special entry.
            if (FenneTiaPrefs.getEnteredTimes(activity) == FenneTiaPrefs.getFreeEntryLimit(context) && fragment.getSpecialEntry() == null) {
                String msg = activity.getString(R.string.fennetia_fragment_gift_reached_limit);
                if (this.toast == null) {
                    this.toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                } else {
                    this.toast.setText(msg);
                    this.toast.setDuration(Toast.LENGTH_SHORT);
                }
                this.toast.setGravity(Gravity.CENTER, 0, 0);
                this.toast.show();
                restoreClickedButton();
            } else {
                Log.d("MMASA", participate + "");
                if (participate.getAndSet(true) == false) {

                    // The row is grayed out and disabled while the request runs. clickStartTime
                    // starts the timing read by the progress dialog's dismiss listener.
                    clickStartTime = System.currentTimeMillis();
                    holder.itemView.setClickable(false);
                    holder.itemView.setEnabled(false);
                    holder.mButton.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_gray_filled_button));
                    Log.d("MMASA", "Button gray");
                    // With a special entry, the user confirms through a multiple-tickets dialog
                    // before participating.
                    if (fragment.getSpecialEntry() != null) {
                        AppDialogs.buildConfirmMultipleTicketsDialog(this, gifts
                                        .get(position), morePositionIndex, holder, name).show();
                    } else {

                        participate(gifts.get(position), morePositionIndex, holder, false, name);
                    }
                }
            }
        }
    }

    /**
     * preControl opens the progress dialog and stores it in progressDialog, which the result
     * handling later dismisses. Its dismiss listener buckets the time since the tap; for example,
     * dismissal 2400 ms after the tap logs the 1.5 - 3 seconds event. The request receives this
     * adapter, the gift, its adapter position and the holder.
     */
    public void participate(DeadlineGiftGetListResult.GiftListBean giftBean,
                            int morePositionIndex,
                            NormalItemViewHolder holder,
                            boolean isBasicInformationSet,
                            String name) {

        Log.d("PlzOK", holder.getItemId() + "participate");

        RequestCallback preControl = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog = new ProgressAlertDialog(activity);
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        long totalTime = System.currentTimeMillis() - clickStartTime;
                        if (totalTime <= 1500) {
                            CommonLib.logEvent("Interstitial processing time < 1.5 second [GiftPage]");
                        } else if (totalTime <= 3000) {
                            CommonLib.logEvent("Interstitial processing time 1.5 - 3 seconds [GiftPage]");
                        } else if (totalTime <= 8000) {
                            CommonLib.logEvent("Interstitial processing time 3 - 8 seconds [GiftPage]");
                        } else {
                            CommonLib.logEvent("Interstitial processing time > 8 seconds [GiftPage]");
                        }
                    }
                });
                progressDialog.show();
            }
        };
        RequestCallback postControl = new RequestCallback() {
            @Override
            public void onComplete() {
            }
        };
        DeadlineGiftParticipateRequest.participateFromListItem(activity, this, api, preControl, postControl, giftBean, morePositionIndex, holder, isBasicInformationSet, name);
    }

    /**
     * Result handling runs in this order. A low show rate stops with a confirm dialog. A reminder
     * shows a warning and continues. Reaching the entry limit with no participation stops with a
     * toast and an entry refresh. Otherwise the special entry is stored and the status picks the
     * ad-progress path (SUCCESS) or the closed dialog (CLOSED). Other statuses do nothing more.
     */
    public void handleParticipateResult(final DeadlineGiftParticipateResult respData,
                                        DeadlineGiftGetListResult.GiftListBean giftBean,
                                        int morePositionIndex,
                                        NormalItemViewHolder holder,
                                        boolean isBasicInformationSet,
                                        String name) {
        Log.d("PlzOK", holder.getItemId() + "process result");

        if (respData.getLow_show_rate()) {
            progressDialog.dismiss();
            AppDialogs.buildLowShowRateConfirmDialog(this).show();
            restoreClickedButton();
            return;
        } else if (respData.getLow_show_rate_reminder()) {
            AppDialogs.buildLowShowRateWarningDialog(this).show();
            restoreClickedButton();
        }

        if (FenneTiaPrefs.getFreeEntryLimit(activity) == FenneTiaPrefs.getEnteredTimes(activity) && respData.getParticipate() == 0) {
            progressDialog.dismiss();
            String msg = activity.getString(R.string.fennetia_fragment_gift_reached_limit);
            if (this.toast == null) {
                this.toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
            } else {
                this.toast.setText(msg);
                this.toast.setDuration(Toast.LENGTH_SHORT);
            }
            this.toast.setGravity(Gravity.CENTER, 0, 0);
            this.toast.show();
            restoreClickedButton();

            // The remote flag enable_limited_entry chooses between showing the legacy entry info
            // and reloading tickets. The same switch is used after a success.
            if (FenneTiaPrefs.getRemoteConfig(activity, "enable_limited_entry") == 1) {
                fragment.showEntryInfoLegacy();
            } else {
                fragment.reloadLotteryTickets();
            }

            return;
        }

        // Stored whatever the status, so the next onParticipateClick reads the new special entry
        // even after a CLOSED result.
        fragment.setSpecialEntry(respData.special_entry);

        // True only on exactly the fifth entry, with a successful participate and the remote flag
        // on.
        Boolean missionReached = false;
        if (FenneTiaPrefs.getEnteredTimes(activity) == 5 &&
                respData.getParticipate() == 1 &&
                FenneTiaPrefs.getRemoteConfig(activity, "remote_daily_mission_exp") == 1) {
            missionReached = true;
        }

        if (respData.getStatus().equals("SUCCESS")) {
            showAdProgress(true, giftBean, morePositionIndex, holder, respData.getParticipate(), missionReached, respData, isBasicInformationSet, name);

            // The first-ever entry is tracked and then marked in prefs together with the first
            // entry time, so later successes skip this block.
            if (!FenneTiaPrefs.isEnteredBefore(activity)) {
                // Track enter once
                new UrlBuilder("EnteredOnce").build().sendRequest();
                try {
                    Answers answers = Answers.getInstance();
                    if (answers != null) {
                        answers.logCustom(new CustomEvent(AppUtils.getLogPrefix() + "Entered Once"));
                    }
                } catch (Exception ignore) {
                }


                FenneTiaPrefs.setEnteredBefore(activity);
                FenneTiaPrefs.setFirstEnterTime(activity, System.currentTimeMillis());
            }

            if (FenneTiaPrefs.getRemoteConfig(activity, "enable_limited_entry") == 1) {
                fragment.refreshLimitedEntries();
                fragment.showEntryInfoLegacy();
            } else {
                fragment.reloadLotteryTickets();
            }
            CommonLib.logEvent("FenneTia AdStream Enter Successfully");

        } else if (respData.getStatus().equals("CLOSED")) {
            showClosedDialog();
        }
    }

    public void handleUserInfoResult(final UserSetBasicInformationResult respData) {

        String status = respData.getStatus();
        if (status.equals("SUCCESS")) {

        }
    }

    /**
     * Runs a CountDownTimer lasting waiting_count_down_for_process ms and ticking every 500 ms.
     * Until waiting_time_for_process has passed, the bar rises linearly toward
     * waiting_progress_for_process. After that it shows the activity's interstitial count and,
     * once an interstitial is ready, jumps to 100 and starts it. If none is ready by the end,
     * onFinish starts the interstitial anyway. The done flag lets only one of these paths open the
     * entry dialog.
     */
    private void showAdProgress(final boolean callFail,
                                final DeadlineGiftGetListResult.GiftListBean giftBean,
                                final int morePositionIndex,
                                final NormalItemViewHolder holder,
                                final int entryCount,
                                final boolean missionReached,
                                final DeadlineGiftParticipateResult respData,
                                final boolean isBasicInformationSet,
                                final String name) {

        Log.d("PlzOK", holder.getItemId() + "ad progress dialog");

        final AtomicBoolean done = new AtomicBoolean(false);

        final int waitTime = FenneTiaPrefs.getRemoteConfig(activity, "waiting_time_for_process");
        final int progressMax = FenneTiaPrefs.getRemoteConfig(activity, "waiting_progress_for_process");
        final int countDownTime = FenneTiaPrefs.getRemoteConfig(activity, "waiting_count_down_for_process");
        // Kept in the field so destroy can cancel it.
        countDownTimer = new CountDownTimer(countDownTime, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                long actualTimePassed = countDownTime - millisUntilFinished;
                if (actualTimePassed >= waitTime) {
                    int progress = activity.getInterstitialCount();
                    progressDialog.setProgress(progress);
                    if (activity.getInterstitialController().isReady()) {
                        if (!done.getAndSet(true)) {
                            progressDialog.setProgress(100);
                            countDownTimer.cancel();
                            activity.startInterstitial();
                            showParticipateDialog(callFail, giftBean, morePositionIndex, holder, entryCount, missionReached, respData, isBasicInformationSet, name);
                        }
                    }
                } else {
                    // Example: waitTime 2000, progressMax 80 and 1000 ms passed give 1000 * 80 /
                    // 2000 = 40.
                    long progress = actualTimePassed * progressMax / waitTime;
                    progressDialog.setProgress((int) progress);
                }
            }

            @Override
            public void onFinish() {
                if (!done.getAndSet(true)) {
                    activity.startInterstitial();
                    progressDialog.setProgress(100);
                    showParticipateDialog(callFail, giftBean, morePositionIndex, holder, entryCount, missionReached, respData, isBasicInformationSet, name);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 拿掉連點補丁
     */
    public void restoreClickedButton() {
        // Undoes what onParticipateClick did to the tapped row, then rebinds its position. Only
        // after that is clickLocked released so taps are accepted again. Needs clickedHolder,
        // which a row tap sets.
        clickedHolder.itemView.setClickable(true);
        clickedHolder.itemView.setEnabled(true);
        clickedHolder.mButton.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_filled_button));
        notifyItemChanged(clickedPosition);
        clickLocked.set(false);
    }

    private void showParticipateDialog(boolean call_status,
                                       final DeadlineGiftGetListResult.GiftListBean giftBean,
                                       int morePositionIndex,
                                       NormalItemViewHolder holder,
                                       int entryCount,
                                       boolean missionReached,
                                       DeadlineGiftParticipateResult respData,
                                       boolean isBasicInformationSet,
                                       String name) {
        try {
            progressDialog.dismiss();

            // The gift's shown count grows by the value returned from the request. Example: 4
            // existing entries plus a participate of 1 gives 5, which is stored back into the bean
            // so the row shows 5 when rebound.
            entryCount = giftBean.getEntry_count() + entryCount;

            SweetAlertDialog dialog = AppDialogs.buildEntryCompletedDialog(
                    activity, null, call_status, entryCount, holder, this, morePositionIndex, missionReached, respData, isBasicInformationSet, name);

            giftBean.setEntry_count(entryCount);
            dialog.show();
        } catch (Exception e) {
            AppUtils.logException(new Exception(e.getMessage()));
        }
    }

    private void showClosedDialog() {
        // Releases the click lock after showing the closed-gift dialog.
        progressDialog.dismiss();
        AppDialogs.buildGiftClosedDialog(activity).show();
        restoreClickedButton();
    }

    /**
     * Logs one event: click_ok when OK was tapped. Otherwise, for a joke it logs
     * view_joke_question or view_joke_answer, and for a medium view it logs view_medium; in any
     * other case nothing is logged.
     */
    public void logClickEvent(boolean clickOk, boolean jokeShown, boolean isQuestion, boolean mediumShown) {
        if (clickOk) {
            if (analytics != null) {
                analytics.logEvent("click_ok", new Bundle());
            }
        } else {
            if (jokeShown) {
                if (isQuestion) {
                    if (analytics != null) {
                        analytics.logEvent("view_joke_question", new Bundle());
                    }
                } else {
                    if (analytics != null) {
                        analytics.logEvent("view_joke_answer", new Bundle());
                    }
                }
            } else {
                if (mediumShown) {
                    if (analytics != null) {
                        analytics.logEvent("view_medium", new Bundle());
                    }
                }
            }
        }
    }

    /**
     * Only the holder decides whether something is pending. clearPendingParticipate resets just
     * the holder, and position and tag are overwritten on the next store.
     */
    public void setPendingParticipate(NormalItemViewHolder holder, int position, String tag) {
        this.pendingHolder = holder;
        this.pendingPosition = position;
        pendingTag = tag;
    }

    public void clearPendingParticipate() {
        pendingHolder = null;
    }

    public boolean hasPendingParticipate() {
        return pendingHolder != null;
    }

    /**
     * Shows the participate dialog for the stored item, or re-enables the clicked button if none is stored.
     * An entry from the gift page ends here too, with no row clicked.
     */
    public void resumePendingParticipate() {
        if (pendingHolder != null) {
            AppDialogs.buildPendingParticipateDialog(activity, pendingHolder, this, pendingPosition, pendingTag).show();
        } else if (clickedHolder != null) {
            restoreClickedButton();
        }
    }

    /**
     * Common base, so creation and binding can pass one holder type.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, through the matching _ViewBinding
     * class.
     */
    public static class NormalItemViewHolder extends BaseViewHolder {
        @BindView(R.id.listitem_deadline_gift_main_picture_iv)
        ImageView mMainPicture;
        @BindView(R.id.listitem_deadline_gift_main_picture_loading_iv)
        ImageView mMainPictureLoading;
        @BindView(R.id.uiLabel)
        ImageView mLabel;
        @BindView(R.id.listitem_deadline_gift_name_tv)
        TextView mName;
        @BindView(R.id.listitem_deadline_gift_coming_soon_overlay_rl)
        RelativeLayout mOverlay;
        @BindView(R.id.listitem_deadline_gift_button_tv)
        TextView mButton;
        @BindView(R.id.listitem_deadline_gift_entry_count)
        TextView mEntryCount;
        @BindView(R.id.listitem_deadline_gift_entry_tv)
        TextView mEntryTv;
        @BindView(R.id.listitem_deadline_gift_deadline_time_tv)
        TextView mDeadlineTv;
        @BindView(R.id.listitem_deadline_gift_percentage_tv)
        TextView mProgressText;
        @BindView(R.id.listitem_deadline_gift_progress_pb)
        ProgressBar mProgressBar;
        @BindView(R.id.listitem_deadline_gift_detail_tv)
        TextView mDetailText;
        @BindView(R.id.coming_soon_time)
        TextView mCommingSoonText;

        public NormalItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class AdViewHolder extends BaseViewHolder {
        /**
         * The container is the row's item view itself.
         */
        RelativeLayout adContainer;

        public AdViewHolder(RelativeLayout view) {
            super(view);
            adContainer = view;
        }
    }

    public static class BlankViewHolder extends BaseViewHolder {
        public BlankViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Gifts count as the same item when their ids match. They count as unchanged when entry count,
     * name, start and end times, visibility and main picture all match.
     */
    public class DiffCallback extends DiffUtil.Callback {
        private ArrayList<DeadlineGiftGetListResult.GiftListBean> oldList;
        private ArrayList<DeadlineGiftGetListResult.GiftListBean> newList;

        public DiffCallback(ArrayList<DeadlineGiftGetListResult.GiftListBean> oldList, ArrayList<DeadlineGiftGetListResult.GiftListBean> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            DeadlineGiftGetListResult.GiftListBean oldGift = oldList.get(oldItemPosition);
            DeadlineGiftGetListResult.GiftListBean newGift = newList.get(newItemPosition);

            return oldGift.getEntry_count() == newGift.getEntry_count() &&
                    oldGift.getName().equals(newGift.getName()) &&
                    oldGift.getStart_time().equals(newGift.getStart_time()) &&
                    oldGift.getEnd_time().equals(newGift.getEnd_time()) &&
                    oldGift.getVisibility() == newGift.getVisibility() &&
                    oldGift.getMain_picture().equals(newGift.getMain_picture());
        }


    }
}
