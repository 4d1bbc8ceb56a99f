// Stand-in for Google Mobile Ads 17.x (play-services-ads, not served here): an ad never fills.
// An ad here has no video content.
package com.google.android.gms.ads;

public class VideoController {
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    private VideoLifecycleCallbacks callbacks;

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        // Kept only; onVideoEnd is never called here.
        this.callbacks = callbacks;
    }
}
