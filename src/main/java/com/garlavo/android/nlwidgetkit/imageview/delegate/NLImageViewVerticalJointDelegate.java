/*
 * Joins two bitmaps top to bottom: each is scaled to the full view width and half the view height,
 * the second drawn directly below the first, with an optional horizontal line over the seam. When
 * the view has no size yet, each picture keeps its own dimensions and the canvas grows to fit
 * both.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

/**
 * Description: The up-down joint
 */
public class NLImageViewVerticalJointDelegate extends BaseNLImageViewJointDelegate{

    public NLImageViewVerticalJointDelegate(@NonNull View view, @NonNull NLImageJointConfig config,
                                            @Nullable NLImageViewHelper.BitmapProcessedCallback callback) {
        super(view, config, callback);
    }

    @Override
    Bitmap createJointBitmap() {

        int width = viewWidth;
        // Example: a 400-tall view gives 200-pixel halves with the second starting at y 200; an
        // odd height leaves the last row transparent.
        int height = viewHeight / 2;

        Bitmap bitmap1 = Bitmap.createScaledBitmap(firstBitmap, width > 0 ? width : firstBitmap.getWidth(),
                height > 0 ? height : firstBitmap.getHeight(), false);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(secondBitmap,
                width > 0 ? width : secondBitmap.getWidth(),
                height > 0 ? height : secondBitmap.getHeight(), false);

        // With no view size the canvas takes the wider picture's width and the sum of both
        // heights.
        int totalWidth = (viewWidth > 0 ? viewWidth : Math.max(bitmap1.getWidth(), bitmap2.getWidth()));
        int totalHeight = (viewHeight > 0 ? viewHeight : (bitmap1.getHeight() + bitmap2.getHeight()));
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        Paint paint = createPaint();
        canvas.drawBitmap(bitmap1, 0, 0, paint);
        // Offsetting by the first picture's actual height keeps the two from overlapping when
        // heights differ.
        canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), paint);
        // Only a negative width skips the line; 0 draws a hairline across the full canvas width.
        if(config.getStrokeWidth() >= 0) {
            if (!TextUtils.isEmpty(config.getColor())) {
                // An unrecognized color string makes parseColor throw IllegalArgumentException on
                // the pool thread.
                paint.setColor(Color.parseColor(config.getColor()));
            }
            canvas.drawLine(0, bitmap1.getHeight(), totalWidth, bitmap1.getHeight(), paint);
        }
        return bitmap;
    }
}
