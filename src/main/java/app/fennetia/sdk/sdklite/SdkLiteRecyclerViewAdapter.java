/*
 * Shows a list of gift entries in a RecyclerView and handles taps that enter a gift.
 * onBindViewHolder fills each row from gifts and, for status 1 items, shows counts, the deadline
 * and a countdown in days, hours or minutes, and wires the participate button. A tap sets the
 * shared clickGuard, records tracking events and passes two callbacks to
 * DeadlineGiftParticipateRequest. The first callback creates progressDialog and the second
 * re-enables the button. onParticipateResult then either starts a countdown that waits for an ad
 * source before showing the entry dialog, or shows a closed or error dialog. progressDialog must
 * exist before onParticipateResult runs, because every path dismisses or updates it.
 */
package app.fennetia.sdk.sdklite;

import android.app.Activity;
import android.os.CountDownTimer;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.control.DeadlineGiftParticipateRequest;
import app.fennetia.sdk.control.RequestCallback;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.dialog.ProgressAlertDialog;
import app.fennetia.sdk.result.DeadlineGiftGetEnableListResult;
import app.fennetia.sdk.result.DeadlineGiftParticipateResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synelix.commonlib.CommonLib;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Retrofit;

public class SdkLiteRecyclerViewAdapter extends RecyclerView.Adapter<SdkLiteRecyclerViewAdapter.ViewHolder> {

    private Activity activity;

    /**
     * Divisors that pick the countdown unit in onBindViewHolder. ONEDAY_TIMESTAMP_MS also bounds
     * the recent-entry window checked when a participate button is tapped.
     */
    private static final long ONEDAY_TIMESTAMP_MS = 86400000; //24 * 60 * 60 * 1000
    private static final long ONEHOUR_TIMESTAMP_MS = 3600000; //60 * 60 * 1000
    private static final long ONEMINUTE_TIMESTAMP_MS = 60000; // 60 * 1000

    /**
     * getState selects which ad source startCountDown polls, LITE_SESSION or MAIN_PAGE, and
     * onItemClick receives taps on a whole row.
     */
    private ItemStateListener listener;

    /**
     * Fields are not private because the binding class assigns them directly from the same
     * package.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdklite_listitem_tv)
        TextView titleTextView;
        @BindView(R.id.sdklite_listitem_iv)
        ImageView mainImageIcon;
        @BindView(R.id.sdklite_listitem_loading)
        ImageView loadingImageIcon;
        @BindView(R.id.sdklite_listitem_btn)
        Button mParticipateBtn;
        @BindView(R.id.sdklite_listitem_place_count)
        TextView mPlaceCount;
        @BindView(R.id.sdklite_listitem_deadline)
        TextView mDeadlineTv;
        @BindView(R.id.sdklite_listitem_entry_count)
        TextView mEntryCount;
        @BindView(R.id.sdklite_listitem_countdown)
        TextView mCountDownTv;
        @BindView(R.id.sdklite_listitem_countdown_unit)
        TextView mCountDownUnit;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * setGifts replaces this reference with the caller's list without copying it, so later changes
     * to that list show up here.
     */
    private ArrayList<DeadlineGiftGetEnableListResult.GiftListBean> gifts;
    private Retrofit apiClient;

    /**
     * Shared by every row. It is set on the first tap of any participate button and cleared only
     * when DeadlineGiftParticipateRequest invokes the second listener, so taps on other rows do nothing in the
     * meantime.
     */
    private AtomicBoolean clickGuard;

