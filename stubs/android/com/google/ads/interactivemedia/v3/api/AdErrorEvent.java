// Stand-in for the Google IMA SDK (pre-3.19 API, not served here): no VAST ad is ever served.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    AdError getError();
}
