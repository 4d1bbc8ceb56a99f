/*
 * Robolectric tests that open the main page with no usable network and check what its ads do: the
 * waterfall's unit order, the banner and native row, retry back-off, the choice of interstitial by
 * price, custom-event no-fill paths and AdGate's rules. setUp starts a StubServer and a
 * GatewayStub, hides the network from MoPub and installs a request queue whose Network records
 * each request and then throws NoConnectionError. tearDown undoes this and resets
 * MainPageV4Activity's static banner fields and caches, so no test leaks state into the next. Each
 * test calls open(), which runs AdHost, follows the activity it starts into MainPageV4Activity and
 * waits for the hot list. Reflection helpers then reach private fields and methods to drive the ad
 * objects directly.
 */
package app.fennetia.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.NimbusInterstitial;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.FenneTiaGooglePlayServicesNativeAsInterstitial;
import com.mopub.nativeads.FenneTiaMoPubNativeAsInterstitial;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.mopub.network.MoPubRequestQueue;
import com.mopub.network.Networking;
import com.mopub.volley.NoConnectionError;
import com.mopub.volley.toolbox.NoCache;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.fennetia.example.Device;
import app.fennetia.sdk.adapter.DeadlineGiftGetListResultWithFullSpanNativeAdapter;
import app.fennetia.sdk.adapter.DeadlineGiftListHotAdapter;
import app.fennetia.sdk.event.DialogHolder;
import app.fennetia.sdk.event.IntHolder;
import app.fennetia.sdk.result.DeadlineGiftGetListResult;
import app.fennetia.stub.GatewayStub;
import app.fennetia.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ads with no network: the main page's interstitials, banner and native row, AdGate and the waterfall. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** A host that sets its ad units between initialize and openMainPage. */
    public static class AdHost extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The serverUrl extra is put on the intent by open(). The "unit-1" argument is the
            // unit the first test expects last in the waterfall order.
            FenneTiaSdk.initializeWithServerUrl(this, false, false, "unit-1", () -> { }, null, "A",
                    0xffff7043, getIntent().getStringExtra("serverUrl"));
            FenneTiaSdk.setMoPubInterstitial5thAdUnitId(this, "unit-5");
            FenneTiaSdk.setMoPubInterstitial11thAdUnitId(this, "unit-11");
            FenneTiaSdk.setMoPubChristmasInterstitialAdUnitId(this, "unit-xmas");
            FenneTiaSdk.setMoPubGiftListFullSpanNativeAdUnitId(this, "unit-native");
            FenneTiaSdk.setMoPubGiftFragmentNativeAdUnitId(this, "unit-gift");
            FenneTiaSdk.setMoPubEntryCompletedMediumGroupAAdUnitId(this, "unit-medium-a");
            FenneTiaSdk.setMoPubEntryCompletedMediumGroupBAdUnitId(this, "unit-medium-b");
            // This call must come after every setter above, because the tests expect the page it
            // starts to carry these units. open() picks up the started activity through
            // getNextStartedActivity.
            FenneTiaSdk.openMainPage(this);
        }
    }

    /**
     * Serves the config flags and records calls by path. The tests count server.calls(path) and
     * read each call's form.
     */
    private StubServer server;
    /**
     * MoPub's request queue, built in setUp. Stopping it mid-test leaves later ad requests pending
     * instead of failing them, which the tests use for a slow network.
     */
    private MoPubRequestQueue noNetwork;
    /**
     * Holds "url body" for every request the queue's Network saw. It is synchronized because
     * Volley's dispatcher threads add to it while the test thread reads it.
     */
    private final List<String> adRequests = java.util.Collections.synchronizedList(new ArrayList<>());
    private GatewayStub gateway;
    /**
     * Kept so that tearDown can take the page through pause, stop and destroy. It stays null when
     * a test never calls open().
     */
    private ActivityController<MainPageV4Activity> page;

    @Before
    public void setUp() throws Exception {
        // The server has to exist before GatewayStub is given it and before the config flags are
        // set on it.
        server = StubServer.start();
        // No network: MoPub sees none, and its own request queue fails every request as Volley does offline.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // MoPubRequestQueue's (Cache, Network) constructor is not public, so reflection opens it.
        // With NoCache, no response ever comes from a cache, so every request reaches the Network
        // lambda.
        Constructor<MoPubRequestQueue> queue = MoPubRequestQueue.class.getDeclaredConstructor(com.mopub.volley.Cache.class, com.mopub.volley.Network.class);
        queue.setAccessible(true);
        // The lambda acts as Volley's performRequest: it logs the URL and the body (empty when the
        // body is null) and then throws. Volley delivers that exception to the request as an
        // error.
        noNetwork = queue.newInstance(new NoCache(), (com.mopub.volley.Network) request -> {
            adRequests.add(request.getUrl() + " " + (request.getBody() == null ? "" : new String(request.getBody())));
            throw new NoConnectionError();
        });
        // The queue must be started for its dispatchers to take requests. Networking then hands it
        // to MoPub in place of MoPub's own queue.
        noNetwork.start();
        Networking.setRequestQueueForTesting(noNetwork);
        // The log pings reach the stand-in through the tests' hosts file.
        gateway = GatewayStub.start(server);
        // A value of 1 switches on slots 5, 11, Christmas and the gift-page native. With
        // full_span_native_row_number at 1 the row interval is 1 + 1 = 2, so the native row sits
        // at list position 2, as the tests' row numbers assume.
        server.setConfig("enable_interstitial_5th", 1);
        server.setConfig("enable_interstitial_11th", 1);
        server.setConfig("enable_christmas_interstitial_v2", 1);
        server.setConfig("enable_gift_page_native", 1);
        server.setConfig("full_span_native_row_number", 1);
    }

    @After
    public void tearDown() throws Exception {
        // The page is null for tests that never call open(), such as
        // adGateNeedsTheStoredUnitAndTheRemoteFlag.
        if (page != null) page.pause().stop().destroy();
        gateway.stop();
        // The queue is stopped here even when a test already stopped it. clearForTesting then
        // drops it from MoPub, so the next setUp installs a fresh one.
        noNetwork.stop();
        Networking.clearForTesting();
        // These static fields outlive the activity and would carry into the next test in the same
        // JVM, so each is put back to its zero or empty value.
        MainPageV4Activity.bannerView = null;
        MainPageV4Activity.bannerEnabled = false;
        MainPageV4Activity.bannerType = 0;
        MainPageV4Activity.floatCache.clear();
        MainPageV4Activity.boolCache.clear();
        MainPageV4Activity.baseValue = 0;
        // The server stops last, after everything that could still call it.
        server.stop();
    }

    @Test
    public void mainPageBuildsTheAdsAndTheEntryCompletesWhileTheyFail() throws Exception {
        // With every ad request failing, the page must still build its waterfall, banner and
        // native row.
        MainPageV4Activity main = open();
        // The host's units, highest slot first, and the group A medium banner (user 1001 is in group A).
        assertEquals(List.of("unit-11", "unit-5", "unit-xmas", "unit-1"), unitIds(main));
        // bannerView is static, so it is read from the class rather than the instance.
        assertEquals("unit-medium-a", MainPageV4Activity.bannerView.getAdUnitId());
        // Nothing loaded, because the queue failed every request.
        assertFalse(main.getInterstitialController().isReady());

        RecyclerView hot = hotList(main);
        // Row 2 is the native row; its ad failed, so it stays empty.
        assertEquals(0, ((ViewGroup) hot.findViewHolderForAdapterPosition(2).itemView).getChildCount());

        // Row 1 is a gift row. Clicking it enters the gift, and the entry flow has to reach its
        // completed dialog even though every ad failed.
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitEntryCompleted();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You now have 1 entry for Gift card $10.",
                ((TextView) dialog.findViewById(R.id.dialog_entry_completed_count_tv)).getText().toString());
        ViewGroup medium = dialog.findViewById(R.id.dialog_entry_completed_medium_fl);
        // The dialog's medium frame holds the same static bannerView. With no fill, that banner
        // has no child views.
        assertEquals(MainPageV4Activity.bannerView, medium.getChildAt(0));
        assertEquals(0, MainPageV4Activity.bannerView.getChildCount());
        // One click produces exactly one participate call on the server.
        assertEquals(1, server.calls("deadline_gift/participate_v2").size());
    }

    @Test
    public void anInterstitialThatLoadsDuringTheEntryIsShownWithTheResult() throws Exception {
        MainPageV4Activity main = open();
        // Once the queue is stopped and connectWifi makes MoPub see a network, forceRefresh starts
        // a load that stays pending. Only the direct onCustomEventInterstitialLoaded call
        // completes it.
        noNetwork.stop();
        connectWifi();
        MoPubInterstitial christmas = interstitial(main, "unit-xmas");
        christmas.forceRefresh();
        christmas.onCustomEventInterstitialLoaded();

        // Ready before the entry's countdown ends: the countdown stops and the ad is shown.
        hotList(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitEntryCompleted();
        // isReady turning false after the entry means the ad was shown and used. The impression
        // count of 1 records that single show.
        assertFalse(christmas.isReady());
        assertEquals(1, FenneTiaPrefs.getUserImpression(main));
    }

    @Test
    public void theGiftPageAsksForItsNativeAdAndStaysWithoutOne() throws Exception {
        // A network that MoPub sees, whose requests all fail as they would with no connection.
        connectWifi();
        MainPageV4Activity main = open();
        // The click goes to the picture view rather than the whole row, which opens the gift page
        // and its unit-gift native request.
        hotList(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.listitem_deadline_gift_main_picture_iv).performClick();
        // Matches on the JSON body MoPub posts: a body naming unit-gift proves the gift page asked
        // for its ad. toArray copies the list so dispatcher threads can keep adding during the
        // scan.
        Device.runUntil("the gift page's native ad request", () -> {
            for (String request : adRequests.toArray(new String[0])) if (request.contains("\"id\":\"unit-gift\"")) return true;
            return false;
        });
        // Runs what is already due on the main looper, so the failure delivered back from the
        // queue is handled before the slot is checked.
        idle(0);
        View slot = main.findViewById(R.id.fragment_deadlinegift_native_container_ll);
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, ((ViewGroup) slot).getChildCount());
    }

    @Test
    public void aGiftChangedPastTheNativeRowIsRedrawnInItsOwnRow() throws Exception {
        MainPageV4Activity main = open();
        // A separate list and adapter, outside the page's own, so the test sets the gift list
        // exactly.
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        DeadlineGiftGetListResultWithFullSpanNativeAdapter adapter = new DeadlineGiftGetListResultWithFullSpanNativeAdapter(main, null, new ArrayList<>());
        list.setAdapter(adapter);
        // Tall enough to lay out every row.
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(list, ViewGroup.LayoutParams.MATCH_PARENT, 20000);
        // The first set lays out Mug, Pen, the native row and Cap. The second changes only the
        // third gift, so the redraw must map gift index 2 past the native row to row 3.
        adapter.setGifts(gifts("Mug", "Pen", "Cap"));
        idle(0);
        adapter.setGifts(gifts("Mug", "Pen", "Hat"));
        idle(0);
        // Row 2 is the native row, so the third gift is row 3.
        assertEquals("Hat", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.listitem_deadline_gift_name_tv)).getText().toString());
    }

    @Test
    public void failedAdsRetryAsTheCodeBacksOff() throws Exception {
        MainPageV4Activity main = open();
        // Each failures() list is seeded with the current second as the first failure. It is
        // attached right after open(), so the first gap counts from the failure during opening.
        List<Long> banner = failures(MainPageV4Activity.bannerView);
        List<Long> fifth = failures(interstitial(main, "unit-5"));
        List<Long> eleventh = failures(interstitial(main, "unit-11"));
        // 262 one-second steps advance the main looper's clock through the retry timers. The
        // banner's expected gaps add up to 20+30+40+50+60+60 = 260 s, which fits inside that span.
        for (int second = 0; second < 262; second++) idle(1000);
        // The banner: 20 s, then 10 s more after each failure up to 60 s.
        assertEquals(List.of(20L, 30L, 40L, 50L, 60L, 60L), gaps(banner));
        // Slot 5 starts at its default 5 s, slot 11 at 30 s; each failure adds 10 s.
        assertEquals(List.of(5L, 15L, 25L, 35L, 45L, 55L), gaps(fifth).subList(0, 6));
        // Only the first gaps are compared, so it does not matter how many more retries fit into
        // the 262 s.
        assertEquals(List.of(30L, 40L, 50L, 60L), gaps(eleventh).subList(0, 4));
        // The test waits for at least as many retry pings as slot 5 alone had retries after its
        // seeded first failure. The pings arrive asynchronously, which is why it waits.
        Device.runUntil("the retry pings", () -> server.calls("sdk/AdStreamItemRetry").size() >= fifth.size() - 1);
        assertEquals("FailRetry", server.calls("sdk/AdStreamItemRetry").get(0).form.get("retry_type"));
    }

    @Test
    public void theReadyUnitWithTheHighestPriceIsShownAndItsShowAndClickReachTheServer() throws Exception {
        MainPageV4Activity main = open();
        List<String> heard = new ArrayList<>();
        // Records, in call order, each progress value as text and each readiness as "ready".
        main.getInterstitialController().setListener(new InterstitialAdManager.AdStateListener() {
            @Override
            public void onProgressChanged(int progress) {
                heard.add(String.valueOf(progress));
            }

            @Override
            public void onReady() {
                heard.add("ready");
            }
        });
        // Custom events report their loading progress on EventBus; it only rises.
        EventBus.getDefault().post(new IntHolder(40));
        EventBus.getDefault().post(new IntHolder(30));
        // getInterstitialCount reports the progress the EventBus posts left behind.
        assertEquals(40, main.getInterstitialCount());
        Dialog adDialog = new Dialog(main);
        // A DialogHolder post hands the controller the dialog that a custom event showed. The
        // controller's private "dialog" field is read to check that it was kept.
        EventBus.getDefault().post(new DialogHolder(adDialog));
        assertEquals(adDialog, get(main.getInterstitialController(), "dialog"));

        // A slow network: the units' requests stay pending; then custom events cache each unit's price
        // and the ad SDK reports slots 5 and Christmas loaded.
        noNetwork.stop();
        connectWifi();
        MoPubInterstitial fifth = interstitial(main, "unit-5");
        MoPubInterstitial christmas = interstitial(main, "unit-xmas");
        fifth.forceRefresh();
        christmas.forceRefresh();
        // Prices are cached per waterfall id before the loaded callbacks. unit-11 gets the highest
        // price but never loads, so it cannot be picked.
        MainPageV4Activity.floatCache.put("unit-11", 9f);
        MainPageV4Activity.floatCache.put("unit-5", 1f);
        MainPageV4Activity.floatCache.put("unit-xmas", 2.5f);
        fifth.onCustomEventInterstitialLoaded();
        christmas.onCustomEventInterstitialLoaded();
        // The two loads bring the count to 100, and each one fires onReady after the earlier 40.
        assertEquals(100, main.getInterstitialCount());
        assertEquals(List.of("40", "ready", "ready"), heard);

        // Among ready units the highest cached price wins, so Christmas at 2.5 beats slot 5 at 1.
        // Its cached price drops to 0, the user's price sum becomes 2.5 and impressions become 1.
        main.startInterstitial();
        assertFalse(christmas.isReady());
        assertTrue(fifth.isReady());
        assertEquals(0f, MainPageV4Activity.floatCache.get("unit-xmas"), 0);
        assertEquals(2.5f, FenneTiaPrefs.getUserPriceSum(main), 0);
        assertEquals(1, FenneTiaPrefs.getUserImpression(main));
        // Position 1 is set before the show and click callbacks, and both back_interstitial_log
        // calls carry it.
        FenneTiaPrefs.setGiftPosition(main, 1);
        christmas.onCustomEventInterstitialShown();
        christmas.onCustomEventInterstitialClicked();
        assertEquals(0, main.getInterstitialCount());
        // Only slot 5 is still ready, so it is shown next: the price sum becomes 2.5 + 1 = 3.5 and
        // impressions become 2.
        main.startInterstitial();
        assertFalse(fifth.isReady());
        assertEquals(3.5f, FenneTiaPrefs.getUserPriceSum(main), 0);
        assertEquals(2, FenneTiaPrefs.getUserImpression(main));

        // The logs go out off the main thread, so the test waits until each endpoint has two
        // calls.
        Device.runUntil("the logs", () -> server.calls("rewarded_video/back_interstitial_log").size() == 2
                && server.calls("sdk/ShowInterstitial").size() == 2);
        // The show (click 0) and the click (1) of the Christmas unit, with the totals after its show.
        Set<String> clicks = new HashSet<>();
        // Both back_interstitial_log entries belong to the Christmas unit. They carry its price
        // and the totals taken right after its show, not after slot 5's.
        for (StubServer.Call log : server.calls("rewarded_video/back_interstitial_log")) {
            clicks.add(log.form.get("click"));
            assertEquals("1", log.form.get("position"));
            assertEquals("2.5", log.form.get("price"));
            assertEquals("2.5", log.form.get("price_sum"));
            assertEquals("1", log.form.get("impression"));
        }
        assertEquals(Set.of("0", "1"), clicks);
        Set<String> prices = new HashSet<>();
        // There is one ShowInterstitial ping per shown unit. Float 1f prints as "1.0", while 2.5f
        // prints as "2.5".
        for (StubServer.Call ping : server.calls("sdk/ShowInterstitial")) prices.add(ping.form.get("show_price_cpm"));
        assertEquals(Set.of("2.5", "1.0"), prices);

        // Dismissed: the flow goes on, and the unit reloads after its dismiss delay (0 for Christmas).
        christmas.onCustomEventInterstitialDismissed();
        idle(0);
        // The retry ping is sent off the main thread, so the test waits for it rather than
        // checking right after idle.
        Device.runUntil("the dismiss retry", () -> !server.calls("sdk/AdStreamItemRetry").isEmpty());
        assertEquals("DismissRetry", server.calls("sdk/AdStreamItemRetry").get(0).form.get("retry_type"));
    }

    @Test
    public void customEventsReportNoFillAndTheGoogleNativeLogsItsShowAndTaps() throws Exception {
        MainPageV4Activity main = open();
        List<String> reported = new ArrayList<>();
        // A one-slot array, so the handler lambda can read whichever event is stored there later.
        CustomEventInterstitial[] showOnLoad = new CustomEventInterstitial[1];
        // A dynamic proxy implements the listener interface and logs every callback's name into
        // reported. It returns null because the listener methods are void.
        Object listener = java.lang.reflect.Proxy.newProxyInstance(CustomEventInterstitial.class.getClassLoader(),
                new Class<?>[]{CustomEventInterstitial.CustomEventInterstitialListener.class}, (proxy, method, args) -> {
                    reported.add(method.getName());
                    // The app shows the ad from its loaded callback.
                    if (method.getName().equals("onInterstitialLoaded")) call(showOnLoad[0], "showInterstitial");
                    return null;
                });
        // MoPub's waterfall loads Nimbus for slot 4, which gets no bid.
        NimbusInterstitial.init(main);
        // call() finds the private loadInterstitial by name. waterFallId names the unit under
        // which the price_cpm "3" is cached as 3f.
        call(new NimbusInterstitial(), "loadInterstitial", main, listener, new HashMap<>(Map.of("waterFallId", "unit-4")), Map.of("price_cpm", "3"));
        idle(0);
        assertEquals(List.of("onInterstitialFailed"), reported);
        // The price is cached even though no bid came back.
        assertEquals(3f, MainPageV4Activity.floatCache.get("unit-4"), 0);
        Device.runUntil("the no-fill ping", () -> !server.calls("sdk/NimbusAdNoFill").isEmpty());
        assertEquals("-1", server.calls("sdk/NimbusAdNoFill").get(0).form.get("errorcode"));
        // Cleared so that the next checks see only the Google event's callbacks.
        reported.clear();

        // Then the Google native one for slot 5; Google never fills either.
        CustomEventInterstitial event = showOnLoad[0] = new FenneTiaGooglePlayServicesNativeAsInterstitial();
        // The "progress" extra of 70 sets the interstitial count, and price_cpm 1.5 is cached for
        // unit-5 before any fill.
        call(event, "loadInterstitial", main, listener, new HashMap<>(Map.of("waterFallId", "unit-5")),
                Map.of("adunit", "google-unit", "price_cpm", "1.5", "progress", "70"));
        assertEquals(70, main.getInterstitialCount());
        assertEquals(1.5f, MainPageV4Activity.floatCache.get("unit-5"), 0);
        // Idling lets Google's failed request come back as onInterstitialFailed.
        idle(0);
        assertEquals(List.of("onInterstitialFailed"), reported);

        // Once Google fills, MoPub shows it: the show and a tap on the main image go to the CCR log.
        ((CustomEventNative.CustomEventNativeListener) get(event, "nativeListener")).onNativeAdLoaded((BaseNativeAd) get(event, "nativeHandler"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog, get(main.getInterstitialController(), "dialog"));
        View tap = dialog.findViewById(R.id.iv_big_click);
        // A down at (5,5) followed 50 ms later by an up at (6,6) makes a tap on the main image.
        tap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tap.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 6, 6, 0));
        Device.runUntil("the CCR logs", () -> server.calls("rewarded_video/ccr_log_v2").size() == 2);
        Set<String> clicks = new HashSet<>();
        for (StubServer.Call log : server.calls("rewarded_video/ccr_log_v2")) {
            // Each log is keyed as click@position. The expected set gives the show (click 0) its
            // own ccr field as position, and gives the tap (click 1) position 0.
            clicks.add(log.form.get("click") + "@" + log.form.get("position"));
            assertEquals("google-unit", log.form.get("adunitid"));
        }
        assertEquals(Set.of("0@" + server.calls("rewarded_video/ccr_log_v2").get(0).form.get("ccr"), "1@0"), clicks);
        // The earlier failure stays first, followed by loaded and shown after the fill. The tap
        // adds no callback to reported.
        assertEquals(List.of("onInterstitialFailed", "onInterstitialLoaded", "onInterstitialShown"), reported);

        // The MoPub native one, shown the same way once MoPub fills it.
        CustomEventInterstitial moPub = showOnLoad[0] = new FenneTiaMoPubNativeAsInterstitial();
        call(moPub, "loadInterstitial", main, listener, new HashMap<>(), Map.of("adunit", "mopub-unit"));
        // An anonymous subclass makes StaticNativeAd concrete. The ViewBinder then binds its title
        // to tv_title in the full-screen layout.
        StaticNativeAd ad = new StaticNativeAd() {};
        ad.setTitle("A mug");
        ((MoPubNative.MoPubNativeNetworkListener) get(moPub, "nativeListener")).onNativeLoad(new NativeAd(main, List.of(), "", "mopub-unit", ad,
                new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.fennetia_dialog_fullscreen_native_new_type_main_image).titleId(R.id.tv_title).build())));
        assertEquals("A mug", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void adGateNeedsTheStoredUnitAndTheRemoteFlag() {
        Context context = RuntimeEnvironment.getApplication();
        FenneTiaPrefs.setMoPubInterstitial5thAdUnitId(context, "unit-5");
        // A stored unit alone is not enough: the remote flag has to be 1, and a flag of 2 still
        // reads as off.
        assertFalse(AdGate.isInterstitial5thEnabled(context));
        FenneTiaPrefs.setRemoteConfig(context, "enable_interstitial_5th", 2);
        assertFalse(AdGate.isInterstitial5thEnabled(context));
        FenneTiaPrefs.setRemoteConfig(context, "enable_interstitial_5th", 1);
        assertTrue(AdGate.isInterstitial5thEnabled(context));
        // Clearing the stored unit turns the slot off again, even with the flag at 1.
        FenneTiaPrefs.clearMoPubInterstitial5thAdUnitId(context);
        assertFalse(AdGate.isInterstitial5thEnabled(context));

        // Slot 4 is MoPub's or Nimbus's unit, as the user's seed falls under the remote percentage.
        FenneTiaPrefs.setMoPubInterstitial4thAdUnitId(context, "unit-4");
        FenneTiaPrefs.setMoPubInterstitial4thNimbusAdUnitId(context, "unit-4n");
        FenneTiaPrefs.setRemoteConfig(context, "enable_interstitial_4th", 1);
        assertTrue(AdGate.isInterstitial4thEnabled(context));
        assertFalse(AdGate.isInterstitial4thAltEnabled(context));
        // With no percentage set, slot 4 stays with MoPub's unit. At 30 the user's seed falls
        // under it, so Nimbus's unit takes the slot and MoPub's is off.
        FenneTiaPrefs.setRemoteConfig(context, "change_interstitial_4th_to_Nimbus", 30);
        assertFalse(AdGate.isInterstitial4thEnabled(context));
        assertTrue(AdGate.isInterstitial4thAltEnabled(context));

        // The native row: its unit and flag, one row after every configured number (3 by default).
        FenneTiaPrefs.setMoPubGiftListFullSpanNativeAdUnitId(context, "unit-native");
        assertFalse(AdGate.isGiftNativeEnabled(context));
        FenneTiaPrefs.setRemoteConfig(context, "enable_gift_page_native", 1);
        assertTrue(AdGate.isGiftNativeEnabled(context));
        // The interval is the configured number plus one: the default 3 gives 4, and 6 gives 7.
        assertEquals(4, AdGate.getFullSpanRowInterval(context));
        FenneTiaPrefs.setRemoteConfig(context, "full_span_native_row_number", 6);
        assertEquals(7, AdGate.getFullSpanRowInterval(context));

        // The medium banner of the entry-completed dialog: only once the main page enabled one.
        FenneTiaPrefs.setMoPubEntryCompletedMediumGroupAAdUnitId(context, "unit-medium-a");
        MainPageV4Activity.bannerEnabled = false;
        // shouldShowNative needs bannerEnabled together with bannerType 0. Type 1 turns it off
        // even while enabled.
        assertFalse(AdGate.shouldShowNative(context));
        MainPageV4Activity.bannerEnabled = true;
        MainPageV4Activity.bannerType = 0;
        assertTrue(AdGate.shouldShowNative(context));
        MainPageV4Activity.bannerType = 1;
        assertFalse(AdGate.shouldShowNative(context));

        // The first 24 hours from the first entry (or before any entry).
        assertTrue(AdGate.isIntervalElapsed(context));
        // isIntervalElapsed returns true before any entry and up to 24 hours after the first one.
        // 23 hours back is still true, while 25 hours back returns false.
        FenneTiaPrefs.setFirstEnterTime(context, System.currentTimeMillis() - 23 * 3600_000L);
        assertTrue(AdGate.isIntervalElapsed(context));
        FenneTiaPrefs.setFirstEnterTime(context, System.currentTimeMillis() - 25 * 3600_000L);
        assertFalse(AdGate.isIntervalElapsed(context));
    }

    /** Records, in whole seconds of the device clock, when the ad SDK reports a failure to the listener. */
    private static List<Long> failures(Object ad) throws Exception {
        // The first failure came while the page opened, at this clock time.
        List<Long> times = new ArrayList<>(List.of(SystemClock.uptimeMillis() / 1000));
        // Banners and interstitials have different listener types and setters, so this one check
        // selects both.
        boolean isBanner = ad instanceof MoPubView;
        Object original = isBanner ? ((MoPubView) ad).getBannerAdListener() : ((MoPubInterstitial) ad).getInterstitialAdListener();
        Class<?> type = isBanner ? MoPubView.BannerAdListener.class : MoPubInterstitial.InterstitialAdListener.class;
        // The proxy notes the second of any callback whose name ends in "Failed", then passes
        // every call on to the page's own listener, so the page still retries as it normally
        // would.
        Object recorder = java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().endsWith("Failed")) times.add(SystemClock.uptimeMillis() / 1000);
            return method.invoke(original, args);
        });
        if (isBanner) ((MoPubView) ad).setBannerAdListener((MoPubView.BannerAdListener) recorder);
        else ((MoPubInterstitial) ad).setInterstitialAdListener((MoPubInterstitial.InterstitialAdListener) recorder);
        // The returned list keeps growing as failures come in, so callers read it only after
        // idling.
        return times;
    }

    /**
     * Returns the differences between neighbouring times: [100, 120, 150] gives [20, 30]. Fewer
     * than two times gives an empty list.
     */
    private static List<Long> gaps(List<Long> times) {
        List<Long> gaps = new ArrayList<>();
        for (int i = 1; i < times.size(); i++) gaps.add(times.get(i) - times.get(i - 1));
        return gaps;
    }

    private ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts(String... names) {
        ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts = new ArrayList<>();
        for (int id = 0; id < names.length; id++) {
            // Gson parses each gift from JSON with its index as id, status 1 and a picture URL on
            // the stub server. Names are inserted unescaped, so they must not contain quotes.
            gifts.add(new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + names[id] + "\",\"status\":1,\"start_time\":\"2026-12-01T00:00:00Z\","
                    + "\"end_time\":\"2026-12-31T00:00:00Z\",\"main_picture\":\"" + server.baseUrl() + "img/gift.png\"}", DeadlineGiftGetListResult.GiftListBean.class));
        }
        return gifts;
    }

    /** A network that MoPub sees as connected. */
    private static void connectWifi() {
        // Replaces setUp's null active network with a connected Wi-Fi one. The queue still fails
        // every request unless it has been stopped.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void awaitEntryCompleted() throws InterruptedException {
        // Each check first idles the main looper for 500 ms, so the entry flow's countdown
        // advances while the test waits. The dialog must be showing and contain the count view,
        // which tells it apart from other dialogs.
        Device.runUntil("the entry-completed dialog", () -> {
            idle(500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog.isShowing() && dialog.findViewById(R.id.dialog_entry_completed_count_tv) != null;
        });
    }

    private MainPageV4Activity open() throws Exception {
        // Providers are installed before any activity is built.
        Device.installProviders();
        Intent intent = new Intent().putExtra("serverUrl", server.serverListUrl());
        // setup() takes AdHost through create, start and resume, so its onCreate ends in
        // openMainPage. The intent that call started is used to build the real page.
        Activity host = Robolectric.buildActivity(AdHost.class, intent).setup().get();
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(MainPageV4Activity.class, started).setup();
        MainPageV4Activity main = page.get();
        // More than two children means rows 0 to 2, including the native row at 2, are laid out
        // for the tests to click or read.
        Device.runUntil("the home list", () -> hotList(main) != null && hotList(main).getChildCount() > 2);
        return main;
    }

    /**
     * idleFor advances the paused main looper's clock by ms and runs everything that falls due. A
     * value of 0 runs only what is already due.
     */
    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is a DeadlineGiftListHotAdapter.
     * It returns null when there is none, as before the list is inflated.
     */
    private static RecyclerView hotList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof DeadlineGiftListHotAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = hotList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView hotList(Activity activity) {
        return hotList(activity.getWindow().getDecorView());
    }

    /** The waterfall's units, in its order. */
    private static List<Object> units(MainPageV4Activity main) throws Exception {
        // Copies the private "items" list of the page's private "interstitialLoader", so later
        // changes to that list do not reach the result.
        return new ArrayList<>((List<?>) get(get(main, "interstitialLoader"), "items"));
    }

    private static List<String> unitIds(MainPageV4Activity main) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Object unit : units(main)) ids.add((String) get(unit, "waterfallId"));
        return ids;
    }

    private static MoPubInterstitial interstitial(MainPageV4Activity main, String unitId) throws Exception {
        // Finds a unit by waterfallId and returns its MoPubInterstitial. An unknown id fails the
        // test with the id as the message.
        for (Object unit : units(main)) if (unitId.equals(get(unit, "waterfallId"))) return (MoPubInterstitial) get(unit, "interstitial");
        throw new AssertionError(unitId);
    }

    /**
     * Invokes the first declared method with this name on the object's own class, whatever its
     * parameters. Inherited methods are not searched, and an argument list that does not fit makes
     * invoke throw.
     */
    private static void call(Object object, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method method : object.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(object, args);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Reads a field declared on the object's exact class only. A field declared on a superclass
     * throws NoSuchFieldException.
     */
    private static Object get(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
