/*
 * Application subclass that keeps a static reference to itself and initialises the Facebook SDK at
 * start-up. Its Volley queue and image loader are created lazily on first use, so one queue and
 * one image loader serve every caller.
 */
package com.belvotra.konceptedu.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;

/** The application: one Volley request queue and image loader for the whole app. */
public class AppController extends Application {

    private static AppController instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * The tag is set before queueing, so callers can later cancel every request that shares a tag.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // The cache size is counted in kilobytes: a 256 MB heap limit gives 262144 KB / 8 =
            // 32768 KB, one eighth of the limit. sizeOf returns kilobytes too, so both use the
            // same unit.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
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
        return imageLoader;
    }
}
