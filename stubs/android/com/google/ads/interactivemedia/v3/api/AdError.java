// Stand-in for the Google IMA SDK (pre-3.19 API, not served here): no VAST ad is ever served.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public AdError(String message) {
        super(message);
    }
}
