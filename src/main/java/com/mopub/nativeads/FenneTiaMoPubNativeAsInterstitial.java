/*
 * Loads a MoPub native ad and shows it as a full-screen interstitial dialog, working as a MoPub
 * custom interstitial event. loadInterstitial reads the ad unit and the close-button settings from
 * the server extras, picks one of two layouts at random, and requests the ad. The inner listener
 * renders the loaded ad into adView and reports loaded or failed. showInterstitial then puts
 * adView in a non-cancelable full-screen dialog, sizes the close control, and posts the dialog on
 * the default EventBus. The steps must run in the order load, native load callback, show, because
 * show reads fields that the earlier steps set.
 */
package com.mopub.nativeads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.event.DialogHolder;
import app.fennetia.sdk.event.IntHolder;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import org.greenrobot.eventbus.EventBus;

import java.util.EnumSet;
import java.util.Map;

public class FenneTiaMoPubNativeAsInterstitial extends CustomEventInterstitial {

    private Dialog dialog;
    private Context context;
    private String adUnit;
    /**
     * Filled by NativeAdListener.onNativeLoad and used as the dialog content in showInterstitial,
     * so it is null until a load succeeds.
     */
    private View adView;
    private MoPubNative moPubNative;
    private NativeAdListener nativeListener;
    private CustomEventInterstitialListener interstitialListener;

    /**
     * Close control size and top/side margin, in dp, converted to pixels only when the dialog is
     * built.
     */
    private int closeSize;
    private int closeMargin;
    private int progress;


    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {

        Log.d("MoPubNativeAsInterstiti", "loadInterstitial");

        this.context = context;
        this.interstitialListener = customEventInterstitialListener;
        // The listener and the MoPubNative instance are created only on the first load and reused
        // afterwards, so later loads keep the ad unit captured the first time.
        if (nativeListener == null) {
            nativeListener = new NativeAdListener();
        }

        adUnit = serverExtras.get("adunit");
        // With no ad unit the request is never made and the failure is reported at once.
        if (TextUtils.isEmpty(adUnit)) {
            interstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }

        if (moPubNative == null) {
            moPubNative = new MoPubNative(this.context, adUnit, nativeListener);
        }

        // Mặc định là 30dp.
        closeSize = 30;
        if (serverExtras.containsKey("close_size")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric extra, and this
            // method does not catch it.
            closeSize = Integer.parseInt(serverExtras.get("close_size"));
        }

        // Mặc định là 8dp.
        closeMargin = 8;
        if (serverExtras.containsKey("close_margin")) {
            closeMargin = Integer.parseInt(serverExtras.get("close_margin"));
        }

        progress = 0;
        if (serverExtras.containsKey("progress")) {
            progress = Integer.parseInt(serverExtras.get("progress"));

            // The progress value is posted only when the server sends it, so subscribers get
            // nothing on loads without the extra.
            EventBus.getDefault().post(new IntHolder(progress));
        }

        ViewBinder viewBinder;
        // Each load picks one of the two layouts with equal odds, and both bind the same view IDs,
        // so rendering works the same for either one.
        if (Math.random() < 0.5) {
            viewBinder = new ViewBinder.Builder(R.layout.fennetia_dialog_fullscreen_native_new_type_main_image)
                    .privacyInformationIconImageId(R.id.iv_privacy)
                    .iconImageId(R.id.iv)
                    .titleId(R.id.tv_title)
                    .textId(R.id.tv_body)
                    .mainImageId(R.id.iv_big)
                    .callToActionId(R.id.tv_action_only_can_be_clicked)
                    .build();
        } else {
            viewBinder = new ViewBinder.Builder(R.layout.fennetia_dialog_fullscreen_native_new_white)
                    .privacyInformationIconImageId(R.id.iv_privacy)
                    .iconImageId(R.id.iv)
                    .titleId(R.id.tv_title)
                    .textId(R.id.tv_body)
                    .mainImageId(R.id.iv_big)
                    .callToActionId(R.id.tv_action_only_can_be_clicked)
                    .build();
        }

        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                viewBinder
        );
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

        // Lists the assets to request from the network, matching the views bound above; star
        // rating is requested even though no view is bound for it.
        EnumSet<RequestParameters.NativeAdAsset> assets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING);
        RequestParameters requestParameters = new RequestParameters.Builder()
                .desiredAssets(assets)
                .build();
        // Exceptions thrown by the request are only printed, so the listener gets no failure
        // callback in that case.
        try {
            moPubNative.makeRequest(requestParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void showInterstitial() {

        Log.d("MoPubNativeAsInterstiti", "showInterstitial");

        // Saves the ad unit of the ad being shown through FenneTiaPrefs.
        if (adUnit != null) {
            FenneTiaPrefs.setGiftAdUnitId(context, adUnit);
        }

        interstitialListener.onInterstitialShown();

        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press cannot close the dialog, so the close control below is the only way to
        // dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(adView);

        // Dismissing the dialog, here through the close control, is what reports the dismissal to
        // MoPub.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialDismissed();
                }
            }
        });

        // Expects the rendered layout to contain btn_back with margin layout params inside a
        // RelativeLayout, or the casts below throw.
        TextView tvClose = dialog.findViewById(R.id.btn_back);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvClose.getLayoutParams();
        // With the defaults this gives a 30dp square with 8dp left, top and right margins and no
        // bottom margin, converted to pixels by AppUtils.dpToPx.
        int customCloseSize = (int) AppUtils.dpToPx(context, closeSize);
        int customCloseMargin = (int) AppUtils.dpToPx(context, closeMargin);
        layoutParams.width = customCloseSize;
        layoutParams.height = customCloseSize;
        layoutParams.setMargins(customCloseMargin, customCloseMargin, customCloseMargin, 0);
        tvClose.setLayoutParams(layoutParams);

        // Chỉnh lại vị trí tvClose.
        double random = Math.random();
        if (random >= 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvClose.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvClose.setLayoutParams(layoutParams);
        }

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Brings the dialog's window view to the front after it is shown.
        dialog.getWindow().getDecorView().bringToFront();

        // Passes the live dialog to EventBus subscribers.
        EventBus.getDefault().post(new DialogHolder(dialog));

    }


    @Override
    protected void onInvalidate() {
        Log.d("MoPubNativeAsInterstiti", "onInvalidate");
    }


    /**
     * Inner class, so it writes adView and reads context and interstitialListener of the current
     * instance.
     */
    private class NativeAdListener implements MoPubNative.MoPubNativeNetworkListener {

        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            Log.d("MoPubNativeAsInterstiti", "onNativeAdLoaded");

            // Render.
            adView = nativeAd.createAdView(context, null);
            // prepare(adView) is called after rendering on the same view, which registers it for
            // impression and click tracking before MoPub is told the ad is loaded.
            nativeAd.renderAdView(adView);

            // Event impression.
            nativeAd.prepare(adView);

            if (interstitialListener != null) {
                interstitialListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            Log.d("MoPubNativeAsInterstiti", "onNativeAdFailed");
            if (interstitialListener != null) {
                // Every native error code is reported as NETWORK_NO_FILL.
                interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }
    }
}
