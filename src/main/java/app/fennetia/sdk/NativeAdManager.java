/*
 * Loads one native ad at a time through MoPubNative and keeps the view built for it. loadAd starts
 * a request. On success, the network listener builds and prepares the ad view, sets up the privacy
 * icon, marks the ad loaded and calls AdListener.onLoaded, after which callers take the view from
 * getAdView. A failure calls onFailed instead. The layoutId and listener are read when a request
 * starts, and each new request destroys the previous MoPubNative first.
 */
package app.fennetia.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.Crashlytics;
import com.synelix.commonlib.VolleyManager;
import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.FenneTiaGooglePlayServicesAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;

public class NativeAdManager {
    private Context context;
    /**
     * The view from the latest successful load. It stays null until then and is replaced on each
     * later load.
     */
    View adView;
    AdListener listener;
    /**
     * Set by getAdView and cleared by loadAd, so it tells whether the current ad's view has been
     * handed out.
     */
    public Boolean viewShown = false;
    MoPubNative moPubNative = null;
    String adUnitId = null;
    /**
     * True only between a successful load and the next loadAd call; a failed request leaves it
     * false.
     */
    public Boolean loaded = false;
    private int layoutId;

    /**
     * hasAdmobVideo and onAdmonVideoEnd are not called in this class. The listener is also handed
     * to FenneTiaGooglePlayServicesAdRenderer when a request starts.
     */
    public interface AdListener {
        void onLoaded();

        void onClick();

        void onFailed();

        void hasAdmobVideo(boolean hasVideo);

        void onAdmonVideoEnd();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The layout the next loaded ad is built with (a gift list's native setting names it).
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public NativeAdManager(Context context, String adUnitId, int layoutId) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.layoutId = layoutId;
    }

    /**
     * The flags are reset right after the request is issued. The request's outcome arrives later
     * through the network listener built in requestAd.
     */
    public void loadAd() {
        AdLoader adLoader = new AdLoader();
        adLoader.requestAd(adUnitId);
        viewShown = false;
        loaded = false;
    }

    /**
     * Returns null until a load succeeds, yet still marks the view as shown.
     */
    public View getAdView() {
        viewShown = true;
        return adView;
    }

    class AdLoader {
        public void requestAd(String adUnitId) {
            Log.d("debug-ads", "native ad - " + adUnitId);

            MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {

                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    // The view comes from the layout in the ViewBinder. renderAdView fills it, and
                    // prepare lets the SDK track impressions and clicks on it.
                    adView = nativeAd.createAdView(context, null);

                    nativeAd.renderAdView(adView);
                    nativeAd.prepare(adView);

                    nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                        @Override
                        public void onImpression(View view) {

                        }

                        @Override
                        public void onClick(View view) {
                            // The listener field is read at click time, so a listener set after
                            // loading still gets clicks.
                            if (listener != null) {
                                listener.onClick();
                            }
                        }
                    });

                    String clickUrl = null;
                    String privacyImageUrl = null;
                    // Privacy icon data is read only from static ads. For other ad types, both
                    // values stay null and the icon setup below is skipped.
                    if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
                        clickUrl = ((StaticNativeAd) nativeAd.getBaseNativeAd())
                                .getPrivacyInformationIconClickThroughUrl();
                        privacyImageUrl = ((StaticNativeAd) nativeAd.getBaseNativeAd())
                                .getPrivacyInformationIconImageUrl();
                    }
                    if (clickUrl != null) {
                        Log.d("debug-ads", "privacy is not null");
                        final ImageView privacyIv = adView.findViewById(R.id.native_privacy_iv);
                        final String finalClickUrl = clickUrl;
                        // A remote icon image is fetched with Volley and set only if a bitmap
                        // comes back, and errors leave the view unchanged. Without an image URL,
                        // the SDK's built-in privacy icon is used instead.
                        if (privacyImageUrl != null) {
                            VolleyManager.getInstance(context).getImageLoader().get(
                                    privacyImageUrl,
                                    new ImageLoader.ImageListener() {
                                        @Override
                                        public void onResponse(final ImageLoader.ImageContainer response,
                                                               boolean isImmediate) {
                                            if (response.getBitmap() != null) {
                                                privacyIv.setImageBitmap(
                                                        response.getBitmap());
                                            }
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    }
                            );
                        } else {
                            Drawable privacyDrawable
                                    = Drawables.NATIVE_PRIVACY_INFORMATION_ICON
                                        .createDrawable(context);
                            privacyIv.setImageDrawable(
                                    privacyDrawable);
                        }
                        // The icon is made visible and clickable before any remote image arrives.
                        privacyIv.setVisibility(View.VISIBLE);
                        privacyIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping passes the privacy click-through URL to a UrlHandler
                                // limited to these handling modes.
                                UrlHandler urlHandler = new UrlHandler.Builder()
                                        .withSupportedUrlActions(
                                                UrlAction.IGNORE_ABOUT_SCHEME,
                                                UrlAction.OPEN_NATIVE_BROWSER,
                                                UrlAction.OPEN_IN_APP_BROWSER,
                                                UrlAction.HANDLE_SHARE_TWEET,
                                                UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                                UrlAction.FOLLOW_DEEP_LINK)
                                        .build();
                                urlHandler.handleUrl(context, finalClickUrl);
                            }
                        });
                    } else {
                        Log.d("debug-ads", "privacy is null");
                    }
                    // loaded is set before onLoaded, so a listener that checks it sees true.
                    loaded = true;
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    Log.d("debug-ads", "onNativeFail - " + errorCode);
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            };

            // Destroying the previous instance first means the manager holds only one MoPubNative
            // at a time.
            if (moPubNative != null) {
                moPubNative.destroy();
            }
            moPubNative = new MoPubNative(context, adUnitId, networkListener);

            // layoutId is read here, so a setLayoutId call takes effect from the next request.
            ViewBinder viewBinder = new ViewBinder.Builder(layoutId)
                    .privacyInformationIconImageId(R.id
                            .native_privacy_iv)
                    .iconImageId(R.id
                            .native_icon_image_iv)
                    .titleId(R.id
                            .native_title_tv)
                    .textId(R.id
                            .native_text_tv)
                    .callToActionId(R.id
                            .native_call_to_action_tv)
                    .mainImageId(R.id
                            .native_main_image_iv)
                    .build();
            final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

            // This renderer is registered before the static renderer and gets the listener value
            // current at request time, so a later setListener does not reach it.
            moPubNative.registerAdRenderer(
                    new FenneTiaGooglePlayServicesAdRenderer(
                            viewBinder, listener));

            moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

            final EnumSet<RequestParameters.NativeAdAsset> adUnitAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.STAR_RATING);
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .desiredAssets(adUnitAssets)
                    .build();

            // An exception from the request is logged to Crashlytics and not rethrown, and loaded
            // stays false.
            try {
                moPubNative.makeRequest(requestParameters);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
    }

}
