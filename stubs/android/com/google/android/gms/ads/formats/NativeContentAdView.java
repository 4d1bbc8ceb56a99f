// Stand-in for Google Mobile Ads 17.x (play-services-ads, not served here): an ad never fills.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View headlineView, bodyView, callToActionView, imageView, logoView, advertiserView;
    private MediaView mediaView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    /**
     * These setters only store the view; Google Mobile Ads also makes asset views clickable.
     */
    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public void setLogoView(View view) {
        logoView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }
}
