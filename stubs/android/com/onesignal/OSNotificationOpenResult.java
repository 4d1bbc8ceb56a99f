// Stand-in for the OneSignal push SDK 3.x (not served here): what the host hands over when a push is opened.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
