/*
 * Base for delegates that join two bitmaps into one. The view size is captured once at
 * construction, the two bitmaps arrive in either order through setFirstBitmap and setSecondBitmap,
 * and once both are present the delegate hands itself to NLImageViewHelper. The helper then runs
 * the subclass's createJointBitmap on a worker thread and posts the result to the callback.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: The base joint delegate class
 */
public abstract class BaseNLImageViewJointDelegate {

    NLImageJointConfig config;
    NLImageViewHelper.BitmapProcessedCallback callback;
    Bitmap firstBitmap;
    Bitmap secondBitmap;
    int viewWidth;
    int viewHeight;

    public BaseNLImageViewJointDelegate(@NonNull View view,
                                        @NonNull NLImageJointConfig config,
                                        @Nullable NLImageViewHelper.BitmapProcessedCallback callback){
        // Read once here; before the view is laid out both are 0, and subclasses then fall back to
        // the bitmaps' own sizes.
        this.viewWidth = view.getWidth();
        this.viewHeight = view.getHeight();
        this.config = config;
        this.callback = callback;
    }

    /**
     * NLImageViewHelper copies the callback when a job starts, so clearing it affects only jobs
     * started afterward.
     */
    public void clearCallback() {
        this.callback = null;
    }

    public void setFirstBitmap(Bitmap firstBitmap) {
        // Null is ignored, so any earlier bitmap stays in place.
        if(firstBitmap == null) {
            return;
        }
        this.firstBitmap = firstBitmap;
        // Once both bitmaps are present, every further non-null set starts another job, so
        // replacing one picture rebuilds the joint.
        if(this.secondBitmap != null){
            process();
        }
    }

    public void setSecondBitmap(Bitmap secondBitmap) {
        if(secondBitmap == null) {
            return;
        }
        this.secondBitmap = secondBitmap;
        if(this.firstBitmap != null){
            process();
        }
    }

    private void process(){
        // A bitmap with zero or negative size ends the join with no callback at all.
        if (firstBitmap.getWidth() <= 0 || firstBitmap.getHeight() <= 0) {
            return;
        }
        if (secondBitmap.getWidth() <= 0 || secondBitmap.getHeight() <= 0) {
            return;
        }
        try {
            NLImageViewHelper.getInstance().process(this);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    protected Paint createPaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Alpha outside 0..255 leaves the paint's default opaque alpha.
        if(config.getAlpha() >= 0 && config.getAlpha() <= 255) {
            p.setAlpha(config.getAlpha());
        }
        p.setStrokeWidth(config.getStrokeWidth());
        return p;
    }

    /**
     * Called on a pool thread by NLImageViewHelper; returning null skips delivery.
     */
    abstract Bitmap createJointBitmap();
    @Retention(RetentionPolicy.SOURCE)
    public @interface JOINT_TYPE {
    }
}
