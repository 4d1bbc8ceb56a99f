// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): its set-up entry, kept under
// the name the code uses (its real name is not known from the tree). It only keeps the settings.
package com.valtator;

import com.valtator.openrtb.b.a_2;
import com.valtator.request.OkHttpRequestProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public final class h {
    /** A switch the host sets; kept only. */
    public static final AtomicBoolean a = new AtomicBoolean(false);

    static a_2 app;
    static String endpoint;
    static OkHttpRequestProvider requestProvider;

    private h() {
    }

    public static void a(a_2 app, String endpoint, OkHttpRequestProvider requestProvider) {
        h.app = app;
        h.endpoint = endpoint;
        h.requestProvider = requestProvider;
    }
}
