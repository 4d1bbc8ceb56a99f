/*
 * Adapts an ad SDK's full-screen interstitial to MoPub's custom-event lifecycle. loadInterstitial
 * builds a non-cancelable full-screen Dialog, reads settings from the server extras, and starts a
 * request with the inner NimbusAdListener as its callback. showInterstitial shows the dialog and
 * asks the listener to render, and onInvalidate drops the listener and cancels the request. The
 * static init must run before any load, because every instance shares the static nimbusLoader. The
 * listener's loaded flag decides whether a show is allowed, and analytics for impressions and
 * no-fills go out through UrlBuilder.
 */
package com.mopub.mobileads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;
import app.fennetia.sdk.event.IntHolder;
import app.fennetia.sdk.analytics.UrlBuilder;

import com.valtator.Ad;
import com.valtator.AdEventCallback;
import com.valtator.AdLoadCallback;
import com.valtator.request.AdRequest;
import com.valtator.request.AdResponse;
import com.valtator.request.BidRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class NimbusInterstitial extends CustomEventInterstitial {

    private Context context;
    private CustomEventInterstitialListener interstitialListener;
    private NimbusAdListener adListener;
    private Dialog dialog;
    private ViewGroup adContainer;
    /**
     * Shared by every instance and null until init runs, so a load before init fails with a
     * NullPointerException when the request is created.
     */
    private static com.valtator.f nimbusLoader;
    private AdRequest<?> adRequest;

    private float priceCpm;
    private static AppCompatActivity activity;
    /**
     * Parsed from the "progress" extra and posted once on the default EventBus; the default 0 is
     * never posted.
     */
    private int progress;

    private String positionName;
    private int closeSize;
    private int closeMargin;

    /**
     * Must be called before any loadInterstitial; calling it again replaces the shared activity
     * and loader for all later loads.
     */
    public static void init(AppCompatActivity activity) {
        NimbusInterstitial.activity = activity;
        nimbusLoader = new com.valtator.f(NimbusInterstitial.activity);
    }

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d("MoPub", "loadInterstitial");

        this.context = context;
        this.interstitialListener = customEventInterstitialListener;
        this.adListener = new NimbusAdListener();

        // setCancelable(false) stops the back key from closing the dialog, so it closes only
        // through the btn_back view or the event-9 callback.
        dialog = new Dialog(this.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.fennetia_dialog_fullscreen_nimbus_interstitial);
        adContainer = (ViewGroup) dialog.findViewById(R.id.rl_ad);

        // Used when the server extras carry no "position_name" key.
        positionName = "FB US Android";
        if (serverExtras.containsKey("position_name")) {
            positionName = serverExtras.get("position_name");
        }

        // The returned request is kept so onAdLoaded can read its response and onInvalidate can
        // cancel it; adListener must already exist here because it is passed in.
        adRequest = nimbusLoader.a(
                BidRequest.fillFullScreenInterstitialAd(positionName, true),
                (ViewGroup) adContainer.findViewById(R.id.fl_nimbus),
                adListener
        );

        // Default close button size and margin in dp; showInterstitial converts them with
        // AppUtils.dpToPx.
        closeSize = 30;
        closeMargin = 8;

        // parseInt throws NumberFormatException on a non-numeric value, which ends the load before
        // the price is parsed or cached.
        if (serverExtras.containsKey("close_size")) {
            closeSize = Integer.parseInt(serverExtras.get("close_size"));
        }
        if (serverExtras.containsKey("close_margin")) {
            closeMargin = Integer.parseInt(serverExtras.get("close_margin"));
        }

        progress = 0;
        if (serverExtras.containsKey("progress")) {
            progress = Integer.parseInt(serverExtras.get("progress"));
            EventBus.getDefault().post(new IntHolder(progress));
        }

        // Reset on every load so a price from an earlier load is never cached for this one.
        priceCpm = 0;
        if (serverExtras.containsKey("price_cpm")) {
            priceCpm = Float.parseFloat(serverExtras.get("price_cpm"));
        }

        // Caches the price under the waterfall id: price_cpm "1.25" with waterFallId "w1" stores
        // 1.25f under "w1", and a missing price_cpm stores 0.
        if (localExtras.containsKey("waterFallId")) {
            String water_fall_id = (String) localExtras.get("waterFallId");
            MainPageV4Activity.floatCache.put(water_fall_id, priceCpm);
        }
    }

    @Override
    protected void showInterstitial() {
        Log.d("MoPub", "showInterstitial");
        // adListener becomes null after onInvalidate.
        if (adListener == null) {
            Log.d("MoPub", "Nimbus interstitial ad has been closed. Please try again.");
            return;
        }
        // loaded is true only after onAdLoaded accepts a "video" or "static" response, and it
        // stays true until an event-2 callback, a failure or a dismissal.
        if (!adListener.isLoaded()) {
            Log.d("MoPub", "Tried to show a Nimbus interstitial ad before it finished loading. Please try again.");
            return;
        }
        // Any dismissal, whether from the back button or the event-9 callback, destroys the
        // controller and reports the dismissal through dismissAd.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adListener != null) {
                    adListener.dismissAd();
                }
            }
        });

        // backBtn option
        TextView btnBack = (TextView) adContainer.findViewById(R.id.btn_back);
        // Makes a square button closeSize dp wide with closeMargin on the left, top and right and
        // no bottom margin; for example 30 and 8 give a 30 dp button with 8 dp margins.
        ViewGroup.MarginLayoutParams backBtnParams = (ViewGroup.MarginLayoutParams) btnBack.getLayoutParams();
        int buttonSize = (int) AppUtils.dpToPx(context, closeSize);
        int buttonMargin = (int) AppUtils.dpToPx(context, closeMargin);
        backBtnParams.width = buttonSize;
        backBtnParams.height = buttonSize;
        backBtnParams.setMargins(buttonMargin,buttonMargin,buttonMargin,0);
        btnBack.setLayoutParams(backBtnParams);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is shown first and rendering follows; renderIfLoaded does nothing unless
        // loaded is still true.
        dialog.show();
        adListener.renderIfLoaded();
    }

    @Override
    protected void onInvalidate() {
        Log.d("MoPub", "onInvalidate");
        if (adListener != null) {
            adListener = null;
        }
        adRequest.cancel();
    }

    /**
     * Receives the request's load callbacks and holds the loaded controller and response fields
     * that later show, render and dismiss calls use.
     */
    private class NimbusAdListener implements AdLoadCallback {
        private Ad controller;
        private Boolean loaded = false;
        private String adType = "";
        /**
         * Stays at -1 until a response supplies a bid, so impressions logged before that report
         * -1.
         */
        private int bidInCents = -1;
        private String network = "";

        @Override
        public void onAdLoaded(Ad controller) {
            // Stored before any check, so renderAd, startVideo and dismissAd can use the
            // controller even when this load is then reported as failed.
            this.controller = controller;

            // adResponse 가져오기
            if (adRequest != null) {
                // Each of the three failure branches below sends NimbusAdNoFill with its own type
                // value and then calls notifyLoadFailed.
                AdResponse adResponse = adRequest.response();
                if (adResponse != null) {
                    adType = adResponse.type;
                    bidInCents = adResponse.bidInCents;
                    network = adResponse.network;
                    // The event callback is registered before the type check, so it is attached
                    // even when the type is rejected.
                    controller.getAds().add(new AdEventCallback() {
                        @Override
                        public void onAdEvent(int event) {
                            // Event 1 hides the loading overlay and, for "video" responses only,
                            // starts playback.
                            if (event == 1) {
                                RelativeLayout rlLoading = (RelativeLayout) adContainer.findViewById(R.id.rl_loading);
                                rlLoading.setVisibility(View.GONE);

                                if (adType.equals("video")) {
                                    startVideo();
                                }
                            } else if (event == 2) {
                                Log.d("MoPub", "Showing Nimbus interstitial ad.");
                                if (interstitialListener != null) {
                                    interstitialListener.onInterstitialShown();
                                }
                                new UrlBuilder("NimbusAdImpression")
                                        .addParam("network", network)
                                        .addParam("adType", adType)
                                        .addParam("bidInCents", bidInCents)
                                        .build().sendRequest();

                                // Clearing loaded after event 2 makes a later showInterstitial
                                // return early, so a shown ad cannot be shown again.
                                loaded = false;
                            } else if (event == 3) {
                                Log.d("MoPub", "Nimbus interstitial ad clicked.");
                                if (interstitialListener != null) {
                                    interstitialListener.onInterstitialClicked();
                                }
                            } else if (event == 9) {
                                // Dismissing here triggers the dialog's dismiss listener, which
                                // leads to dismissAd.
                                dialog.dismiss();

                            }
                        }
                    });

                    // Only "video" and "static" are accepted; any other value, including the
                    // initial empty string, is reported as NotCorrectType.
                    if (adType.equals("video") || adType.equals("static")) {
                        loaded = true;
                        Log.d("MoPub", "Nimbus interstitial ad loaded successfully.");
                        if (interstitialListener != null) {
                            interstitialListener.onInterstitialLoaded();
                        }
                    } else {
                        Log.d("Nimbus", "adResponse type : not correct type : " + adType);
                        new UrlBuilder("NimbusAdNoFill")
                                .addParam("type", "NotCorrectType")
                                .addParam("adResponse_type", adType)
                                .build().sendRequest();
                        notifyLoadFailed();
                    }
                } else {
                    Log.d("Nimbus", "adResponse : null");
                    new UrlBuilder("NimbusAdNoFill")
                            .addParam("type", "adResponseNull")
                            .build().sendRequest();
                    notifyLoadFailed();
                }
            } else {
                Log.d("Nimbus", "request : null");
                new UrlBuilder("NimbusAdNoFill")
                        .addParam("type", "RequestNull")
                        .build().sendRequest();
                notifyLoadFailed();
            }
        }

        @Override
        public void onAdError(int error, Throwable cause) {
            // The switch only picks a log label; every code, including unknown ones, gets the same
            // no-fill report and failure notice.
            switch (error) {
                case -2:
                    Log.d("Nimbus", "Nimbus Error");
                    break;
                case -3:
                    Log.d("Nimbus", "Provider Error");
                    break;
                case -4:
                    Log.d("Nimbus", "Network Error");
                    break;
                case -1:
                    Log.d("Nimbus", "No Bid");
                    break;
                default:
                    Log.d("Nimbus", "Unknown Error");
                    break;
            }

            new UrlBuilder("NimbusAdNoFill")
                    .addParam("type", "onAdError")
                    .addParam("errorcode", error)
                    .build().sendRequest();
            notifyLoadFailed();
        }

        /**
         * Always reports NETWORK_NO_FILL, whatever the cause.
         */
        private void notifyLoadFailed() {
            Log.d("MoPub", "Nimbus interstitial ad failed to load.");
            if (interstitialListener != null) {
                interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
            loaded = false;
        }

        private void renderAd() {
            if (controller != null) {
                Log.d("Nimbus", "adontroller-render");
                controller.init();
            }
        }

        private void startVideo() {
            if (controller != null) {
                Log.d("Nimbus", "adontroller-start");
                controller.play();
            }
        }

        private void renderIfLoaded() {
            if (loaded) renderAd();
        }

        /**
         * loaded is cleared first; onInterstitialDismissed fires only when a controller was
         * stored.
         */
        private void dismissAd() {
            loaded = false;
            if (controller != null) {
                controller.destroy();

                Log.d("MoPub", "Nimbus interstitial ad dismissed.");
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialDismissed();
                }
            }
        }

        private Boolean isLoaded() {
            return loaded;
        }
    }
}
