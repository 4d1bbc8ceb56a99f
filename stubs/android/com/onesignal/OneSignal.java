// Stand-in for the OneSignal push SDK 3.x (not served here): there is no push service, so no ids
// arrive, tags are kept in memory and there are no notifications to cancel.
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
                    tags.put(key, keyValues.opt(key));
                } catch (org.json.JSONException e) {
                    // ignore a bad tag, as the SDK does
                }
            }
        }
    }

    /** Nothing here posts notifications, so there is nothing to cancel. */
    public static void cancelNotification(int id) {
    }
}
