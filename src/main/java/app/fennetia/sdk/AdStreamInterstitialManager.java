/*
 * Keeps a set of MoPub interstitial ad units, each wrapped in an inner item that loads its ad,
 * receives MoPub callbacks and schedules its own reload after a failure or a dismissal. Callers
 * register units with addInterstitial, which starts loading at once, then poll isAnyReady and call
 * showBestInterstitial. That method picks the ready unit with the highest price in
 * MainPageV4Activity's shared float cache, records the impression in FenneTiaPrefs and an
 * analytics request, and shows it. Item callbacks feed the manager's notify methods, so one
 * listener sees events from every unit. After destroy the public methods return early and item
 * callbacks stop reaching the listener.
 */
package app.fennetia.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import app.fennetia.sdk.analytics.UrlBuilder;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class AdStreamInterstitialManager {
    public interface InterstitialListener {
        void onLoaded(AdStreamInterstitialManager manager);

        void onShown(AdStreamInterstitialManager manager);

        void onClicked(AdStreamInterstitialManager manager);

        void onDismissed(AdStreamInterstitialManager manager);

    }

    private Activity                    activity;
    /**
     * Set by markAdLoaded on the first successful load of any item and never reset.
     */
    private boolean                     adLoaded;
    /**
     * Re-sorted by configured cpm, highest first, after every addInterstitial, so loops over it
     * visit higher-cpm units first.
     */
    private ArrayList<InterstitialItem> items;
    private InterstitialListener        listener;
    /**
     * One-way flag: once destroy sets it, every guarded method returns early or returns false.
     */
    private boolean                     destroyed;

    public AdStreamInterstitialManager(Activity activity) {
        this.activity = activity;
        this.adLoaded = false;
        this.items = new ArrayList<>();
        this.destroyed = false;
    }

    /*
     * Code for AdStream setup
     */
    public void setListener(InterstitialListener l) {
        listener = l;
    }

    /**
     * The adUnitId is also passed as the item's waterfall id, which keys MainPageV4Activity's
     * floatCache and boolCache in showBestInterstitial. Loading starts immediately, before the
     * item joins the list.
     */
    public void addInterstitial(String adUnitId, int cpm, String itemName, long initialRetryDelay, long dismissRetryDelay) {
        if (isDestroyed())
            return;

        Log.d("AdStream Interstitial", "Interstitial: " + itemName + " registered.");
        InterstitialItem item = new InterstitialItem(this.activity, new MoPubInterstitial(this.activity, adUnitId), cpm, itemName, adUnitId, initialRetryDelay, dismissRetryDelay);
        item.load();
        items.add(item);

        // Highest cpm first
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object item1, Object item2) {
                return compareItems((InterstitialItem) item1, (InterstitialItem) item2);
            }

            public int compareItems(InterstitialItem first, InterstitialItem second) {
                return -(first.getCpm() - second.getCpm());
            }
        });
    }

    public void loadAll() {
        if (isDestroyed())
            return;

        Log.d("AdStream Interstitial", "Start Loading");
        for (InterstitialItem t : items)
            t.load();
    }

    /**
     * Only items that are not ready are refreshed, so an ad already loaded is kept; each
     * forceRefresh also cancels that item's pending retry.
     */
    public void refreshAll() {
        if (isDestroyed())
            return;

        for (InterstitialItem t : items) {
            if (!t.isReady())
                t.forceRefresh();
        }
    }

    /**
     * Returns at the first ready item in cpm order, logging its name.
     */
    public boolean isAnyReady() {
        if (isDestroyed())
            return false;

        Log.d("AdStream Interstitial", "Checking item ready...");
        for (InterstitialItem t : items) {
            if (t.isReady()) {
                Log.d("AdStream Interstitial", "Check result: " + t.getName() + " is ready.");
                return true;
            }
        }

        return false;
    }

    /**
     * Selection uses the cached price, not the configured cpm. The first ready item is taken even
     * at a cached price of 0 (a missing cache entry counts as 0), and a later one replaces it only
     * with a strictly higher price, so ties go to the earlier item in cpm order. Example: ready A
     * (cpm 40, cached 1.2) and B (cpm 10, cached 1.5) selects B; with both cached at 1.2, A is
     * selected.
     */
    public boolean showBestInterstitial() {
        if (isDestroyed())
            return false;

        InterstitialItem item = null;
        float bestCpm = 0;
        for (int i = 0; i < items.size(); i++) {
            InterstitialItem it = items.get(i);
            if (it.isReady()) {
                float cpm = 0;
                if (MainPageV4Activity.floatCache.containsKey(it.getWaterfallId())) {
                    cpm = MainPageV4Activity.floatCache.get(it.getWaterfallId());
                }
                if (item == null || cpm > bestCpm) {
                    item = it;
                    bestCpm = cpm;
                }
            }
        }
        if (item != null && item.isReady()) {
            Log.d("AdStream Interstitial", "Show interstitial: " + item.getName());
            // The shown unit's cache entry is set to 0, so a later selection treats it as unpriced
            // unless the entry is written again.
            MainPageV4Activity.floatCache.put(item.getWaterfallId(), new Float(0.0f));

            // Running per-user totals: a stored sum of 3.5 over 7 impressions, showing at 1.5,
            // becomes 5.0 over 8 and is sent with the ShowInterstitial event.
            float userPriceSum = FenneTiaPrefs.getUserPriceSum(activity);
            int userImpression = FenneTiaPrefs.getUserImpression(activity);

            userPriceSum += bestCpm;
            userImpression += 1;

            FenneTiaPrefs.setUserPriceSum(activity, userPriceSum);
            FenneTiaPrefs.setUserImpression(activity, userImpression);

            MainPageV4Activity.baseValue = bestCpm;

            new UrlBuilder("ShowInterstitial")
                    .addParam("show_price_cpm", bestCpm)
                    .addParam("user_price_sum", userPriceSum)
                    .addParam("user_impression_sum", userImpression)
                    .build().sendRequest();

            // A unit with no boolCache entry is recorded as false.
            boolean cached = false;
            if (MainPageV4Activity.boolCache.containsKey(item.getWaterfallId())) {
                cached = MainPageV4Activity.boolCache.get(item.getWaterfallId());
            }
            FenneTiaPrefs.recordUserRecentBackfill(activity, cached);

            // Shown only after all bookkeeping; true is returned without waiting for the shown
            // callback.
            item.show();
            return true;
        }
        return false;
    }

    /**
     * The flag is set before the items are destroyed, and a second call returns at once.
     */
    public void destroy() {
        if (isDestroyed())
            return;

        destroyed = true;

        for (InterstitialItem i : items)
            i.destroy();
    }

    private void notifyLoaded() {
        if (isDestroyed())
            return;

        if (listener != null) {
            listener.onLoaded(this);
        }
    }

    private void notifyClicked() {
        if (isDestroyed())
            return;

        if (listener != null) {
            listener.onClicked(this);
        }
    }

    private void notifyDismissed() {
        if (isDestroyed())
            return;

        if (listener != null) {
            listener.onDismissed(this);
        }
    }

    private void notifyShown() {
        if (isDestroyed())
            return;

        if (listener != null) {
            listener.onShown(this);
        }
    }

    /**
     * Only the first call after construction flips adLoaded; later successful loads return early.
     */
    private void markAdLoaded() {
        if (isDestroyed())
            return;

        if (adLoaded)
            return;

        adLoaded = true;

        if (listener != null) {

        }
    }

    /**
     * Returns unless every item reports finished loading; a failed load counts as finished, so one
     * unfilled unit does not block this.
     */
    private void notifyAllLoaded() {
        if (isDestroyed())
            return;

        if (listener == null)
            return;

        for (InterstitialItem i : items) {
            if (!i.hasFinishedLoading())
                return;
        }

        if (listener != null) {

        }
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Wraps one MoPubInterstitial and registers itself as its listener. A Handler runs delayed
     * reloads, and the latest pending reload is kept in retryRunnable so it can be cancelled by
     * forceRefresh, a successful load or destroy.
     */
    private class InterstitialItem implements MoPubInterstitial.InterstitialAdListener {
        private Activity            activity;
        private MoPubInterstitial   interstitial;
        private int                 cpm;
        private boolean             finishedLoading;
        private String              itemName;
        private Handler             handler;
        private Runnable            retryRunnable;
        private boolean             destroyed;
        private String              waterfallId;
        private long                initialRetryDelay;
        private long                dismissRetryDelay;
        /**
         * Current back-off for failure retries: starts at initialRetryDelay, grows by 10000 ms per
         * failure and resets on a successful load.
         */
        private long                retryDelay;

        public InterstitialItem(Activity activity, MoPubInterstitial interstitial, int cpm, String itemName, String waterfallId, long initialRetryDelay, long dismissRetryDelay) {
            super();
            this.activity = activity;
            this.interstitial = interstitial;
            this.cpm = cpm;
            this.finishedLoading = false;
            this.itemName = itemName;
            this.interstitial.setInterstitialAdListener(this);
            // new Handler() binds to the constructing thread's looper, so items must be built on a
            // thread that has one, such as the UI thread.
            this.handler = new Handler();
            this.destroyed = false;
            this.waterfallId = waterfallId;
            this.initialRetryDelay =initialRetryDelay;
            this.retryDelay = initialRetryDelay;
            this.dismissRetryDelay = dismissRetryDelay;

            // The waterfall id is stored in the interstitial's local extras under "waterFallId",
            // where code reading those extras can find it.
            Map<String, Object> mapLocalExtra = this.interstitial.getLocalExtras();
            mapLocalExtra.put("waterFallId", this.waterfallId);
            this.interstitial.setLocalExtras(mapLocalExtra);
        }

        public void load() {
            if (isDestroyed())
                return;

            Log.d("AdStream Interstitial", "" + this.getName() + " load ad");
            interstitial.load();
        }

        /**
         * Cancelling the pending retry first keeps a scheduled reload from firing right after this
         * manual refresh.
         */
        public void forceRefresh() {
            if (isDestroyed())
                return;

            Log.d("AdStream Interstitial", "" + this.getName() + " force refresh");
            if (retryRunnable != null) {
                handler.removeCallbacks(retryRunnable);
                retryRunnable = null;
            }
            interstitial.forceRefresh();
        }

        /**
         * Once destroyed, the getters fall back to 0, an empty string or false instead of the
         * stored values.
         */
        public int getCpm() {
            if (isDestroyed())
                return 0;

            return cpm;
        }

        public String getName() {
            if (isDestroyed())
                return "";

            return itemName;
        }

        public String getWaterfallId() {
            if (isDestroyed())
                return "";

            return waterfallId;
        }

        public boolean isReady() {
            if (isDestroyed())
                return false;

            return interstitial.isReady();
        }

        public boolean hasFinishedLoading() {
            if (isDestroyed())
                return false;

            return finishedLoading;
        }

        public void show() {
            if (isDestroyed())
                return;

            interstitial.show();
        }

        /**
         * The pending reload is cancelled before the MoPub object is destroyed, so the runnable
         * cannot call forceRefresh on it afterwards.
         */
        public void destroy() {
            if (isDestroyed())
                return;

            destroyed = true;

            if (retryRunnable != null) {
                handler.removeCallbacks(retryRunnable);
                retryRunnable = null;
            }
            if (interstitial != null)
                interstitial.destroy();
        }

        /*
         * InterstitialAdListener
         */
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            if (isDestroyed())
                return;

            // Only the first completion, success or failure, triggers the all-loaded check; later
            // reloads skip it.
            if (!finishedLoading) {
                finishedLoading = true;
                notifyAllLoaded();
            }

            notifyLoaded();
            markAdLoaded();

            Log.d("AdStream Interstitial", "Interstitial: " + itemName + " successfully loaded.");
            // Success cancels any pending retry and restores the initial back-off.
            if (retryRunnable != null) {
                handler.removeCallbacks(retryRunnable);
                retryRunnable = null;
            }
            retryDelay = initialRetryDelay;
        }

        @Override
        public void onInterstitialFailed(final MoPubInterstitial failed, MoPubErrorCode errorCode) {
            if (isDestroyed())
                return;

            // A failure counts as finished loading, so the all-loaded check does not wait forever
            // on a unit that never fills.
            if (!finishedLoading) {
                finishedLoading = true;
                notifyAllLoaded();
            }

            finishedLoading = true;
            Log.d("AdStream Interstitial", "Interstitial: " + itemName + " load failed. [" + errorCode.name() +  "]");
            if (retryRunnable != null) {
                handler.removeCallbacks(retryRunnable);
                retryRunnable = null;
            }

            // The reload is moved onto the UI thread with runOnUiThread, then refreshes the failed
            // interstitial and reports a FailRetry event.
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failed.forceRefresh();
                            UrlBuilder builder = new UrlBuilder("AdStreamItemRetry").addParam("retry_type", "FailRetry");
                            builder.build().sendRequest();
                        }
                    });
                }
            };

            // With initialRetryDelay 5000, successive failures wait 5000, 15000 and 25000 ms until
            // a successful load resets the delay.
            handler.postDelayed(retryRunnable, retryDelay);
            retryDelay += 10000;
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            if (isDestroyed())
                return;

            Log.d("AdStream Interstitial", "Interstitial: " + itemName + " shown.");
            notifyShown();
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            if (isDestroyed())
                return;

            notifyClicked();
        }

        @Override
        public void onInterstitialDismissed(final MoPubInterstitial dismissed) {
            if (isDestroyed())
                return;

            Log.d("AdStream Interstitial", "Interstitial: " + itemName + " dismissed, start reloading.");
            // After a dismissal a reload is scheduled with the fixed dismissRetryDelay and
            // reported as DismissRetry; the listener is told only after it is scheduled.
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissed.forceRefresh();
                            UrlBuilder builder = new UrlBuilder("AdStreamItemRetry").addParam("retry_type", "DismissRetry");
                            builder.build().sendRequest();
                        }
                    });
                }
            };

            handler.postDelayed(retryRunnable, dismissRetryDelay);
            notifyDismissed();
        }

        private boolean isDestroyed() {
            return destroyed;
        }
    }
}
