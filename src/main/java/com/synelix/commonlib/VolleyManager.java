/*
 * A lazily created process-wide singleton holding one Volley request queue and an image loader
 * with an in-memory bitmap cache. Every task in the library sends through it, so all requests
 * share one queue. getInstance() is synchronized, so the first caller's context builds the queue
 * and later contexts are ignored.
 */
package com.synelix.commonlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
    private static VolleyManager instance;
    private static Context appContext;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private VolleyManager(Context context) {
        // called just once in our application
        appContext = context;
        requestQueue = getRequestQueue();

        // construct our ImageLoader
        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    // The cache counts entries, not bytes: at most 20 bitmaps are kept, and the
                    // least recently used is evicted first.
                    private final androidx.collection.LruCache<String, Bitmap> cache = new androidx.collection.LruCache<>(20);
 
                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }
 
                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }
 
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }
 
    /**
     * Once the constructor has run, requestQueue is always set, so the null branch is taken only
     * during construction.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }
 
    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
 
    public ImageLoader getImageLoader() {
        return imageLoader;
    }
 
}
