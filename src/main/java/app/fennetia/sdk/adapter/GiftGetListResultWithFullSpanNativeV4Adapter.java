/*
 * Shows a list of gifts in a RecyclerView, with one optional native ad row, and runs the entry
 * flow started from a gift's button. The constructor sets up the shared NativeAdManager, and its
 * listener refreshes the ad row and reschedules reloads through a Timer: 30 s after a load, 10 s
 * after a failure, and at once after a click. pauseTimer and resumeTimer carry the remaining delay
 * across a pause. Binding maps adapter positions to gift indexes around the ad row. An enter click
 * disables the button and hands off to GiftEntryFlow; onParticipateResult then drives a progress
 * countdown, the interstitial and a result dialog that raises the gift's pending count.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.AdGate;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.R;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.NativeAdCallbacks;
import app.fennetia.sdk.NativeAdManager;
import app.fennetia.sdk.api.GiftEntryFlow;
import app.fennetia.sdk.api.GiftTrackingHelper;
import app.fennetia.sdk.analytics.UrlBuilder;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.dialog.ProgressAlertDialog;
import app.fennetia.sdk.fragment.GiftPageV4Fragment;
import app.fennetia.sdk.fragment.GiftV4Fragment;
import app.fennetia.sdk.result.GetNativeSettingResult;
import app.fennetia.sdk.result.GiftGetListResult;
import app.fennetia.sdk.result.GiftParticipateV5Result;
import app.fennetia.sdk.result.UserSetBasicInformationResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.picasso.Callback;
import com.synelix.commonlib.CommonLib;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Retrofit;

/**
 * Gift list adapter that inserts one full-width native ad row at AdGate.getFullSpanRowInterval when ads
 * are enabled. Every gift row at or after that position is shifted down by one.
 */
public class GiftGetListResultWithFullSpanNativeV4Adapter extends RecyclerView.Adapter<GiftGetListResultWithFullSpanNativeV4Adapter.BaseViewHolder>
{
    /**
     * Must be the MainPageV4Activity, since the constructor casts it; used for resources,
     * preferences and ad gating.
     */
    private Context context;
    /**
     * May be null; the enter click checks it before hiding the terms of use.
     */
    private GiftPageV4Fragment fragment;
    private MainPageV4Activity activity;
    private Retrofit apiService;
    private ArrayList<GiftGetListResult.GiftListBean> gifts;
    private CountDownTimer countDownTimer;
    private ProgressAlertDialog loadingDialog;
    /**
     * Static, so all adapter instances share it, and each constructor with ads enabled replaces
     * it; the ad row binding and the reload task both use it, so ads being enabled is a
     * precondition for both.
     */
    private static NativeAdManager nativeAdManager;
    /**
     * Latest setting bean from requestNativeSetting; it is copied into clickedBean on an ad load
     * only while clickedBean is still null.
     */
    private GetNativeSettingResult.ListBean pendingBean;
    /**
     * Setting bean used to colour the ad's call-to-action and named in tracking; once set, this
     * class never replaces it.
     */
    private GetNativeSettingResult.ListBean clickedBean;
    /**
     * Gifts whose start_time sorts after this string can get the new mark; an empty value turns
     * the mark off.
     */
    private String newSinceTime = "";
    private Timer timer;
    /**
     * Reload delay after a failed ad load (10 s); successDelayMs is the refresh delay after a
     * successful load (30 s).
     */
    private long retryDelayMs = 10000;
    private long successDelayMs = 30000;
    /**
     * pauseEndTime is when the pending reload is due; pauseTimer turns it into remainingMs, which
     * resumeTimer reschedules.
     */
    private boolean paused = false;
    private long pauseEndTime = 0;
    private long remainingMs = 0;
    /**
     * Set when an enter click is accepted; the loading dialog's dismissal measures elapsed time
     * from it.
     */
    private long clickStartTime = 0L;

