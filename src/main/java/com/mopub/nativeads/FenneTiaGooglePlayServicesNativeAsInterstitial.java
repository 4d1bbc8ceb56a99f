/*
 * Shows a Google Mobile Ads native ad as a MoPub interstitial. loadInterstitial reads the server
 * extras, initializes the SDK at most once per process and asks a native handler to load an ad.
 * The inner AdLoadListener then picks a layout template, renders it into adView and reports the
 * load. showInterstitial puts adView in a fullscreen dialog, sizes and places the close button,
 * and wires touch overlays that log taps and pass each event on to the view they cover. A show
 * needs a load that has already finished, because only onNativeAdLoaded sets adView and
 * templateType; the Retrofit client is built lazily and shared by every log call.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.NativeAdManager;
import app.fennetia.sdk.control.RetrofitClientHolder;
import app.fennetia.sdk.control.RewardedVideoCcrLogApi;
import app.fennetia.sdk.event.DialogHolder;
import app.fennetia.sdk.event.IntHolder;

import com.google.android.gms.ads.MobileAds;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public class FenneTiaGooglePlayServicesNativeAsInterstitial extends CustomEventInterstitial {
    /**
     * Created once per instance on the first load that has an ad unit, then reused;
     * showInterstitial later hands it the dialog and the listener.
     */
    private FenneTiaGooglePlayServicesNative.NativeInterstitialHandler nativeHandler;
    /**
     * Set from pickCcrIndex in onNativeAdLoaded: 0 to 3 select specific layouts and any other
     * value selects the button layout. It is also the first int of every CCR log call.
     */
    private int templateType;
    private int progress;
    private boolean backfill;
    /**
     * Static, so it is shared by all instances; getAndSet lets only the first caller in the
     * process run MobileAds.initialize, even when loads run concurrently.
     */
    private static AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    private CustomEventInterstitialListener interstitialListener;
    private Context context;
    private AdLoadListener nativeListener;
    /**
     * Set only in onNativeAdLoaded and used as the dialog content in showInterstitial, so a show
     * must follow a finished load.
     */
    private View adView;
    private Dialog dialog;
    /**
     * Held in dp and converted to pixels only at show time; loadInterstitial resets them to 30 and
     * 8 before reading the extras.
     */
    private int closeSize;
    private int closeMargin;
    private float priceCpm;
    /**
     * Both flags are reset for each loaded ad and decide only where the close button goes.
     */
    private boolean iconType;
    private boolean mainImageType;
    private String adUnit;
    /**
     * Built lazily by whichever log call runs first, then reused by the show log and every tap
     * log.
     */
    private Retrofit retrofit;

    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {

        Log.d("AdMobNativeAsInterstiti", "loadInterstitial");
        this.context = context;
        // getAndSet returns the old value, so this branch runs only when the flag was still false.
        if (!sdkInitialized.getAndSet(true)) {
            Log.i("AdMobNativeAsInterstiti", "Adapter version - 0.1.0");
            // A present but empty appid is treated like a missing one and falls back to the
            // overload without an id.
            if (serverExtras.containsKey("appid") && !TextUtils.isEmpty(serverExtras.get("appid"))) {
                MobileAds.initialize(context, serverExtras.get("appid"));
            } else {
                MobileAds.initialize(context);
            }
        }
        this.interstitialListener = customEventInterstitialListener;
        // Reused on later loads; the AdListener given to it has only empty callbacks and is passed
        // on to the renderer in onNativeAdLoaded.
        if (nativeListener == null) {
            nativeListener = new AdLoadListener();
            nativeListener.setNativeAdsListener(new NativeAdManager.AdListener() {
                @Override
                public void onLoaded() {

                }

                @Override
                public void onFailed() {

                }

                @Override
                public void onClick() {

                }

                @Override
                public void onAdmonVideoEnd() {

                }

                @Override
                public void hasAdmobVideo(boolean hasVideo) {

                }
            });
        }

        adUnit = serverExtras.get("adunit");

        // Without an ad unit the load fails at once, before the handler is created or any other
        // extra is read.
        if (TextUtils.isEmpty(adUnit)) {
            interstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }

        if (nativeHandler == null) {
            nativeHandler = new FenneTiaGooglePlayServicesNative.NativeInterstitialHandler(nativeListener, 3);
        }

        closeSize = 30;
        closeMargin = 8;
        // parseInt throws NumberFormatException on a non-numeric value, and the exception leaves
        // loadInterstitial; the same holds for close_margin, progress and price_cpm.
        if(serverExtras.containsKey("close_size")) {
            closeSize = Integer.parseInt(serverExtras.get("close_size"));
        }

        if(serverExtras.containsKey("close_margin")) {
            closeMargin = Integer.parseInt(serverExtras.get("close_margin"));
        }

        // The load starts before progress, price and backfill are parsed; those fields do not
        // affect the request.
        nativeHandler.loadAd(context, adUnit, localExtras);

        progress = 0;
        // The progress value is posted as an IntHolder only when the extra is present; the default
        // 0 is never posted.
        if (serverExtras.containsKey("progress")) {
            progress = Integer.parseInt(serverExtras.get("progress"));
            EventBus.getDefault().post(new IntHolder(progress));
        }

        // Reset on every load so a price from an earlier load is not carried over.
        priceCpm = 0;
        if(serverExtras.containsKey("price_cpm")){
            priceCpm = Float.parseFloat(serverExtras.get("price_cpm"));
        }

        backfill = false;
        if(serverExtras.containsKey("backfill")){
            // parseBoolean gives true only for "true", ignoring case; any other text, such as
            // "yes", gives false.
            backfill = Boolean.parseBoolean(serverExtras.get("backfill"));
        }

        // Records this load's price and backfill under the waterfall id in static caches. The cast
        // requires the id to be a String.
        if (localExtras.containsKey("waterFallId")) {
            String waterFallId = (String) localExtras.get("waterFallId");
            MainPageV4Activity.floatCache.put(waterFallId, priceCpm);
            MainPageV4Activity.boolCache.put(waterFallId, backfill);
        }
    }

    @Override
    protected void showInterstitial() {
        Log.d("AdMobNativeAsInterstiti", "showInterstitial");
        // Stores the ad unit in prefs only once a load has set it.
        if(adUnit != null) {
            app.fennetia.sdk.FenneTiaPrefs.setGiftAdUnitId(context, adUnit);
        }
        // Shown is reported before the dialog is built or shown.
        interstitialListener.onInterstitialShown();
        try {
            // The show is logged with templateType passed twice and a final 0, while the tap logs
            // below pass an element index and a final 1. Any exception, including a
            // ClassCastException when context is not an Activity, is caught and logged, so the
            // dialog still appears.
            if (retrofit == null) {
                retrofit = new RetrofitClientHolder(context, MainPageV4Activity.serverUrl).getRetrofit();
            }
            RewardedVideoCcrLogApi.sendRewardedVideoCcrLog((Activity) context, retrofit, null, null, templateType, templateType, 0, adUnit);
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // setCancelable(false) makes the back key leave the dialog open, so btn_back is the only
        // close control wired here.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(adView);
        // Every dismissal goes through this listener, including the one triggered by btn_back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialDismissed();
                }
            }
        });

        nativeHandler.setDialog(dialog);
        nativeHandler.setInterstitialListener(interstitialListener);

        // The casts below require btn_back's parent to be a RelativeLayout with margin-capable
        // params; the top margin equals the side margins and the bottom margin is 0.
        TextView btnBack = (TextView) dialog.findViewById(R.id.btn_back);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btnBack.getLayoutParams();
        int customCloseSize = (int) AppUtils.dpToPx(context, closeSize);
        int customCloseMargin = (int) AppUtils.dpToPx(context, closeMargin);
        layoutParams.width = customCloseSize;
        layoutParams.height = customCloseSize;
        layoutParams.setMargins(customCloseMargin, customCloseMargin, customCloseMargin, 0);
        btnBack.setLayoutParams(layoutParams);
        // Close button goes to the right at random for some templates, always for others except the icon one
        if (mainImageType) {
            // mainImageType is true for templates 0 and 3 and for any value above 3, so those get
            // the right-align rule about half the time. Template 2 always gets it, and template 1
            // keeps the default position.
            if (Math.random() < 0.5) {
                ((RelativeLayout.LayoutParams) btnBack.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // addRule changes the params object in place; setting the params again makes the
                // view request a new layout.
                btnBack.setLayoutParams(layoutParams);
            }
        } else if (!iconType) {
            ((RelativeLayout.LayoutParams) btnBack.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnBack.setLayoutParams(layoutParams);
        }
        // Dismissing here fires the dismiss listener, which reports onInterstitialDismissed.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The five overlays differ only in the view they feed and the element index they log: 0
        // main image, 1 icon, 2 title, 3 body, 4 action. For example, a down at (100,200) and an
        // up at (110,212) differ by 10 and 12, both under 15, so a tap is logged; an up at
        // (100,220) differs by 20 and is forwarded without logging.
        ImageView ivBigClick = (ImageView) dialog.findViewById(R.id.iv_big);
        // Each overlay logs a tap (finger moved less than 15px) and forwards the event to the view below it
        dialog.findViewById(R.id.iv_big_click).setOnTouchListener(new View.OnTouchListener() {
            // Each overlay keeps its own down position; it stays 0 until the first ACTION_DOWN.
            float x, y;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(x - motionEvent.getX()) < 15 && Math.abs(y - motionEvent.getY()) < 15) {
                        try {
                            if (retrofit == null) {
                                retrofit = new RetrofitClientHolder(context, MainPageV4Activity.serverUrl).getRetrofit();
                            }
                            RewardedVideoCcrLogApi.sendRewardedVideoCcrLog((Activity) context, retrofit, null, null, templateType, 0, 1, adUnit);
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    x = motionEvent.getX();
                    y = motionEvent.getY();
                }
                // Every action is forwarded, including down, move and cancel, so the target sees
                // the whole gesture. The coordinates stay in the overlay's frame.
                ivBigClick.dispatchTouchEvent(motionEvent);
                // Returning true keeps the overlay as the touch target for the rest of the
                // gesture, so it also receives the ACTION_UP it needs to log a tap.
                return true;
            }
        });

        // Icon overlay, logged with element index 1.
        ImageView ivClick = (ImageView) dialog.findViewById(R.id.iv);
        dialog.findViewById(R.id.iv_click).setOnTouchListener(new View.OnTouchListener() {
            float x, y;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(x - motionEvent.getX()) < 15 && Math.abs(y - motionEvent.getY()) < 15) {
                        try {
                            if (retrofit == null) {
                                retrofit = new RetrofitClientHolder(context, MainPageV4Activity.serverUrl).getRetrofit();
                            }
                            RewardedVideoCcrLogApi.sendRewardedVideoCcrLog((Activity) context, retrofit, null, null, templateType, 1, 1, adUnit);
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    x = motionEvent.getX();
                    y = motionEvent.getY();
                }
                ivClick.dispatchTouchEvent(motionEvent);
                return true;
            }
        });

        // Title overlay, logged with element index 2.
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        dialog.findViewById(R.id.tv_title_click).setOnTouchListener(new View.OnTouchListener() {
            float x, y;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(x - motionEvent.getX()) < 15 && Math.abs(y - motionEvent.getY()) < 15) {
                        try {
                            if (retrofit == null) {
                                retrofit = new RetrofitClientHolder(context, MainPageV4Activity.serverUrl).getRetrofit();
                            }
                            RewardedVideoCcrLogApi.sendRewardedVideoCcrLog((Activity) context, retrofit, null, null, templateType, 2, 1, adUnit);
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    x = motionEvent.getX();
                    y = motionEvent.getY();
                }
                tvTitle.dispatchTouchEvent(motionEvent);
                return true;
            }
        });

        // Body overlay, logged with element index 3.
        TextView tvText = (TextView) dialog.findViewById(R.id.tv_body);
        dialog.findViewById(R.id.tv_body_click).setOnTouchListener(new View.OnTouchListener() {
            float x, y;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(x - motionEvent.getX()) < 15 && Math.abs(y - motionEvent.getY()) < 15) {
                        try {
                            if (retrofit == null) {
                                retrofit = new RetrofitClientHolder(context, MainPageV4Activity.serverUrl).getRetrofit();
                            }
                            RewardedVideoCcrLogApi.sendRewardedVideoCcrLog((Activity) context, retrofit, null, null, templateType, 3, 1, adUnit);
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    x = motionEvent.getX();
                    y = motionEvent.getY();
                }
                tvText.dispatchTouchEvent(motionEvent);
                return true;
            }
        });

        // Action overlay, logged with element index 4.
        TextView tvAction = (TextView) dialog.findViewById(R.id.tv_action_only_can_be_clicked);
        dialog.findViewById(R.id.tv_action_only_can_be_clicked_click).setOnTouchListener(new View.OnTouchListener() {
            float x, y;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(x - motionEvent.getX()) < 15 && Math.abs(y - motionEvent.getY()) < 15) {
                        try {
                            if (retrofit == null) {
                                retrofit = new RetrofitClientHolder(context, MainPageV4Activity.serverUrl).getRetrofit();
                            }
                            RewardedVideoCcrLogApi.sendRewardedVideoCcrLog((Activity) context, retrofit, null, null, templateType, 4, 1, adUnit);
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    x = motionEvent.getX();
                    y = motionEvent.getY();
                }
                tvAction.dispatchTouchEvent(motionEvent);
                return true;
            }
        });
        dialog.show();
        // Posted after show(), so EventBus subscribers receive a dialog that is already displayed.
        EventBus.getDefault().post(new DialogHolder(dialog));
    }

    @Override
    protected void onInvalidate() {
        Log.d("AdMobNativeAsInterstiti", "onInvalidate");
        // Only detaches the handler's event listener; an open dialog is not dismissed here.
        if (nativeHandler != null) {
            nativeHandler.setNativeEventListener(null);
        }
    }

    /**
     * Receives the handler's load result and turns a loaded native ad into the view that
     * showInterstitial will display.
     */
    private class AdLoadListener implements CustomEventNative.CustomEventNativeListener {
        private NativeAdManager.AdListener adsListener;

        @Override
        public void onNativeAdLoaded(BaseNativeAd baseNativeAd) {
            Log.d("AdMobNativeAsInterstiti", "onNativeAdLoaded");
            iconType = false;
            mainImageType = false;
            // A template is picked again for every loaded ad, per ad unit.
            templateType = FenneTiaPrefs.pickCcrIndex(context, adUnit);
            ViewBinder viewBinder;
            // Every branch binds the same view ids and differs only in the layout and the flag it
            // sets; template 2 sets neither flag.
            if (templateType == 0) {
                viewBinder = new ViewBinder.Builder(R.layout.fennetia_dialog_fullscreen_native_new_type_main_image)
                        .privacyInformationIconImageId(R.id.iv_privacy)
                        .iconImageId(R.id.iv)
                        .titleId(R.id.tv_title)
                        .textId(R.id.tv_body)
                        .mainImageId(R.id.iv_big)
                        .callToActionId(R.id.tv_action_only_can_be_clicked)
                        .build();
                mainImageType = true;
            } else if (templateType == 1) {
                viewBinder = new ViewBinder.Builder(R.layout.fennetia_dialog_fullscreen_native_new_type_icon_image)
                        .privacyInformationIconImageId(R.id.iv_privacy)
                        .iconImageId(R.id.iv)
                        .titleId(R.id.tv_title)
                        .textId(R.id.tv_body)
                        .mainImageId(R.id.iv_big)
                        .callToActionId(R.id.tv_action_only_can_be_clicked)
                        .build();
                iconType = true;
            } else if (templateType == 2) {
                viewBinder = new ViewBinder.Builder(R.layout.fennetia_dialog_fullscreen_native_new_type_title)
                        .privacyInformationIconImageId(R.id.iv_privacy)
                        .iconImageId(R.id.iv)
                        .titleId(R.id.tv_title)
                        .textId(R.id.tv_body)
                        .mainImageId(R.id.iv_big)
                        .callToActionId(R.id.tv_action_only_can_be_clicked)
                        .build();
            } else if (templateType == 3) {
                viewBinder = new ViewBinder.Builder(R.layout.fennetia_dialog_fullscreen_native_new_type_text)
                        .privacyInformationIconImageId(R.id.iv_privacy)
                        .iconImageId(R.id.iv)
                        .titleId(R.id.tv_title)
                        .textId(R.id.tv_body)
                        .mainImageId(R.id.iv_big)
                        .callToActionId(R.id.tv_action_only_can_be_clicked)
                        .build();
                mainImageType = true;
            } else {
                viewBinder = new ViewBinder.Builder(R.layout.fennetia_dialog_fullscreen_native_new_type_button)
                        .privacyInformationIconImageId(R.id.iv_privacy)
                        .iconImageId(R.id.iv)
                        .titleId(R.id.tv_title)
                        .textId(R.id.tv_body)
                        .mainImageId(R.id.iv_big)
                        .callToActionId(R.id.tv_action_only_can_be_clicked)
                        .build();
                mainImageType = true;
            }
            // The renderer gets the listener with empty callbacks; createAdView is called with a
            // null parent and renderAdView binds the handler's ad into the new view.
            FenneTiaGooglePlayServicesAdRenderer renderer =
                    new FenneTiaGooglePlayServicesAdRenderer(viewBinder, adsListener);
            adView = renderer.createAdView(context, null);
            renderer.renderAdView(adView, nativeHandler);
            if (interstitialListener != null) {
                // Loaded is reported once adView is rendered, so a show from this callback has it.
                interstitialListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onNativeAdFailed(NativeErrorCode errorCode) {
            Log.d("AdMobNativeAsInterstiti", "onNativeAdFailed");
            if (interstitialListener != null) {
                // Every error code reports NETWORK_NO_FILL; errorCode itself is not used.
                interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }

        /**
         * Called once, when loadInterstitial first creates this listener.
         */
        public void setNativeAdsListener(NativeAdManager.AdListener adListener) {
            this.adsListener = adListener;
        }
    }
}
