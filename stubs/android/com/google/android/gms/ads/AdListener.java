// Stand-in for Google Mobile Ads 17.x (play-services-ads, not served here): an ad never fills.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
