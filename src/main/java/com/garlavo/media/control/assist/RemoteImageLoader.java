/*
 * Tracks image downloads by URL in loadingTasks, with pendingUrls and a MarkerBitmapCache; clear
 * cancels every running task with interruption, empties the map and pending list, and drops cached
 * bitmaps.
 */
package com.garlavo.media.control.assist;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemoteImageLoader {

    MarkerBitmapCache bitmapCache;
    Map<String, RemoteImageLoadTask> loadingTasks;

    private List<String> pendingUrls;

    public void clear() {
        if (!loadingTasks.isEmpty()) {
            Iterator<RemoteImageLoadTask> i = loadingTasks.values().iterator();
            while (i.hasNext()) {
                RemoteImageLoadTask task = i.next();
                task.cancel(true);
                i.remove();
            }
        }
        pendingUrls.clear();
        bitmapCache.clear();
    }
}
