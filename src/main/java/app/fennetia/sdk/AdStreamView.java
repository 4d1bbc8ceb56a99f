/*
 * Rotates ads from several MoPub sources inside one frame layout, showing the loaded source with
 * the highest priority. Callers register banner or native sources with the add methods, which keep
 * the list sorted by descending priority, and then call startLoading to request every source. When
 * a source reports an ad, it calls scheduleRefresh, which starts a daemon timer whose ticks run
 * refresh on the UI thread. Each refresh sends the shown source back to loading and displays the
 * best other loaded one, or stops the timer when none is ready. Failed loads retry themselves
 * after retryDelay, and the Context must be an Activity because timer and retry callbacks cast it
 * to post onto the UI thread.
 */
package app.fennetia.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.FenneTiaGooglePlayServicesAdRenderer;
import com.mopub.nativeads.FenneTiaInMobiAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class AdStreamView extends FrameLayout {
    /**
     * Wraps one MoPubView and acts as its listener, so load results come back here and go on into
     * onAdReady. The unqualified isDestroyed() calls in this class resolve to the enclosing view's
     * method, because AdBanner's private isDestroyed is not inherited. So these guards follow the
     * view's destroyed flag, while AdBanner.destroy follows the banner's own flag.
     */
    private class MoPubBanner extends AdBanner implements MoPubView.BannerAdListener {
        private MoPubView bannerView;

        public MoPubBanner(Context context, MoPubView view, int priority, String name) {
            super();

            this.context = context;
            this.bannerView = view;
            this.priority = priority;
            this.loaded = false;
            this.name = name;
            // Setting the listener before any load is what routes onBannerLoaded and
            // onBannerFailed to this object.
            this.bannerView.setBannerAdListener(this);
            // new Handler() binds to the Looper of the constructing thread, and retries are posted
            // through it.
            this.handler = new Handler();
        }

        public void setAdUnitId(String id) {
            if (!isDestroyed()) {
                this.bannerView.setAdUnitId(id);
            }
        }

        public void load() {
            if (!isDestroyed()) {
                this.bannerView.loadAd();
            }
        }

        /**
         * Reports 0 once the view is destroyed; otherwise it reports the priority given at
         * construction.
         */
        public int getPriority() {
            if (isDestroyed()) {
                return 0;
            }
            return this.priority;
        }

        public boolean isLoaded() {
            if (isDestroyed()) {
                return false;
            }
            return this.loaded;
        }

        public View getView() {
            if (isDestroyed()) {
                return null;
            }
            return this.bannerView;
        }

        /**
         * Clearing loaded first keeps refresh from choosing this banner again until onBannerLoaded
         * sets the flag back after the new request.
         */
        public void forceRefresh() {
            if (!isDestroyed()) {
                this.loaded = false;
                Log.d("AdStream Banner", "Banner: " + this.name + " force canceled.");
                this.bannerView.forceRefresh();
            }
        }

        /**
         * Destroys and drops the MoPubView, then lets AdBanner.destroy mark the banner and remove
         * a pending retry; the guard reads the view's flag.
         */
        public void destroy() {
            if (!isDestroyed()) {
                if (this.bannerView != null) {
                    this.bannerView.destroy();
                    this.bannerView = null;
                }

                super.destroy();
            }
        }

        /**
         * Makes this banner eligible for the next refresh and asks the view to start its refresh
         * timer if none is running.
         */
        public void onBannerLoaded(MoPubView view) {
            if (!isDestroyed()) {
                this.loaded = true;
                Log.d("AdStream Banner", "Banner: " + this.name + " successfully loaded.");

                onAdReady();
            }
        }

        /**
         * Keeps at most one pending retry: an earlier retry is removed before a new one is posted,
         * so repeated failures do not stack. retryDelay is read at failure time (default 10000
         * ms), and then the view is forced to reload on the UI thread. This repeats until a load
         * succeeds or destroy removes the pending runnable.
         */
        public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
            if (!isDestroyed()) {
                this.loaded = false;
                Log.d("AdStream Banner", "Banner: " + this.name + " load failed.");

                if (this.retryRunnable != null) {
                    this.handler.removeCallbacks(this.retryRunnable);
                    this.retryRunnable = null;
                }
                this.retryRunnable = new Runnable() {
                    public void run() {
                        ((Activity)MoPubBanner.this.context).runOnUiThread(new Runnable() {
                            public void run() {
                                view.forceRefresh();
                            }
                        });
                    }
                };
                this.handler.postDelayed(this.retryRunnable, retryDelay);
            }
        }

        /**
         * Click, expand and collapse are required by the listener interface and do nothing here.
         */
        public void onBannerClicked(MoPubView view) {
            if (!isDestroyed()) {
            }
        }

        public void onBannerExpanded(MoPubView view) {
            if (!isDestroyed()) {
            }
        }

        public void onBannerCollapsed(MoPubView view) {
            if (!isDestroyed()) {
            }
        }
    }

    /**
     * Loads a MoPub native ad and renders it into a banner-shaped view from its own layout, so it
     * can join the same rotation as MoPubBanner. As in MoPubBanner, its isDestroyed guards read
     * the enclosing view's flag. It keeps AdBanner's getPriority and isLoaded.
     */
    private class NativeBanner extends AdBanner implements MoPubNative.MoPubNativeNetworkListener {
        private View adView;
        private ViewBinder viewBinder;
        private MoPubNative nativeAd;
        private RequestParameters requestParameters;

        public NativeBanner(Context context, String adUnitId, int priority, String name) {
            super();
            this.context = context;

            this.nativeAd = new MoPubNative(context, adUnitId, this);

            this.priority = priority;
            this.loaded = false;
            this.name = name;
            this.handler = new Handler();
            // All three renderers below share this one binder, so each of them fills the same
            // layout's title, text, call-to-action, icon and privacy icon views.
            this.viewBinder = new ViewBinder.Builder(R.layout.fennetia_adstream_native_banner)
                    .titleId(R.id.fennetia_adstream_native_banner_ad_title)
                    .textId(R.id.fennetia_adstream_native_banner_ad_text)
                    .callToActionId(R.id.fennetia_adstream_native_banner_ad_call_to_action)
                    .iconImageId(R.id.fennetia_adstream_native_banner_ad_icon_image)
                    .privacyInformationIconImageId(R.id.fennetia_adstream_native_banner_ad_privacy_information_icon_image)
                    .build();

            this.nativeAd.registerAdRenderer(new MoPubStaticNativeAdRenderer(this.viewBinder));
            this.nativeAd.registerAdRenderer(new FenneTiaInMobiAdRenderer(this.viewBinder));
            this.nativeAd.registerAdRenderer(new FenneTiaGooglePlayServicesAdRenderer(this.viewBinder, null));

            // The requested assets match the binder's title, text, call-to-action and icon views.
            EnumSet<RequestParameters.NativeAdAsset> assets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE);
            this.requestParameters = new RequestParameters.Builder().desiredAssets(assets).build();
        }

        public void load() {
            if (!isDestroyed()) {
                this.nativeAd.makeRequest(this.requestParameters);
            }
        }

        /**
         * Stays null until the first successful load; refresh reads it only from a banner whose
         * loaded flag is set.
         */
        public View getView() {
            if (isDestroyed()) {
                return null;
            }
            return this.adView;
        }

        /**
         * Sends a fresh request with the same parameters; the old adView stays in place until
         * onNativeLoad replaces it.
         */
        public void forceRefresh() {
            if (!isDestroyed()) {
                this.loaded = false;
                Log.d("AdStream Banner", "NativeToBanner: " + this.name + " force canceled.");
                this.nativeAd.makeRequest(this.requestParameters);
            }
        }

        public void destroy() {
            if (!isDestroyed()) {
                if (this.nativeAd != null) {
                    this.nativeAd.destroy();
                    this.nativeAd = null;
                }

                super.destroy();
            }
        }

        /**
         * Builds a new view for each loaded ad. It creates the view through the registered
         * renderers, marks the text view selected (which a TextView needs before it runs marquee
         * scrolling), fills it with renderAdView and then prepares it with the SDK. Only after
         * that does it flag the banner loaded and notify the view.
         */
        public void onNativeLoad(NativeAd nativeAd) {
            if (!isDestroyed()) {
                this.adView = nativeAd.createAdView(context, null);

                // The native layout must contain this text view, or setSelected fails on null.
                TextView adText = (TextView)this.adView.findViewById(R.id.fennetia_adstream_native_banner_ad_text);
                adText.setSelected(true);

                nativeAd.renderAdView(this.adView);
                nativeAd.prepare(this.adView);
                this.loaded = true;
                Log.d("AdStream Banner", "NativeToBanner: " + this.name + " successfully loaded.");

                onAdReady();
            }
        }

        /**
         * Uses the same single-pending-retry scheme as MoPubBanner, but the retry issues a new
         * makeRequest instead of a view refresh.
         */
        public void onNativeFail(NativeErrorCode errorCode) {
            if (!isDestroyed()) {
                this.loaded = false;
                Log.d("AdStream Banner", "NativeToBanner: " + this.name + " load failed.");

                if (this.retryRunnable != null) {
                    this.handler.removeCallbacks(this.retryRunnable);
                    this.retryRunnable = null;
                }
                this.retryRunnable = new Runnable() {
                    public void run() {
                        ((Activity)NativeBanner.this.context).runOnUiThread(new Runnable() {
                            public void run() {
                                NativeBanner.this.nativeAd.makeRequest(NativeBanner.this.requestParameters);
                            }
                        });
                    }
                };
                this.handler.postDelayed(this.retryRunnable, retryDelay);
            }
        }
    }

    /**
     * Holds the state shared by each ad source: priority for ordering, the loaded flag that
     * refresh reads, and a Handler with a retry runnable that destroy cancels. Subclasses set
     * these fields in their constructors, since this constructor only initialises destroyed.
     */
    private abstract class AdBanner {
        protected Context context;
        protected int priority;
        protected boolean loaded;
        protected String name;
        protected Handler handler;
        protected Runnable retryRunnable;
        protected Boolean destroyed;

        public AdBanner() {
            this.destroyed = Boolean.valueOf(false);
        }

        public abstract void load();

        public int getPriority() {
            return this.priority;
        }

        public String getName() {
            return this.name;
        }

        public boolean isLoaded() {
            return this.loaded;
        }

        public abstract View getView();

        public abstract void forceRefresh();

        private boolean isDestroyed() {
            return this.destroyed.booleanValue();
        }

        /**
         * Every successful load comes through here, so the first ad to arrive starts the refresh
         * timer, not startLoading.
         */
        protected void onAdReady() {
            AdStreamView.this.scheduleRefresh();
        }

        /**
         * Marks the banner destroyed at most once and removes any pending retry from its handler.
         */
        public void destroy() {
            if (!isDestroyed()) {
                this.destroyed = Boolean.valueOf(true);

                if (this.retryRunnable != null) {
                    this.handler.removeCallbacks(this.retryRunnable);
                }
            }
        }
    }


    private boolean destroyed;
    /**
     * The banner whose view is currently added to this layout, or null when nothing is shown;
     * scheduleRefresh starts a timer only while this is null.
     */
    private AdBanner currentBanner;

    private Context context;
    private boolean disabled;
    /**
     * Timer period in milliseconds; it is read only when scheduleRefresh creates a timer, so a
     * change takes effect with the next timer.
     */
    private long refreshPeriod;
    private long retryDelay;
    /**
     * With startTime, this holds back the first refresh until startDelay has passed since
     * startLoading, or since construction if startLoading has not run.
     */
    private long startDelay;
    private Timer refreshTimer;
    private long startTime;

    /**
     * True while refresh runs; scheduleRefresh checks it so that a banner reporting ready during a
     * refresh does not replace the timer.
     */
    private boolean refreshing;

    public AdStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.refreshPeriod = 30000L;
        this.retryDelay = 10000L;
        this.startDelay = 5000L;
        this.startTime = System.currentTimeMillis();

        this.refreshing = false;
        this.destroyed = false;
        this.disabled = false;

        // On one device model at API level 22 the view is disabled, and every public method then
        // returns without acting, destroy included.
        if (Build.MODEL.equals("PLE-701L") && Build.VERSION.SDK_INT == 22) {
            this.disabled = true;
            Log.d("AdStream Banner", "Disable HUAWEI PLE-701L");
        }

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        this.banners = new ArrayList();
    }

    /**
     * Sources in descending priority order; refresh shows the first loaded one, so list position
     * decides which ad wins.
     */
    ArrayList<AdBanner> banners;

    public void addMoPubBanner(String adUnitId, int priority, String name) {
        if ((!isDisabled()) && (!isDestroyed())) {
            Log.d("AdStream Banner", "Banner: " + name + " registerd.");

            MoPubBanner banner = new MoPubBanner(this.context, new MoPubView(this.context), priority, name);
            banner.setAdUnitId(adUnitId);
            this.banners.add(banner);

            // Re-sorts the whole list after each add. Negating o1 minus o2 puts higher priorities
            // first: priorities 5 and 2 give -(5 - 2) = -3, so 5 sorts ahead. Collections.sort is
            // stable, so equal priorities keep their registration order.
            Collections.sort(this.banners, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return comparePriority((AdBanner)o1, (AdBanner)o2);
                }

                public int comparePriority(AdBanner o1, AdBanner o2) {
                    return -(o1.getPriority() - o2.getPriority());
                }
            });
        }
    }

    public void addNativeBanner(String adUnitId, int priority, String name) {
        if ((!isDisabled()) && (!isDestroyed())) {
            Log.d("AdStream Banner", "NativeToBanner: " + name + " registerd.");

            AdBanner banner = new NativeBanner(this.context, adUnitId, priority, name);
            this.banners.add(banner);

            // Same descending-priority sort as in addMoPubBanner.
            Collections.sort(this.banners, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return comparePriority((AdBanner)o1, (AdBanner)o2);
                }

                public int comparePriority(AdBanner o1, AdBanner o2) {
                    return -(o1.getPriority() - o2.getPriority());
                }
            });
        }
    }

    /**
     * Resets startTime so startDelay counts from this call, then asks each source registered so
     * far to load.
     */
    public void startLoading() {
        if ((!isDisabled()) && (!isDestroyed())) {
            Log.d("AdStream Banner", "Start Loading");
            this.startTime = System.currentTimeMillis();

            for (AdBanner banner : this.banners)
                banner.load();
        }
    }

    /**
     * Called on the UI thread by timer ticks. The shown banner is detached and forced to reload
     * first, which clears its loaded flag, so the loop picks the highest-priority other banner
     * that is ready. Example: with A (priority 3) shown and B (2) and C (1) loaded, B is shown
     * next, and A comes back only once it has reloaded and is the first loaded banner. If nothing
     * is ready the timer is cancelled, and the next onAdReady starts a new one.
     */
    public void refresh()
    {
        if ((isDisabled()) || (isDestroyed())) {
            return;
        }
        this.refreshing = true;
        Log.d("AdStream Banner", "Call Refresh");
        if (this.currentBanner != null) {
            removeAllViews();

            this.currentBanner.forceRefresh();
            this.currentBanner = null;
        }

        for (AdBanner banner : this.banners)
            if (banner.isLoaded()) {
                this.currentBanner = banner;
                addView(this.currentBanner.getView());
                Log.d("AdStream Banner", "Show banner: " + this.currentBanner.getName());
                this.refreshing = false;

                return;
            }
        Log.d("AdStream Banner", "No ad is ready.");

        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        this.refreshing = false;
    }

    /**
     * Cancels the timer to stop further ticks, then removes the shown view and destroys every
     * banner; the banners list itself is kept.
     */
    public void destroy() {
        if ((isDisabled()) || (isDestroyed()))
            return;

        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        removeAllViews();

        for (AdBanner banner : this.banners)
            banner.destroy();

        // Banners skip their cleanup once this view counts as destroyed, so mark it last
        this.destroyed = true;
    }

    /**
     * Applies only to timers created after this call.
     */
    public void setRefreshPeriod(long milliseconds)
    {
        if ((isDisabled()) || (isDestroyed())) {
            return;
        }
        this.refreshPeriod = milliseconds;
    }

    /**
     * Applies to the next load failure of any banner.
     */
    public void setDelayRetry(long milliseconds)
    {
        if ((isDisabled()) || (isDestroyed())) {
            return;
        }
        this.retryDelay = milliseconds;
    }

    /**
     * Counted from startTime.
     */
    public void setStartDelay(long milliseconds)
    {
        if ((isDisabled()) || (isDestroyed())) {
            return;
        }
        this.startDelay = milliseconds;
    }

    /**
     * Starts the refresh timer only when nothing is shown and no refresh is running; if a banner
     * is already on screen, the existing timer picks up newly loaded ads. The first tick waits for
     * whatever remains of startDelay. With startDelay 5000 and an ad ready 2000 ms after
     * startLoading, it fires after 3000 ms; once 5000 ms have passed it fires after 0 ms. Later
     * ticks follow every refreshPeriod.
     */
    private void scheduleRefresh() {
        if ((isDisabled()) || (isDestroyed())) {
            return;
        }
        if ((this.currentBanner != null) || (this.refreshing)) {
            return;
        }
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        // A daemon timer whose tasks run on its own thread, hence the runOnUiThread hop before
        // refresh.
        this.refreshTimer = new Timer(true);

        long startDelayTime = Math.max(this.startDelay - (System.currentTimeMillis() - this.startTime), 0L);
        TimerTask timerTask = new TimerTask()
        {
            public void run()
            {
                ((Activity)context).runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        refresh();
                    }
                });
            }
        };
        this.refreshTimer.schedule(timerTask, startDelayTime, this.refreshPeriod);
    }

    private boolean isDestroyed() {
        return this.destroyed;
    }

    private boolean isDisabled() {
        return this.disabled;
    }
}
