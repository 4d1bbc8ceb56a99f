/*
 * Drives an AdStreamInterstitialManager for MainPageV4Activity: it loads interstitials, shows the
 * best ready one, reports load progress to an AdStateListener and logs shows and clicks.
 * setInterstitial attaches the inner listener and starts loading; until it is called, show and
 * hide do nothing and isReady returns false. The show and click callbacks send a server log
 * through RewardedVideoBackInterstitialRequest and call trackAdEvent, which writes CommonLib
 * events and, for the US app only, Firebase events that include one-time spending milestones. A
 * dismissal and a show with nothing ready both end in homeFragment.onInterstitialFinished, so the
 * page moves on in either case.
 */
package app.fennetia.sdk;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.control.RewardedVideoBackInterstitialRequest;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.synelix.commonlib.CommonLib;

import java.util.concurrent.atomic.AtomicBoolean;

public class InterstitialAdManager {
    private static String TAG = "b";
    private AdStreamInterstitialManager interstitial;
    private AdStateListener listener;
    /**
     * Only rises through setProgress; it is reset to 0 by setInterstitial and by each show, and
     * jumps to 100 on load.
     */
    private int adProgress;
    private retrofit2.Retrofit apiClient;
    private MainPageV4Activity activity;
    private FirebaseAnalytics analytics;
    private AtomicBoolean interstitialLoaded, interstitialShown;
    private boolean clicked;
    private Dialog dialog;
    /**
     * Stays 0 if the package lookup fails. dayDiff then counts days since the epoch, far above 7,
     * so the day-based milestones never fire.
     */
    private long firstInstallTime;

    public InterstitialAdManager(MainPageV4Activity activity) {
        this.activity = activity;
        apiClient = new RetrofitClientHolder(activity, MainPageV4Activity.serverUrl).getRetrofit();
        // analytics stays null outside the US app, so every Firebase call in this class is skipped
        // there.
        if (FenneTiaPrefs.isUsApp(activity))
            analytics = FirebaseAnalytics.getInstance(activity);

        interstitialLoaded = new AtomicBoolean(false);
        interstitialShown = new AtomicBoolean(false);

        String packageName = activity.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        firstInstallTime = 0;
        if (packageInfo != null)
            firstInstallTime = packageInfo.firstInstallTime;
    }

    public void destroy() {
        if (interstitial != null)
            interstitial.destroy();
    }

    /**
     * interstitial must be non-null, since its listener is set directly. Progress is reset before
     * loadAll so the new load starts from 0.
     */
    public void setInterstitial(AdStreamInterstitialManager interstitial) {
        this.interstitial = interstitial;
        this.interstitial.setListener(new InterstitialListener());
        adProgress = 0;
        loadInterstitial();
    }

    private class InterstitialListener implements AdStreamInterstitialManager.InterstitialListener {
        @Override
        public void onLoaded(AdStreamInterstitialManager ad) {
            // Progress goes straight to 100 without onProgressChanged; the listener is told
            // through onReady instead.
            adProgress = 100;
            if (listener != null)
                listener.onReady();
            Log.d(TAG, "onInterstitialLoaded");
        }

        @Override
        public void onShown(AdStreamInterstitialManager ad) {
            Log.d(TAG, "onInterstitialShown");
            // Clears per-show state so the next load and click cycle starts fresh.
            adProgress = 0;
            dialog = null;
            clicked = false;
            if (analytics != null)
                analytics.logEvent("view_interstitial", new Bundle());

            // The gift position is read when the event fires. The last argument, 0 for a show and
            // 1 for a click, goes to both the server log and trackAdEvent.
            int arg = FenneTiaPrefs.getGiftPosition(activity);
            RewardedVideoBackInterstitialRequest.requestBackInterstitialLog(activity, apiClient, null, null, arg, 0);
            trackAdEvent(arg, 0);
        }

