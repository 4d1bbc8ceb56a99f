/*
 * Bridges an ad's MRAID JavaScript to a WebView. The constructor configures the WebView, installs
 * a MraidWebViewClient and registers itself as the page's "mraid" object, and from() keeps one
 * client per WebView in a view tag. Page script calls the @JavascriptInterface methods to read
 * state and properties or to request actions. Those calls only record values or a pending
 * nextState, and onGlobalLayout later commits the state and fires stateChange. Exposure is
 * recomputed on layout, on throttled scrolls and on exposureAdded, then pushed to ExposureListener
 * objects and to the page, but only after ready has been sent. attachListeners must be called for
 * layout and scroll callbacks to arrive.
 */
package com.valtator.mraid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public final class MraidClient implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
    /**
     * MRAID state reported to the page. It starts at "loading", MraidWebViewClient.onPageStarted
     * resets it to that, and otherwise only onGlobalLayout changes it by committing nextState. It
     * is volatile because JavaScript interface calls arrive off the UI thread.
     */
    public volatile String state;
    /**
     * Pending state requested by onLoad, close, expand or resize, or null when nothing is pending.
     * onGlobalLayout commits only "default" and "hidden", so any other value stays pending.
     */
    public volatile String nextState;
    public final WebView webView;
    public final ArrayList<ExposureListener> listeners;
    /**
     * Sent as ifa in window.MRAID_ENV. onPageStarted re-injects the environment only when this is
     * non-empty.
     */
    public String advertisingId;
    public boolean limitAdTracking;

    /**
     * Values the page writes through setProperties and reads back through getProperties.
     */
    public boolean useCustomClose, isModal, allowOrientationChange, allowOffscreen, orientationLocked;
    /**
     * maxWidth and maxHeight are in dp: onGlobalLayout fills them from the view size while either
     * is zero, and setMaxSizeDip overrides them. screenWidth and screenHeight are raw pixels and
     * are converted to dp only when reported.
     */
    public int screenWidth, screenHeight, maxWidth, maxHeight, resizeWidth, resizeHeight, expandWidth, expandHeight, offsetX, offsetY;
    public String placementType, forceOrientation;

    public boolean exposureReady;
    /**
     * Set by MraidWebViewClient when it serves the bridge script, so later mraid.js requests in
     * the same page get an empty body. It is cleared on every page start.
     */
    public boolean mraidLoaded;
    /**
     * Gates updateExposure. It becomes true once ready has been sent for the current page and is
     * reset by onPageStarted.
     */
    public boolean readySent;
    /**
     * Last computed visible percentage of the view, from 0 to 100.
     */
    public float exposure;

    /**
     * Time in milliseconds of the last exposure change, which onScrollChanged compares against to
     * throttle work.
     */
    public long lastExposureUpdate = 0;

    /**
     * Reused buffers for getGlobalVisibleRect and getLocationOnScreen, so layout and scroll
     * callbacks do not allocate. location also feeds the currentPosition property.
     */
    public final Rect visibleRect;
    public final int[] location;

    /**
     * Bridge script bytes served for mraid.js, loaded from resources on the first request and then
     * reused.
     */
    public byte[] mraidScript;

    public static final String PLACEMENT_INLINE = "inline";
    public static final String PLACEMENT_INTERSTITIAL = "interstitial";

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    public MraidClient(WebView webView) {
        this.webView = webView;
        visibleRect = new Rect();
        location = new int[2];

        listeners = new ArrayList<>(2);

        placementType = PLACEMENT_INTERSTITIAL;
        state = "loading";
        exposureReady = false;

        // This client intercepts mraid.js and resets the bridge on each page start, so the bridge
        // depends on it.
        webView.setWebViewClient(new MraidWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDefaultTextEncodingName(Charset.defaultCharset().name());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // App cache is enabled only when external cache storage exists, because
        // getExternalCacheDir returns null when it is unavailable.
        String appCachePath = webView.getContext().getExternalCacheDir() != null ?
                webView.getContext().getExternalCacheDir().getPath() : null;
        if (!TextUtils.isEmpty(appCachePath)) {
            webView.getSettings().setAppCachePath(appCachePath);
            webView.getSettings().setAppCacheEnabled(true);
        }

        webView.getSettings().setDatabaseEnabled(true);
        // Exposes this object's @JavascriptInterface methods to page script as window.mraid.
        webView.addJavascriptInterface(this, "mraid");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (webView.getLayerType() != View.LAYER_TYPE_HARDWARE) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Screen size is captured once, so rotations after construction do not update it.
        screenWidth = webView.getResources().getDisplayMetrics().widthPixels;
        screenHeight = webView.getResources().getDisplayMetrics().heightPixels;

        updateExposure();
    }

    /**
     * Stores the ad info for later page loads and injects window.MRAID_ENV into the current page
     * at once. For example, setAdInfo("abc", false) produces ifa:"abc",limitAdTracking:false.
     */
    public void setAdInfo(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;

        executeJavascript(webView, "window.MRAID_ENV={version:\"3.0\",sdk:\"nimbus-android\",sdkVersion:\"\",appId:\"" + webView.getContext().getPackageName() +
                "\",ifa:\"" + advertisingId +
                "\",limitAdTracking:" + limitAdTracking +
                ",coppa:false};");
    }

    /**
     * Registers for layout and scroll callbacks, which drive state commits and exposure updates.
     * Pair it with removeListeners to stop them.
     */
    public void attachListeners() {
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        webView.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    public void removeListeners() {
        webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        webView.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    /**
     * Returns the client stored under the WebView's mraid_client tag, creating and tagging one on
     * first use so that repeated calls share one bridge and one state per view.
     */
    public static MraidClient from(WebView webView) {
        MraidClient client = (MraidClient) webView.getTag(ResourceIds.ViewIds.mraid_client);
        if (client == null) {
            client = new MraidClient(webView);
            webView.setTag(ResourceIds.ViewIds.mraid_client, client);
        }
        return client;
    }

    /**
     * Rounds to the nearest pixel: 50 dp at density 2.75 gives round(137.5) = 138.
     */
    public static int dpToPx(Resources resources, float dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    /**
     * Rounds to the nearest dp: 1080 px at density 2.75 gives round(392.7) = 393.
     */
    public static int pxToDp(Resources resources, float px) {
        return Math.round(px / resources.getDisplayMetrics().density);
    }

    /**
     * Builds the position and size object MRAID uses: (0, 10, 320, 50) gives
     * {"x":0,"y":10,"width":320,"height":50}.
     */
    public static String rectToJson(int x, int y, int width, int height) {
        return "{\"x\":" + x + ",\"y\":" + y + ",\"width\":" + width + ",\"height\":" + height + "}";
    }

    /**
     * param is placed inside an array literal, so it must already be JavaScript: a comma-separated
     * list, a quoted string or nothing. For example, ("ready", "") gives
     * mraid.sendEvent("ready",[]);.
     */
    public static String sendEventScript(String event, String param) {
        return "mraid.sendEvent(\"" + event + "\",[" + param + "]);";
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void executeJavascript(WebView webView, String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /*
    MRAID Callbacks
     */

    /*
    Public callbacks
     */

    @JavascriptInterface
    public void exposureAdded() {
        webView.post(this::updateExposure);
    }

    /**
     * Exposure is visible area over view area in percent: a 320x50 view with 320x25 on screen
     * gives 50.0. Events go out only when the value changes and never before ready.
     */
    public void updateExposure() {
        if (!readySent) {
            return;
        }
        // Refreshes location for currentPosition even when exposure turns out unchanged.
        webView.getLocationOnScreen(location);
        float newExposure = 0;

        // Exposure stays 0 unless the view has a visible rectangle, nonzero alpha, VISIBLE
        // visibility and a window. Failing any of these counts as fully hidden.
        if (webView.getGlobalVisibleRect(visibleRect)
                && webView.getAlpha() != 0.0f
                && webView.getVisibility() == View.VISIBLE
                && ViewCompat.isAttachedToWindow(webView)) {

            newExposure = (100.0f * (float) (visibleRect.width() * visibleRect.height())) /
                    (float) (webView.getWidth() * webView.getHeight());
        }

        if (newExposure != exposure) {

            //Notify listeners
            if ((newExposure > 0.0f && exposure == 0.0f) || newExposure == 0.0f) {
                executeJavascript(webView, sendEventScript("viewableChange", String.valueOf(newExposure != 0.0f)));
            }
            exposure = newExposure;

            // Iterates a copy so a listener can add or remove listeners while being notified.
            for (ExposureListener listener : new ArrayList<>(listeners)) {
                listener.onExposureChanged(exposure);
            }

            // Sends the percentage and the visible rectangle in screen pixels, for example
            // [50.0,{"x":0,"y":0,"width":320,"height":25}].
            executeJavascript(webView, sendEventScript("exposureChange", exposure + "," + rectToJson(visibleRect.left, visibleRect.top, visibleRect.width(), visibleRect.height())));
            // Stamps the change time that onScrollChanged throttles against.
            lastExposureUpdate = System.currentTimeMillis();
        }
    }

    @JavascriptInterface
    public String getState() {
        return state;
    }

    @JavascriptInterface
    public String getVersion() {
        return "3.0";
    }

    @JavascriptInterface
    public String getPlacementType() {
        return placementType;
    }

    @JavascriptInterface
    public boolean isViewable() {
        // Reads the last computed exposure, so it is false before ready and lags until the next
        // update after a visibility change.
        return exposure > 0.0f && webView.getAlpha() > 0.0f && webView.getVisibility() == View.VISIBLE;
    }

    @JavascriptInterface
    public void onLoad() {
        nextState = "default";
        webView.post(this::onGlobalLayout);
    }

    @JavascriptInterface
    public void storePicture(String url) {
        if (supports("storePicture")) {
            //TODO
            Log.d("[MRAID]", "Feature not implemented");
        }
    }

    @JavascriptInterface
    public void createCalendarEvent() {
        if (supports("calendar")) {
            //TODO
            Log.d("[MRAID]", "Feature not implemented");
        }
    }

    @JavascriptInterface
    public void playVideo(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, "video/*");
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            // The exception message is wrapped in double quotes so it forms a JavaScript string
            // argument.
            webView.post(new JavascriptRunnable(webView, sendEventScript("error", "\"" + e.getMessage() + "\"")));
        }
    }

    @JavascriptInterface
    public void expand(String url) {
        if (PLACEMENT_INLINE.equals(placementType)) {
            nextState = "expanded";
            //TODO
            Log.d("[MRAID]", "Feature not implemented");
        }
    }

    @JavascriptInterface
    public void open(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            webView.post(new JavascriptRunnable(webView, sendEventScript("error", "\"" + e.getMessage() + "\"")));
        }
    }

    @JavascriptInterface
    public void resize() {
        if (PLACEMENT_INLINE.equals(placementType)) {
            nextState = "resized";
            //TODO
            Log.d("[MRAID]", "Feature not implemented");
        }
    }

    @JavascriptInterface
    public void setProperties(String propertiesJson) {
        try {
            JSONObject properties = new JSONObject(propertiesJson);

            switch (properties.getString("name")) {
                case "orientation":
                    if (properties.has("allowOrientationChange")) {
                        allowOrientationChange = properties.getBoolean("allowOrientationChange");
                    }
                    if (properties.has("forceOrientation")) {
                        forceOrientation = properties.getString("forceOrientation");
                    }
                    break;
                case "resize": {
                    // A width or height of 0 or less, including when absent, keeps the previous
                    // value.
                    int resizeWidth = properties.optInt("width");
                    int resizeHeight = properties.optInt("height");
                    // Integer.MIN_VALUE marks an absent offset, so zero and negative offsets can
                    // still be stored. offsetX -20 is kept, while a missing offsetY leaves offsetY
                    // unchanged.
                    int offX = properties.optInt("offsetX", Integer.MIN_VALUE);
                    int offY = properties.optInt("offsetY", Integer.MIN_VALUE);

                    if (resizeWidth > 0) {
                        this.resizeWidth = resizeWidth;
                    }
                    if (resizeHeight > 0) {
                        this.resizeHeight = resizeHeight;
                    }
                    if (offX != Integer.MIN_VALUE) {
                        offsetX = offX;
                    }
                    if (offY != Integer.MIN_VALUE) {
                        offsetY = offY;
                    }

                    if (properties.has("allowOffscreen")) {
                        allowOffscreen = properties.optBoolean("allowOffscreen");
                    }
                    break;
                }
                case "expand": {
                    int expandWidth = properties.optInt("width");
                    int expandHeight = properties.optInt("height");

                    if (expandWidth > 0) {
                        this.expandWidth = expandWidth;
                    }
                    if (expandHeight > 0) {
                        this.expandHeight = expandHeight;
                    }

                    // Unlike the sizes, this is always overwritten and becomes false when absent.
                    useCustomClose = properties.optBoolean("useCustomClose");
                    break;
                }
            }
        } catch (JSONException e) {
            webView.post(new JavascriptRunnable(webView, sendEventScript("error", "\"" + e.getMessage() + "\"")));
        }
    }

    @JavascriptInterface
    public String getProperties(String feature) {
        if (!TextUtils.isEmpty(feature)) {
            switch (feature) {
                case "defaultPosition": {
                    Resources r = webView.getResources();
                    // Uses the view's position within its parent rather than on screen: top 300 px
                    // at density 2 gives y 150.
                    return rectToJson(pxToDp(r, webView.getLeft()), pxToDp(r, webView.getTop()),
                            pxToDp(r, webView.getWidth()), pxToDp(r, webView.getHeight()));
                }
                case "maxSize":
                    return "{\"width\":" + maxWidth + ",\"height\":" + maxHeight + "}";
                case "currentAppOrientation":
                    return "{\"orientation\":\"" +
                            (webView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait") +
                            "\",\"locked\":" + orientationLocked +
                            "}";
                case "orientation":
                    // An unset forceOrientation is sent as JSON null; otherwise it is sent as a
                    // quoted string.
                    return "{\"allowOrientationChange\":" + allowOrientationChange + ",\"forceOrientation\":" + (forceOrientation == null ? null : JSONObject.quote(forceOrientation)) + "}";
                case "location":
                    // Location is never reported; every request gets -1.
                    return "-1";
                case "currentPosition": {
                    Resources r = webView.getResources();
                    // Uses the screen location captured by the last updateExposure, so it can lag
                    // during throttled scrolls or before ready.
                    return rectToJson(pxToDp(r, location[0]), pxToDp(r, location[1]),
                            pxToDp(r, webView.getWidth()), pxToDp(r, webView.getHeight()));
                }
                case "screenSize": {
                    Resources r = webView.getResources();
                    return "{\"width\":" + pxToDp(r, screenWidth) + ",\"height\":" + pxToDp(r, screenHeight) + "}";
                }
                case "expand":
                    return "{\"width\":" + expandWidth + ",\"height\":" + expandHeight + ",\"useCustomClose\": " + useCustomClose + ", \"isModal\":" + isModal + "}";
                case "resize":
                    return "{\"width\":" + resizeWidth + ",\"height\":" + resizeHeight + ",\"offsetX\":" + offsetX + ",\"offsetY\":" + offsetY + ",\"customClosePosition\":\"deprecated\",\"allowOffscreen\":" + allowOffscreen + "}";
            }
        }

        return "";
    }

    @JavascriptInterface
    public boolean supports(String feature) {
        if (TextUtils.isEmpty(feature)) {
            return false;
        }

        switch (feature) {
            case "sms":
                return false;
            case "tel":
                return ContextCompat.checkSelfPermission(webView.getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
            case "location":
                return ContextCompat.checkSelfPermission(webView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(webView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            case "storePicture":
                return ContextCompat.checkSelfPermission(webView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            case "calendar":
                return ContextCompat.checkSelfPermission(webView.getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
            case "vpaid":
                return false;
            case "inlineVideo":
                // Inline video is reported only when the view draws with hardware acceleration.
                return webView.isHardwareAccelerated();
        }

        return false;
    }

    /*
    Webview callbacks
     */

    @Override
    public void onGlobalLayout() {
        // Falls back to the view's own size while either dimension is zero: 1080x1920 px at
        // density 3 gives 360x640.
        if (maxHeight == 0 || maxWidth == 0) {
            maxWidth = pxToDp(webView.getResources(), webView.getWidth());
            maxHeight = pxToDp(webView.getResources(), webView.getHeight());
        }

        webView.getGlobalVisibleRect(visibleRect);

        // ready precedes the first stateChange. Setting readySent here also lets the
        // updateExposure call at the end of this pass run.
        if (!readySent && "default".equals(nextState)) {
            readySent = true;
            executeJavascript(webView, sendEventScript("ready", ""));
        }

        if (nextState != null) {
            boolean canSwitchState = false;

            // hidden commits only once the view has no visible area, and default only from
            // loading. Any other pending value stays in nextState.
            switch (nextState) {
                case "hidden":
                    canSwitchState = visibleRect.isEmpty();
                    break;
                case "default":
                    canSwitchState = "loading".equals(state);
                    break;
            }

            if (canSwitchState) {
                state = nextState;
                nextState = null;
                executeJavascript(webView, sendEventScript("stateChange", "\"" + state + "\""));
            }
        }

        updateExposure();
    }

    @Override
    public void onScrollChanged() {
        // Scroll events within 100 ms of the last exposure change are dropped. Because the stamp
        // moves only on changes, scrolling with unchanged exposure recomputes on every event.
        if ((System.currentTimeMillis() - lastExposureUpdate) > 100) {
            updateExposure();
        }
    }

    @JavascriptInterface
    public void close() {
        switch (state) {
            case "expanded":
            case "resized":
                nextState = "default";
                break;
            case "default":
                if (PLACEMENT_INTERSTITIAL.equals(placementType)) {
                    nextState = "hidden";
                }
                break;
        }
    }

    @JavascriptInterface
    public void unload() {
        //TODO
        Log.d("[MRAID]", "Feature not implemented");
    }

    /**
     * Receives each new exposure percentage after a change. The empty default lets implementers
     * skip it.
     */
    public interface ExposureListener {
        default void onExposureChanged(float newValue) { }
    }

    /**
     * Set this before page script reads the placement, since expand, resize, close and
     * setMaxSizeDip branch on it.
     */
    public void setPlacementType(String placementType) {
        this.placementType = placementType;
    }

    /**
     * Stores the size in dp and, for interstitials or an expanded ad, resizes the layout params in
     * pixels: 320x480 dp at density 2 gives 640x960. Dimensions at 0 or WRAP_CONTENT are kept, and
     * the view must already have layout params.
     */
    public void setMaxSizeDip(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        if (PLACEMENT_INTERSTITIAL.equals(placementType) || "expanded".equals(state)) {
            if (webView.getLayoutParams().width != 0 && webView.getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                webView.getLayoutParams().width = dpToPx(webView.getResources(), width);
            }
            if (webView.getLayoutParams().height != 0 && webView.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                webView.getLayoutParams().height = dpToPx(webView.getResources(), height);
            }
            webView.requestLayout();
        }
    }

    /**
     * Carries a script to run later on the UI thread through View.post, for interface methods and
     * the WebViewClient.
     */
    static class JavascriptRunnable implements Runnable {
        public final WebView view;
        public final String script;

        public JavascriptRunnable(WebView view, String script) {
            this.view = view;
            this.script = script;
        }

        @Override
        public void run() {
            executeJavascript(view, script);
        }
    }
}
