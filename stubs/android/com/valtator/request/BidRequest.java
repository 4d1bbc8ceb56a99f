// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): a bid request.
package com.valtator.request;

public class BidRequest {
    public final String position;
    public final boolean fullScreen;
    public final boolean interstitial;

    BidRequest(String position, boolean fullScreen, boolean interstitial) {
        this.position = position;
        this.fullScreen = fullScreen;
        this.interstitial = interstitial;
    }

    /** A request for a full-screen interstitial at the named position. */
    public static BidRequest fillFullScreenInterstitialAd(String position, boolean interstitial) {
        return new BidRequest(position, true, interstitial);
    }
}
