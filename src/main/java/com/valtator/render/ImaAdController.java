/*
 * Adapts an IMA AdsManager to the Ad interface by turning IMA callbacks into integer event codes
 * and a small playback state. The constructor registers the controller as the manager's event and
 * error listener. onAdEvent(AdEvent) then moves state from 0 through STATE_LOADED, STATE_STARTED
 * or STATE_PAUSED to STATE_COMPLETED and forwards codes through onAdEvent(int). play() starts,
 * resumes, or defers the start until LOADED arrives, and destroy() and ALL_ADS_COMPLETED both
 * release the manager and the display container.
 */
package com.valtator.render;

import com.valtator.Ad;
import com.valtator.AdEventCallback;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of {@link com.valtator.Ad} which wraps functionality of an {@link AdsManager} instance.
 */
public class ImaAdController implements Ad, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    /* States unique to this ad controller */
    static final int STATE_LOADED = 1;
    static final int STATE_STARTED = 2;
    static final int STATE_PAUSED = 3;
    static final int STATE_COMPLETED = 4;

    public final ArrayList<AdEventCallback> ads;
    public final AdDisplayContainer displayContainer;
    public final AdsManager adsManager;
    public final AdsRenderingSettings renderingSettings;

    /**
     * Stays zero until IMA reports LOADED; play() reads it to choose between starting, resuming
     * and deferring.
     */
    public int state;
    public boolean destroyed;
    public boolean initialized;

    /**
     * Holds the deferred start that play() registers before loading, or null. Keeping it lets
     * startOnLoaded remove that exact callback and stops a second play() from adding another.
     */
    public AdEventCallback pendingAction;

    public ImaAdController(AdDisplayContainer displayContainer, AdsManager adsManager, AdsRenderingSettings renderingSettings) {
        this.displayContainer = displayContainer;
        this.adsManager = adsManager;
        this.renderingSettings = renderingSettings;
        this.ads = new ArrayList<>();
        this.state = 0;
        this.adsManager.addAdEventListener(this);
        this.destroyed = false;
        this.initialized = false;
        this.adsManager.addAdErrorListener(this);

        // Let users know when the player volume has changed, if possible
        if (displayContainer.getPlayer() != null) {
            // Volume changes are forwarded as code 10, and only when the display container has a
            // player to attach to.
            displayContainer.getPlayer().addCallback(new VideoAdPlayerListener() {
                @Override
                public void onVolumeChanged(int percent) {
                    ImaAdController.this.onAdEvent(10);
                }
            });
        }
    }

    /**
     * Called as an AdEventCallback. Only code 1, which the LOADED case emits, starts the ad, so
     * any other code leaves the deferral in place.
     */
    private void startOnLoaded(int action) {
        // Start the ad deferred by play() once it has loaded
        if (action == 1) {
            ads.remove(pendingAction);
            pendingAction = null;
            adsManager.start();
        }
    }

    @Override
    public List<AdEventCallback> getAds() {
        return ads;
    }

    /**
     * Initializes the ads manager once, if preloading is enabled via
     * {@link AdsRenderingSettings#setEnablePreloading(boolean)} or the ad container is ready to load.
     */
    @Override
    public void init() {
        if (!initialized) {
            // When preloading is off and canLoad rejects the container, initialized stays false,
            // so a later init() can still succeed.
            if (renderingSettings.getEnablePreloading() || canLoad(displayContainer.getAdContainer())) {
                initialized = true;
                adsManager.init(renderingSettings);
            }
        }
    }

    @Override
    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            adsManager.removeAdErrorListener(this);
            adsManager.removeAdEventListener(this);
            adsManager.destroy();
            displayContainer.destroy();
            onAdEvent(11);
        }
        // Runs even on repeated calls, so after any destroy() the play() method neither starts nor
        // resumes.
        state = STATE_COMPLETED;
    }

    @Override
    public void play() {
        if (state == STATE_LOADED) {
            adsManager.start();
        } else if (state == STATE_PAUSED) {
            adsManager.resume();
        } else if (state == 0 && pendingAction == null) {
            pendingAction = this::startOnLoaded;
            ads.add(pendingAction);
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        onAdError(-3, adErrorEvent.getError());
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        switch (adEvent.getType()) {
            case LOADED:
                state = STATE_LOADED;
                onAdEvent(1);
                return;
            case STARTED:
                // Code 2 is reported only for the start that follows loading. LOADED then STARTED
                // reports 2, while a STARTED that arrives in any other state only sets state.
                if (state == STATE_LOADED) {
                    onAdEvent(2);
                }
                state = STATE_STARTED;
                return;
            case PAUSED:
                state = STATE_PAUSED;
                onAdEvent(4);
                return;
            case FIRST_QUARTILE:
                onAdEvent(6);
                return;
            case MIDPOINT:
                onAdEvent(7);
                return;
            case THIRD_QUARTILE:
                onAdEvent(8);
                return;
            case RESUMED:
                state = STATE_STARTED;
                onAdEvent(5);
                return;
            case TAPPED:
            case CLICKED:
                onAdEvent(3);
                return;
            case COMPLETED:
                state = STATE_COMPLETED;
                onAdEvent(9);
                return;
            case ALL_ADS_COMPLETED:
                // Performs the same teardown as destroy() but reports no code 11 and leaves state
                // unchanged. Because destroyed is now true, a later destroy() only sets
                // STATE_COMPLETED.
                destroyed = true;
                adsManager.removeAdErrorListener(this);
                adsManager.removeAdEventListener(this);
                adsManager.destroy();
                displayContainer.destroy();
        }
    }
}
