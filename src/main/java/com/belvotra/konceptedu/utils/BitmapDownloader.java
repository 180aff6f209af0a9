/*
 * Downloads one image over HTTP on a background thread and shows it in an ImageView held through a
 * weak reference. start launches the task on the parallel thread pool. doInBackground fetches and
 * decodes the image through loadBitmap and wraps it in a drawable. onPostExecute then calls the
 * optional listener and posts the drawable to the view. Any exception or non-200 response leaves
 * the view untouched and the listener uncalled.
 */
package com.belvotra.konceptedu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDownloader extends AsyncTask<String, Void, BitmapDrawable> {
    private final WeakReference<ImageView> imgRef;
    private final Context ctx;
    private OnBitmapDownloadedListener listener;

    public void setOnBitmapDownloadedListener(OnBitmapDownloadedListener listener) {
        this.listener = listener;
    }

    public BitmapDownloader(WeakReference<ImageView> ref) {
        this.imgRef = ref;
        // The view must still be reachable when the task is built. Its context is read once here
        // and used later for resources and the main looper, so a cleared reference makes this line
        // throw.
        ctx = imgRef.get().getContext();
    }

    @Override
    protected BitmapDrawable doInBackground(String... params) {
        BitmapDrawable d = null;
        try {
            Bitmap b = loadBitmap(params[0]);
            if (b != null) {
                d = new BitmapDrawable(ctx.getResources(), b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    @Override
    protected void onPostExecute(final BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null) {
            if (listener != null) {
                listener.onDownload();
            }
            // The view is looked up again inside the runnable because it may be collected between
            // posting and running.
            if (imgRef.get() != null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ImageView v = imgRef.get();
                        if (v != null) {
                            v.setImageDrawable(bitmapDrawable);
                        }
                    }
                };
                Handler mainHandler = new Handler(ctx.getMainLooper());
                mainHandler.post(r);
            }
        }
    }

    private Bitmap loadBitmap(String u) throws Exception {
        Bitmap b = null;
        URL url = new URL(u);

        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        try {
            con.connect();
            // Only a 200 response is decoded; any other code returns null, as does a stream
            // BitmapFactory cannot decode.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = con.getInputStream();
                try {
                    b = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } finally {
            con.disconnect();
        }
        return b;
    }

    public void start(String url) {
        // A null or empty url never starts the task, so neither the listener nor the view is
        // touched.
        if (!TextUtils.isEmpty(url))
            executeOnExecutor(THREAD_POOL_EXECUTOR, url);
    }

    public interface OnBitmapDownloadedListener {
        void onDownload();
    }
}
