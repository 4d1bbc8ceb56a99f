// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): the outcome of an ad load.
package com.valtator;

public interface AdLoadCallback {
    void onAdLoaded(Ad ad);

    void onAdError(int error, Throwable cause);
}