    public GiftGetListResultWithFullSpanNativeV4Adapter(Context context, GiftPageV4Fragment fragment, ArrayList<GiftGetListResult.GiftListBean> gifts)
    {
        this.context = context;
        this.fragment = fragment;
        this.gifts = gifts;
        // The context must be a MainPageV4Activity, or this cast throws ClassCastException.
        this.activity = (MainPageV4Activity) this.context;
        this.apiService = this.activity.getRetrofit();

        // The ad is set up only when gift-list native ads are enabled at construction; otherwise
        // nativeAdManager keeps whatever an earlier instance left in it.
        if(AdGate.isGiftNativeEnabled(context))
        {
            String adUnitId = FenneTiaPrefs.getMoPubGiftListFullSpanNativeAdUnitId(context);
            nativeAdManager = new NativeAdManager(context, adUnitId, R.layout.fennetia_fullspannative);
            nativeAdManager.setListener(new NativeAdManager.AdListener()
            {
                @Override
                public void onLoaded()
                {
                    // Only the first loaded ad adopts the pending setting; later settings don't
                    // change clickedBean.
                    if (clickedBean == null && pendingBean != null)
                    {
                        clickedBean = pendingBean;
                    }
                    // Rebinds just the ad row, whose position equals the full-span interval.
                    notifyItemChanged(AdGate.getFullSpanRowInterval(context));
                    // Schedules the next refresh; startTimer cancels any timer still pending, so
                    // only one reload waits at a time.
                    startTimer(successDelayMs);
                    if (clickedBean != null)
                    {
                        GiftTrackingHelper.trackNativeAd(activity, apiService, null, null, 4, 0, clickedBean.getName(), "");
                    }
                }

                @Override
                public void onFailed()
                {
                    // A failed load retries after 10 s instead of the 30 s refresh.
                    startTimer(retryDelayMs);
                }

                @Override
                public void onClick()
                {
                    // Drops the scheduled refresh and loads a replacement now; that load's
                    // onLoaded starts a new 30 s cycle.
                    if(timer != null)
                    {
                        timer.cancel();
                        timer = null;
                    }
                    nativeAdManager.loadAd(); //fetch new ad next
                    if (clickedBean != null)
                    {
                        GiftTrackingHelper.trackNativeAd(activity, apiService, null, null, 4, 1, clickedBean.getName(), "");
                    }
                }

                @Override
                public void hasAdmobVideo(boolean hasVideo)
                {
                }

                @Override
                public void onAdmonVideoEnd()
                {
                }
            });
            // The first load starts right away; a setting that arrives later is picked up through
            // pendingBean on the next onLoaded.
            nativeAdManager.loadAd();

            NativeAdCallbacks.NativeSettingListener listener = new NativeAdCallbacks.NativeSettingListener()
            {
                @Override
                public void onSettingLoaded(int position, GetNativeSettingResult.ListBean listBean)
                {
                    // Passes the setting's position to the manager unchanged.
                    nativeAdManager.setLayoutId(position);
                    pendingBean = listBean;
                }
            };
            NativeAdCallbacks.requestNativeSetting(activity, listener);
        }
    }

    @Override
    public int getItemCount()
    {
        // The ad row exists only when there are at least interval gifts. With interval 3, 5 gifts
        // give 6 rows and 2 gifts give just 2 rows, so getItemViewType never reaches the ad
        // position in a short list.
        if(AdGate.isGiftNativeEnabled(context) && gifts.size() >= AdGate.getFullSpanRowInterval(context))
        {
            return gifts.size() + 1;
        }
        else
        {
            return gifts.size();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        BaseViewHolder holder = null;
        View view;
        // View type 0 is a gift row and 1 is the ad row, matching getItemViewType; any other type
        // yields null.
        if(viewType == 0)
        {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fennetia_listitem_gift_onetap, parent, false);
            holder = new NormalItemViewHolder(view);
        }
        else if(viewType == 1)
        {
            RelativeLayout layout = new RelativeLayout(context);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the ad spans the row
            // and takes the height of its content.
            layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));

