/*
 * Joins two bitmaps side by side: each is scaled to half the view width and the full view height,
 * the first drawn at the left and the second right after it, with an optional vertical line over
 * the seam. When the view has no size yet, each picture keeps its own dimensions and the canvas
 * grows to fit both.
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
 * Description: The left-right joint
 */
public class NLImageViewHorizontalJointDelegate extends BaseNLImageViewJointDelegate {

    public NLImageViewHorizontalJointDelegate(@NonNull View view,
                                              @NonNull NLImageJointConfig config,
                                              @Nullable NLImageViewHelper.BitmapProcessedCallback callback) {
        super(view, config, callback);
    }

    @Override
    Bitmap createJointBitmap() {
        // Example: a 301-pixel-wide view gives 150-pixel halves, leaving the canvas's last column
        // transparent.
        int width = viewWidth / 2;
        int height = viewHeight;

        Bitmap bitmap1 = Bitmap.createScaledBitmap(firstBitmap, width > 0 ? width : firstBitmap.getWidth(),
                height > 0 ? height : firstBitmap.getHeight(), false);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(secondBitmap,
                width > 0 ? width : secondBitmap.getWidth(),
                height > 0 ? height : secondBitmap.getHeight(), false);
        // Without a view width the canvas is the sum of both widths; without a view height it
        // takes the taller picture, leaving space below the shorter one transparent.
        int totalWidth = (viewWidth > 0 ? viewWidth : (bitmap1.getWidth() + bitmap2.getWidth()));
        int totalHeight = (viewHeight > 0 ? viewHeight : Math.max(bitmap1.getHeight(), bitmap2.getHeight()));

        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        Paint paint = createPaint();
        canvas.drawBitmap(bitmap1, 0, 0, paint);
        // Offsetting by the first picture's actual width keeps the two from overlapping even when
        // their widths differ.
        canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, paint);
        // Only a negative width skips the seam line; 0 draws a hairline.
        if(config.getStrokeWidth() >= 0){
            if (!TextUtils.isEmpty(config.getColor())) {
                paint.setColor(Color.parseColor(config.getColor()));
            }
            // The seam spans the full canvas height at the first picture's right edge.
            canvas.drawLine(bitmap1.getWidth(), 0, bitmap1.getWidth(), totalHeight, paint);
        }
        return bitmap;
    }
}
