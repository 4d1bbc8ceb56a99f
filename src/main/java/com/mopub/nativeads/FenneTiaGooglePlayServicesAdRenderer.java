/*
 * Renders Google Play Services native app-install and content ads through MoPub's renderer
 * interface. createAdView inflates the ViewBinder layout, inserts a MediaView right after the main
 * image view, and wraps the result in a FrameLayout with id 1001. renderAdView looks up or builds
 * a NativeAdHolder for that view and unwraps any earlier ad view. It then binds the ad's assets
 * into a new NativeAppInstallAdView or NativeContentAdView, which is given id 1002 and placed
 * around the inflated layout. wrapAdView and unwrapAdView recognize their views only by these two
 * ids, so only views from createAdView can be wrapped. When a listener is supplied, it is told
 * whether the ad has video and when that video ends.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.NativeAdManager;
import app.fennetia.sdk.R;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.common.logging.MoPubLog;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class FenneTiaGooglePlayServicesAdRenderer implements MoPubAdRenderer<FenneTiaGooglePlayServicesNative.NativeInterstitialHandler> {
    /**
     * Keys into ViewBinder.extras for the optional views; fromViewBinder looks each one up and
     * leaves the holder field null when a key is absent.
     */
    public static final String VIEW_BINDER_KEY_STAR_RATING = "key_star_rating";
    public static final String VIEW_BINDER_KEY_ADVERTISER = "key_advertiser";
    public static final String VIEW_BINDER_KEY_STORE = "key_store";
    public static final String VIEW_BINDER_KEY_PRICE = "key_price";
    public static final String VIEW_BINDER_KEY_AD_CHOICES_ICON_CONTAINER = "ad_choices_container";

    private final ViewBinder viewBinder;
    /**
     * Weak keys let a holder be dropped once its view is no longer referenced elsewhere.
     */
    private final WeakHashMap<View, NativeAdHolder> holders;

    private NativeAdManager.AdListener videoListener;
    /**
     * Overwritten by every createAdView call; rendering finds the MediaView through each view's
     * holder instead.
     */
    private MediaView mediaView;
    private View placeholderView;


    public FenneTiaGooglePlayServicesAdRenderer(ViewBinder viewBinder, NativeAdManager.AdListener listener) {
        this.viewBinder = viewBinder;
        this.holders = new WeakHashMap<>();
        this.videoListener = listener;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // wrapAdView and unwrapAdView check for this id to know the view came from here.
        int frameId = 1001;

        LayoutInflater inflater = LayoutInflater.from(context);
        View xmlAdView = inflater.inflate(viewBinder.layoutId, parent, false);

        FrameLayout layout = new FrameLayout(context);
        layout.setId(frameId);
        placeholderView = xmlAdView.findViewById(viewBinder.mainImageId);
        if (placeholderView != null) {
            final ViewGroup.LayoutParams imageViewLayoutParams = placeholderView.getLayoutParams();

            // Copies the image view's size, margins and, for RelativeLayout params, every rule
            // (index = verb, value = anchor id), so the MediaView takes the image's exact place.
            final RelativeLayout.LayoutParams mediaLayoutParams =
                    new RelativeLayout.LayoutParams(imageViewLayoutParams.width, imageViewLayoutParams.height);

            if (imageViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageViewLayoutParams;
                mediaLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin,
                        marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
            }
            if (imageViewLayoutParams instanceof RelativeLayout.LayoutParams) {
                final RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) imageViewLayoutParams;
                int[] rules = relativeLayoutParams.getRules();
                for (int i = 0; i < rules.length; i++) {
                    mediaLayoutParams.addRule(i, rules[i]);
                }
            }

            mediaView = new MediaView(context);
            mediaView.setBackgroundColor(context.getResources().getColor(R.color.fennetia_black));
            ViewGroup parentViewGroup = ((ViewGroup)placeholderView.getParent());
            int index = parentViewGroup.indexOfChild(placeholderView);
            // Placing the MediaView at index + 1, directly after the image, is what fromViewBinder
            // relies on when it reads getChildAt(index + 1).
            parentViewGroup.addView(mediaView, index + 1, mediaLayoutParams);
        }
        // The inflated layout is the frame's only child, at index 0, which wrapAdView reads with
        // getChildAt(0).
        layout.addView(xmlAdView);
        Log.i("MoPubToAdMobNative", "Ad view created.");
        return layout;
    }

    @Override
    public void renderAdView(View view, FenneTiaGooglePlayServicesNative.NativeInterstitialHandler nativeAd) {
        // Holders are cached per outer frame, so view lookups run once per view even when the view
        // is reused for later ads.
        NativeAdHolder holder = holders.get(view);
        if (holder == null) {
            holder = NativeAdHolder.fromViewBinder(view, viewBinder);
            holders.put(view, holder);
        }

        // Unwrapping first puts the inflated layout back directly under the frame, so rebinding a
        // reused view does not nest a second ad view.
        unwrapAdView(view, nativeAd.shouldSwapMargins());

        NativeAdView adView = null;
        if (nativeAd.isNativeAppInstallAd()) {
            // Visibility of the MediaView is set only when a listener exists: visible when the ad
            // has video content, gone otherwise.
            if (videoListener != null) {
                videoListener.hasAdmobVideo(nativeAd.getAppInstallAd().getVideoController().hasVideoContent());
                if (holder.mediaView != null) {
                    holder.mediaView.setVisibility(nativeAd.getAppInstallAd().getVideoController().hasVideoContent() ? View.VISIBLE : View.GONE);
                }
                nativeAd.getAppInstallAd().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                        if (videoListener != null) {
                            videoListener.onAdmonVideoEnd();
                        }
                    }
                });
            }
            adView = new NativeAppInstallAdView(view.getContext());
            bindAppInstallAd(nativeAd, holder, (NativeAppInstallAdView) adView);
        } else if (nativeAd.isNativeContentAd()) {
            if (videoListener != null) {
                videoListener.hasAdmobVideo(nativeAd.getContentAd().getVideoController().hasVideoContent());
                if (holder.mediaView != null) {
                    holder.mediaView.setVisibility(nativeAd.getContentAd().getVideoController().hasVideoContent() ? View.VISIBLE : View.GONE);
                }
                nativeAd.getContentAd().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                        if (videoListener != null) {
                            videoListener.onAdmonVideoEnd();
                        }
                    }
                });
            }
            adView = new NativeContentAdView(view.getContext());
            bindContentAd(nativeAd, holder, (NativeContentAdView) adView);
        }

        // adView stays null when the ad is neither an app-install nor a content ad, and the layout
        // is then left unwrapped.
        if (adView != null) {
            wrapAdView(adView, view, nativeAd.shouldSwapMargins());
        } else {
            Log.w("MoPubToAdMobNative", "Couldn't add Google native ad view. NativeAdView is null.");
        }
    }

    private static void wrapAdView(NativeAdView adView, View mainView, boolean swapMargins) {
        final int frameId = 1001;
        final int nativeId = 1002;

        // Returns without wrapping for any view that is not the id-1001 FrameLayout made by
        // createAdView.
        if (!(mainView instanceof FrameLayout) || mainView.getId() != frameId) {
            Log.w("MoPubToAdMobNative", "Couldn't add Google native ad view. Wrapping view not found.");
            return;
        }

        adView.setId(nativeId);
        FrameLayout layout = (FrameLayout) mainView;
        final View xmlAdView = layout.getChildAt(0);
        // Moves the margins from the inflated layout to the outer ad view and zeroes them on the
        // inflated layout; for example a 16 px left margin ends up on the ad view, and the
        // inflated layout's becomes 0. unwrapAdView copies them back.
        if (swapMargins) {
            FrameLayout.LayoutParams nativeAdLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams xmlLayoutParams = (FrameLayout.LayoutParams)
                    xmlAdView.getLayoutParams();
            nativeAdLayoutParams.setMargins(xmlLayoutParams.leftMargin, xmlLayoutParams.topMargin,
                    xmlLayoutParams.rightMargin, xmlLayoutParams.bottomMargin);
            adView.setLayoutParams(nativeAdLayoutParams);
            xmlLayoutParams.setMargins(0, 0, 0, 0);
        } else {
            ViewGroup.LayoutParams nativeAdLayoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            adView.setLayoutParams(nativeAdLayoutParams);
        }

        // The inflated layout must leave the frame before it can be added to the ad view, which
        // then becomes the frame's child in its place.
        layout.removeView(xmlAdView);
        adView.addView(xmlAdView);
        layout.addView(adView);
    }

    protected static void unwrapAdView(final View mainView, boolean swapMargins) {
        final int frameId = 1001;
        final int nativeId = 1002;

        if (!(mainView instanceof FrameLayout) || mainView.getId() != frameId) {
            return;
        }

        // No id-1002 child means nothing was wrapped, so there is nothing to undo.
        View wrappedAdView = mainView.findViewById(nativeId);
        if (wrappedAdView == null) {
            return;
        }

        ViewGroup parent = (ViewGroup) mainView;
        int index = parent.indexOfChild(wrappedAdView);
        parent.removeView(wrappedAdView);

        ViewGroup wrapper = (ViewGroup) wrappedAdView;
        View xmlAdView = wrapper.getChildAt(0);
        // If the wrapper has no child, it has already been removed from the frame and nothing is
        // put back.
        if (xmlAdView == null) {
            return;
        }

        if (swapMargins) {
            FrameLayout.LayoutParams xmlLayoutParams = (FrameLayout.LayoutParams)
                    xmlAdView.getLayoutParams();
            FrameLayout.LayoutParams newLayoutParams = (FrameLayout.LayoutParams)
                    wrappedAdView.getLayoutParams();
            // Reverses wrapAdView's margin move by copying the wrapper's margins back onto the
            // inflated layout.
            xmlLayoutParams.setMargins(newLayoutParams.leftMargin, newLayoutParams.topMargin,
                    newLayoutParams.rightMargin, newLayoutParams.bottomMargin);
        }

        wrapper.removeView(xmlAdView);
        // Put back at the wrapper's former index so the child order stays the same.
        parent.addView(xmlAdView, index);
    }

    private void bindContentAd(FenneTiaGooglePlayServicesNative.NativeInterstitialHandler nativeAd,
                               NativeAdHolder holder,
                               NativeContentAdView view) {

        // Each asset is written into its holder view and then registered with the ad view under
        // its role.
        NativeRendererHelper.addTextView(holder.headlineView, nativeAd.getTitle());
        view.setHeadlineView(holder.headlineView);

        NativeRendererHelper.addTextView(holder.bodyView, nativeAd.getText());
        view.setBodyView(holder.bodyView);

        NativeRendererHelper.addTextView(holder.callToActionView, nativeAd.getCallToAction());
        view.setCallToActionView(holder.callToActionView);

        NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), holder.mainImageView);
        view.setImageView(holder.mainImageView);
        view.setMediaView(holder.mediaView);

        NativeImageHelper.loadImageView(nativeAd.getIconImageUrl(), holder.iconImageView);
        view.setLogoView(holder.iconImageView);

        // The advertiser view is filled and registered only when the ad has an advertiser.
        if (nativeAd.getAdvertiser() != null) {
            NativeRendererHelper.addTextView(holder.advertiserView, nativeAd.getAdvertiser());
            view.setAdvertiserView(holder.advertiserView);
        }

        // removeAllViews keeps only one AdChoicesView in the container when a view is bound again.
        if (holder.adChoicesContainer != null) {
            final AdChoicesView adChoicesView = new AdChoicesView(view.getContext());
            holder.adChoicesContainer.removeAllViews();
            holder.adChoicesContainer.addView(adChoicesView);
            view.setAdChoicesView(adChoicesView);
        }

        NativeRendererHelper.addPrivacyInformationIcon(holder.privacyIconView,
                null, null);

        // The ad is attached last, after every asset view has been registered.
        view.setNativeAd(nativeAd.getContentAd());
    }

    private void bindAppInstallAd(FenneTiaGooglePlayServicesNative.NativeInterstitialHandler nativeAd,
                                  NativeAdHolder holder,
                                  NativeAppInstallAdView view) {
        NativeRendererHelper.addTextView(holder.headlineView, nativeAd.getTitle());
        view.setHeadlineView(holder.headlineView);

        NativeRendererHelper.addTextView(holder.bodyView, nativeAd.getText());
        view.setBodyView(holder.bodyView);

        NativeRendererHelper.addTextView(holder.callToActionView, nativeAd.getCallToAction());
        view.setCallToActionView(holder.callToActionView);

        NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), holder.mainImageView);
        view.setImageView(holder.mainImageView);
        view.setMediaView(holder.mediaView);

        NativeImageHelper.loadImageView(nativeAd.getIconImageUrl(), holder.iconImageView);
        view.setIconView(holder.iconImageView);

        // Formatted to one decimal in the default locale; 3.96 becomes "4.0/5 Stars", and locales
        // with a decimal comma give "4,0/5 Stars".
        if (nativeAd.getStarRating() != null) {
            NativeRendererHelper.addTextView(holder.starRatingView,
                    String.format(Locale.getDefault(), "%.1f/5 Stars", nativeAd.getStarRating()));
            view.setStarRatingView(holder.starRatingView);
        } else if (holder.starRatingView != null) {
            // Cleared so a reused view does not keep the previous ad's rating; price and store
            // below follow the same rule.
            holder.starRatingView.setText(null);
        }

        if (nativeAd.getPrice() != null) {
            NativeRendererHelper.addTextView(holder.priceView, nativeAd.getPrice());
            view.setPriceView(holder.priceView);
        } else if (holder.priceView != null) {
            holder.priceView.setText(null);
        }

        if (nativeAd.getStore() != null) {
            NativeRendererHelper.addTextView(holder.storeView, nativeAd.getStore());
            view.setStoreView(holder.storeView);
        } else if (holder.storeView != null) {
            holder.storeView.setText(null);
        }

        NativeRendererHelper.addPrivacyInformationIcon(holder.privacyIconView,
                null, null);

        if (holder.adChoicesContainer != null) {
            final AdChoicesView adChoicesView = new AdChoicesView(view.getContext());
            holder.adChoicesContainer.removeAllViews();
            holder.adChoicesContainer.addView(adChoicesView);
            view.setAdChoicesView(adChoicesView);
        }

        view.setNativeAd(nativeAd.getAppInstallAd());
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        // Only NativeInterstitialHandler ads are accepted, which is the type renderAdView takes.
        return nativeAd instanceof FenneTiaGooglePlayServicesNative.NativeInterstitialHandler;
    }

    private static class NativeAdHolder {
        /**
         * Returned when a cast fails; all of its view fields are null.
         */
        private static final NativeAdHolder empty = new NativeAdHolder();
        View root;
        TextView headlineView;
        TextView bodyView;
        TextView callToActionView;
        ImageView mainImageView;
        ImageView iconImageView;
        ImageView privacyIconView;

        TextView starRatingView;
        TextView advertiserView;
        TextView storeView;
        TextView priceView;
        FrameLayout adChoicesContainer;

        MediaView mediaView;

        public static NativeAdHolder fromViewBinder(View view, ViewBinder binder) {
            final NativeAdHolder holder = new NativeAdHolder();
            holder.root = view;

            try {
                holder.headlineView = (TextView) view.findViewById(binder.titleId);
                holder.bodyView = (TextView) view.findViewById(binder.textId);
                holder.callToActionView = (TextView) view.findViewById(binder.callToActionId);

                holder.mainImageView = (ImageView) view.findViewById(binder.mainImageId);
                if (holder.mainImageView != null) {
                    ViewGroup parentViewGroup = ((ViewGroup)holder.mainImageView.getParent());
                    int index = parentViewGroup.indexOfChild(holder.mainImageView);
                    // Finds the MediaView at the index right after the main image, where
                    // createAdView inserted it.
                    View childAt = parentViewGroup.getChildAt(index + 1);
                    if (childAt instanceof MediaView)
                        holder.mediaView = (MediaView) childAt;
                }

                holder.iconImageView = (ImageView) view.findViewById(binder.iconImageId);
                holder.privacyIconView = (ImageView) view.findViewById(binder.privacyInformationIconImageId);


                // Each optional id is looked up separately and used only when present.
                final Map<String, Integer> extraViewIds = binder.extras;
                Integer starRatingId = extraViewIds.get(VIEW_BINDER_KEY_STAR_RATING);
                if (starRatingId != null) {
                    holder.starRatingView = (TextView) view.findViewById(starRatingId);
                }
                Integer advertiserId = extraViewIds.get(VIEW_BINDER_KEY_ADVERTISER);
                if (advertiserId != null) {
                    holder.advertiserView = (TextView) view.findViewById(advertiserId);
                }
                Integer storeId = extraViewIds.get(VIEW_BINDER_KEY_STORE);
                if (storeId != null) {
                    holder.storeView = (TextView) view.findViewById(storeId);
                }
                Integer priceId = extraViewIds.get(VIEW_BINDER_KEY_PRICE);
                if (priceId != null) {
                    holder.priceView = (TextView) view.findViewById(priceId);
                }
                Integer adChoicesContainerId = extraViewIds.get(VIEW_BINDER_KEY_AD_CHOICES_ICON_CONTAINER);
                if (adChoicesContainerId != null) {
                    holder.adChoicesContainer = (FrameLayout) view.findViewById(adChoicesContainerId);
                }

            } catch (ClassCastException exception) {
                MoPubLog.w("Could not cast from id in ViewBinder to expected View type", exception);
                return empty;
            }

            return holder;
        }
    }

}
