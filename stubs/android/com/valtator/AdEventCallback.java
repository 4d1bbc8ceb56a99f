// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): receives an ad's event codes.
package com.valtator;

public interface AdEventCallback {
    void onAdEvent(int event);

    default void onAdError(int error, Throwable cause) {
    }
}
