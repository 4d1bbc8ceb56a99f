/*
 * Loads one native ad through the MoPub library into a view built from a given layout and reports
 * load, failure and click to a NativeAdManager.AdListener. load starts a request only once the
 * previous one has ended, and the nested NativeAdRequest builds a new MoPubNative for each request
 * after destroying the old one. On success the created view is kept for getAdView, and when the ad
 * supplies a privacy click-through URL the privacy icon is filled in and made clickable.
 */
package app.fennetia.sdk;

import android.content.Context;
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

public class NativeAdLoader {
    MoPubNative adLoader = null;
    String adUnitId = null;
    private Context context;
    NativeAdManager.AdListener listener;
    private int layoutId;
    /**
     * Null until the first successful load; each later success replaces it.
     */
    View adView;
    /**
     * Together with needsLoad this allows one request at a time: both are false while a request is
     * running.
     */
    private Boolean loaded = false;
    private Boolean needsLoad = true;

    public NativeAdLoader(Context context, String adUnitId, int layoutId) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.layoutId = layoutId;
    }

    public void setListener(NativeAdManager.AdListener listener) {
        this.listener = listener;
    }

    /**
     * The first call requests because needsLoad starts true; repeated calls then do nothing until
     * onNativeLoad sets loaded or onNativeFail sets needsLoad.
     */
    public void load() {
        if (loaded || needsLoad) {
            loaded = false;
            needsLoad = false;
            new NativeAdRequest().requestAd(adUnitId);
        }
    }

    public View getAdView() {
        return adView;
    }

    class NativeAdRequest {

        public void requestAd(String adUnitId) {
            Log.d("debug-ads", "native ad - " + adUnitId);
            MoPubNative.MoPubNativeNetworkListener listener = new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    // The view is created and rendered before prepare, so the ad's tracking is
                    // attached to the rendered view.
                    adView = nativeAd.createAdView(NativeAdLoader.this.context, null);
                    nativeAd.renderAdView(adView);
                    nativeAd.prepare(adView);
                    nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                        @Override
                        public void onImpression(View view) {

                        }

                        @Override
                        public void onClick(View view) {
                            if (NativeAdLoader.this.listener != null)
                                NativeAdLoader.this.listener.onClick();
                        }
                    });
                    String adPrivacy = null;
                    String adPrivacyImageUrl = null;
                    // Only a StaticNativeAd exposes privacy URLs; any other ad type leaves both
                    // null and skips the icon setup.
                    if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
                        adPrivacy = ((StaticNativeAd) nativeAd.getBaseNativeAd()).getPrivacyInformationIconClickThroughUrl();
                        adPrivacyImageUrl = ((StaticNativeAd) nativeAd.getBaseNativeAd()).getPrivacyInformationIconImageUrl();
                    }

                    if (adPrivacy != null) {
                        Log.d("debug-ads", "privacy is not null");
                        // adPrivacy is reassigned above, so the anonymous click listener needs
                        // this effectively final copy to capture it.
                        String finalAdPrivacy = adPrivacy;
                        ImageView privacy = adView.findViewById(R.id.fennetia_fullspannative_privacy_info_icon);
                        if (adPrivacyImageUrl != null) {
                            // The icon is loaded from the ad's image URL through Volley; on error
                            // nothing is set, so the icon keeps whatever image it had.
                            VolleyManager.getInstance(NativeAdLoader.this.context).getImageLoader().get(adPrivacyImageUrl, new ImageLoader.ImageListener() {
                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                    if (response.getBitmap() != null) {
                                        privacy.setImageBitmap(response.getBitmap());
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }
                            });
                        } else {
                            // Without an image URL the library's built-in privacy drawable is
                            // used.
                            privacy.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(NativeAdLoader.this.context));
                        }
                        privacy.setVisibility(View.VISIBLE);
                        privacy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap opens the privacy URL with the listed URL actions, using
                                // the loader's context.
                                new UrlHandler.Builder()
                                        .withSupportedUrlActions(UrlAction.IGNORE_ABOUT_SCHEME,
                                                UrlAction.OPEN_NATIVE_BROWSER, UrlAction.OPEN_IN_APP_BROWSER,
                                                UrlAction.HANDLE_SHARE_TWEET, UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                                UrlAction.FOLLOW_DEEP_LINK)
                                        .build()
                                        .handleUrl(NativeAdLoader.this.context, finalAdPrivacy);
                            }
                        });

                    } else {
                        Log.d("debug-ads", "privacy is null");
                    }
                    // loaded is set before onLoaded runs, so a load call from inside that callback
                    // starts a new request.
                    loaded = true;
                    if (NativeAdLoader.this.listener != null)
                        NativeAdLoader.this.listener.onLoaded();
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    Log.d("debug-ads", "onNativeFail - " + errorCode);
                    if (NativeAdLoader.this.listener != null)
                        NativeAdLoader.this.listener.onFailed();
                    // needsLoad becomes true only after onFailed returns, so a load call made
                    // inside that callback does nothing.
                    needsLoad = true;
                }
            };
            // Destroys the previous MoPubNative so only the newest request's listener stays
            // active.
            if (NativeAdLoader.this.adLoader != null) {
                NativeAdLoader.this.adLoader.destroy();
            }
            NativeAdLoader.this.adLoader = new MoPubNative(NativeAdLoader.this.context, adUnitId, listener);

            // Maps the layout's view ids to ad assets; the primary ad view container goes in as an
            // extra.
            ViewBinder viewBinder = new ViewBinder.Builder(NativeAdLoader.this.layoutId)
                    .privacyInformationIconImageId(R.id.fennetia_fullspannative_privacy_info_icon)
                    .titleId(R.id.fennetia_fullspannative_ad_title)
                    .textId(R.id.fennetia_fullspannative_ad_text)
                    .callToActionId(R.id.fennetia_fullspannative_call_to_action_tv)
                    .mainImageId(R.id.fennetia_fullspannative_ad_main_image)
                    .addExtra("primary_ad_view_layout", R.id.fennetia_fullspannative_primary_ad_view_layout)
                    .build();
            MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
            // Both renderers share the same binder; the custom Google Play Services renderer also
            // gets the listener.
            NativeAdLoader.this.adLoader.registerAdRenderer(new FenneTiaGooglePlayServicesAdRenderer(viewBinder, NativeAdLoader.this.listener));
            NativeAdLoader.this.adLoader.registerAdRenderer(adRenderer);
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.STAR_RATING
            );
            RequestParameters parameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();
            // Exceptions from makeRequest are sent to Crashlytics rather than passed to the
            // caller.
            try {
                NativeAdLoader.this.adLoader.makeRequest(parameters);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }
}
