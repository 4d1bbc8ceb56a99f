// Stand-in for the Google IMA SDK (pre-3.19 API, not served here): no VAST ad is ever served.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
    private String adsResponse;

    public void setAdsResponse(String adsResponse) {
        this.adsResponse = adsResponse;
    }
}
