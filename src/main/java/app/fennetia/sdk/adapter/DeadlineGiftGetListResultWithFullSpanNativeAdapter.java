/*
 * Fills a RecyclerView with timed gift rows, optionally with one full-width native ad row placed
 * at a configured row index, and handles entering a gift from a row tap. Gift rows map to the
 * gifts list with an index shift past the ad row. The ad row shows whatever view the shared
 * NativeAdManager holds, and a Timer reloads it 30 s after a load or 10 s after a failure. A tap
 * disables the row and hands off to DeadlineGiftParticipateRequest, which reports back through
 * onParticipateResult. On success a countdown drives the progress dialog, then the interstitial
 * starts and the result dialog appears.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.AdGate;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.NativeAdManager;
import app.fennetia.sdk.R;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.analytics.UrlBuilder;
import app.fennetia.sdk.control.DeadlineGiftParticipateRequest;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.dialog.ProgressAlertDialog;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.sdk.fragment.DeadlineGiftPageFragment;
import app.fennetia.sdk.result.DeadlineGiftGetListResult;
import app.fennetia.sdk.result.DeadlineGiftParticipateResult;
import app.fennetia.sdk.result.UserSetBasicInformationResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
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

public class DeadlineGiftGetListResultWithFullSpanNativeAdapter extends RecyclerView.Adapter {
    // Components
    private Context context;
    /**
     * Receives updateEntryInfo after each successful entry, so the page can refresh its entry
     * figures.
     */
    private DeadlineGiftPageFragment fragment;
    /**
     * The same object as context, cast in the constructor. It supplies Retrofit, the interstitial
     * controller and fragment navigation.
     */
    private MainPageV4Activity activity;
    private ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts;
    private Retrofit apiService;

    // Entry
    private int entryCount, entryLimit;

    // Native Ad
    private boolean hasNativeAd;
    /**
     * The row index at which the ad row sits. It is also the number of gifts needed before that
     * row is counted at all.
     */
    private int nativeAdPosition;
    /**
     * Static, so one manager is shared by every instance. Each constructor run with ads enabled
     * replaces it.
     */
    private static NativeAdManager nativeAdManager;
    private Timer refreshTimer;
    /**
     * Delay before the next ad reload: the short value after a failed load, the long one after a
     * successful load.
     */
    private long refreshIntervalMs = 10000, longRefreshIntervalMs = 30000;
    private boolean paused = false;
    /**
     * resumeAtMillis is the wall-clock time the pending reload is due. remainingMillis keeps what
     * was left of that delay while refreshing is paused.
     */
    private long resumeAtMillis = 0, remainingMillis = 0;

    // Participation
    private ProgressAlertDialog interstitialDialog;
    /**
     * Drives the progress dialog after a successful entry. The timer cancels itself once the
     * interstitial is ready.
     */
    private CountDownTimer waitingTimer;

    /**
     * Stamped on each accepted tap and read when the progress dialog closes, to measure how long
     * processing took.
     */
    private long clickTimeMillis = 0;

    public DeadlineGiftGetListResultWithFullSpanNativeAdapter(Context context, DeadlineGiftPageFragment fragment, ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts) {
        this.context = context;
        this.fragment = fragment;
        this.gifts = gifts;

        // Throws ClassCastException unless the context is a MainPageV4Activity.
        this.activity = (MainPageV4Activity) this.context;
        this.apiService = this.activity.getRetrofit();

        hasNativeAd = AdGate.isGiftNativeEnabled(context);
        if (hasNativeAd) {
            // The interval is read once here. getItemCount, getItemViewType and bindItem all use
            // this cached copy.
            nativeAdPosition = AdGate.getFullSpanRowInterval(context);

            String sessionId = FenneTiaPrefs.getMoPubGiftListFullSpanNativeAdUnitId(context);
            nativeAdManager = new NativeAdManager(context, sessionId, R.layout.fennetia_fullspannative);
            nativeAdManager.setListener(new NativeAdManager.AdListener() {
                @Override
                public void onLoaded() {
                    // This re-reads the position from AdGate rather than the cached field, so
                    // the two must agree for the right row to redraw.
                    notifyItemChanged(AdGate.getFullSpanRowInterval(context));
                    // A successful load waits the long interval before fetching a fresh ad.
                    scheduleRefresh(longRefreshIntervalMs);
                }

                @Override
                public void onFailed() {
                    // A failed load retries after the shorter interval.
                    scheduleRefresh(refreshIntervalMs);
                }

                @Override
                public void onClick() {
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                    }
                    // A click drops any pending timed reload and fetches a replacement ad straight
                    // away. The next onLoaded or onFailed then schedules the following reload.
                    nativeAdManager.loadAd();
                }

                @Override
                public void hasAdmobVideo(boolean hasVideo) {
                }

                @Override
                public void onAdmonVideoEnd() {
                }
            });
            nativeAdManager.loadAd();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The ad row is counted only once enough gifts exist to reach its index. For example, with
        // an interval of 3, three gifts give four rows with the ad last, while two gifts give two
        // rows and no ad.
        if (hasNativeAd && gifts.size() >= nativeAdPosition) {
            return gifts.size() + 1;
        } else {
            return gifts.size();
        }
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        // Type 0 is a gift row inflated from XML. Type 1 is an empty full-width container that
        // bindItem later fills with the ad view.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_deadline_gift_onetap, parent, false);
            holder = new NormalItemViewHolder(view);
        } else if (viewType == 1) {
            RelativeLayout view = new RelativeLayout(context);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            holder = new FullSpanViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the one row at the cached index is the ad. Every other row, including those after
        // it, is a gift.
        if (hasNativeAd && position == nativeAdPosition)
            return 1;
        else
            return 0;
    }

    /**
     * Shared parent type, so bindItem can take either kind of holder and branch on the view type.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Keeps a typed reference to the root layout, so the ad view can be swapped in without casting
     * itemView.
     */
    public static class FullSpanViewHolder extends BaseViewHolder {
        RelativeLayout container;

        public FullSpanViewHolder(RelativeLayout container) {
            super(container);
            this.container = container;
        }

    }

    /**
     * The fields are package-private so that the generated ViewBinding class can assign them.
     */
    public static class NormalItemViewHolder extends BaseViewHolder {
        // Main Picture
        @BindView(R.id.listitem_deadline_gift_main_picture_iv)
        ImageView mMainPicture;

        @BindView(R.id.listitem_deadline_gift_main_picture_loading_iv)
        ImageView mMainPictureLoading;

        // Name
        @BindView(R.id.listitem_deadline_gift_name_tv)
        TextView mName;

        // Overlay
        @BindView(R.id.listitem_deadline_gift_coming_soon_overlay_rl)
        RelativeLayout mOverlay;

        // Button
        @BindView(R.id.listitem_deadline_gift_button_tv)
        TextView mButton;

        // Entry
        @BindView(R.id.listitem_deadline_gift_entry_count)
        TextView mEntryCount;
        @BindView(R.id.listitem_deadline_gift_entry_tv)
        TextView mEntryTv;

        // Deadline Time
        @BindView(R.id.listitem_deadline_gift_deadline_time_tv)
        TextView mDeadlineTv;

        // Progress
        @BindView(R.id.listitem_deadline_gift_percentage_tv)
        TextView mProgressText;
        @BindView(R.id.listitem_deadline_gift_progress_pb)
        ProgressBar mProgressBar;

        // Detail
        @BindView(R.id.listitem_deadline_gift_detail_tv)
        TextView mDetailText;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated NormalItemViewHolder_ViewBinding.
            // The returned Unbinder is not kept.
            ButterKnife.bind(this, itemView);
        }
    }

    public void bindItem(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Rows after the ad shift back by one to reach the list index. For example, with the
            // ad at row 3, row 4 shows gifts.get(3).
            if (hasNativeAd && position >= nativeAdPosition) {
                position--;
            }

            NormalItemViewHolder viewHolder = (NormalItemViewHolder) holder;
            DeadlineGiftGetListResult.GiftListBean gift = gifts.get(position);

            // The loading indicator is shown on every bind and hidden only when Picasso succeeds.
            // After an error it stays visible.
            viewHolder.mMainPictureLoading.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(gifts.get(position).getMain_picture())
                    .fit()
                    .centerInside()
                    .into(viewHolder.mMainPicture, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.mMainPictureLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

            viewHolder.mName.setText(gift.getName());

            // Status 1 is a running gift, and status 0 shows the coming-soon overlay. Any other
            // status leaves the recycled row's views as they were last bound.
            if (gift.getStatus() == 1) {
                viewHolder.mOverlay.setVisibility(View.GONE);
                final int giftPosition = position;
                // entryCount and entryLimit are set only by setGifts. Before that first call both
                // are 0, so every running row is grayed and has no tap listener.
                if (entryCount < entryLimit) {
                    viewHolder.mButton.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_filled_button));
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNormalItemClicked(viewHolder, giftPosition);
                        }
                    });
                } else {
                    viewHolder.itemView.setOnClickListener(null);
                    viewHolder.mButton.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_gray_filled_button));
                }

                // Captures the list index, not the row index, so the detail page opens the gift
                // this row shows.
                viewHolder.mDetailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.pushFragment(DeadlineGiftFragment.newInstance(gifts.get(giftPosition).getId()));
                    }
                });

                int entry_count = gift.getEntry_count();
                // Only exactly one entry takes the singular suffix. Zero and larger counts use the
                // plural.
                if (entry_count == 1) {
                    viewHolder.mEntryCount.setText("1");
                    viewHolder.mEntryTv.setText(context.getString(R.string.fennetia_listitem_deadline_gift_onetap_suffix_single));
                } else {
                    viewHolder.mEntryCount.setText(String.format("%d", entry_count));
                    viewHolder.mEntryTv.setText(context.getString(R.string.fennetia_listitem_deadline_gift_onetap_suffix_plural));
                }

                viewHolder.mDeadlineTv.setText(AppUtils.formatDateTime(gift.getEnd_time()));

                Date today = new Date();
                Date startDate, endDate;

                // Timestamps are parsed as UTC, first without and then with milliseconds. If both
                // patterns fail the date becomes null.
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    startDate = simpleDateFormat.parse(gift.getStart_time());
                } catch (Exception ex) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        startDate = simpleDateFormat.parse(gift.getStart_time());
                    } catch (Exception exc) {
                        startDate = null;
                    }
                }

                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    endDate = simpleDateFormat.parse(gift.getEnd_time());
                } catch (Exception ex) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        endDate = simpleDateFormat.parse(gift.getEnd_time());
                    } catch (Exception exc) {
                        endDate = null;
                    }
                }

                // A missing or unparseable start or end time hides the progress text and bar
                // instead of showing a wrong value.
                if (startDate == null || endDate == null) {
                    viewHolder.mProgressText.setVisibility(View.INVISIBLE);
                    viewHolder.mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.mProgressText.setVisibility(View.VISIBLE);
                    viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    DecimalFormat df = new DecimalFormat("0");
                    // The share of the start-to-end window that has passed. For example, a start
                    // at day 0, an end at day 10 and now at day 4 give 40. Past the end the value
                    // is clamped to 100.
                    double percentage = (100.0 * (today.getTime() - startDate.getTime()) / (endDate.getTime() - startDate.getTime()));

                    if (percentage > 100) percentage = 100;

                    // The text is rounded by DecimalFormat while the bar truncates through the int
                    // cast. So 39.6 shows "40" next to a bar at 39.
                    String progressTxt = df.format(percentage);
                    viewHolder.mProgressText.setText(progressTxt + "%");
                    viewHolder.mProgressBar.setProgress((int) percentage);
                }
            } else if (gift.getStatus() == 0) {
                viewHolder.mOverlay.setVisibility(View.VISIBLE);

                viewHolder.itemView.setOnClickListener(null);

                viewHolder.mEntryCount.setText("0");
                viewHolder.mEntryTv.setText(context.getString(R.string.fennetia_listitem_deadline_gift_onetap_suffix_plural));

                viewHolder.mDeadlineTv.setText(AppUtils.formatDateTime(gift.getEnd_time()));

                viewHolder.mProgressText.setVisibility(View.INVISIBLE);
                viewHolder.mProgressBar.setVisibility(View.INVISIBLE);
            }
        } else if (getItemViewType(position) == 1) {
            final FullSpanViewHolder viewHolder = (FullSpanViewHolder) holder;

            // When no ad is loaded yet the container is left as it was. onLoaded later calls
            // notifyItemChanged to fill it.
            View adView = nativeAdManager.getAdView();

            if (adView != null) {
                // Clears whatever ad view this recycled container held before.
                viewHolder.container.removeAllViews();

                //設定 native ad 與上一個 item 的空間
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.container.getLayoutParams();
                // Gives the ad row the same top gap as the divider between gift rows.
                params.setMargins(0, activity.getResources().getDimensionPixelSize(R.dimen.fennetia_fragment_giftpage_list_divider_size), 0, 0);
                viewHolder.container.setLayoutParams(params);

                //一定要先檢查此 view 有沒有被 add 過
                final ViewGroup viewGroup = (ViewGroup) adView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(adView);
                }

                viewHolder.container.addView(adView);
            }
        }
    }

    /**
     * Without basic information, only the dialog is shown unless AdGate marks it optional. The
     * row is disabled and grayed before the request, and enableButtonCallback restores it.
     */
    private void onNormalItemClicked(NormalItemViewHolder holder, int position) {
        final AtomicBoolean clicked = new AtomicBoolean(false);

        if (!FenneTiaPrefs.isSetBasicInformation(activity) && !AdGate.isIntervalElapsed(activity)) {
            SweetAlertDialog dialog = AppDialogs.buildBasicInfoDialogForAdapter(activity, DeadlineGiftGetListResultWithFullSpanNativeAdapter.this);
            dialog.show();
        } else {
            if (!clicked.getAndSet(true)) {
                // Starts the clock that the progress dialog's dismiss listener uses to bucket
                // processing time.
                clickTimeMillis = System.currentTimeMillis();

                holder.itemView.setClickable(false);
                holder.itemView.setEnabled(false);
                holder.mButton.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_gray_filled_button));
                // Passes the adapter row, which includes the ad offset, as the position.
                // showParticipateResult later hands it to notifyItemChanged.
                participateGift(gifts.get(position), holder.getAdapterPosition(), holder);
            }
        }
    }

    /**
     * Only cancels the pending timed reload. No new load is started here.
     */
    public void refreshAd() {
        cancelRefreshTimer();
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Freezes the countdown to the next reload. For example, a 30000 ms delay paused after 12000
     * ms keeps 18000. If the due time has already passed, the saved delay is clamped to 0.
     */
    public void pauseRefresh() {
        if (!paused && refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            paused = true;
            remainingMillis = resumeAtMillis - System.currentTimeMillis();
            if (remainingMillis < 0) remainingMillis = 0;
        }
    }

    /**
     * Restarts the timer with the saved remainder. Without an earlier pauseRefresh this does
     * nothing.
     */
    public void resumeRefresh() {
        if (paused) {
            paused = false;
            scheduleRefresh(remainingMillis);
            remainingMillis = 0;
        }
    }

    /**
     * Cancelling first keeps at most one reload pending, whichever callback scheduled it.
     */
    private void scheduleRefresh(long refreshMillis) {
        cancelRefreshTimer();

        // Records the due time so that pauseRefresh can work out how much delay is left.
        resumeAtMillis = System.currentTimeMillis() + refreshMillis;

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the load is posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeAdManager.loadAd();
                    }
                });
            }
        }, refreshMillis);
    }

    public void setGifts(ArrayList<DeadlineGiftGetListResult.GiftListBean> newGifts) {
        // The diff must be computed before the clear. The callback holds a reference to this same
        // gifts list, and after clear it would see it empty.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new GiftListDiffCallback(gifts, newGifts));

        gifts.clear();
        gifts.addAll(newGifts);
        // Refreshes the figures that decide whether running rows are tappable.
        entryCount = FenneTiaPrefs.getEnteredTimes(activity);
        entryLimit = FenneTiaPrefs.getFreeEntryLimit(activity);

        // The diff counts gifts, not rows: with the ad row in the list, every row is rebound.
        if (hasNativeAd)
            notifyDataSetChanged();
        else
            diffResult.dispatchUpdatesTo(this);
    }

    /**
     * DeadlineGiftParticipateRequest receives two callbacks. One opens the interstitial progress dialog, which
     * later code uses, and the other re-enables the row.
     */
    private void participateGift(DeadlineGiftGetListResult.GiftListBean gift, int giftPosition, NormalItemViewHolder viewHolder) {
        RequestCallback showDialogCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                interstitialDialog = new ProgressAlertDialog(activity);
                interstitialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Sorts the time from tap to dialog close into four buckets. For example,
                        // 2400 ms is logged as the 1.5 - 3 seconds event.
                        long processingMillis = System.currentTimeMillis() - clickTimeMillis;

                        if (processingMillis <= 1500) {
                            CommonLib.logEvent("Interstitial processing time < 1.5 second [GiftPage]");
                        } else if (processingMillis <= 3000) {
                            CommonLib.logEvent("Interstitial processing time 1.5 - 3 seconds [GiftPage]");
                        } else if (processingMillis <= 8000) {
                            CommonLib.logEvent("Interstitial processing time 3 - 8 seconds [GiftPage]");
                        } else {
                            CommonLib.logEvent("Interstitial processing time > 8 seconds [GiftPage]");
                        }
                    }
                });
                interstitialDialog.show();
            }
        };

        RequestCallback enableButtonCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                viewHolder.itemView.setClickable(true);
                viewHolder.itemView.setEnabled(true);
                viewHolder.mButton.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_filled_button));
            }
        };

        // Passes this adapter so that the request can report its outcome through
        // onParticipateResult.
        DeadlineGiftParticipateRequest.participateFromListItem(activity, this, apiService, showDialogCallback, enableButtonCallback, gift, giftPosition);
    }

    public void onParticipateResult(DeadlineGiftParticipateResult result, DeadlineGiftGetListResult.GiftListBean gift, int giftPosition) {
        // Status SUCCESS runs the countdown and CLOSED shows the closed dialog. Any other status
        // leaves the dialog and row as they are.
        if (result.getStatus().equals("SUCCESS")) {
            startWaitingAnimation(true, gift, giftPosition);

            // First-entry tracking runs once. The stored flag stops it on later entries.
            if (!FenneTiaPrefs.isEnteredBefore(activity)) {
                new UrlBuilder("EnteredOnce").build().sendRequest();
                try {
                    Answers answers = Answers.getInstance();
                    if (answers != null) answers.logCustom(new CustomEvent(AppUtils.getLogPrefix() + "Entered Once"));
                } catch (Exception ex) {
                }
                FenneTiaPrefs.setEnteredBefore(activity);
                FenneTiaPrefs.setFirstEnterTime(activity, System.currentTimeMillis());
            }

            // Tells the page to refresh its entry figures, which are separate from the entryCount
            // cached here until the next setGifts.
            fragment.updateEntryInfo();

            CommonLib.logEvent("FenneTia AdStream Enter Successfully");

        } else if (result.getStatus().equals("CLOSED")) {
            // Dismisses the progress dialog before the closed dialog is shown.
            showClosedDialog();
        }
    }

    public void onBasicInfoResult(UserSetBasicInformationResult result) {
        if (result.getStatus().equals("SUCCESS")) {

        }
    }

    /**
     * Reads three remote-config values in milliseconds and progress units. The success flag is
     * only passed through to the result dialog.
     */
    private void startWaitingAnimation(boolean success, DeadlineGiftGetListResult.GiftListBean gift, int giftPosition) {
        final AtomicBoolean completed = new AtomicBoolean(false);

        int waitingTime = FenneTiaPrefs.getRemoteConfig(activity, "waiting_time_for_process");
        int waitingProgress = FenneTiaPrefs.getRemoteConfig(activity, "waiting_progress_for_process");
        int countDown = FenneTiaPrefs.getRemoteConfig(activity, "waiting_count_down_for_process");

        // Ticks every 500 ms for countDown ms. onFinish is the fallback when the interstitial
        // never becomes ready.
        waitingTimer = new CountDownTimer(countDown, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time is countDown minus the time left. Once it reaches waitingTime,
                // progress follows the activity's interstitial count instead of the clock.
                if ((countDown - millisUntilFinished) >= waitingTime) {
                    int progress = activity.getInterstitialCount();
                    interstitialDialog.setProgress(progress);
                    // The completed flag lets only one of this tick branch and onFinish start the
                    // interstitial and show the result.
                    if (activity.getInterstitialController().isReady()) {
                        if (!completed.getAndSet(true)) {
                            interstitialDialog.setProgress(100);
                            waitingTimer.cancel();
                            activity.startInterstitial();
                            showParticipateResult(success, gift, giftPosition);
                        }
                    }
                } else {
                    // Scales elapsed time linearly from 0 up to waitingProgress. For example,
                    // waitingTime 4000, waitingProgress 60 and 2000 ms elapsed give 30.
                    int progress = (int) ((countDown - millisUntilFinished) * waitingProgress / waitingTime);
                    interstitialDialog.setProgress(progress);
                }
            }

            @Override
            public void onFinish() {
                // Reached only if no tick found the interstitial ready. The interstitial still
                // starts so the result dialog appears.
                if (!completed.getAndSet(true)) {
                    activity.startInterstitial();
                    interstitialDialog.setProgress(100);
                    showParticipateResult(success, gift, giftPosition);
                }
            }
        }.start();
    }

    private void showParticipateResult(boolean success, DeadlineGiftGetListResult.GiftListBean clickGift, int clickPosition) {
        try {
            interstitialDialog.dismiss();
            // The shown count is one more than the stored one, and the stored gift is then
            // incremented to match. The row therefore redraws with the new count without a
            // refetch.
            int originalEntryCount = clickGift.getEntry_count();

            SweetAlertDialog dialog = AppDialogs.buildEntryCompletedDialog(activity, null, success, originalEntryCount + 1, null, null, clickPosition, false, null, FenneTiaPrefs.isSetBasicInformation(activity), clickGift.getName());

            clickGift.setEntry_count(originalEntryCount + 1);
            // clickPosition is the adapter row captured at tap time, so the ad offset is already
            // included.
            notifyItemChanged(clickPosition);

            dialog.show();
        } catch (Exception e) {
            AppUtils.logException(new Exception(e.getMessage()));
        }
    }

    private void showClosedDialog() {
        // The progress dialog is created in showDialogCallback, so this expects that callback to
        // have run first.
        interstitialDialog.dismiss();

        SweetAlertDialog dialog = AppDialogs.buildGiftClosedDialog(activity);
        dialog.show();
    }

    /**
     * Lets setGifts turn a list swap into row-level updates when no ad row shifts the positions.
     */
    public class GiftListDiffCallback extends DiffUtil.Callback {
        private ArrayList<DeadlineGiftGetListResult.GiftListBean> oldList;
        private ArrayList<DeadlineGiftGetListResult.GiftListBean> newList;

        public GiftListDiffCallback(ArrayList<DeadlineGiftGetListResult.GiftListBean> oldList, ArrayList<DeadlineGiftGetListResult.GiftListBean> newList) {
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
            // Gifts are matched by id, so a reordered gift is reported as moved rather than
            // removed and added.
            return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            DeadlineGiftGetListResult.GiftListBean oldGift = oldList.get(oldItemPosition);
            DeadlineGiftGetListResult.GiftListBean newGift = newList.get(newItemPosition);
            // Compares the fields that a bound row shows or depends on. A change in any of them
            // redraws the row.
            return oldGift.getEntry_count() == newGift.getEntry_count() &&
                    oldGift.getName().equals(newGift.getName()) &&
                    oldGift.getStart_time().equals(newGift.getStart_time()) &&
                    oldGift.getEnd_time().equals(newGift.getEnd_time()) &&
                    oldGift.getVisibility() == newGift.getVisibility() &&
                    oldGift.getMain_picture().equals(newGift.getMain_picture());
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Uses the default payload, so a changed row is rebound in full instead of updated
            // partially.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }
}
