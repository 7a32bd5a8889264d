/*
 * Tints a drawable with a color state list and holds state arrays for building such lists; the
 * minus sign in DISABLED_STATE matches views whose enabled state is absent.
 */
package com.garlavo.android.nlwidgetkit.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Desc: tint drawable with {@link android.content.res.ColorStateList}
 */
public class TintHelper {

  public static final int[] DISABLED_STATE = new int[] {-android.R.attr.state_enabled};
  public static final int[] PRESSED_STATE = new int[] {android.R.attr.state_pressed};
  public static final int[] EMPTY_STATE = new int[] {};

  public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
    // mutate comes first so the tint does not spread to other drawables that share the same
    // constant state.
    final Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());

    DrawableCompat.setTintList(wrappedDrawable, colors);
    return wrappedDrawable;
  }
}
