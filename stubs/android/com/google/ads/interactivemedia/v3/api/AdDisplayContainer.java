// Stand-in for the Google IMA SDK (pre-3.19 API, not served here): no VAST ad is ever served.
// It has no video player of its own, so getPlayer() returns null.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    private ViewGroup adContainer;

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public VideoAdPlayer getPlayer() {
        return null;
    }

    public void destroy() {
        adContainer = null;
    }
}