            holder = new LayoutViewHolder(layout);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position)
    {
        if(AdGate.isGiftNativeEnabled(context))
        {
            // Only this one position becomes the ad row; the check ignores list size and relies on
            // getItemCount to keep short lists below it.
            if(position == AdGate.getFullSpanRowInterval(context))
            {
                return 1;
            }
        }
        return 0;
    }

    public void bindItem(final BaseViewHolder holder, final int position)
    {
        int type = getItemViewType(position);
        if(type == 0)
        {
            // Positions after the ad row sit one past their gift. With interval 3, position 4 maps
            // to gifts[3], while positions 0 to 2 map directly.
            int fixedPosition;
            if(AdGate.isGiftNativeEnabled(context))
            {
                if(position < AdGate.getFullSpanRowInterval(context))
                {
                    fixedPosition = position;
                }
                else
                {
                    fixedPosition = position - 1;
                }
            }
            else
            {
                fixedPosition = position;
            }

            final NormalItemViewHolder itemHolder = (NormalItemViewHolder)holder;
            final GiftGetListResult.GiftListBean bean = gifts.get(fixedPosition);

            // The loading indicator is shown on every bind because the holder may be recycled; it
            // is hidden only when Picasso succeeds, so it stays visible on error.
            itemHolder.mMainPictureLoading.setVisibility(View.VISIBLE);
            Picasso.get().load(gifts.get(fixedPosition).getMain_picture()).fit().centerInside().into(itemHolder.mMainPicture, new Callback() {
                @Override
                public void onSuccess() {
                    itemHolder.mMainPictureLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                }
            });
            itemHolder.mName.setText(bean.getName());
            // Rounded up: 1 of 3 points gives ceil(33.3) = 34%.
            int percent = (int)Math.ceil(
                    ((double)bean.getCurrent_point() * 100) /
                            ((double)bean.getRequired_point())
            );

            // Status 1 is an open gift with a working entry button; status 0 shows the coming-soon
            // overlay with no click handlers.
            if(bean.getStatus() == 1)
            {
                itemHolder.mOverlay.setVisibility(View.GONE);
                itemHolder.mProgressDescription.setText(context.getResources().getString(R.string.fennetia_listitem_gift_progress));
                itemHolder.mPercentage.setText(String.valueOf(percent) + "%");
                itemHolder.mPercentage.setVisibility(View.VISIBLE);
                itemHolder.mProgressBar.setProgress(percent);
                itemHolder.mProgressBar.setVisibility(View.VISIBLE);
                itemHolder.mButton.setText(context.getResources().getString(R.string.fennetia_button_enter));

                //New item check
                if(newSinceTime.length() > 0 &&
                        bean.getStart_time().compareTo(newSinceTime) > 0)
                {
                    // The mark shows only for unviewed gifts that started after newSinceTime, by
                    // string comparison; every other case hides it, so a recycled row doesn't keep
                    // an old mark.
                    if(!FenneTiaPrefs.isGiftViewed(context, bean.getId()))
                    {
                        itemHolder.mNewMark.setVisibility(View.VISIBLE);
                    } else{
                        itemHolder.mNewMark.setVisibility(View.GONE);
                    }
                } else{
                    itemHolder.mNewMark.setVisibility(View.GONE);
                }

                // Entry is allowed only while the number of entries so far is below the free
                // limit; otherwise the button loses its listener and is grayed.
                if (FenneTiaPrefs.getEnteredTimes(activity) < FenneTiaPrefs.getFreeEntryLimit(activity))
                {
                    itemHolder.mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if(fragment != null)
                            {
                                fragment.hideTermsOfUse();
                            }

                            final AtomicBoolean clicked = new AtomicBoolean(false);

                            // Without basic information, and while the interval has not elapsed,
                            // the user is asked for that information first instead of entering.
                            if (!FenneTiaPrefs.isSetBasicInformation(activity) && !AdGate.isIntervalElapsed(activity))
                            {
                                SweetAlertDialog dialog = AppDialogs.buildBasicInfoDialogForAdapter(activity, GiftGetListResultWithFullSpanNativeV4Adapter.this);
                                dialog.show();
                            }
                            else
                            {
                                if (!clicked.getAndSet(true))
                                {
                                    clickStartTime = System.currentTimeMillis();
                                    // The button stays disabled and gray until listener2 in
                                    // showInterstitial enables it again.
                                    view.setClickable(false);
                                    view.setEnabled(false);
                                    view.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_gray_filled_button));

                                    showInterstitial(bean, view);
                                }
                            }
                        }
                    });
                }
                else
                {
                    itemHolder.mButton.setOnClickListener(null);
                    itemHolder.mButton.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_gray_filled_button));
                }

                // Opens the gift's detail page; a visible new mark is recorded as viewed, so later
                // binds keep it hidden.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(bean.getStatus() >= 1)
                        {
                            activity.pushFragment(GiftV4Fragment.newInstance(bean.getId()));

                            //New item unread effect
                            if(itemHolder.mNewMark.getVisibility() == View.VISIBLE)
                            {
                                FenneTiaPrefs.setGiftViewed(context, bean.getId(), true);
                                itemHolder.mNewMark.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                //widget text related
                int pending_count = bean.getPending_count();
                // The singular suffix is used only for exactly one pending entry; 0 and 2 or more
                // use the plural.
                if (pending_count == 1)
                {
                    itemHolder.mEntryCount.setText("1");
                    itemHolder.mEntryTv.setText(context.getString(R.string.fennetia_listitem_gift_onetap_suffix_single));
                }
                else
                {
                    itemHolder.mEntryCount.setText(String.format("%d", pending_count));
                    itemHolder.mEntryTv.setText(context.getString(R.string.fennetia_listitem_gift_onetap_suffix_plural));
                }
            }
            else if(bean.getStatus() == 0)
            {
                // Coming soon: progress is forced to 0%, and both click listeners are removed so a
                // recycled row can't start an entry.
                itemHolder.mOverlay.setVisibility(View.VISIBLE);
                itemHolder.mProgressDescription.setText(context.getResources().getString(R.string.fennetia_listitem_gift_progress));
                itemHolder.mPercentage.setText("0%");
                itemHolder.mPercentage.setVisibility(View.VISIBLE);
                itemHolder.mProgressBar.setProgress(0);
                itemHolder.mProgressBar.setVisibility(View.VISIBLE);
                itemHolder.mButton.setText(context.getResources().getString(R.string.fennetia_button_check));
                itemHolder.mButton.setOnClickListener(null);
                itemHolder.itemView.setOnClickListener(null);

                //widget text related
                itemHolder.mEntryCount.setText("0");
                itemHolder.mEntryTv.setText(context.getString(R.string.fennetia_listitem_gift_onetap_suffix_plural));
            }
        }
        else if(type == 1)
        {
            LayoutViewHolder viewHolder = (LayoutViewHolder)holder;
            // Null until an ad has loaded; the row then stays as it is until onLoaded notifies it.
            View nativeView = nativeAdManager.getAdView();
            if (nativeView != null)
            {
                if (clickedBean != null)
                {
                    ((TextView)nativeView.findViewById(R.id.fennetia_fullspannative_call_to_action_tv))
                            .setBackgroundColor(Color.parseColor(clickedBean.getBtn_color()));
                }

                viewHolder.container.removeAllViews();

                // A top margin of one divider size separates the ad from the gift above.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.container.getLayoutParams();
                lp.setMargins(0, activity.getResources().getDimensionPixelSize(
                        R.dimen.fennetia_fragment_giftpage_list_divider_size), 0, 0);
                viewHolder.container.setLayoutParams(lp);

                // The same ad view is reused across binds, and a View can have only one parent, so
                // it is detached from any earlier container before it is added.
                ViewGroup parent = (ViewGroup)nativeView.getParent();
                if (parent != null)
                {
                    parent.removeView(nativeView);
                }

                viewHolder.container.addView(nativeView);
            }
        }
    }

    /**
     * Public way to stop the pending ad reload.
     */
    public void cancelRefresh()
    {
        stopTimer();
    }

    private void stopTimer()
    {
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Does nothing unless a reload is pending and not already paused. The remainder is clamped at
     * 0: a 30 s refresh paused 12 s in leaves 18000 ms.
     */
    public void pauseTimer()
    {
        if (!paused && timer != null)
        {
            timer.cancel();
            timer = null;
            paused = true;
            remainingMs = pauseEndTime - System.currentTimeMillis();
            if (remainingMs < 0) remainingMs = 0;
        }
    }

    /**
     * Reschedules the paused reload with the saved remainder, so a remainder of 0 reloads at once.
     */
    public void resumeTimer()
    {
        if (paused)
        {
            paused = false;
            startTimer(remainingMs);
            remainingMs = 0;
        }
    }

    private void startTimer(long delayMs)
    {
        stopTimer();

        // The due time is kept so pauseTimer can compute the remainder.
        pauseEndTime = System.currentTimeMillis() + delayMs;
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The TimerTask runs on the Timer's background thread, so the load is posted to
                // the UI thread.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        nativeAdManager.loadAd();
                    }
                });
            }
        }, delayMs);
    }

    /**
     * Replaces the list and the new-mark threshold, then redraws every row, including the ad row.
     */
    public void updateGifts(ArrayList<GiftGetListResult.GiftListBean> gifts, String sinceTime)
    {
        this.gifts = gifts;
        this.newSinceTime = sinceTime;
        this.notifyDataSetChanged();
    }

    private void showInterstitial(final GiftGetListResult.GiftListBean bean, final View view)
    {
        // Counts one more shown gift in preferences and opens the loading dialog that
        // startProcessCountdown, showResultDialog and showClosedDialog use afterwards.
        RequestCallback listener1 = new RequestCallback()
        {
            @Override
            public void onComplete()
            {
                int shownCount = FenneTiaPrefs.getGiftPosition(activity);
                shownCount++;
                FenneTiaPrefs.setGiftPosition(activity, shownCount);

                loadingDialog = new ProgressAlertDialog(activity);
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Buckets the time since the enter click: 2200 ms logs the "1.5 - 3
                        // seconds" event.
                        long duration = System.currentTimeMillis() - clickStartTime;
                        if (duration <= 1500)
                        {
                            CommonLib.logEvent("Interstitial processing time < 1.5 second [GiftPage]");
                        }
                        else if (duration <= 3000)
                        {
                            CommonLib.logEvent("Interstitial processing time 1.5 - 3 seconds [GiftPage]");
                        }
                        else if (duration <= 8000)
                        {
                            CommonLib.logEvent("Interstitial processing time 3 - 8 seconds [GiftPage]");
                        }
                        else
                        {
                            CommonLib.logEvent("Interstitial processing time > 8 seconds [GiftPage]");
                        }
                    }
                });
                loadingDialog.show();
            }
        };

        // Restores the entry button that the click handler disabled.
        RequestCallback listener2 = new RequestCallback()
        {
            @Override
            public void onComplete()
            {
                view.setClickable(true);
                view.setEnabled(true);
                view.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_filled_button));
            }
        };

        // The adapter itself is passed in along with both callbacks and the gift.
        GiftEntryFlow.participate(activity, this, apiService, listener1, listener2, bean);
    }

    /**
     * Only SUCCESS and CLOSED are handled; any other status does nothing here.
     */
    public void onParticipateResult(GiftParticipateV5Result result, GiftGetListResult.GiftListBean bean)
    {
        if(result.getStatus().equals("SUCCESS"))
        {
            // This class always starts the countdown with isLoggedIn set to true.
            startProcessCountdown(true, bean);

            //First Entering
            if(!FenneTiaPrefs.isEnteredBefore(this.activity))
            {
                // The first successful entry ever sends an EnteredOnce request and an Answers
                // event, then sets the flags so this happens only once.
                new UrlBuilder("EnteredOnce").build().sendRequest();

                //Track First Entering Event
                try
                {
                    // Tracking failures are swallowed, so they can't stop the flags below from
                    // being set.
                    Answers answers = Answers.getInstance();
                    if(answers != null)
                    {
                        answers.logCustom(new CustomEvent(AppUtils.getLogPrefix() + "Entered Once"));
                    }
                }
                catch(Exception e)
                {
                    //Do nothing
                }

                FenneTiaPrefs.setEnteredBefore(this.activity);
                FenneTiaPrefs.setFirstEnterTime(this.activity, System.currentTimeMillis());
            }

            CommonLib.logEvent("FenneTia AdStream Enter Successfully");
        }
        else if(result.getStatus().equals("CLOSED"))
        {
            showClosedDialog();
        }
    }

    /**
     * The status is checked, but no status changes anything.
     */
    public void onUserInfoResult(UserSetBasicInformationResult result)
    {
        if(result.getStatus().equals("SUCCESS"))
        {
            //Do nothing
        }
    }

    /**
     * Counts down for waiting_count_down_for_process ms in 500 ms ticks. Progress first rises in a
     * straight line, then follows the activity's interstitial count until the interstitial is
     * ready or the time runs out.
     */
    private void startProcessCountdown(final boolean isLoggedIn, final GiftGetListResult.GiftListBean bean)
    {
        // Shared by onTick and onFinish, so the interstitial and the result dialog are triggered
        // once, whichever comes first.
        final AtomicBoolean dismissed = new AtomicBoolean(false);
        final int timeBeforeAd = FenneTiaPrefs.getRemoteConfig(activity, "waiting_time_for_process");
        final int maxBeforeAd = FenneTiaPrefs.getRemoteConfig(activity, "waiting_progress_for_process");
        final int maxCountdown = FenneTiaPrefs.getRemoteConfig(activity, "waiting_count_down_for_process");
        countDownTimer = new CountDownTimer(maxCountdown, 500)
        {
            @Override
            public void onTick(long l)
            {
                // Elapsed time here is maxCountdown - l. Once it reaches waiting_time_for_process,
                // progress follows the activity's interstitial progress and the countdown ends as
                // soon as the interstitial is ready.
                if((maxCountdown - l) >= timeBeforeAd)
                {
                    int currentProgress = activity.getInterstitialCount();
                    loadingDialog.setProgress(currentProgress);

                    if (activity.getInterstitialController().isReady())
                    {
                        if (!dismissed.getAndSet(true))
                        {
                            loadingDialog.setProgress(100);
                            // Cancelling stops further ticks, so onFinish does not run afterwards.
                            countDownTimer.cancel();
                            activity.startInterstitial();

                            showResultDialog(isLoggedIn, bean);
                        }
                    }
                }
                else
                {
                    // Rises in a straight line to maxBeforeAd over timeBeforeAd: with timeBeforeAd
                    // 2000 and maxBeforeAd 40, 1000 ms elapsed gives 1000*40/2000 = 20.
                    loadingDialog.setProgress((int)((maxCountdown - l) * maxBeforeAd / timeBeforeAd));
                }
            }

            @Override
            public void onFinish()
            {
                if (!dismissed.getAndSet(true))
                {
                    activity.startInterstitial();

                    loadingDialog.setProgress(100);

                    showResultDialog(isLoggedIn, bean);
                }
            }
        };
        countDownTimer.start();
    }

    private void showResultDialog(final boolean isLoggedIn, final GiftGetListResult.GiftListBean bean){
        // Waits 500 ms before replacing the loading dialog with the result dialog; the ticks do
        // nothing.
        CountDownTimer countDownTimer = new CountDownTimer(500, 250)
        {
            @Override
            public void onTick(long l)
            {
                //Dummy
            }

            @Override
            public void onFinish()
            {
                // Dialog calls throw BadTokenException or IllegalArgumentException when the
                // activity's window is no longer valid; these are logged instead of crashing.
                try
                {
                    loadingDialog.dismiss();

                    // The dialog shows the count including this entry, and the same value is
                    // written back to the bean, so the row's entry count updates on redraw.
                    int finalPendingCount = bean.getPending_count() + 1;
                    SweetAlertDialog dialog = AppDialogs.buildEntryCompletedDialog((MainPageV4Activity)activity, (Fragment)null, isLoggedIn, finalPendingCount,
                            null, null, 0, false, null, FenneTiaPrefs.isSetBasicInformation(activity), bean.getName());
                    bean.setPending_count(finalPendingCount);
                    notifyDataSetChanged();

                    dialog.show();
                }
                catch (WindowManager.BadTokenException e)
                {
                    AppUtils.logException(new Exception(e.getMessage()));
                }
                catch (IllegalArgumentException e)
                {
                    AppUtils.logException(new Exception(e.getMessage()));
                }
            }
        };
        countDownTimer.start();
    }

    private void showClosedDialog()
    {
        // Dismisses the loading dialog created in showInterstitial's first callback before showing
        // the closed notice.
        loadingDialog.dismiss();
        SweetAlertDialog dialog = AppDialogs.buildGiftClosedDialog(activity);
        dialog.show();
    }

    /**
     * Common holder type, so one adapter can return both gift rows and ad rows.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder
    {
        public BaseViewHolder(View view)
        {
            super(view);
        }
    }

    public static class NormalItemViewHolder extends BaseViewHolder
    {
        @BindView(R.id.listitem_gift_main_picture_iv)
        ImageView mMainPicture;

        @BindView(R.id.listitem_gift_main_picture_loading_iv)
        ImageView mMainPictureLoading;

        @BindView(R.id.listitem_gift_name_tv)
        TextView mName;

        @BindView(R.id.listitem_gift_coming_soon_overlay_rl)
        RelativeLayout mOverlay;

        @BindView(R.id.listitem_gift_progress_pb)
        ProgressBar mProgressBar;

        @BindView(R.id.listitem_gift_percentage_tv)
        TextView mPercentage;

        @BindView(R.id.listitem_gift_progress_description_tv)
        TextView mProgressDescription;

        @BindView(R.id.listitem_gift_button_tv)
        TextView mButton;

        @BindView(R.id.listitem_gift_new_item_mark)
        ImageView mNewMark;

        @BindView(R.id.listitem_gift_entry_count)
        TextView mEntryCount;

        @BindView(R.id.listitem_gift_entry_tv)
        TextView mEntryTv;

        public NormalItemViewHolder(View view)
        {
            super(view);

            //Init Views and Butter Knife
            ButterKnife.bind(this, view);
        }
    }

    public static class LayoutViewHolder extends BaseViewHolder
    {
        /**
         * The holder's root view itself; bindItem places the native ad view inside it.
         */
        RelativeLayout container;
        public LayoutViewHolder(RelativeLayout view)
        {
            super(view);
            container = view;
        }
    }
}
