/*
 * Hands a native ad layout to a listener through a callback, but answers at once on the caller's
 * thread, before requestNativeSetting returns. No request is made, so callers never wait.
 */
package app.fennetia.sdk;

import android.content.Context;

import app.fennetia.sdk.result.GetNativeSettingResult;

/**
 * The native ad setting asked for by the gift page (GiftV4Fragment) and the gift list
 * (GiftGetListResultWithFullSpanNativeV4Adapter): the layout the ad is built with and the server's
 * setting for it (name, button colour), which may be null.
 */
public class NativeAdCallbacks {
    /**
     * Gets a layout resource id and a server setting. requestNativeSetting passes null for the
     * setting, so implementations must cope with null.
     */
    public interface NativeSettingListener {
        void onSettingLoaded(int layoutId, GetNativeSettingResult.ListBean setting);
    }

    /**
     * This version keeps no per-placement native settings, so the listener gets, at once, the
     * full-span native layout the other gift pages use (DeadlineGiftFragment) and no setting.
     */
    public static void requestNativeSetting(Context context, NativeSettingListener listener) {
        listener.onSettingLoaded(R.layout.fennetia_fullspannative, null);
    }
}
