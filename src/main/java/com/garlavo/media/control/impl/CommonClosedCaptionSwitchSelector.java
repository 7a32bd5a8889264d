/*
 * Turns an image button into a two-state closed-caption toggle. Index 0 means off, and any
 * positive index means on. A private click interceptor is the button's real click listener, while
 * setOnClickListener only stores an outer listener, which the interceptor calls after any toggle.
 * The pair selectable/selectedIndex changes only through setState, which also pushes the checked
 * state to VideoController.setChecked. If the layout gave no drawable, a two-level icon is built,
 * with the second level tinted by the theme's colorControlActivated.
 */
package com.garlavo.media.control.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.LevelListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

@SuppressLint("AppCompatCustomView")
public class CommonClosedCaptionSwitchSelector extends ImageButton implements VideoController.ClosedCaptionSelector {
    private OnClosedCaptionChangeListener listener;
    private View.OnClickListener onClickListener;

    private boolean selectable;
    private int selectedIndex;

    private final View.OnClickListener clickInterceptor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectable) {
                // Local copy of the field, so the null check and the call below use the same
                // listener.
                final OnClosedCaptionChangeListener listener = CommonClosedCaptionSwitchSelector.this.listener;
                if (listener != null) {
                    // Flips between the two indices. For example, selectedIndex 2 counts as on, so
                    // a click reports 0, and selectedIndex 0 reports 1.
                    int closedCaptionIndex = isClosedCaptionOn() ? 0 : 1;
                    listener.onClosedCaptionSelected(closedCaptionIndex);

                    // Runs only when a listener is set, so with no listener the click does not
                    // change the toggle state.
                    setState(true, closedCaptionIndex);
                }
            }

            // The outer listener is called on every click, even when the button is not selectable.
            if (onClickListener != null)
                onClickListener.onClick(v);
        }
    };

    public CommonClosedCaptionSwitchSelector(Context context) {
        super(context);
        initViews(context, null);
    }

    public CommonClosedCaptionSwitchSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Must call super, because the overridden setOnClickListener only stores the listener and
        // would leave the interceptor unregistered.
        super.setOnClickListener(clickInterceptor);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{R.attr.colorControlActivated});
        // A drawable given in the layout is kept, and the tint attribute is then read but not
        // used.
        if (getDrawable() == null) {
            // The fixed color is used when the theme does not define colorControlActivated.
            updateIcon(context, attributes.getColor(0, Color.parseColor("#e6003e")));
        }
        attributes.recycle();
    }

    private void updateIcon(Context context, int tintColor) {
        final LevelListDrawable drawable = new LevelListDrawable();
        // Level 0 takes its tint from a color state list resource. Level 1 gets the list built
        // from the theme color.
        drawable.addLevel(0, 0, TintHelper.tintDrawable(ContextCompat.getDrawable(context, R.drawable.m_closed_caption_switch),
                AppCompatResources.getColorStateList(context, R.color.m_closed_caption_switch_tint_colors)));
        drawable.addLevel(1, 1, TintHelper.tintDrawable(ContextCompat.getDrawable(context, R.drawable.m_closed_caption_switch),
                createTintList(context, tintColor)));
        setImageDrawable(drawable);
    }

    private ColorStateList createTintList(Context context, int tintColor) {
        // ColorStateList uses the first state set that matches, so disabled and pressed come
        // before the last entry, which carries the given tint.
        final int[][] tintStates = new int[3][1];
        tintStates[0] = TintHelper.disabledState;
        tintStates[1] = TintHelper.pressedState;
        tintStates[2] = TintHelper.emptyState;
        final int[] tintColors = new int[3];
        tintColors[0]=ContextCompat.getColor(context, R.color.m_closed_caption_switch_disabled_tint_color);
        tintColors[1]=ContextCompat.getColor(context, R.color.m_closed_caption_switch_pressed_tint_color);
        tintColors[2] = tintColor;
        return new ColorStateList(tintStates, tintColors);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Kept separate and not passed to super, so clickInterceptor stays the registered
        // listener.
        onClickListener = listener;
    }

    @Override
    public void setOnSelectorChangeListener(OnSelectorChangeListener l) {
        // nothing.
    }

    @Override
    public void setOnClosedCaptionChangeListener(OnClosedCaptionChangeListener l) {
        listener = l;
    }

    @Override
    public void dismiss() {
        // Keeps the index but stops clicks from toggling until addClosedCaption makes the button
        // selectable again.
        setState(false, selectedIndex);
    }

    @Override
    public void addClosedCaption(int index) {
        setState(true, index);
    }

    @Override
    public void selectClosedCaption(int index) {
        // Changes only the index and keeps the current selectable flag.
        setState(selectable, index);
    }

    protected void setState(boolean selectable, int selectedIndex) {
        this.selectable = selectable;
        this.selectedIndex = selectedIndex;

        VideoController.setChecked(this, isClosedCaptionOn());
    }

    protected boolean isClosedCaptionOn() {
        // Zero and negative indices both mean off.
        return selectedIndex > 0;
    }
}
