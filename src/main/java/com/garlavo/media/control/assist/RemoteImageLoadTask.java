/*
 * Downloads an image from url on an AsyncTask worker thread, decodes it downsampled toward
 * targetHeight, and reports the bitmap or a failure to the listener on the main thread.
 * doInBackground runs decodeImage, which reads the bounds first and then decodes the pixels;
 * onPostExecute hands the result to notifyResult.
 */
package com.garlavo.media.control.assist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class RemoteImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    public interface OnImageLoadListener {

        void onImageLoaded(@NonNull String url, @NonNull Bitmap bitmap, @NonNull RemoteImageLoadTask task);

        void onImageLoadFailed(@NonNull String url, @NonNull RemoteImageLoadTask task);
    }

    /**
     * 30 seconds, used for both connecting and reading.
     */
    private static final int timeoutMillis = (int) TimeUnit.SECONDS.toMillis(30);

    private OnImageLoadListener listener;
    private String url;
    private int targetHeight;

    /**
     * AsyncTask calls onCancelled instead of this once the task is cancelled, so a cancelled task
     * notifies no one.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        notifyResult(bitmap);
    }

    protected Bitmap decodeImage(Void... params) {
        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            if (url != null) {
                stream = openStream(url);
                if (stream == null) {
                    return null;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass reads only the image size without allocating pixels; a zero size means
                // the data could not be decoded as an image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, options);
                if (options.outWidth == 0 || options.outHeight == 0) {
                    return null;
                }

                try {
                    // Resetting the input stream.
                    stream.reset();
                } catch (IOException e) {
                    // The stream cannot be reset; open it again.
                    stream.close();
                    stream = openStream(url);
                    if (stream == null) {
                        return null;
                    }
                }

                options.inJustDecodeBounds = false;
                // The reason to acquire lowest bound is to get bigger image.
                options.inSampleSize = Math.max(1, Integer.highestOneBit(options.outHeight / (targetHeight == 0 ? 50 : targetHeight)));

                // Skips the costly pixel decode if cancel was requested after the bounds pass.
                if (isCancelled()) {
                    return null;
                }
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            }
        } catch (IOException e) {
            // Network or read errors leave bitmap null, which notifyResult reports as a failure.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * A null bitmap, from a null url or undecodable data, goes to onImageLoadFailed.
     */
    protected void notifyResult(Bitmap bitmap) {
        if (listener != null) {
            if (bitmap != null) {
                listener.onImageLoaded(url, bitmap, this);
            } else {
                listener.onImageLoadFailed(url, this);
            }
        }
    }

    private InputStream openStream(String url) throws IOException {
        URLConnection conn = new URL(url).openConnection();
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);

        InputStream stream = conn.getInputStream();
        return stream == null ? null : new BufferedInputStream(stream);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeImage(params);
    }
}
