// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): the ad loader, kept under the
// name the code uses (its real name is not known from the tree). There is no bid server here, so
// every request ends in the "no bid" error (-1), posted on the main thread.
package com.valtator;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.valtator.request.AdRequest;
import com.valtator.request.BidRequest;

public class f {
    private final Activity activity;

    public f(Activity activity) {
        this.activity = activity;
    }

    /** Requests a bid for the request and renders it into the container; here no ad ever fills. */
    public AdRequest<?> a(BidRequest request, ViewGroup container, AdLoadCallback listener) {
        AdRequest<BidRequest> adRequest = new AdRequest<>(request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!adRequest.isCanceled()) {
                listener.onAdError(-1, new RuntimeException("No bid"));
            }
        });
        return adRequest;
    }
}
