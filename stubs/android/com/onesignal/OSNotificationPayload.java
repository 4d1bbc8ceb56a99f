// Stand-in for the OneSignal push SDK 3.x (not served here): the payload of a push.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
