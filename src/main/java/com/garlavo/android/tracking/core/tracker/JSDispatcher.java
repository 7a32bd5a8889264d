package com.garlavo.android.tracking.core.tracker;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v4.util.ArrayMap;

import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.android.tracking.js.JSTrackingModule;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A consumer component to deal with various messages with JSModule
 *
 * @see JSRequest
 */
public class JSDispatcher extends Thread {

    /**
     * The queue consisted of {@link JSRequest} awaiting for process
     */
    private final BlockingQueue<JSRequest> requestQueue = new PriorityBlockingQueue<>();

    /**
     * The config cache got from {@link JSTrackingModule#getSetting(String)}
     */
    private final ConcurrentHashMap<String, ArrayMap<String, String>> paramCache = new ConcurrentHashMap<>();

    /**
     * The {@link JSTrackingModule} map keyed by the name of the same script
     */
    private final ArrayMap<String, JSTrackingModule> modules = new ArrayMap<>();

    /**
     * The {@link AssetManager}
     */
    private final AssetManager assets;

    /**
     * Used for scheduling task to deliver result
     */
    private final Handler handler;

    /**
     * Stamps each enqueued request so that requests of equal priority run in arrival order.
     */
    private final AtomicInteger sequence = new AtomicInteger();

    private final Context context;
    private JSTrackingEngine engine;
    private volatile boolean stopped = false;

    /**
     * Holds the application context rather than the caller's context. Results are posted through a
     * main-looper handler.
     */
    public JSDispatcher(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        assets = this.context.getAssets();
        setName("NLTracking_JSDispatcher");
    }

    /**
     * Requests arriving after shutdown are dropped. The sequence must be set before the request
     * enters the priority queue, because ordering reads it.
     */
    public void enqueue(JSRequest request) {
        if (stopped) return;
        request.sequence = nextSequence();
        requestQueue.add(request);
    }

    /**
     * Returns null until a module with this name has loaded. The cache is concurrent, so callers
     * on other threads can read it.
     */
    public java.util.Map<String, String> getConfig(String name) {
        return paramCache.get(name);
    }

    /**
     * Clears pending work, sets the flag so enqueue stops accepting, then interrupts a blocking
     * take.
     */
    public void shutdown() {
        requestQueue.clear();
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {

        // The engine is built on this thread, and the module map is only touched from here.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        engine = new JSTrackingEngine(new JSTrackingEngine.JSModuleSourceProvider(context));
        // One failing script stops the whole dispatcher, because any exception from loadModule
        // makes loadScripts return false.
        if (!loadScripts()) {
            shutdown();
            return;
        }

        while (!stopped) {
            processNext();
        }
    }

    private int nextSequence() {
        return sequence.incrementAndGet();
    }

    /**
     * Load all JavaScript tracking libraries provided by product
     *
     * @return success or not.
     */
    private boolean loadScripts() {
        try {
            String[] files = assets.list("js");
            //if we does not define scripts.
            if (files != null && files.length > 0) {
                for (String file : files) {
                    loadModule("js/" + file);
                }
            }
            return true;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return false;
    }

    private void processNext() {

        JSRequest request = null;
        try {
            request = requestQueue.take();

            final String action = request.action;
            final Map<String, Object> params = request.params;
            final Map<String, String> result;

            // The request action names the module. A module that was not preloaded is loaded on
            // first use and cached.
            JSTrackingModule module = modules.get(action);
            if (module == null) {
                module = loadModule(action);
            }

            // Requests with no module, no params or no delivery are taken off the queue without
            // running any script.
            if (module == null || params == null || params.isEmpty()
                    || request.delivery == null) {
                return;
            }
            // Commands go to trackMedia and queries go to track.
            result = request.isMutation() ? module.trackMedia(params)
                    : module.track(params);
            deliver(request, result);
        } catch (Throwable tr) {
            // Any failure, including an interrupted take, is only logged, and the loop moves on to
            // the next request unless the dispatcher has been shut down.
            NLTrackerLog.logDebug("JSDispatcher",
                    String.format("Unhandled %s %s",
                            request != null ? request.action : "Non-Request", tr.toString()));
        }
    }

    /**
     * Caches the module and a snapshot of its six settings under the same name. getConfig and the
     * trackers' params read this snapshot later.
     */
    private JSTrackingModule loadModule(String name) {
        JSTrackingModule module = engine.requireModule(name);
        modules.put(name, module);
        //load config
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("VOD_MILESTONES", module.getSetting("VOD_MILESTONES"));
        params.put("LIVE_DURATION", module.getSetting("LIVE_DURATION"));
        params.put("VOD_DURATION", module.getSetting("VOD_DURATION"));
        params.put("TIME_INTERVAL", module.getSetting("TIME_INTERVAL"));
        params.put("OVER_SEEK_MILESTONE", module.getSetting("OVER_SEEK_MILESTONE"));
        params.put("OA_TRACK_TYPE", module.getSetting("OA_TRACK_TYPE"));
        paramCache.put(name, params);
        return module;
    }

    /**
     * Delivery result in the handler
     *
     * @param request the result request
     * @param result  the result map
     */
    private void deliver(final JSRequest request,
                         final Map<String, String> result) {
        if (request.delivery == null)
            return;
        // onResult always runs on the main thread, after this method has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                request.delivery.onResult(request, result);
            }
        });
    }

    /**
     * Delivery interface for the result when we send a {@link JSRequest}
     */
    public interface JSResultDelivery {

        /**
         * @param request the result request
         * @param result  the result map
         */
        void onResult(JSRequest request, Map<String, String> result);
    }
}
