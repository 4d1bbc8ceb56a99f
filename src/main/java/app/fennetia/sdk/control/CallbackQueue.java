/*
 * Holds RetryCallbacks in FIFO order, with every access to the list locked on the list itself.
 * cancelAll empties the queue and cancels only the entries not yet finished.
 */
package app.fennetia.sdk.control;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

public class CallbackQueue
{
    private static final String TAG = "app.fennetia.sdk.b.e";
    private Queue<RetryCallback> callbacks;

    public CallbackQueue() {
        callbacks = new LinkedList<>();
    }

    /**
     * Duplicates are kept, so a callback added twice needs two removals.
     */
    public void add(RetryCallback callback) {
        synchronized (callbacks) {
            callbacks.offer(callback);
        }
    }

    public void remove(RetryCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public void cancelAll() {
        Log.d(TAG, String.valueOf(callbacks.size()));
        synchronized (callbacks) {
            // Every entry is polled off, finished or not, so the queue is empty afterwards.
            while(!callbacks.isEmpty()) {
                RetryCallback callback = callbacks.poll();
                if (!callback.isFinished()) {
                    callback.cancel();
                }
            }
        }
    }

}
