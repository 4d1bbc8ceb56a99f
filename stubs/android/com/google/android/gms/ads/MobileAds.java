// Stand-in for Google Mobile Ads 17.x (play-services-ads, not served here): an ad never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /**
     * No-op; the real call starts the SDK.
     */
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
