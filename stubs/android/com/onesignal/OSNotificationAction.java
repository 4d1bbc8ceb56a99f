// Stand-in for the OneSignal push SDK 3.x (not served here): how a push was opened.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type;
    public String actionID;
}
