/*
 * Describes one marker drawn on a seek bar: the position it marks, its shape, and its look as a
 * color int or color resource, an image resource, Drawable or remote URL, with a size in pixels or
 * dimension resources. It is a Serializable value object read through getters, with a toString
 * that lists every field.
 */
package com.garlavo.media.control.assist;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;

import java.io.Serializable;

/**
 * The mark shows on seek bar
 */
public class NLPlayerSeekBarMarker implements Serializable {

    /**
     * -1 until a position is assigned.
     */
    private long position = -1;

    private MarkType type;

    /**
     * White unless another color is given.
     */
    private int color = Color.WHITE;

    private int colorResId;

    private int imageResId;

    private Drawable image;

    private String remoteImageUrl;

    /**
     * Pixel width, held next to widthDimenResId; height is kept the same way.
     */
    private int width;

    private int widthDimenResId;

    private int height;

    private int heightDimenResId;

    public long getPosition() {
        return position;
    }

    public MarkType getType() {
        return type;
    }

    /**
     * The color int
     */
    public int getColor() {
        return color;
    }

    @ColorRes
    public int getColorResId() {
        return colorResId;
    }

    @DrawableRes
    public int getImageResId() {
        return imageResId;
    }

    public Drawable getImage() {
        return image;
    }

    public int getWidth() {
        return width;
    }

    @DimenRes
    public int getWidthDimenResId() {
        return widthDimenResId;
    }

    public int getHeight() {
        return height;
    }

    @DimenRes
    public int getHeightDimenResId() {
        return heightDimenResId;
    }

    @Override
    public String toString() {
        return "NLSeekBarMark{" +
                "position=" + position +
                ", type=" + type +
                ", color=" + color +
                ", colorResId=" + colorResId +
                ", imageResId=" + imageResId +
                ", image=" + image +
                ", remoteImageUrl='" + remoteImageUrl + '\'' +
                ", width=" + width +
                ", widthDimenResId=" + widthDimenResId +
                ", height=" + height +
                ", heightDimenResId=" + heightDimenResId +
                '}';
    }

    public enum MarkType {
        CIRCLE,
        RECTANGLE,
        TRIANGLE,
        IMAGE
    }
}
