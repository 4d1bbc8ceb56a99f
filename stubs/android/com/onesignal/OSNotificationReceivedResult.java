// Stand-in for the OneSignal push SDK 3.x (not served here): what the host hands over when a push arrives.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
