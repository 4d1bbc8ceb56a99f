/*
 * Empties a Picasso instance's memory cache through its package-visible cache field and logs the
 * freed size.
 */
package com.squareup.picasso;

import android.util.Log;

public final class PicassoTool {
    public static final PicassoTool INSTANCE = new PicassoTool();

    private PicassoTool() {
    }

    public final void clearCache(Picasso picasso) {
        int size = picasso.cache.size();
        picasso.cache.clear();
        Log.d("onTrimMemory", "Clear cache of size: " + (size-picasso.cache.size()));
    }
}
