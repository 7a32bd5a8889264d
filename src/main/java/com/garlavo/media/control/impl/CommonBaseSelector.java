/*
 * Turns a LinearLayout into a checkable button that opens a PopupWindow of choices above itself. A
 * click on the button view runs showPopup. Only when there is content does the popup show, the
 * view become checked and the change listener hear that selecting has started. When the popup
 * closes, the view is unchecked and the finish is reported. The checked flag feeds the drawable
 * state and is pushed to every Checkable child, including children added later. Popup content
 * comes from a layout attribute, a setter, or lazily from createPopupContent at the first show.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

/**
 * This is a base implementation of {@link com.garlavo.media.control.VideoController.Selector}, which is considered as a
 * {@link android.widget.Checkable}.
 */
public abstract class CommonBaseSelector extends LinearLayout implements Checkable, VideoController.Selector {

    /**
     * If showPopup returns false because no content is available, the click leaves the checked
     * state and the listener untouched.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (showPopup(popupWindow)) {
                setChecked(true);
                if (selectorChangeListener != null) {
                    selectorChangeListener.onStartSelecting(CommonBaseSelector.this);
                }
            }
        }
    };

    /**
     * Runs on any dismissal of the popup, including dismissPopup after a rotation, so a shown
     * popup ends with the view unchecked again.
     */
    private final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setChecked(false);
            if (selectorChangeListener != null) {
                selectorChangeListener.onFinishSelecting(CommonBaseSelector.this);
            }
        }
    };

    /**
     * Created once in initialize and reused for every show; the popup setters below write straight
     * into it, so it must exist before readAttributes runs.
     */
    private PopupWindow popupWindow;
    private View button;
    private View popupContent;
    private boolean checked;
    private int orientation;
    /**
     * -1 means no separate button id was given, so the whole view stays the click target.
     */
    private int buttonId;
    /**
     * -1, or any value not above 0, makes showPopup size the popup to this view's current width.
     */
    private int popupWidth;
    /**
     * Id of the last inflated layout; it is 0 when content was set as a View or cleared, so
     * passing the same id again inflates it anew.
     */
    private int popupContentLayoutId;

    private OnSelectorChangeListener selectorChangeListener;

    public CommonBaseSelector(final Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonBaseSelector(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children exist, the earliest point at which findViewById can resolve
        // the id; if the id is not found, this view stays the click target.
        if (buttonId != -1) {
            button = findViewById(buttonId);
            if (button == null) {
                button = this;
            }
            button.setOnClickListener(clickListener);
        }
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        // Must come before readAttributes, whose animation, background and content setters all act
        // on the popup window.
        final PopupWindow popupWindow = createPopupWindow(context, dismissListener);
        this.popupWindow = popupWindow;
        buttonId = -1;
        popupWidth = -1;
        button = this;
        readAttributes(context, attrs);
        // The listener is also set here so that a view built in code, with no inflation pass, is
        // still clickable.
        button.setOnClickListener(clickListener);
        // Passing true records the starting orientation without calling onOrientationChanged, so
        // construction never dismisses anything.
        updateOrientation(getResources().getConfiguration().orientation, true);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.M_CommonBaseSelector, 0, 0);
        buttonId = array.getResourceId(R.styleable.M_CommonBaseSelector_m_buttonId, buttonId);

        popupWidth = array.getDimensionPixelSize(R.styleable.M_CommonBaseSelector_m_popupWindowWidth, popupWidth);

        final int animationStyle = array.getResourceId(R.styleable.M_CommonBaseSelector_m_popupAnimationStyle, -1);
        if (animationStyle != -1) {
            setPopupAnimationStyle(animationStyle);
        }

        final Drawable background = array.getDrawable(R.styleable.M_CommonBaseSelector_m_popupBackground);
        if (background != null) {
            setPopupBackground(background);
        }

        final int popupContentLayoutResId = array.getResourceId(R.styleable.M_CommonBaseSelector_m_popupContentLayout, -1);
        if (popupContentLayoutResId != -1) {
            setPopupContent(popupContentLayoutResId);
        }

        array.recycle();
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        // New children take the current checked state before they are attached, matching what
        // setChecked already pushed to existing children.
        applyCheckedState(child);
        super.addView(child, index, params);
    }

    private void applyCheckedState(final View view) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation(newConfig.orientation, false);
    }

    private void updateOrientation(final int newOrientation, final boolean initialize) {
        // The orientation field starts at 0, so the first call from initialize stores the real
        // value unless that value is also 0; later calls with an unchanged orientation do nothing.
        if (orientation == newOrientation) {
            return;
        }
        this.orientation = newOrientation;

        if (!initialize) {
            onOrientationChanged(newOrientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Subclasses may override this; the default closes any open popup, whose screen position was
     * computed for the old layout.
     */
    protected void onOrientationChanged(final boolean landscape) {
        dismissPopup();
    }

    // MARK: Checkable

    @Override
    public void setChecked(final boolean checked) {
        // Returning early on an equal value avoids a redundant drawable refresh and repeated child
        // updates.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Leads to onCreateDrawableState, which adds state_checked while the view is checked.
        refreshDrawableState();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    // MARK: Drawable States

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // Requests one extra slot so that mergeDrawableStates has room for the single checked
        // state.
        final int[] drawableStates = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableStates, CHECKED_STATE_SET);
        }

        return drawableStates;
    }

    // MARK: Selector

    @Override
    public void setOnSelectorChangeListener(final OnSelectorChangeListener listener) {
        this.selectorChangeListener = listener;
    }

    public View getButton() {
        return button;
    }

    /**
     * Sets a content with specific layout for the popup window.
     *
     * @param layoutResId The resource id of layout.
     */
    public void setPopupContent(final int layoutResId) {
        // The same id twice is a no-op, so the existing inflated view and its state are kept.
        if (popupContentLayoutId == layoutResId) {
            return;
        }
        popupContentLayoutId = layoutResId;
        // An id of 0 clears the content, after which showPopup falls back to createPopupContent.
        if (layoutResId != 0) {
            // Inflated without a parent, so the layout params on the layout's root are not
            // resolved against any container.
            final View popupContent = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            setPopupContentView(popupContent);
        } else {
            setPopupContentView(null);
        }
    }

    /**
     * Sets the resource id of animation style used by popup window.
     *
     * @see PopupWindow#setAnimationStyle(int)
     * @see R.styleable#M_CommonBaseSelector_m_popupAnimationStyle
     */
    public void setPopupAnimationStyle(final int animationStyle) {
        this.popupWindow.setAnimationStyle(animationStyle);
    }

    /**
     * @see PopupWindow#setBackgroundDrawable(Drawable)
     * @see R.styleable#M_CommonBaseSelector_m_popupBackground
     */
    public void setPopupBackground(final Drawable background) {
        this.popupWindow.setBackgroundDrawable(background);
    }

    /**
     * Sets a popup content.
     *
     * @see #setPopupContent(int)
     */
    public void setPopupContent(final View content) {
        if (this.popupContent == content) {
            return;
        }
        // Resets the stored id so that a later setPopupContent(int) with the previous id inflates
        // again instead of being skipped.
        popupContentLayoutId = 0;
        setPopupContentView(content);
    }

    public View getPopupContent() {
        return popupContent;
    }

    protected void setPopupContentView(final View content) {
        this.popupContent = content;
        popupWindow.setContentView(content);
    }

    /**
     * Subclasses may supply a differently configured window, but the dismiss listener passed in is
     * what unchecks this view, so an override must keep it attached. Height wraps the content, and
     * the width is set at each show.
     */
    protected PopupWindow createPopupWindow(final Context context, final PopupWindow.OnDismissListener dismissListener) {
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(dismissListener);
        return popupWindow;
    }

    /**
     * Hook for lazily built content; returning null keeps the popup from opening.
     */
    protected View createPopupContent() {
        return null;
    }

    /***
     * Use the popupWindow to display popup content
     *
     * @param popupWindow popupWindow you used
     */
    protected boolean showPopup(final PopupWindow popupWindow) {
        View popupContent = this.popupContent;
        if (popupContent == null) {
            // Content created here is stored through setPopupContentView, so the hook runs again
            // only while it keeps returning null.
            popupContent = createPopupContent();
            if (popupContent != null) {
                setPopupContentView(popupContent);
            }
        }
        if (popupContent == null) {
            return false;
        }
        // The width is read at show time, so a change in this view's size between clicks is picked
        // up.
        popupWindow.setWidth(popupWidth > 0 ? popupWidth : getWidth());

        final int[] screenPosison = new int[2];
        getLocationOnScreen(screenPosison);
        // With BOTTOM gravity, y is measured up from the window's bottom. If the root view is 1920
        // px tall and this view's top is at 1700, y is 220, which puts the popup's bottom edge on
        // this view's top so it opens above.
        popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, screenPosison[0], getRootView().getHeight() - screenPosison[1]);
        return true;
    }

    protected void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