        @Override
        public void onClicked(AdStreamInterstitialManager ad) {
            Log.d(TAG, "onInterstitialClicked");
            if (analytics != null)
                analytics.logEvent("click_interstitial", new Bundle());
            clicked = true;

            int arg = FenneTiaPrefs.getGiftPosition(activity);
            RewardedVideoBackInterstitialRequest.requestBackInterstitialLog(activity, apiClient, null, null, arg, 1);
            trackAdEvent(arg, 1);
        }

        @Override
        public void onDismissed(AdStreamInterstitialManager ad) {
            if (analytics != null)
                analytics.logEvent("close_interstitial", new Bundle());

            Log.d(TAG, "onInterstitialDismissed");
            // homeFragment may be null, and then the end of the ad is not passed on.
            if (activity.homeFragment != null)
                activity.homeFragment.onInterstitialFinished();
        }
    }

    private void loadInterstitial() {
        if (interstitial != null)
            interstitial.loadAll();
    }

    /**
     * With nothing ready, a backfill is recorded and the fragment is told right away that the
     * interstitial finished, so the flow continues as if an ad had been dismissed. With no
     * interstitial set, nothing happens.
     */
    public void show() {
        if (interstitial != null) {
            if (isReady()) {
                interstitial.showBestInterstitial();
            } else {
                FenneTiaPrefs.recordUserRecentBackfill(activity, true);
                if (activity.homeFragment != null)
                    activity.homeFragment.onInterstitialFinished();
            }
        }
    }

    public boolean isReady() {
        if (interstitial != null) {
            return interstitial.isAnyReady();
        } else {
            return false;
        }
    }

    /**
     * Keeps the highest value seen and notifies only on a rise. For example, at 30 a call with 20
     * leaves 30 and sends nothing, while a call with 50 sets 50 and reports 50.
     */
    public void setProgress(int progress) {
        int before = adProgress;
        adProgress = Math.max(adProgress, progress);
        if (before != adProgress) {
            if (listener != null) {
                listener.onProgressChanged(adProgress);
            }
        }
    }

    public int getProgress() {
        return adProgress;
    }

