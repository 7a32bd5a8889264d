/*
 * Serves seek-bar thumbnails from WebVTT sprite tracks, keeping a single request pending.
 * requestThumbnail resolves the track's VTT URI through the info listener and answers at once if
 * that URI is cached. Otherwise it queues a download task on a two-thread pool whose priority
 * queue runs the newest task first. When a task ends, a main-thread callback removes it from the
 * in-flight map and replays the pending request, so the caller is answered once the data is
 * cached. pause, resume and release drop the pending request, and release also empties both caches
 * and stops the pool.
 */
package com.garlavo.media.control.impl.webvtt;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.impl.CommonThumbnailsSeekBar;
import com.garlavo.media.core.DataType;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WebvttThumbnailProvider implements CommonThumbnailsSeekBar.ThumbnailProvider {

  private String logTag = "vtt";

  private final Handler mainHandler;
  private final ThreadPoolExecutor executor;

  private DataType.IdThumbnail pendingThumbnail;
  private long pendingPosition;
  private OnThumbnailListener pendingListener;

  /**
   * At most four URIs are tracked as in flight. Adding a fifth evicts the oldest and pulls its
   * task from the executor queue if that task has not started.
   */
  private final FlyVttCache inFlightTasks = new FlyVttCache(4);

  /**
   * A concurrent map is used because worker threads insert parsed tracks while the main thread
   * reads them.
   */
  private final ConcurrentHashMap<String, WebvttThumbnails> thumbnailsCache;
  private final VideoController.ThumbnailSelector.OnThumbnailInfoListener thumbnailInfoListener;
  private final String baseUrl;
  private boolean paused;

  public WebvttThumbnailProvider(String baseUrl,
      VideoController.ThumbnailSelector.OnThumbnailInfoListener thumbnailInfoListener) {
    this.baseUrl = baseUrl;
    thumbnailsCache = new ConcurrentHashMap<>();
    paused = false;
    this.thumbnailInfoListener = thumbnailInfoListener;

    mainHandler = new Handler(Looper.getMainLooper());
    // With a core and maximum size of 2 and an unbounded queue, at most two downloads run at once,
    // and the rest wait in order of creation time, newest first.
    executor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
        new PriorityBlockingQueue());
  }

  public void pause() {
    clearPending();
    paused = true;
  }

  public void resume() {
    clearPending();
    paused = false;
  }

  public void release() {
    resume();
    inFlightTasks.evictAll();
    thumbnailsCache.clear();
    executor.shutdownNow();
  }

  public boolean requestThumbnail(DataType.IdThumbnail idThumbnail, long requestPosition,
      OnThumbnailListener listener) {

    if (listener == null) {
      return false;
    }

    if (idThumbnail == null) {
      notifyListener(listener, false);
      return false;
    }

    DataType.MetaDataInfo metadataInfo = thumbnailInfoListener.getMetaDataInfo(idThumbnail.id,requestPosition);

    if(metadataInfo == null) {
      notifyListener(listener, false);
      return false;
    }

    // The new request replaces any earlier pending one.
    setPending(idThumbnail, requestPosition, listener);
    String uri = metadataInfo.uri;
    long startTime = metadataInfo.actualStartTime;

    if (thumbnailsCache.containsKey(uri)) {
      WebvttThumbnailCue cue = thumbnailsCache.get(uri).findCue(requestPosition);
      if (cue != null) {
        Log.d(logTag,"requestPosition:"+metadataInfo.requestPosition+" url:"+metadataInfo.uri+" startTime" +(cue.startTime/1000)+" path:"+cue.imageUrl);
        // cue.startTime is in microseconds, because WebvttCueParser multiplies timestamps by 1000
        // twice (for example "00:01.500" becomes 1500000), so dividing by 1000 reports
        // milliseconds.
        listener.onThumbnailReady(cue.startTime/1000, cue.bitmap);
      } else {
        notifyListener(listener, false);
      }
      // Nulling the listener first stops clearPending from sending a loading callback to the
      // listener that was just answered.
      pendingListener = null;
      clearPending();
    } else if (inFlightTasks.get(uri) == null) {
      Log.d(logTag,"fly:"+uri);
      VttThumbnailsTask task = new VttThumbnailsTask(uri,startTime);
      inFlightTasks.put(uri, task);
      executor.execute(task);
    }
    return true;
  }

  private void notifyListener(OnThumbnailListener listener, boolean loading) {
    if (listener != null) {
      listener.onLoadingChanged(loading);
    }
  }

  private void dispatchPending() {
    // Replays only when a request is pending and no download is still in flight.
    if (!(pendingPosition >= 0 && pendingListener != null && inFlightTasks.size() <= 0)) {
      return;
    }
    requestThumbnail(pendingThumbnail, pendingPosition, pendingListener);
  }

  private void setPending(DataType.IdThumbnail idThumbnail, long position, OnThumbnailListener listener) {
    // Before the fields are replaced, the previously pending listener, if any, receives
    // onLoadingChanged(true).
    notifyListener(pendingListener, true);
    this.pendingThumbnail = idThumbnail;
    this.pendingPosition = position;
    this.pendingListener = listener;
  }

  private void clearPending() {
    setPending(null, -1, null);
  }

  private class VttThumbnailsTask implements Runnable, Comparable {
    private final long createdAt;
    private String url;
    private long startPosition;

    VttThumbnailsTask(String url,long startPosition) {
      this.url = url;
      this.startPosition = startPosition;
      this.createdAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void run() {
      WebvttThumbnails thumbnails =
          new WebvttThumbnailDecoder().decode(baseUrl, url, startPosition);
      if (thumbnails != null) {
        thumbnails.loadBitmaps();
        // Keyed by the same VTT URI that requestThumbnail looks up.
        thumbnailsCache.put(thumbnails.vttUrl, thumbnails);
        Log.d(logTag,"thumbnails:"+thumbnails.vttUrl);
      }
      // The result is posted even when decoding failed, so the in-flight entry is always removed
      // for a task that ran.
      notifyFinished(thumbnails);
    }

    private void notifyFinished(final WebvttThumbnails thumbnails) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          // An explicit remove reaches entryRemoved with evicted false, so a finished task is not
          // pulled from the executor.
          inFlightTasks.remove(url);
          Log.d(logTag,"finish fly:"+url);
          if (thumbnails != null) {
            dispatchPending();
          } else if (inFlightTasks.size() <= 0) {
            OnThumbnailListener listener = pendingListener;
            pendingListener = null;
            clearPending();
            notifyListener(listener, false);
          }
        }
      });
    }

    @Override
    public int compareTo(@NonNull Object o) {
      return compareByCreationTime((VttThumbnailsTask) o);
    }

    // Newer tasks sort first so the latest request runs before older ones.
    public int compareByCreationTime(@NonNull VttThumbnailsTask task) {
      // The method never returns 0, so when two tasks have equal creation times, this task is
      // placed after the other.
      if (createdAt > task.createdAt) {
        return -1;
      }
      return 1;
    }
  }

  private class FlyVttCache extends LruCache<String, Runnable> {

    FlyVttCache(int maxSize) {
      super(maxSize);
    }

    protected void cancelEvictedTask(boolean evicted, String key, Runnable oldTask,
        Runnable newTask) {
      // Only evictions cancel work. A queued task removed here never runs, so it never posts
      // notifyFinished.
      if (evicted && oldTask != null) {
        boolean removed = executor.remove(oldTask);
        Log.d(logTag,"remove fly:" + removed + " " + key);
      }
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Runnable oldTask, Runnable newTask) {
      cancelEvictedTask(evicted, key, oldTask, newTask);
    }
  }
}
