/*
 * Loads an image into an ImageView through the app's shared Volley ImageLoader. The background
 * step only fetches the loader and posts a runnable to the view, so the request itself is issued
 * on the main thread. R.drawable.temp is shown both while loading and on error.
 */
package com.belvotra.konceptedu.utils;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.app.AppController;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<String, Void, Void> {
    private WeakReference<ImageView> imgViewRef;

    public BitmapLoadTask(WeakReference<ImageView> ref) {
        imgViewRef = ref;
    }

    @Override
    protected Void doInBackground(String... params) {
        loadBitmap(params[0]);
        return null;
    }

    private void loadBitmap(final String url) {
        final ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                imageLoader.get(url, ImageLoader.getImageListener(imgViewRef.get(), R.drawable.temp, R.drawable.temp));
            }
        };
        ImageView view = imgViewRef.get();
        // If the view has already been collected, nothing is posted and no request is made.
        if (view == null)
            return;
        view.post(r);
    }

    public void start(String url) {
        if (!TextUtils.isEmpty(url))
            executeOnExecutor(THREAD_POOL_EXECUTOR, url);
    }
}
