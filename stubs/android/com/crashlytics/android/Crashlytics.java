// Stand-in for Crashlytics (Fabric, not served here): logged exceptions and the user id are kept in memory.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics {
    private static final Crashlytics instance = new Crashlytics();

    /** Every exception passed to logException, in order. */
    public static final List<Throwable> loggedExceptions = Collections.synchronizedList(new ArrayList<Throwable>());
    /** The last id passed to setUserIdentifier. */
    public static volatile String userIdentifier;

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void logException(Throwable throwable) {
        // Only recorded here; Crashlytics itself reports it as a non-fatal issue.
        loggedExceptions.add(throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
