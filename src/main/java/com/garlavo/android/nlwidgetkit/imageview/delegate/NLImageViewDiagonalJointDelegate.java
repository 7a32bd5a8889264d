/*
 * Joins two bitmaps along a diagonal. Each picture is scaled to two thirds of the view, loses one
 * corner triangle, and is placed at an opposite corner of a view-sized canvas so the two overlap
 * in the middle. An optional line is then drawn along the full diagonal, exactly over the cut
 * edges. The config's direction picks which diagonal and which corners are used.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: the joint of diagonal
 */
public class NLImageViewDiagonalJointDelegate extends BaseNLImageViewJointDelegate {

    public NLImageViewDiagonalJointDelegate(@NonNull View view,
                                            @NonNull NLImageJointConfig config,
                                            @Nullable NLImageViewHelper.BitmapProcessedCallback callback) {
        super(view, config, callback);
    }

    @Override
    Bitmap createJointBitmap() {
        final int direction = config.getDirection();
        // Example: a 300x600 view gives 200x400 parts; a part placed at offset 100 (a third of
        // 300) then ends exactly at the right edge.
        int width = viewWidth * 2 / 3;
        int height = viewHeight * 2 / 3;
        // A zero view size keeps the source bitmap's own size for that dimension.
        Bitmap bitmap1 = Bitmap.createScaledBitmap(firstBitmap, width > 0 ? width : firstBitmap.getWidth(),
                height > 0 ? height : firstBitmap.getHeight(), false);
        bitmap1 = createDiagonalPart(bitmap1, true, direction);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(secondBitmap, width > 0 ? width : secondBitmap.getWidth(),
                height > 0 ? height : secondBitmap.getHeight(), false);
        bitmap2 = createDiagonalPart(bitmap2, false, direction);
        // With no view size the canvas is one and a half times the larger part, undoing the
        // two-thirds scale so parts offset by a third still fit.
        int totalWidth = (viewWidth > 0 ? viewWidth : Math.max(bitmap1.getWidth() * 3 / 2, bitmap2.getWidth() * 3 / 2));
        int totalHeight = (viewHeight > 0 ? viewHeight : Math.max(bitmap1.getHeight() * 3 / 2, bitmap2.getHeight() * 3 / 2));
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        Paint paint = createPaint();
        // MESH puts the first part at bottom-left and the second at top-right; REVERSE_MESH puts
        // them at top-left and bottom-right. Any other direction draws neither, leaving the canvas
        // transparent.
        if(direction == DIAGONAL_JOINT_DIRECTION.DIRECTION_MESH){
            canvas.drawBitmap(bitmap1, 0, totalHeight / 3, paint);
            canvas.drawBitmap(bitmap2, totalWidth / 3, 0, paint);
        } else if(direction == DIAGONAL_JOINT_DIRECTION.DIRECTION_REVERSE_MESH) {
            canvas.drawBitmap(bitmap1, 0, 0, paint);
            canvas.drawBitmap(bitmap2, totalWidth / 3, totalHeight / 3, paint);
        }
        // Only a negative width skips the line; a width of 0 draws a one-pixel hairline.
        if(config.getStrokeWidth() >= 0) {
            if (!TextUtils.isEmpty(config.getColor())) {
                // Color.parseColor throws IllegalArgumentException for an unrecognized string,
                // here on the pool thread.
                paint.setColor(Color.parseColor(config.getColor()));
            }
            if(direction == DIAGONAL_JOINT_DIRECTION.DIRECTION_MESH){
                // For a 300x600 canvas the cut edges of both parts run from (100, 200) to (200,
                // 400), which lies on this corner-to-corner line, so the line covers the seam.
                canvas.drawLine(0, 0, totalWidth, totalHeight, paint);
            } else if(direction == DIAGONAL_JOINT_DIRECTION.DIRECTION_REVERSE_MESH) {
                canvas.drawLine(totalWidth, 0, 0, totalHeight, paint);
            }
        }
        return bitmap;
    }

    /**
     * Returns a copy of bitmap with one corner triangle made transparent; the triangle's legs are
     * half the bitmap's width and height, so its long edge joins the midpoints of two sides.
     */
    private Bitmap createDiagonalPart(Bitmap bitmap, boolean leftTop, int direction) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Starts fully transparent so only the kept image pixels end up opaque.
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // the triangle outlined here is cut away from the bitmap by SRC_OUT below
        Path path = new Path();
        // The first picture loses its top-right corner for MESH and its bottom-right for
        // REVERSE_MESH; the second loses bottom-left and top-left respectively, always the corner
        // facing the other picture. Any other direction leaves the path empty and the whole bitmap
        // is kept.
        if(leftTop){
            if(direction == DIAGONAL_JOINT_DIRECTION.DIRECTION_REVERSE_MESH){
                path.moveTo(width, height / 2);
                path.lineTo(width / 2, height);
                path.lineTo(width, height);
            } else if(direction == DIAGONAL_JOINT_DIRECTION.DIRECTION_MESH){
                path.moveTo(width / 2, 0);
                path.lineTo(width, 0);
                path.lineTo(width, height / 2);
            }
        } else {
            if(direction == DIAGONAL_JOINT_DIRECTION.DIRECTION_REVERSE_MESH){
                path.moveTo(0, 0);
                path.lineTo(width / 2, 0);
                path.lineTo(0, height / 2);
            } else if(direction == DIAGONAL_JOINT_DIRECTION.DIRECTION_MESH) {
                path.moveTo(0, height / 2);
                path.lineTo(width / 2, height);
                path.lineTo(0, height);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
        // SRC_OUT keeps source pixels only where the destination is transparent, so the image
        // shows everywhere except inside the painted triangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    @IntDef({DIAGONAL_JOINT_DIRECTION.DIRECTION_MESH, DIAGONAL_JOINT_DIRECTION.DIRECTION_REVERSE_MESH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DIAGONAL_JOINT_DIRECTION {
        int DIRECTION_MESH = 1;
        int DIRECTION_REVERSE_MESH = 2;
    }
}
