// Stand-in for the Google IMA SDK (pre-3.19 API, not served here): no VAST ad is ever served.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onLoaded();

        void onResume();

        void onEnded();

        void onError();

        void onBuffering();

        void onVolumeChanged(int percent);
    }

    void addCallback(VideoAdPlayerCallback callback);
}
