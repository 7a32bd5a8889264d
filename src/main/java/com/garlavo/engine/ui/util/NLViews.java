/*
 * Static helpers with a private constructor. Each call acts on the view only when one is given.
 */
package com.garlavo.engine.ui.util;

import android.view.View;
import android.widget.TextView;

/**
 * Null-safe view setters: a null view is skipped.
 */
public class NLViews {
    private NLViews() {
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
