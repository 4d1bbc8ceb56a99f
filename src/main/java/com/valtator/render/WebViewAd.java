/*
 * Drives an ad shown in a WebView that it holds only through a weak reference. The constructor
 * installs an MRAID web view client. That client reports code 1 on the first finished page and
 * code 3 for completed taps, and it removes the view if its render process dies. init() loads the
 * markup once canLoad accepts the view, play() reports code 2 once the ad is viewable, and
 * destroy() detaches the listeners and destroys the view. init() and play() report error -5 when
 * the WebView has been collected.
 */
package com.valtator.render;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.valtator.Ad;
import com.valtator.AdEventCallback;
import com.valtator.Nimbus;
import com.valtator.mraid.MraidClient;
import com.valtator.mraid.MraidWebViewClient;
import com.valtator.mraid.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of {@link com.valtator.Ad} which manages the state of a {@link WebView} for display.
 */
public class WebViewAd implements Ad {

    /**
     * Held weakly so that this object does not keep the WebView alive; every use checks for null.
     */
    public final WeakReference<WebView> viewRef;
    public final String baseUrl;
    public final String markup;
    public final boolean loadAsUrl;
    public final ArrayList<AdEventCallback> ads;

    /**
     * Set once code 2 has been reported, so both play() paths report it at most once.
     */
    public boolean viewable;
    public boolean loaded;
    public boolean destroyed;

    public WebViewAd(WebView webView, String baseUrl, String markup, boolean loadAsUrl) {
        this.viewRef = new WeakReference<>(webView);
        this.baseUrl = baseUrl;
        this.markup = markup;
        this.loadAsUrl = loadAsUrl;
        this.ads = new ArrayList<>();
        this.viewable = false;
        this.loaded = false;
        this.destroyed = false;

        MraidClient mraidClient = MraidClient.from(webView);
        mraidClient.setAdInfo(Nimbus.AdRenderer.get(), false);
        webView.setWebViewClient(new MraidWebViewClient(mraidClient) {
            public boolean firstPageLoaded = false;
            public boolean touchDown = false;

            // A tap counts only as DOWN followed by UP. DOWN then UP reports code 3, DOWN then
            // CANCEL reports nothing, and an UP with no DOWN before it reports nothing. Returning
            // false leaves the touch to the WebView's own handling.
            private boolean handleTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        if (touchDown) {
                            WebViewAd.this.onAdEvent(3);
                        }
                    // UP falls through to here, which clears touchDown after every gesture.
                    case MotionEvent.ACTION_CANCEL:
                        touchDown = false;
                        break;
                }
                return false;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Report the loaded event only for the first finished page
                if (!firstPageLoaded) {
                    WebViewAd.this.onAdEvent(1);
                    firstPageLoaded = true;
                }

                // Report clicks from touches on the WebView
                view.setOnTouchListener(this::handleTouch);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Remove the WebView once its render process is gone
                super.onRenderProcessGone(view, detail);
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                // Returning true tells Android that the render crash was handled, so the app
                // process is not terminated.
                return true;
            }
        });
    }

    /**
     * Returns the callbacks registered for this ad's events.
     */
    @Override
    public List<AdEventCallback> getAds() {
        return ads;
    }

    /**
     * Loads the {@link #markup} supplied into the WebView once.
     */
    @Override
    public void init() {
        if (!loaded) {
            WebView view = viewRef.get();
            if (view == null) {
                onAdError(-5, new RuntimeException("WebView has been garbage collected"));
                return;
            }
            // loaded is set only after canLoad passes, so a failed check leaves init() callable
            // again.
            if (canLoad(view)) {
                loaded = true;
                MraidClient.from(view).attachListeners();
                if (loadAsUrl && markup.startsWith("file://")) {
                    view.loadUrl(markup);
                } else {
                    // The markup is loaded as UTF-8 data under baseUrl, with the content type
                    // taken from resources and no history URL.
                    view.loadDataWithBaseURL(
                            baseUrl,
                            markup,
                            view.getResources().getString(ResourceIds.CommonIds.content_type),
                            "UTF-8",
                            null
                    );
                }
            }
        }
    }

    /**
     * Detaches the MRAID listeners, removes the WebView from its parent and destroys it.
     */
    @Override
    public void destroy() {
        if (!destroyed) {
            // Setting the flag first makes repeated calls do nothing. Code 11 is still reported if
            // the view was already collected.
            destroyed = true;
            WebView view = viewRef.get();
            if (view != null) {
                MraidClient mraidClient = MraidClient.from(view);
                mraidClient.removeListeners();
                mraidClient.listeners.clear();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.destroy();
            }
            onAdEvent(11);
        }
    }

    /**
     * Tracks exposure of the ad View and reports the viewable event once more than 50% exposure is reached.
     */
    @Override
    public void play() {
        WebView view = viewRef.get();
        if (view == null) {
            onAdError(-5, new RuntimeException("WebView has been garbage collected"));
            return;
        }
        MraidClient client = MraidClient.from(view);
        // If the client is already viewable, code 2 is reported at once; otherwise an exposure
        // listener waits for it.
        if (client.isViewable() && !viewable) {
            viewable = true;
            onAdEvent(2);
        } else {
            client.listeners.add(new MraidClient.ExposureListener() {
                @Override
                public void onExposureChanged(float exposure) {
                    // Both MRAID viewability and exposure above 50 are needed, so 50.0 does not
                    // qualify and 50.5 does. The listener removes itself after reporting.
                    if (client.isViewable() && exposure > 50) {
                        if (!viewable) {
                            viewable = true;
                            WebViewAd.this.onAdEvent(2);
                            client.listeners.remove(this);
                        }
                    }
                }
            });
        }
    }
}
