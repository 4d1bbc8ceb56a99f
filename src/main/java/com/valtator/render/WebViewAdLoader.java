package com.valtator.render;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valtator.AdLoadCallback;
import com.valtator.Nimbus;
import com.valtator.mraid.MraidClient;
import com.valtator.request.AdResponse;

/**
 * An implementation of {@link Nimbus.AdRenderer} that loads Nimbus results into a {@link WebView} for display.
 */
public class WebViewAdLoader implements Nimbus.AdRenderer {

    public final String httpBaseUrl;
    public final boolean allowFileUrls;

    /**
     * @param httpBaseUrl the base URL to use for display; "https" is replaced with "http".
     * @param allowFileUrls Whether markup starting with "file://" is loaded as a URL instead of being loaded
     *                      as raw data with the base URL.
     */
    public WebViewAdLoader(String httpBaseUrl, boolean allowFileUrls) {
        this.httpBaseUrl = httpBaseUrl == null ? null : httpBaseUrl.replace("https", "http");
        this.allowFileUrls = allowFileUrls;
    }

    @Override
    public void load(AdResponse response, ViewGroup container, AdLoadCallback callback) {
        if (response.markup == null) {
            callback.onAdError(-3, new NullPointerException());
            return;
        }
        WebView webView = new WebView(container.getContext());
        webView.setId(View.generateViewId());
        // The minimum size is applied only when both dimensions are positive. The dp values are
        // converted to pixels, for example 320 dp becomes 640 px at density 2.
        if (response.width > 0 && response.height > 0) {
            webView.setMinimumWidth(MraidClient.dpToPx(webView.getResources(), response.width));
            webView.setMinimumHeight(MraidClient.dpToPx(webView.getResources(), response.height));
        }
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Media in the ad plays only after a user gesture.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);

        WebViewAd webViewAd = new WebViewAd(webView, httpBaseUrl, response.markup, allowFileUrls);
        if (response.width > 0 && response.height > 0) {
            MraidClient.from(webView).setMaxSizeDip(response.width, response.height);
        }
        // The ad is returned unloaded. The markup is loaded when init() runs.
        callback.onAdLoaded(webViewAd);
    }
}
