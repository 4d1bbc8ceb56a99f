/*
 * Builds fixed event names, appending the gift name or row position, and hands each name to
 * CommonLib.logEvent. Nothing is stored between calls.
 */
package app.fennetia.sdk.sdklite;

import com.synelix.commonlib.CommonLib;

/**
 * Logs the lite list's AdStream entry events (first entry, entry, and the row position tapped).
 */
public class AdStreamTracker {

    /** An entry within 24 h of the previous AdStream entry. */
    public static void trackRecentEntry() {
        CommonLib.logEvent("FenneTia AdStream Recent Entry");
    }

    public static void trackFirstEntry(String giftName) {
        CommonLib.logEvent("FenneTia AdStream First Entry " + giftName);
    }

    public static void trackFirstEntryPosition(int position) {
        CommonLib.logEvent("FenneTia AdStream First Entry Position " + position);
    }

    public static void trackEntry(String giftName) {
        CommonLib.logEvent("FenneTia AdStream Entry " + giftName);
    }

    /**
     * Puts both gift and position in one name; for example, gift Phone at position 3 logs FenneTia
     * AdStream Entry Phone Position 3.
     */
    public static void trackEntryPosition(String giftName, int position) {
        CommonLib.logEvent("FenneTia AdStream Entry " + giftName + " Position " + position);
    }
}
