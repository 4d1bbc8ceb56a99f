// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): the ad controller interface
// that the renderers in src (WebViewAd, ImaAdController) implement.
package com.valtator;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public interface Ad {
    /** The callbacks that receive this ad's events. */
    List<AdEventCallback> getAds();

    void init();

    void destroy();

    void play();

    /** Sends an event code to every registered callback (a copy, so a callback may remove itself). */
    default void onAdEvent(int event) {
        for (AdEventCallback callback : new ArrayList<>(getAds())) {
            callback.onAdEvent(event);
        }
    }

    /** Sends an error code and its cause to every registered callback. */
    default void onAdError(int error, Throwable cause) {
        for (AdEventCallback callback : new ArrayList<>(getAds())) {
            callback.onAdError(error, cause);
        }
    }

    /** A view can load the ad once it is attached to a window and shown. */
    default boolean canLoad(View view) {
        return view != null && view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE;
    }
}
