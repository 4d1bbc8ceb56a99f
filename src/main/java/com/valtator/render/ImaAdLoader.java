package com.valtator.render;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtator.AdLoadCallback;
import com.valtator.Nimbus;
import com.valtator.request.AdResponse;
import com.valtator.ui.VeryClickableFrameLayout;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

/**
 * An implementation of {@link Nimbus.AdRenderer} that loads ad markup with the Google IMA SDK.
 * Includes optional configuration options exposed through {@link ImaSettingsProvider}.
 */
public class ImaAdLoader implements Nimbus.AdRenderer {

    public final ImaSdkFactory sdkFactory;
    public final ImaSdkSettings sdkSettings;
    public final ImaSettingsProvider config;

    public ImaAdLoader() {
        this(new ImaSettingsProvider() {});
    }

    public ImaAdLoader(ImaSettingsProvider config) {
        // One settings object is created per loader and shared by every load() call it makes.
        this.sdkFactory = ImaSdkFactory.getInstance();
        this.config = config;
        this.sdkSettings = sdkFactory.createImaSdkSettings();

        // Always disable autoplay of ad breaks
        sdkSettings.setAutoPlayAdBreaks(false);

        // The player type and version are overridden only when the provider returns non-null
        // values. Otherwise the IMA defaults stay.
        if (config.getPlayerType() != null) {
            sdkSettings.setPlayerType(config.getPlayerType());
        }
        if (config.getPlayerVersion() != null) {
            sdkSettings.setPlayerVersion(config.getPlayerVersion());
        }
    }

    @Override
    public void load(AdResponse response, ViewGroup container, AdLoadCallback callback) {
        // Missing markup is reported as error -3 before any view or IMA object is created.
        if (response.markup == null) {
            callback.onAdError(-3, new NullPointerException());
            return;
        }
        AdDisplayContainer displayContainer = sdkFactory.createAdDisplayContainer();
        // The ad container must be attached before the ads loader is created from this display
        // container.
        config.attachAdContainer(container, displayContainer);

        AdsRequest adsRequest = sdkFactory.createAdsRequest();
        adsRequest.setAdsResponse(response.markup);

        AdsRenderingSettings renderingSettings = sdkFactory.createAdsRenderingSettings();
        // Each load gets its own rendering settings. The controller later reads preloading from
        // them in init().
        config.configureSettings(renderingSettings);

        AdsLoader adsLoader = sdkFactory.createAdsLoader(container.getContext(), sdkSettings, displayContainer);
        // The instance is not stored. It registers itself with the loader in its constructor.
        new AdsLoaderListener(callback, displayContainer, adsLoader, renderingSettings);
        adsLoader.requestAds(adsRequest);
    }

    /**
     * A set of callbacks to configure the IMA integration. If a behavior is not provided, a default behavior or
     * configuration is used.
     */
    public interface ImaSettingsProvider {

        /**
         * Set a configured video player type.
         *
         * @return A player type, or null for default.
         */
        default String getPlayerType() {
            return null;
        }

        /**
         * Set a configured video player version.
         *
         * @return A player version, or null for default.
         */
        default String getPlayerVersion() {
            return null;
        }

        /**
         * Attach the supplied ViewGroup to the {@link AdDisplayContainer}. Override this method to link a custom
         * container.
         *
         * @param container A container to attach to the display container, by default this method creates a full
         * size match parent layout inside it and sets it as the ad container.
         * @param displayContainer A display container you can attach the container to.
         */
        default void attachAdContainer(ViewGroup container, AdDisplayContainer displayContainer) {
            // A generated id gives the container a unique view id within the hierarchy.
            FrameLayout adContainer = new VeryClickableFrameLayout(container.getContext());
            adContainer.setId(View.generateViewId());
            container.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            displayContainer.setAdContainer(adContainer);
        }

        /**
         * A callback for any rendering settings you may need to adjust from their defaults.
         *
         * @param renderingSettings a settings object to modify.
         */
        default void configureSettings(AdsRenderingSettings renderingSettings) {
            // With preloading on, ImaAdController.init() calls adsManager.init() without waiting
            // for canLoad().
            renderingSettings.setEnablePreloading(true); // Force preloading by default
            renderingSettings.setDisableUi(false); // Force displaying the UI by default
        }
    }

    /**
     * Bridges a single ads request to the AdLoadCallback. Both listeners are removed on either
     * outcome, so later loader events do not reach this listener.
     */
    static class AdsLoaderListener implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {

        public final AdLoadCallback callback;
        public final AdDisplayContainer container;
        public final AdsLoader loader;
        public final AdsRenderingSettings settings;

        public AdsLoaderListener(
                AdLoadCallback callback,
                AdDisplayContainer container,
                AdsLoader loader,
                AdsRenderingSettings settings
        ) {
            this.callback = callback;
            this.container = container;
            this.loader = loader;
            this.settings = settings;
            loader.addAdsLoadedListener(this);
            loader.addAdErrorListener(this);
        }

        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
            loader.removeAdErrorListener(this);
            loader.removeAdsLoadedListener(this);
            callback.onAdError(-3, adErrorEvent.getError());
        }

        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            loader.removeAdsLoadedListener(this);
            loader.removeAdErrorListener(this);
            // The controller receives this display container and these settings. It takes over
            // listening on the ads manager.
            callback.onAdLoaded(new ImaAdController(container, adsManagerLoadedEvent.getAdsManager(), settings));
        }
    }
}
