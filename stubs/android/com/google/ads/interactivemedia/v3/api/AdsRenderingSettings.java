// Stand-in for the Google IMA SDK (pre-3.19 API, not served here): no VAST ad is ever served.
package com.google.ads.interactivemedia.v3.api;

public class AdsRenderingSettings {
    private boolean enablePreloading;
    private boolean disableUi;

    public boolean getEnablePreloading() {
        return enablePreloading;
    }

    public void setEnablePreloading(boolean enablePreloading) {
        this.enablePreloading = enablePreloading;
    }

    public void setDisableUi(boolean disableUi) {
        this.disableUi = disableUi;
    }
}
