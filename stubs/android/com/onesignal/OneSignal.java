// Stand-in for the OneSignal push SDK 3.x (not served here): there is no push service, so no ids
// arrive; tags and the ids of cancelled notifications are kept in memory.
package com.onesignal;

import org.json.JSONObject;

public class OneSignal {
    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static final JSONObject tags = new JSONObject();

    /** No push service here: the handler is never called, as when the device never registers. */
    public static void idsAvailable(IdsAvailableHandler handler) {
    }

    public static void sendTags(JSONObject keyValues) {
        if (keyValues == null) return;
        java.util.Iterator<String> keys = keyValues.keys();
        synchronized (tags) {
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // Merged in memory only; OneSignal sends tags to its server.
                    tags.put(key, keyValues.opt(key));
                } catch (org.json.JSONException e) {
                    // ignore a bad tag, as the SDK does
                }
            }
        }
    }

    /** The ids passed to cancelNotification, in order. */
    public static final java.util.List<Integer> cancelledNotifications =
            java.util.Collections.synchronizedList(new java.util.ArrayList<Integer>());

    /** Nothing here posts notifications; the cancelled id is kept. */
    public static void cancelNotification(int id) {
        cancelledNotifications.add(id);
    }
}
