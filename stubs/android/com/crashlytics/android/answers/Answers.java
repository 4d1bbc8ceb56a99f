// Stand-in for Crashlytics Answers (Fabric, not served here): custom events are kept in memory.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();

    /** Every event passed to logCustom, in order. */
    public final List<CustomEvent> events = Collections.synchronizedList(new ArrayList<CustomEvent>());

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        // Only recorded; Answers sends events to its servers.
        events.add(event);
    }
}