    public SdkLiteRecyclerViewAdapter(Activity activity, ItemStateListener listener, Retrofit apiClient) {
        this.activity = activity;
        this.listener = listener;
        gifts = new ArrayList<>();
        this.apiClient = apiClient;

        clickGuard = new AtomicBoolean(false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fennetia_sdklite_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DeadlineGiftGetEnableListResult.GiftListBean bean = gifts.get(position);

        // Shown again on every bind because a recycled holder may come from a row where the image
        // load already hid it.
        holder.loadingImageIcon.setVisibility(View.VISIBLE);

        Picasso.get().load(R.drawable.fennetia_loading_larger).fit().centerInside().into(holder.loadingImageIcon);
        // Only a successful load hides the loading image. On error the loading image stays visible
        // over the row.
        Picasso.get().load(bean.getMain_picture()).fit().centerInside().into(
                holder.mainImageIcon,
                new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        holder.loadingImageIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                }
        );

        holder.titleTextView.setText(bean.getName());

        // Only status 1 rows get details and click handlers. Every other status blanks the texts
        // and removes both listeners, so a recycled holder keeps no listener from a previous row.
        if (bean.getStatus() == 1) {
            holder.mPlaceCount.setText(Integer.toString(bean.getReward_number()));

            long deadline = bean.getDeadline_timestamp();
            // Integer division truncates. With the deadline 30 h away this gives 1 day; with 20 h
            // it gives 0, so the hour branch shows 20. A past deadline is clamped to 0 at every
            // step and ends as "0" minutes.
            long remainingDay = Math.max((deadline - System.currentTimeMillis()) / ONEDAY_TIMESTAMP_MS, 0);
            holder.mDeadlineTv.setText(String.format(activity.getString(R.string.fennetia_sdklite_deadline), AppUtils.formatTimestamp(deadline)));
            holder.mEntryCount.setText(String.format(activity.getString(R.string.fennetia_sdklite_enter_times),
                    bean.getEntry_count()));

            if (remainingDay > 0) {
                holder.mCountDownTv.setText(Long.toString(remainingDay));
                holder.mCountDownUnit.setText(activity.getResources().getString(R.string.fennetia_sdklite_day_unit));
            } else {
                long remainingHour = Math.max((deadline - System.currentTimeMillis()) / ONEHOUR_TIMESTAMP_MS, 0);
                if (remainingHour > 0) {
                    holder.mCountDownTv.setText(Long.toString(remainingHour));
                    holder.mCountDownUnit.setText(activity.getResources().getString(R.string.fennetia_sdklite_hour_unit));
                } else {
                    long remainingMin = Math.max((deadline - System.currentTimeMillis()) / ONEMINUTE_TIMESTAMP_MS, 0);
                    holder.mCountDownTv.setText(Long.toString(remainingMin));
                    holder.mCountDownUnit.setText(activity.getResources().getString(R.string.fennetia_sdklite_minute_unit));
                }
            }

            // The listener captures bean and position as they were at bind time.
            holder.mParticipateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAndSet returns the previous value, so only the tap that flips false to
                    // true goes on. Any tap on any row before the guard is cleared is ignored.
                    if (!clickGuard.getAndSet(true))
                    {
                        v.setClickable(false);
                        v.setEnabled(false);
                        v.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_sdklite_listitem_btn_bg_gray));

                        // This branch runs only until the ad stream is marked shown. A saved time
                        // of -1 is treated as no earlier time, and a saved time within the last 24
                        // h also records a recent entry.
                        if (!FenneTiaPrefs.isAdStreamShown(activity)) {
                            long lastTimestamp = FenneTiaPrefs.getLastAdStreamTime(activity);
                            if (lastTimestamp != -1 && (System.currentTimeMillis() - lastTimestamp) <= ONEDAY_TIMESTAMP_MS) {
                               AdStreamTracker.trackRecentEntry();
                            }

                            AdStreamTracker.trackFirstEntry(bean.getName());
                            AdStreamTracker.trackFirstEntryPosition(position);

                            // Stores the current time, which the next pass through this check
                            // compares against.
                            FenneTiaPrefs.saveAdStreamTime(activity);
                        }

                        AdStreamTracker.trackEntry(bean.getName());
                        AdStreamTracker.trackEntryPosition(bean.getName(), position);

                        // The button stays disabled and gray until DeadlineGiftParticipateRequest calls the
                        // second listener.
                        startParticipation(bean, v);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick();
                }
            });
        } else {
            holder.mPlaceCount.setText("");
            holder.mDeadlineTv.setText("");
            holder.mEntryCount.setText("");
            holder.mCountDownTv.setText("");
            holder.mCountDownUnit.setText("");
            holder.mParticipateBtn.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row from the new list.
     */
    public void setGifts(ArrayList<DeadlineGiftGetEnableListResult.GiftListBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

   /**
    * Passes the adapter itself, apiClient, both callbacks and the gift to
    * DeadlineGiftParticipateRequest. The first callback replaces progressDialog with a new, shown
    * dialog that the later methods update and dismiss. The second callback restores the button's
    * state and background and clears clickGuard. When each callback runs is decided by
    * DeadlineGiftParticipateRequest.
    */
   private void startParticipation(DeadlineGiftGetEnableListResult.GiftListBean bean, View view) {
        RequestCallback actionListener1 = new RequestCallback() {
            @Override
            public void onComplete() {
                progressDialog = new ProgressAlertDialog(activity);
                progressDialog.show();
            }
        };
        RequestCallback actionListener2 = new RequestCallback() {
            @Override
            public void onComplete() {
                view.setClickable(true);
                view.setEnabled(true);
                view.setBackground(activity.getResources().getDrawable(R.drawable.fennetia_sdklite_listitem_btn_bg));
                clickGuard.getAndSet(false);
            }
        };
        DeadlineGiftParticipateRequest.participateFromListItem(activity, this, apiClient, actionListener1, actionListener2, bean);
    }

    /**
     * Compares status strings. SUCCESS starts the countdown, CLOSED shows the closed dialog, and
     * any other value shows the error dialog. Each of these paths uses progressDialog.
     */
    public void onParticipateResult(DeadlineGiftParticipateResult response, final DeadlineGiftGetEnableListResult.GiftListBean bean) {
        if (response.getStatus().equals("SUCCESS")) {
            // Always true on this path, so the entry dialog is always built with isCongrats set.
            final boolean isCongrats = true;

            // start wait and progress, if MainPage ready show result
            startCountDown(isCongrats, bean);

            //記錄Lite版為登錄後真的有參加
            if (!FenneTiaPrefs.hasEntered(activity)) {
                FenneTiaPrefs.setHasEntered(activity, true);
            }
            CommonLib.logEvent("FenneTia AdStream Enter Successfully");
        } else if (response.getStatus().equals("CLOSED")) {
            showClosedDialog();
        } else {
            showErrorDialog();
        }
    }

    private ProgressAlertDialog progressDialog;

    private CountDownTimer countDownTimer;

    /**
     * Reads three remote config ints: the warm-up length, the progress reached during warm-up, and
     * the total timeout. The timer ticks every 500 ms. During warm-up the progress rises linearly,
     * and after that it mirrors the ad source chosen by getState. The result is shown as soon as
     * that source is ready, or on timeout.
     */
    private void startCountDown(final boolean isCongrats, final DeadlineGiftGetEnableListResult.GiftListBean bean) {
        // A fresh guard for each countdown, so showParticipateResult runs at most once, whether
        // from a tick or from onFinish.
        final AtomicBoolean showResultGuard = new AtomicBoolean(false);

        final int WAITING_TIME = FenneTiaPrefs.getRemoteConfig(activity, "waiting_time_for_process");
        final int WAITING_PROGRESRS = FenneTiaPrefs.getRemoteConfig(activity, "waiting_progress_for_process");
        final int WAITING_COUNTDOWN_MS = FenneTiaPrefs.getRemoteConfig(activity, "waiting_count_down_for_process");
        countDownTimer = new CountDownTimer(WAITING_COUNTDOWN_MS, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The left side is the elapsed time, because millisUntilFinished counts down from
                // WAITING_COUNTDOWN_MS.
                if (WAITING_COUNTDOWN_MS - millisUntilFinished >= WAITING_TIME) {
                    if (listener.getState() == ItemStateListener.LITE_SESSION) {
                        int progress = LiteSession.getProgress();
                        progressDialog.setProgress(progress);

                        if (LiteSession.getInstance().isReady()) {
                            boolean showed = showResultGuard.getAndSet(true);
                            if (!showed) {
                                progressDialog.setProgress(100);
                                // Cancelling stops further ticks and onFinish, so the timeout
                                // branch cannot run after the result is shown.
                                countDownTimer.cancel();
                                showParticipateResult(isCongrats, bean);
                            }
                        }
                    } else if (listener.getState() == ItemStateListener.MAIN_PAGE) {
                        // The cast assumes that activity is a MainPageV4Activity whenever the
                        // state is MAIN_PAGE.
                        int progress = ((MainPageV4Activity) activity).getInterstitialController().getProgress();
                        progressDialog.setProgress(progress);

                        if (((MainPageV4Activity) activity).getInterstitialController().isReady()) {
                            boolean showed = showResultGuard.getAndSet(true);
                            if (!showed) {
                                progressDialog.setProgress(100);
                                countDownTimer.cancel();
                                ((MainPageV4Activity) activity).startInterstitial();
                                showParticipateResult(isCongrats, bean);
                            }
                        }
                    }
                } else {
                    // Warm-up progress is progress × elapsed / warm-up. For example, with a
                    // warm-up of 2000 ms, a progress of 50 and 1000 ms elapsed, the bar is set to
                    // 50 × 1000 / 2000 = 25.
                    progressDialog.setProgress((int) (WAITING_PROGRESRS * (WAITING_COUNTDOWN_MS - millisUntilFinished) / WAITING_TIME));
                }
            }

            @Override
            public void onFinish() {
                // Timeout path, reached when no tick saw the ad source ready. LITE_SESSION
                // finishes the session, MAIN_PAGE starts the interstitial anyway, and any other
                // state only completes the bar and shows the result.
                boolean showed = showResultGuard.getAndSet(true);
                if (!showed) {
                    if (listener.getState() == ItemStateListener.LITE_SESSION) {
                        LiteSession.getInstance().finish();
                    } else if (listener.getState() == ItemStateListener.MAIN_PAGE) {
                        ((MainPageV4Activity) activity).startInterstitial();
                    }
                    progressDialog.setProgress(100);
                    showParticipateResult(isCongrats, bean);
                }
            }
        }.start();
    }

    /**
     * Waits 500 ms on a second timer before dismissing the progress dialog. It then shows the
     * entry dialog with the count raised by one, stores that count in bean, and rebinds the rows.
     * For example, an entry_count of 3 shows 4, and the row then displays 4.
     */
    private void showParticipateResult(final boolean isCongrats, final DeadlineGiftGetEnableListResult.GiftListBean bean) {
        CountDownTimer timer = new CountDownTimer(500, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Either exception is logged, and the steps after the throwing call are skipped.
                // If show throws, bean already holds the new count, but no rebind has happened
                // yet.
                try {
                    progressDialog.dismiss();
                    int placeCount = bean.getEntry_count() + 1;
                    cn.pedant.SweetAlert.SweetAlertDialog dialog = AppDialogs.buildEntryCompletedDialog(
                            activity,
                            null,
                            isCongrats,
                            placeCount,
                            null, null, 0, false, null, FenneTiaPrefs.isSetBasicInformation(activity), bean.getName()
                    );

                    bean.setEntry_count(placeCount);

                    dialog.show();

                    notifyDataSetChanged();
                } catch (WindowManager.BadTokenException ex) {
                    AppUtils.logException(new Exception(ex.getMessage()));
                } catch (IllegalArgumentException ex) {
                    AppUtils.logException(new Exception(ex.getMessage()));
                }
            }
        };

        timer.start();
    }

    /**
     * Dismisses the progress dialog from the first request callback before the closed dialog
     * replaces it.
     */
    private void showClosedDialog() {
        progressDialog.dismiss();

        cn.pedant.SweetAlert.SweetAlertDialog dialog = AppDialogs.buildGiftClosedDialog(activity);
        dialog.show();
    }

    /**
     * Dismisses the progress dialog the same way as showClosedDialog, then shows the error dialog
     * instead.
     */
    private void showErrorDialog() {
        progressDialog.dismiss();

        cn.pedant.SweetAlert.SweetAlertDialog dialog = AppDialogs.buildEntryErrorDialog(activity);
        dialog.show();
    }
}
