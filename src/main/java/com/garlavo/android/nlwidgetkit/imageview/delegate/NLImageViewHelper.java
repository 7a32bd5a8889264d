/*
 * Runs bitmap jobs off the main thread and hands results back on it. One shared instance, created
 * lazily through a holder class, owns a cached thread pool and a main-looper Handler. process runs
 * a joint delegate and, when the joint config names a shape, also cuts the joined bitmap to that
 * outline; processOutlineCut scales and cuts a single bitmap. Both end in deliverBitmap, which
 * posts the callback to the main thread.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;
import com.garlavo.android.nlwidgetkit.imageview.config.NLImageOutlineCutConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class NLImageViewHelper {

    private ThreadPoolExecutor executor;
    private Handler handler;

    public ThreadPoolExecutor getExecutor() {
        // Created on first use; a cached pool starts threads as needed and reuses idle ones.
        if (executor == null) {
            executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }
        return executor;
    }

    private static class ClassHolder {
        /**
         * The holder class loads only on the first getInstance call, and class initialization
         * creates this instance once.
         */
        private static final NLImageViewHelper INSTANCE = new NLImageViewHelper();
    }

    public static NLImageViewHelper getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * Process the bitmap joint
     * @param delegate the joint delegate
     */
    public void process(final BaseNLImageViewJointDelegate delegate){
        if(delegate == null) {
            return;
        }
        // Read now on the caller's thread, so a later clearCallback does not stop this job's
        // delivery.
        final BitmapProcessedCallback callback = delegate.callback;
        final NLImageJointConfig jointConfig = delegate.config;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, reading the delegate's bitmaps and view size there.
                Bitmap bitmap = delegate.createJointBitmap();
                if(bitmap == null) {
                    return;
                }
                // Shape 0 matches no IMAGE_OUTLINE value and means no outline cut.
                if(jointConfig.getShape() == 0) {
                    deliverBitmap(bitmap, callback);
                } else {
                    // The joint bitmap already equals the view size when that is known, so
                    // createOutlineBitmap draws it unscaled; alpha stays -1, adding no extra
                    // transparency.
                    NLImageOutlineCutConfig config =
                            new NLImageOutlineCutConfig.Builder(bitmap)
                            .setWidth(delegate.viewWidth > 0 ? delegate.viewWidth : bitmap.getWidth())
                            .setHeight(delegate.viewHeight > 0 ? delegate.viewHeight : bitmap.getHeight())
                            .setShape(jointConfig.getShape())
                            .build();
                    bitmap = NLImageViewOutlineCutDelegate.createOutlineBitmap(config);
                    deliverBitmap(bitmap, callback);
                }
            }
        });
    }

    /**
     * Process the outline cut
     * @param config NLImageOutlineCutConfig
     * @param callback the BitmapProcessedCallback object
     */
    public void processOutlineCut(final NLImageOutlineCutConfig config,
                                  final BitmapProcessedCallback callback){
        // Both are required here, unlike process, where a null callback still runs the job and
        // just skips delivery.
        if(config == null || callback == null){
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Scaled first because createOutlineBitmap draws the source at its own size; a
                // width or height of 0 makes createScaledBitmap throw on the pool thread.
                Bitmap bitmap = Bitmap.createScaledBitmap(config.getBitmap(), config.getWidth(), config.getHeight(), false);
                bitmap = NLImageViewOutlineCutDelegate.createOutlineBitmap(new NLImageOutlineCutConfig.Builder(config).setBitmap(bitmap).build());
                deliverBitmap(bitmap, callback);
            }
        });
    }

    private void deliverBitmap(final Bitmap bitmap, final BitmapProcessedCallback callback) {
        if (callback == null) {
            return;
        }
        // Created lazily on whichever thread delivers first; the main looper makes callbacks run
        // on the main thread either way.
        if(this.handler == null){
            this.handler = new Handler(Looper.getMainLooper());
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmapProcessed(bitmap);
            }
        });
    }

    /**
     * Invoked on the main thread with the finished bitmap.
     */
    public interface BitmapProcessedCallback{
        void onBitmapProcessed(Bitmap bitmap);
    }
}
