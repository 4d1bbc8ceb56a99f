/*
 * Ties WebView page events to the MraidClient it was built with. Every page start resets the
 * bridge's state and re-injects window.MRAID_ENV. Requests for mraid.js are answered from a
 * bundled script resource instead of the network. Navigation goes to any app able to view the URL,
 * Safe Browsing hits are screened by threat type, and errors are logged before default handling.
 */
package com.valtator.mraid;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.Locale;

public class MraidWebViewClient extends WebViewClient {
    public final MraidClient mraid;

    public MraidWebViewClient(MraidClient mraid) {
        super();
        this.mraid = mraid;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads share interceptRequest; this one receives a WebResourceRequest on newer
        // platforms.
        return interceptRequest(view, request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return interceptRequest(view, Uri.parse(url));
    }

    /**
     * Launches an external activity for any URL some installed app can view, returning true so the
     * WebView does not load it. Only when nothing resolves does the page navigate itself, so with
     * a browser installed even http links leave the view.
     */
    public static boolean interceptRequest(WebView webView, Uri data) {
        PackageManager pm = webView.getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(data);

        if (intent.resolveActivity(pm) != null) {
            webView.getContext().startActivity(intent);
            return true;
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mraid.state = "loading";
        mraid.mraidLoaded = false;
        mraid.readySent = false;

        if (!TextUtils.isEmpty(mraid.advertisingId)) {
            // Posted so it runs after the page has started, and only when an advertising id was
            // set.
            view.post(new MraidClient.JavascriptRunnable(view, "window.MRAID_ENV={version:\"3.0\",sdk:\"nimbus-" +
                    "android\",sdkVersion:\"\",appId:\"" +
                    view.getContext().getPackageName() +
                    "\",ifa:\"" + mraid.advertisingId +
                    "\",limitAdTracking:" + mraid.limitAdTracking +
                    ",coppa:false};"));
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.w("[MRAID]", description + " : " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.w("[MRAID]", error.getDescription() + " (" + request.getMethod() + ") : " + request.getUrl().toString());
        super.onReceivedError(view, request, error);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Log.w("[MRAID]", errorResponse.getReasonPhrase() + " (" + request.getMethod() + ") : " + request.getUrl().toString());
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        // Malware, phishing and unwanted software send the user back, and all other threat types
        // proceed. Both paths have reporting enabled.
        if (threatType == SAFE_BROWSING_THREAT_MALWARE || threatType == SAFE_BROWSING_THREAT_PHISHING
                || threatType == SAFE_BROWSING_THREAT_UNWANTED_SOFTWARE) {
            callback.backToSafety(true);
        } else {
            callback.proceed(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Matches any URL containing mraid.js in any letter case, whatever its host or query.
        if (request.getUrl().toString().toLowerCase(Locale.US).contains("mraid.js")) {
            // The real script is served once per page and only while the state is loading. Later
            // requests get an empty script, so the bridge is not set up twice.
            if (!mraid.mraidLoaded && "loading".equals(mraid.state)) {
                Log.d("[MRAID]", "Loaded MRAID");
                mraid.mraidLoaded = true;
                if(mraid.mraidScript==null) {
                    // Encoded with the default charset, which matches the encoding named in the
                    // response.
                    mraid.mraidScript = view.getResources().getString(ResourceIds.CommonIds.nimbus_mraid_js).getBytes();
                }
                return new WebResourceResponse("text/javascript", Charset.defaultCharset().name(), new ByteArrayInputStream(mraid.mraidScript));
            } else {
                return new WebResourceResponse("text/javascript", Charset.defaultCharset().name(), new ByteArrayInputStream("".getBytes()));
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (url.toLowerCase(Locale.US).contains("mraid.js")) {

            if (!mraid.mraidLoaded && "loading".equals(mraid.state)) {
                Log.d("[MRAID]", "Loaded MRAID");
                mraid.mraidLoaded = true;
                if(mraid.mraidScript==null) {
                    mraid.mraidScript = view.getResources().getString(ResourceIds.CommonIds.nimbus_mraid_js).getBytes();
                }
                return new WebResourceResponse("text/javascript", Charset.defaultCharset().name(), new ByteArrayInputStream(mraid.mraidScript));
            } else {
                return new WebResourceResponse("text/javascript", Charset.defaultCharset().name(), new ByteArrayInputStream("".getBytes()));
            }
        }

        return super.shouldInterceptRequest(view, url);
    }
}
