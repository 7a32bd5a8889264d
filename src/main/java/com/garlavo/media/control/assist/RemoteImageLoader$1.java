/*
 * Listener that removes a finished URL from its loader's loadingTasks map and, on success, stores
 * the bitmap in the loader's bitmapCache.
 */
package com.garlavo.media.control.assist;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

class RemoteImageLoader$1 implements RemoteImageLoadTask.OnImageLoadListener
{
    RemoteImageLoader loader;

    @Override
    public void onImageLoaded(String url, @NonNull Bitmap bitmap, RemoteImageLoadTask task)
    {
        loader.loadingTasks.remove(url);
        loader.bitmapCache.putBitmap(url, bitmap);
    }

    @Override
    public void onImageLoadFailed(String url, RemoteImageLoadTask task)
    {
        loader.loadingTasks.remove(url);
    }
}