    /**
     * Calls refreshAll on the interstitial manager; no view is hidden here.
     */
    public void hide() {
        if (interstitial != null) {
            interstitial.refreshAll();
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    public interface AdStateListener {
        void onProgressChanged(int progress);

        void onReady();
    }


    /**
     * arg is the gift position value (0 to 4). Other values leave the type empty, for example
     * "FenneTia_ad_onshown-". arg 1 with isClick 0 logs "FenneTia_ad_onshown-HOT(not entered)"
     * and, for the US app, "ad_onshown_hot_not_entered".
     */
    private void trackAdEvent(int arg, int isClick) {
        String adType = "";
        switch (arg) {
            case 0:
                adType = "HOT(entered)";
                break;
            case 1:
                adType = "HOT(not entered)";
                break;
            case 4:
                adType = "HOT(old entered)";
                break;
            case 2:
                adType = "CLOSED";
                break;
            case 3:
                adType = "ANNOUNCED";
                break;
        }

        String clickOrShow = "";
        switch (isClick) {
            case 0:
                clickOrShow = "FenneTia_ad_onshown";
                break;
            case 1:
                clickOrShow = "FenneTia_ad_onclicked";

                break;
        }

        // The Object array fills the two %s slots as varargs; an unknown isClick leaves the prefix
        // empty, giving "-HOT(entered)" for arg 0.
        Object[] args = new Object[]{clickOrShow, adType};
        String logString = String.format("%s-%s", args);
        CommonLib.logEvent(logString);
        if (FenneTiaPrefs.isUsApp(activity)) {
            String adTypeStr = "";
            switch (arg) {
                case 0:
                    adTypeStr = "hot_entered";
                    break;
                case 1:
                    adTypeStr = "hot_not_entered";
                    break;
                case 4:
                    adTypeStr = "hot_old_entered";
                    break;
                case 2:
                    adTypeStr = "closed";
                    break;
                case 3:
                    adTypeStr = "announced";
                    break;
            }

            String clickOrShowStr = "";
            switch (isClick) {
                case 0:
                    clickOrShowStr = "ad_onshown";
                    break;
                case 1:
                    clickOrShowStr = "ad_onclicked";
                    break;
            }

            if (analytics != null) {
                Bundle bundle = new Bundle();
                analytics.logEvent(String.format("%s_%s", clickOrShowStr, adTypeStr), bundle);
            }

            // Spending milestones are checked only on shows, never on clicks.
            if (isClick == 0) {
                float userPriceSum = FenneTiaPrefs.getUserPriceSum(activity);
                // Thresholds are ascending and the loop stops at the first one above the sum, so
                // each one passed is logged once, guarded by a stored flag. With a sum of 2200,
                // 1500 and 2000 are checked and 2500 ends the loop.
                int[] thresholds = new int[]{1500, 2000, 2500, 4000, 5000};
                for (int i = 0; i < thresholds.length; i++) {
                    int th = thresholds[i];
                    if (userPriceSum >= th) {
                        if (!FenneTiaPrefs.isUserPriceSumAbove(activity, th)) {
                            if (analytics != null) {
                                Bundle bundle = new Bundle();
                                analytics.logEvent(String.format("PriceSumAbove_%s", String.valueOf(th)), bundle);
                            }
                            FenneTiaPrefs.setUserPriceSumAbove(activity, th, true);
                        }
                    } else {
                        break;
                    }
                }

                int[] daysToTrack = new int[]{7};
                int[] dayThresholds = new int[]{500, 800, 1000};
                for (int i = 0; i < daysToTrack.length; i++) {
                    int d = daysToTrack[i];

                    for (int j = 0; j < dayThresholds.length; j++) {
                        int th = dayThresholds[j];
                        // Turns ByDay flags already set in prefs into events: each one is logged,
                        // cleared, and replaced by the underscore flag so the loop below will not
                        // log it again.
                        if (FenneTiaPrefs.isUserPriceSumAboveByDay(activity, th, d)) {
                            if (analytics != null) {
                                Bundle bundle = new Bundle();
                                analytics.logEvent(String.format("PriceSumAbove_%s_ByDay_%s", String.valueOf(th), String.valueOf(d)), bundle);
                            }
                            FenneTiaPrefs.setUserPriceSumAboveByDay(activity, th, d, false);
                            FenneTiaPrefs.setUserPriceSumAboveByDayUnderscore(activity, th, d, true);
                        }
                    }
                }

                for (int i = 0; i < daysToTrack.length; i++) {
                    int d = daysToTrack[i];

                    // Logs a threshold reached within 7 days of install, once per threshold
                    // through the underscore flag; the break relies on the ascending order, as
                    // above.
                    for (int j = 0; j < dayThresholds.length; j++) {
                        int th = dayThresholds[j];
                        if (userPriceSum >= th) {
                            long current = System.currentTimeMillis();
                            // 86,400,000 ms per day fits in an int. Integer division truncates, so
                            // 7.9 days gives 7 and still counts as within 7.
                            long dayDiff = (current - firstInstallTime) / (1000 * 60 * 60 * 24);
                            if (dayDiff <= d) {
                                if (!FenneTiaPrefs.isUserPriceSumAboveByDayUnderscore(activity, th, d)) {
                                    if (analytics != null) {
                                        Bundle bundle = new Bundle();
                                        analytics.logEvent(String.format("PriceSumAbove_%s_ByDay_%s", String.valueOf(th), String.valueOf(d)), bundle);
                                    }
                                    FenneTiaPrefs.setUserPriceSumAboveByDayUnderscore(activity, th, d, true);
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }

                if (analytics != null) {
                    // Each shown ad reports baseValue divided by 1000 as its purchase value, so a
                    // baseValue of 2.5 reports 0.0025 USD.
                    float CPM = MainPageV4Activity.baseValue / 1000f;
                    Bundle params = new Bundle();
                    params.putString("transaction_id", "T0001");
                    params.putDouble("value", CPM);
                    params.putString("currency", "USD");
                    analytics.logEvent("ecommerce_purchase", params);
                }
            }
        }

        // Runs for clicks as well as shows whenever the position is 0.
        if (arg == 0) {
            CommonLib.logEvent("FenneTia AdStream Enter Ad Shown");
        }
    }
}
