/*
 * Holds one shared timestamp for rate limiting. Callers call markNow() when they act and
 * hasElapsed() to ask whether more than a given number of milliseconds have passed since then.
 */
package com.synelix.commonlib;

import android.util.Log;

import java.util.Date;

public class RequestThrottle {
    // Time of the last markNow() call.
    private Date lastTime;
    private void setLastTime(Date newTime){
        lastTime = newTime;
    }

    public void markNow() {
        setLastTime(new Date());
    }

    private RequestThrottle() {        }

    // singleton
    private static RequestThrottle instance = new RequestThrottle();

    public static RequestThrottle getInstance() {
        if(instance==null) {
            instance = new RequestThrottle();
        }
        return instance;
    }

    /**
     * The comparison is strict. With a 1000 ms limit, a gap of exactly 1000 gives false, and a now
     * earlier than lastTime gives a negative gap and false.
     */
    public boolean hasElapsed(Date now, int milliseconds){
        // Always elapsed if never marked.
        if (lastTime == null) return true;

        long diff = now.getTime() - lastTime.getTime();
        if (diff > milliseconds) {
            Log.d("is later", Long.toString(diff));
        } else {
            Log.d("not that long", Long.toString(diff));
        }
        return (diff > milliseconds);
    }

}
