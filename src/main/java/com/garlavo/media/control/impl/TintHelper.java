/*
 * Holds state sets for building ColorStateLists and a helper that tints a drawable through the
 * support library.
 */
package com.garlavo.media.control.impl;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

class TintHelper {

    /**
     * A negated attribute matches when that state is absent, and emptyState matches any state.
     */
    static final int[] disabledState = new int[] {-android.R.attr.state_enabled};
    static final int[] focusedState = new int[] {android.R.attr.state_focused};
    static final int[] activatedState = new int[] {android.R.attr.state_activated};
    static final int[] pressedState = new int[] {android.R.attr.state_pressed};
    static final int[] checkedState = new int[] {android.R.attr.state_checked};
    static final int[] selectedState = new int[] {android.R.attr.state_selected};
    static final int[] notPressedNotFocusedState = new int[] { -android.R.attr.state_pressed,
            -android.R.attr.state_focused };
    static final int[] emptyState = new int[0];

    static Drawable tintDrawable(Drawable source, ColorStateList tint) {
        // mutate keeps the tint from reaching other drawables that share the same constant state,
        // and wrap lets the tint list apply before API 21.
        final Drawable tintDrawable = DrawableCompat.wrap(source.mutate());
        DrawableCompat.setTintList(tintDrawable, tint);
        return tintDrawable;
    }
}
