/*
 * Carries the input for cutting a bitmap to an outline shape: the source bitmap, a shape code, a
 * target width and height, and an alpha. The config reads every value through the Builder it was
 * built from, so changing that Builder after build() also changes the config. NLImageViewHelper
 * builds one per job and NLImageViewOutlineCutDelegate.createOutlineBitmap reads it, and the copy
 * constructor lets a caller start from an existing config and swap just the bitmap.
 */
package com.garlavo.android.nlwidgetkit.imageview.config;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewOutlineCutDelegate;

import java.io.Serializable;

public class NLImageOutlineCutConfig implements Serializable {

    private Builder builder;

    NLImageOutlineCutConfig(Builder builder) {
        this.builder = builder;
    }

    public Bitmap getBitmap() {
        return builder.bitmap;
    }

    public int getShape() {
        return builder.shape;
    }

    public int getWidth() {
        return builder.width;
    }

    public int getHeight() {
        return builder.height;
    }

    public int getAlpha() {
        return builder.alpha;
    }

    public static class Builder {
        Bitmap bitmap;
        int shape;
        int width;
        int height;
        /**
         * -1 marks alpha as unset; createOutlineBitmap applies alpha only when it lies in 0..255,
         * so the paint then keeps its default opaque alpha.
         */
        int alpha = -1;

        public Builder(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Copies each value out of config, so a config built from this Builder no longer shares
         * state with the old one's Builder.
         */
        public Builder(@NonNull NLImageOutlineCutConfig config){
            this.bitmap = config.getBitmap();
            this.shape = config.getShape();
            this.width = config.getWidth();
            this.height = config.getHeight();
            this.alpha = config.getAlpha();
        }

        public Builder setBitmap(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }


        /**
         * Values outside IMAGE_OUTLINE, including the default 0, make createOutlineBitmap draw no
         * mask.
         */
        public Builder setShape(@NLImageViewOutlineCutDelegate.IMAGE_OUTLINE int shape) {
            this.shape = shape;
            return this;
        }

        /**
         * Width and height default to 0 and must be set before processOutlineCut, which scales the
         * source to exactly this size.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public NLImageOutlineCutConfig build(){
            return new NLImageOutlineCutConfig(this);
        }
    }
}
