/*
 * Cuts a bitmap to a shape. createOutlineBitmap paints the shape as an opaque mask on a
 * transparent canvas of the configured size, then draws the source through it with SRC_IN so only
 * pixels inside the shape remain. The source is drawn unscaled from the top-left corner, which is
 * why callers scale it to the configured size first.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageOutlineCutConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NLImageViewOutlineCutDelegate {

    @IntDef({IMAGE_OUTLINE.OVAL_PIO, IMAGE_OUTLINE.ROUND_RECT,
            IMAGE_OUTLINE.CIRCLE, IMAGE_OUTLINE.DIAMOND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IMAGE_OUTLINE {
        int CIRCLE = 1;
        int OVAL_PIO = 2;
        int ROUND_RECT = 3;
        int DIAMOND = 4;
    }

    public static Bitmap createOutlineBitmap(@NonNull NLImageOutlineCutConfig config){
        int width = config.getWidth();
        int height = config.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The same paint draws both the mask and the image, so the alpha counts twice: 128 gives
        // roughly a quarter opacity.
        if(config.getAlpha() >= 0 && config.getAlpha() <= 255) {
            paint.setAlpha(config.getAlpha());
        }
        switch (config.getShape()) {
            case IMAGE_OUTLINE.CIRCLE:
                // Centered circle with radius half the shorter side: for 200x100 the center is
                // (100, 50) and the radius 50.
                int radius = (width / 2);
                int radius2 = (height / 2);
                canvas.drawCircle(radius, radius2, Math.min(radius, radius2), paint);
                break;
            case IMAGE_OUTLINE.OVAL_PIO:
                canvas.drawOval(new RectF(0, 0, width, height), paint);
                break;
            case IMAGE_OUTLINE.ROUND_RECT:
                // Corner radius is a fixed 20 pixels whatever the bitmap size.
                canvas.drawRoundRect(new RectF(0, 0, width, height), 20, 20, paint);
                break;
            case IMAGE_OUTLINE.DIAMOND:
                Path path = new Path();
                // The diamond's corners sit at the midpoints of the four edges.
                path.moveTo(width / 2, 0);
                path.lineTo(width, height / 2);
                path.lineTo(width / 2, height);
                path.lineTo(0, height / 2);
                path.close();
                canvas.drawPath(path, paint);
                break;
            // An unknown shape, including 0, draws no mask, so SRC_IN leaves the result fully
            // transparent.
            default:
                break;
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A source larger than the canvas is clipped to it.
        canvas.drawBitmap(config.getBitmap(), 0, 0, paint);
        return bitmap;
    }
}
