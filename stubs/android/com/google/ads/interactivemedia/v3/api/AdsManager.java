// Stand-in for the Google IMA SDK (pre-3.19 API, not served here): no VAST ad is ever served.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void init(AdsRenderingSettings settings);

    void start();

    void resume();

    void destroy();
}
