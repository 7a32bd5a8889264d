/*
 * Holds the settings for joining two pictures: key, title, level, stroke width, color string,
 * alpha, direction and shape. Each getter reads straight from the Builder passed to the
 * constructor, so the config keeps a reference to that Builder rather than its own copy of the
 * values.
 */
package com.garlavo.android.nlwidgetkit.imageview.config;

import java.io.Serializable;

/**
 * Description: The joint config for two pictures
 */
public class NLImageJointConfig implements Serializable {

    private Builder builder;

    /**
     * Package-private, so configs come from Builder.build().
     */
    NLImageJointConfig(Builder builder) {
        this.builder = builder;
    }

    public String getKey() {
        return builder.key;
    }

    public String getTitle() {
        return builder.title;
    }

    public int getLevel() {
        return builder.level;
    }

    public float getStrokeWidth() {
        return builder.strokeWidth;
    }

    public String getColor() {
        return builder.color;
    }

    public int getAlpha() {
        return builder.alpha;
    }

    public int getDirection() {
        return builder.direction;
    }

    public int getShape() {
        return builder.shape;
    }

    /**
     * Fields are package-private and start at Java defaults (0, 0f, null); build() wraps this same
     * instance, so later writes to these fields show through every config built from it.
     */
    public static class Builder{
        String key;
        String title;
        int level;
        float strokeWidth;
        String color;
        int alpha;
        int direction;
        int shape;

        public NLImageJointConfig build() {
            return new NLImageJointConfig(this);
        }
    }

}
