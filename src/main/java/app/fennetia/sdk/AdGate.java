/*
 * Decides, from values read through FenneTiaPrefs, whether ad placements and a few related
 * features are switched on. Most gates need two things together: a stored ad unit id for the
 * placement and a remote config integer equal to exactly 1. A missing id, a 0 or any other number
 * turns the placement off. All methods are static and keep no state of their own, so each call
 * sees the current stored values; shouldShowNative also reads static fields of MainPageV4Activity.
 */
package app.fennetia.sdk;

import android.content.Context;

public class AdGate {
    public static boolean isGiftNativeEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubGiftListFullSpanNativeAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_gift_page_native") == 1;
    }

    /**
     * Adds one to the configured row number, so the fallback of 3 passed here gives an interval of
     * 4, and a configured 5 gives 6.
     */
    public static int getFullSpanRowInterval(Context context) {
        return 1 + FenneTiaPrefs.getRemoteConfigOrDefault(context,
                "full_span_native_row_number", 3);
    }

    /**
     * Returns false whenever MainPageV4Activity.bannerEnabled is off. Otherwise bannerType picks
     * the unit: 0 uses the group A check, and every other value, not only 1, uses the group B
     * check.
     */
    public static boolean shouldShowNative(Context context) {
        if (!MainPageV4Activity.bannerEnabled) {
            return false;
        }
        if (MainPageV4Activity.bannerType == 0) {
            return isNativeDefault(context);
        } else {
            return isNativeAlternate(context);
        }
    }
    public static boolean isNativeDefault(Context context) {
        return FenneTiaPrefs
                .hasMoPubEntryCompletedMediumGroupAAdUnitId(context);
    }

    public static boolean isNativeAlternate(Context context) {
        return FenneTiaPrefs
                .hasMoPubEntryCompletedMediumGroupBAdUnitId(context);
    }

    public static boolean isChristmasInterstitialV2Enabled(Context context) {
        return FenneTiaPrefs.hasMoPubChristmasInterstitialAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_christmas_interstitial_v2") == 1;
    }

    public static boolean isInmobiInterstitialEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubHasInMobiInterstitialAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_has_inmobi_interstitial") == 1;
    }

    /**
     * This and isInterstitial4thAltEnabled share the enable_interstitial_4th key but need opposite
     * results from isChangeInterstitial4thToNimbus, so at most one of the two can be true at a
     * time.
     */
    public static boolean isInterstitial4thEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubInterstitial4thAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_interstitial_4th") == 1
                && !FenneTiaPrefs.isChangeInterstitial4thToNimbus(context);
    }

    public static boolean isInterstitial4thAltEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubInterstitial4thNimbusAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_interstitial_4th") == 1
                && FenneTiaPrefs.isChangeInterstitial4thToNimbus(context);
    }

    public static boolean isInterstitial5thEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubInterstitial5thAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_interstitial_5th") == 1;
    }

    public static boolean isInterstitial6thEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubInterstitial6thAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_interstitial_6th") == 1;
    }

    public static boolean isInterstitial7thEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubInterstitial7thAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_interstitial_7th") == 1;
    }

    public static boolean isInterstitial8thEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubInterstitial8thAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_interstitial_8th") == 1;
    }

    public static boolean isInterstitial9thEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubInterstitial9thAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_interstitial_9th") == 1;
    }

    public static boolean isInterstitial10thEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubInterstitial10thAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_interstitial_10th") == 1;
    }

    public static boolean isInterstitial11thEnabled(Context context) {
        return FenneTiaPrefs.hasMoPubInterstitial11thAdUnitId(context)
                && FenneTiaPrefs.getRemoteConfig(context, "enable_interstitial_11th") == 1;
    }

    /**
     * A stored time of -1 returns true without reading the clock. Otherwise the result is true
     * only up to and including one day after the stored time. Example: stored at T, a call at T +
     * 3600000 gives true and a call at T + 90000000 gives false.
     */
    public static boolean isIntervalElapsed(Context context) {
        long storedTime = FenneTiaPrefs.getFirstEnterTime(context);
        if (storedTime == -1) {
            return true;
        } else {
            // true while less than a day (86400000 ms) has passed
            return System.currentTimeMillis() - storedTime <= 86400000L;
        }
    }

    /**
     * Depends only on the remote config value, with no ad unit id check.
     */
    public static boolean isShareAllEnabled(Context context) {
        return FenneTiaPrefs.getRemoteConfig(context, "enable_all_share") == 1;
    }

    /**
     * Returns true for every context; the argument is not read.
     */
    public static boolean isAlwaysEnabled(Context context) {
        return true;
    }
}
