/*
 * Wraps the Google Mobile Ads AdLoader inside a MoPub BaseNativeAd. loadAd requests either an app
 * install ad or a content ad. Whichever callback fires stores the ad, copies its assets into plain
 * string fields and reports success to the native listener; a failure reports no fill. Renderers
 * then read the type checks, the assets and the swap-margins flag, and destroy releases the ad and
 * closes any dialog. The optional dialog and interstitial listener are set from outside after
 * loading.
 */
package com.mopub.nativeads;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.mobileads.CustomEventInterstitial;

import java.util.List;
import java.util.Map;

/**
 * AdMob (Google Play services) native ads for MoPub. NativeInterstitialHandler loads one app
 * install or content ad for FenneTiaGooglePlayServicesNativeAsInterstitial and keeps it for
 * FenneTiaGooglePlayServicesAdRenderer to render.
 */
public class FenneTiaGooglePlayServicesNative {

    /** localExtras key: move the layout's margins onto the Google native ad view. */
    public static final String KEY_EXTRA_SWAP_MARGINS = "swap_margins";

    /**
     * Holds one loaded ad at a time. Each loadAd clears the previous ad references, and the next
     * load callback to fire overwrites the asset fields.
     */
    public static class NativeInterstitialHandler extends BaseNativeAd {
        private final CustomEventNative.CustomEventNativeListener nativeListener;
        /**
         * Passed unchanged to NativeAdOptions, which tells the Google SDK which corner shows the
         * AdChoices icon.
         */
        private final int adChoicesPlacement;

        private boolean swapMargins;
        private NativeAppInstallAd appInstallAd;
        private NativeContentAd contentAd;
        private Dialog dialog;
        /**
         * Null unless setInterstitialListener was called; onAdClicked checks it before forwarding.
         */
        private CustomEventInterstitial.CustomEventInterstitialListener interstitialListener;

        /**
         * Asset copies as plain strings; each load callback sets to null the fields its ad type
         * lacks.
         */
        private String title;
        private String text;
        private String callToAction;
        private String mainImageUrl;
        private String iconImageUrl;
        private String advertiser;
        private String price;
        private String store;
        /**
         * Boxed so that a content ad, which has no rating, can leave it null.
         */
        private Double starRating;

        public NativeInterstitialHandler(CustomEventNative.CustomEventNativeListener nativeListener, int adChoicesPlacement) {
            this.nativeListener = nativeListener;
            this.adChoicesPlacement = adChoicesPlacement;
        }

        /**
         * Requests one native ad. The outcome reaches the listener given to the constructor:
         * onNativeAdLoaded(this) or onNativeAdFailed.
         */
        public void loadAd(Context context, String adUnitId, Map<String, Object> localExtras) {
            // Only an actual Boolean.TRUE enables the swap; null extras, a missing key or the
            // string true all give false.
            swapMargins = localExtras != null && Boolean.TRUE.equals(localExtras.get(KEY_EXTRA_SWAP_MARGINS));
            // Cleared first so isNativeAppInstallAd and isNativeContentAd reflect only this load;
            // the text fields keep their old values until a callback replaces them.
            appInstallAd = null;
            contentAd = null;

            AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            appInstallAd = ad;
                            title = toText(ad.getHeadline());
                            text = toText(ad.getBody());
                            callToAction = toText(ad.getCallToAction());
                            mainImageUrl = firstImageUrl(ad.getImages());
                            // App install ads use their icon, while the content branch uses the
                            // logo instead; each is null when the image or its URI is missing.
                            iconImageUrl = ad.getIcon() != null && ad.getIcon().getUri() != null ? ad.getIcon().getUri().toString() : null;
                            starRating = ad.getStarRating();
                            price = toText(ad.getPrice());
                            store = toText(ad.getStore());
                            // App install ads have no advertiser, so any value left by an earlier
                            // content ad is cleared.
                            advertiser = null;
                            nativeListener.onNativeAdLoaded(NativeInterstitialHandler.this);
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd ad) {
                            contentAd = ad;
                            title = toText(ad.getHeadline());
                            text = toText(ad.getBody());
                            callToAction = toText(ad.getCallToAction());
                            mainImageUrl = firstImageUrl(ad.getImages());
                            iconImageUrl = ad.getLogo() != null && ad.getLogo().getUri() != null ? ad.getLogo().getUri().toString() : null;
                            advertiser = toText(ad.getAdvertiser());
                            // Content ads have no rating, price or store, so this clears whatever
                            // an earlier app install ad may have left.
                            starRating = null;
                            price = null;
                            store = null;
                            nativeListener.onNativeAdLoaded(NativeInterstitialHandler.this);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.d("MoPubToAdMobNative", "Google native ad failed to load, error " + errorCode);
                            // Every error code is reported as no fill; the code itself reaches
                            // only the debug log.
                            nativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                        }

                        @Override
                        public void onAdImpression() {
                            // Passes the Google SDK's impression on to MoPub through BaseNativeAd.
                            notifyAdImpressed();
                        }

                        @Override
                        public void onAdClicked() {
                            notifyAdClicked();
                            // Forwarded only when an interstitial listener was set.
                            if (interstitialListener != null) {
                                interstitialListener.onInterstitialClicked();
                            }
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(adChoicesPlacement)
                            .build())
                    .build();
            // Loading is asynchronous; loadAd returns before either callback runs.
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        private static String toText(CharSequence value) {
            // Keeps null as null instead of turning it into the text null.
            return value == null ? null : value.toString();
        }

        private static String firstImageUrl(List<NativeAd.Image> images) {
            // Only the first image counts. A list of three images yields the first one's URI,
            // while an empty list or a missing URI yields null.
            if (images == null || images.isEmpty() || images.get(0).getUri() == null) {
                return null;
            }
            return images.get(0).getUri().toString();
        }

        /** The full-screen dialog that shows this ad as an interstitial. */
        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        /** Receives the clicks on this ad while it is shown as an interstitial. */
        public void setInterstitialListener(CustomEventInterstitial.CustomEventInterstitialListener interstitialListener) {
            this.interstitialListener = interstitialListener;
        }

        public boolean isNativeAppInstallAd() {
            // True only after an app install ad loaded during the latest loadAd.
            return appInstallAd != null;
        }

        public boolean isNativeContentAd() {
            return contentAd != null;
        }

        public boolean shouldSwapMargins() {
            return swapMargins;
        }

        public NativeAppInstallAd getAppInstallAd() {
            return appInstallAd;
        }

        public NativeContentAd getContentAd() {
            return contentAd;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getCallToAction() {
            return callToAction;
        }

        public String getMainImageUrl() {
            return mainImageUrl;
        }

        public String getIconImageUrl() {
            return iconImageUrl;
        }

        public String getAdvertiser() {
            return advertiser;
        }

        public String getPrice() {
            return price;
        }

        public String getStore() {
            return store;
        }

        public Double getStarRating() {
            return starRating;
        }

        /** The Google native ad view registers the clicks and impressions itself. */
        @Override
        public void prepare(View view) {
        }

        /**
         * Nothing to undo, as prepare attached nothing.
         */
        @Override
        public void clear(View view) {
        }

        @Override
        public void destroy() {
            // Destroys whichever ad loaded; after a load callback only one of the two is non-null.
            if (appInstallAd != null) {
                appInstallAd.destroy();
            }
            if (contentAd != null) {
                contentAd.destroy();
            }
            // Dismisses the dialog only if it is still showing, so destroy can safely follow an
            // earlier dismissal.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
