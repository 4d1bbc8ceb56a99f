/*
 * Keeps a lazily created singleton. progress is static, while ready belongs to the instance, and
 * finish resets both before dropping the instance.
 */
package app.fennetia.sdk.sdklite;

/**
 * Interstitial session of the lite list: how far the interstitial has loaded (0-100) and whether
 * it is ready. finish ends the session; the next getInstance starts a new one.
 */
public class LiteSession {
    private static LiteSession instance;
    private static int progress = 0;
    private boolean ready = false;

    public static LiteSession getInstance() {
        if (instance == null) {
            instance = new LiteSession();
        }
        return instance;
    }

    public static int getProgress() {
        return progress;
    }

    public boolean isReady() {
        return ready;
    }

    public void finish() {
        ready = false;
        // Reset here because progress is static and would otherwise outlive the dropped instance.
        progress = 0;
        instance = null;
    }
}
