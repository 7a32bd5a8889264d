/*
 * Wraps itself in a PopupWindow and places that window next to an anchor view, or over the anchor
 * window's padded visible area. Each show recomputes a target rectangle and the popup size, then
 * builds two candidate placements (primary and alternate) from the packed align flags, preferred
 * directions and screen padding. Content is measured when a dimension wraps, and an axis switches
 * to the alternate when the primary lacks room and the alternate has more. The resulting gravity,
 * x and y go to showAtLocation or update. Setters only store settings, which take effect at the
 * next show or showCurrent.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garlavo.media.R;

import java.lang.ref.WeakReference;

public class CommonPopupLayout extends FrameLayout {

    /**
     * Target modes read by computeAnchorRect: the anchor's on-screen bounds, or the padded visible
     * window area chosen by useScreenTarget.
     */
    private static final int MODE_ANCHOR = 0;

    private static final int MODE_SCREEN = 2;

    // values of getAlignPosition(align)
    private static final int ALIGN_POSITION_SMART = 0;

    /**
     * The low two bits of an align value choose which popup side meets the edge coordinate: START
     * puts the left or top side there, END the right or bottom side, CENTER centers the popup on
     * it, and SMART decides from the direction.
     */
    private static final int ALIGN_POSITION_START = 1;

    private static final int ALIGN_POSITION_END = 2;

    private static final int ALIGN_POSITION_CENTER = 3;

    // values of getAlignEdge(align)
    private static final int ALIGN_EDGE_SMART = 0;

    /**
     * Bits 0x30 of an align value choose the target edge. For example, ALIGN_EDGE_END |
     * ALIGN_POSITION_START (0x21) puts the popup's left side on the target's right edge.
     */
    private static final int ALIGN_EDGE_START = 0x10;

    private static final int ALIGN_EDGE_END = 0x20;

    private static final int ALIGN_EDGE_CENTER = 0x30;

    /**
     * Bits for setUpdateBackgroundLevel; computeBackgroundLevel turns them into a drawable level.
     */
    private static final int UPDATE_BACKGROUND_HORIZONTAL = 0x01;

    private static final int UPDATE_BACKGROUND_VERTICAL = 0x02;

    /**
     * Sets what onConfigurationChanged does when the orientation changes while the popup is
     * showing: nothing, re-place it at the current anchor, or dismiss it.
     */
    private static final int ADJUST_CONFIG_NONE = 0;

    private static final int ADJUST_CONFIG_UPDATE_IF_SHOWING = 1;

    private static final int ADJUST_CONFIG_DISMISS = 2;

    // towards the left/top side, or towards the right/bottom side
    private static final int DIRECTION_START = 1;

    /**
     * A preferred direction of 0 matches neither constant, so horizontalDirection and
     * verticalDirection pick the side with more room at each layout.
     */
    private static final int DIRECTION_END = 2;

    /**
     * Inflates with no parent and casts the root without a check, so the root must be a
     * CommonPopupLayout of the caller's type T, or the caller's assignment throws
     * ClassCastException.
     */
    public static <T extends CommonPopupLayout> T inflatePopup(Context context, int layoutId) {
        return (T) LayoutInflater.from(context).inflate(layoutId, null);
    }

    private final PopupWindow popup;

    /**
     * These two defaults are read from the new PopupWindow before any attribute replaces them, so
     * callers can restore them later.
     */
    private final int defaultAnimationStyle;

    private final Drawable defaultBackground;

    /**
     * The rectangle the popup is placed against, in screen coordinates. It is rewritten on every
     * show, and getTarget returns this same instance.
     */
    private final Rect target = new Rect();

    private int targetMode = MODE_ANCHOR;

    /**
     * Insets from the window's visible frame that bound the space each placement may use. The
     * shown setters write left and right, or top and bottom, in pairs.
     */
    private final Rect screenPadding = new Rect();

    /**
     * A positive offsetX moves the popup left under either gravity: LEFT gravity uses x - offsetX,
     * and RIGHT gravity uses right - x + offsetX as the distance from the right edge. offsetY
     * moves the popup up in the same way.
     */
    private int offsetX;

    private int offsetY;

    /**
     * Holds WRAP_CONTENT, MATCH_PARENT (resolved to the target's width) or a pixel size.
     */
    private int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * A value of 0 means no limit. A positive value clamps the resolved size, and it also lets
     * measureContent skip the alternate side when the limit already fits.
     */
    private int maximalWidth = 0;

    private int maximalHeight = 0;

    /**
     * Packed ALIGN_EDGE and ALIGN_POSITION bits, masked to 0x33; 0 makes both parts smart.
     */
    private int horizontalAlign = 0;

    private int verticalAlign = 0;

    /**
     * The default END places the popup to the right of or below the edge, and 0 means automatic.
     */
    private int horizontalPreferredDirection = DIRECTION_END;

    private int verticalPreferredDirection = DIRECTION_END;

    private int maximalListItems = 0;

    /**
     * Controls whether the PopupWindow can take focus, and whether a null background is replaced
     * by emptyBackground.
     */
    private boolean modal;

    /**
     * Created once, on first need, and then reused: resolveBackground and getPopupBackground
     * recognize the placeholder by identity, so a new instance would not be recognized.
     */
    private Drawable emptyBackground;

    /**
     * Holds UPDATE_BACKGROUND_* bits, masked to 0x03.
     */
    private int updateBackgroundLevel;

    private int adjustConfigChanges = ADJUST_CONFIG_NONE;

    /**
     * The last orientation seen. It starts at 0, so the first updateOrientation with a defined
     * orientation reports a change.
     */
    private int orientation;

    /**
     * Results of the last layout. Width and height may still be WRAP_CONTENT, and gravity, x and y
     * are the exact arguments given to showAtLocation or update.
     */
    private int currentWidth;

    private int currentHeight;

    private int currentGravity;

    private int currentX;

    private int currentY;

    private final int[] anchorLocation = new int[2];

    /**
     * The anchor window's visible display frame. screenBounds is this frame shrunk by
     * screenPadding, and it limits the room of every placement.
     */
    private final Rect windowFrame = new Rect();

    private final Rect screenBounds = new Rect();

    /**
     * Primary is the placement shown. On each axis independently, its fields are swapped with the
     * alternate's when it lacks room.
     */
    private final Position primaryPosition = new Position();

    private final Position alternatePosition = new Position();

    /**
     * The popup size used for the room test and for centering. It starts as the resolved size, and
     * the measured size replaces it for WRAP_CONTENT dimensions when measurement runs.
     */
    private int savedWidth;

    private int savedHeight;

    /**
     * Reset from the preferred direction at every computeLayout; a 0 is replaced by the first
     * horizontalDirection or verticalDirection call.
     */
    private int cachedHorizontalDirection;

    private int cachedVerticalDirection;

    /**
     * True only while showAtAnchor dismisses the window in order to show it again, so that
     * dismissal is not reported as a real one.
     */
    private boolean dismissing;

    /**
     * Weak, so the popup does not keep the anchor view alive; notifyDismissed clears it.
     */
    private WeakReference<View> anchorRef;

    private OnPositionChangeListener positionChangeListener;

    private OnDismissListener dismissListener;

    private OnConfigurationChangeListener configurationChangeListener;

    /**
     * Per-layout flags. A centered axis is shifted back by half the popup size. A fit axis first
     * means the alternate is worth trying, and after measureContent means the alternate has more
     * room.
     */
    private boolean horizontalCentered;

    private boolean verticalCentered;

    private boolean horizontalFit;

    private boolean verticalFit;

    /**
     * One candidate placement. x and y are edge coordinates on screen; space is the room from them
     * to the screenBounds side that the gravity grows toward; gravity is LEFT/RIGHT or TOP/BOTTOM;
     * direction is the DIRECTION_* the popup extends in.
     */
    private static class Position {

        int x;

        int y;

        int horizontalSpace;

        int verticalSpace;

        int horizontalGravity;

        int verticalGravity;

        int horizontalDirection;

        int verticalDirection;

    }

    public CommonPopupLayout(Context context) {
        this(context, null);
    }

    public CommonPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The window is created first so its default animation and background can be captured, and
        // initialize then makes this layout its content view.
        final PopupWindow popup = createPopupWindow(context);
        this.defaultAnimationStyle = popup.getAnimationStyle();
        this.defaultBackground = popup.getBackground();
        this.popup = popup;
        initialize(context, attrs);
    }

    private static PopupWindow createPopupWindow(Context context) {
        return new PopupWindow(context);
    }

    private void initialize(Context context, AttributeSet attrs) {
        final PopupWindow popup = this.popup;
        popup.setContentView(this);
        // Reports every dismissal except the internal dismiss-and-show inside showAtAnchor.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissing) {
                    return;
                }

                notifyDismissed();
            }
        });
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Each value defaults to the current field, except the paddings, which default to 0.
        // setModal runs before setPopupBackground so the background is resolved against the final
        // modal state.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M_CommonPopupLayout, 0, 0);

        setModal(typedArray.getBoolean(R.styleable.M_CommonPopupLayout_m_modal, modal));
        setHorizontalPadding(typedArray.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_horizontalScreenPadding, 0));
        setVerticalPadding(typedArray.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_verticalScreenPadding, 0));
        setOffsetX(typedArray.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_offsetX, offsetX));
        setOffsetY(typedArray.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_offsetY, offsetY));
        setPopupWidth(typedArray.getLayoutDimension(R.styleable.M_CommonPopupLayout_m_popupWidth, popupWidth));
        setPopupHeight(typedArray.getLayoutDimension(R.styleable.M_CommonPopupLayout_m_popupHeight, popupHeight));
        setMaximalWidth(typedArray.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_maxWidth, maximalWidth));
        setMaximalHeight(typedArray.getDimensionPixelSize(R.styleable.M_CommonPopupLayout_m_maxHeight, maximalHeight));
        setHorizontalAlign(typedArray.getInt(R.styleable.M_CommonPopupLayout_m_horizontalAlign, horizontalAlign));
        setVerticalAlign(typedArray.getInt(R.styleable.M_CommonPopupLayout_m_verticalAlign, verticalAlign));
        setHorizontalPreferredDirection(typedArray.getInt(R.styleable.M_CommonPopupLayout_m_horizontalPreferredDirection, horizontalPreferredDirection));
        setVerticalPreferredDirection(typedArray.getInt(R.styleable.M_CommonPopupLayout_m_verticalPreferredDirection, verticalPreferredDirection));
        setMaximalListItems(typedArray.getInt(R.styleable.M_CommonPopupLayout_m_maxListItems, maximalListItems));

        final Drawable background = typedArray.getDrawable(R.styleable.M_CommonPopupLayout_m_popupBackground);
        if (background != null) {
            setPopupBackground(background);
        }
        // -1 marks an absent attribute, so the PopupWindow keeps its own animation.
        final int animationStyle = typedArray.getResourceId(R.styleable.M_CommonPopupLayout_m_popupAnimationStyle, -1);
        if (animationStyle != -1) {
            setPopupAnimationStyle(animationStyle);
        }

        setUpdateBackgroundLevel(typedArray.getInt(R.styleable.M_CommonPopupLayout_m_updateBackgroundLevel, updateBackgroundLevel));
        setAdjustConfigChanges(typedArray.getInt(R.styleable.M_CommonPopupLayout_m_adjustConfigChanges, adjustConfigChanges));

        typedArray.recycle();
    }

    protected void notifyDismissed() {
        // Forgetting the anchor makes showCurrent and updateIfShowing return false until the next
        // show.
        anchorRef = null;

        OnDismissListener listener = dismissListener;
        if (listener != null) {
            listener.onDismissed(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only an orientation change on a showing popup leads to action here; any other
        // configuration change is ignored.
        boolean orientationChanged = updateOrientation(newConfig, true);
        if (orientationChanged && isShowing()) {
            switch (adjustConfigChanges) {
                case ADJUST_CONFIG_UPDATE_IF_SHOWING:
                    showCurrent();
                    break;
                case ADJUST_CONFIG_DISMISS:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Notifies the listener only when the orientation differs, passing requireLayout as its second
     * argument: true from onConfigurationChanged and false from showAtAnchor.
     */
    private boolean updateOrientation(Configuration configuration, boolean requireLayout) {
        final boolean changed;
        if (orientation != configuration.orientation) {
            orientation = configuration.orientation;
            changed = true;
        } else {
            changed = false;
        }

        if (changed) {
            OnConfigurationChangeListener listener = configurationChangeListener;
            if (listener != null) {
                listener.onConfigurationChanged(configuration, requireLayout);
            }
        }

        return changed;
    }

    public void show(View anchor) {
        showAtAnchor(anchor, false);
    }

    public void showAtAnchor(View anchor, boolean rebuild) {
        // Records the orientation before layout, so the listener can react to a change noticed
        // here without onConfigurationChanged re-showing the popup.
        updateOrientation(getResources().getConfiguration(), false);

        // Kept because update only moves and resizes the window: a new gravity or a different
        // anchor needs a dismiss followed by a fresh showAtLocation.
        final int oldGravity = currentGravity;
        prepareAnchor(anchor);

        final int x = currentX;
        final int y = currentY;
        final int width = currentWidth;
        final int height = currentHeight;
        final int gravity = currentGravity;

        OnPositionChangeListener positionChangeListener = this.positionChangeListener;
        if (positionChangeListener != null) {
            positionChangeListener.onPositionChanged(x, y, gravity);
        }

        final PopupWindow popup = this.popup;
        Drawable background = popup.getBackground();
        if (background != null) {
            // Lets a level-aware background change its look with the side the popup ended on.
            background.setLevel(computeBackgroundLevel(gravity));
        }

        if (popup.isShowing()) {
            WeakReference<View> anchorRef = this.anchorRef;
            if (gravity != oldGravity || anchorRef == null || anchorRef.get() != anchor) {
                // The flag suppresses the dismiss callback for this internal dismissal; finally
                // clears it even if dismiss throws.
                dismissing = true;
                try {
                    popup.dismiss();
                } finally {
                    dismissing = false;
                }
            } else {
                // Same anchor and same gravity, so the window moves in place, and rebuild is
                // passed as update's force flag.
                popup.update(x, y, width, height, rebuild);
                return;
            }
        }

        this.anchorRef = new WeakReference<>(anchor);
        popup.setWidth(width);
        popup.setHeight(height);
        popup.showAtLocation(anchor, gravity, x, y);
    }

    public boolean showCurrent() {
        return updateIfShowing(false);
    }

    /**
     * Re-runs the full placement at the remembered anchor. Returns false when the popup is hidden,
     * or when the anchor was cleared by a dismissal or collected.
     */
    public boolean updateIfShowing(boolean rebuild) {
        if (isShowing()) {
            View anchor = getCurrentParent();
            if (anchor != null) {
                showAtAnchor(anchor, rebuild);
                return true;
            }
        }
        return false;
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public View getCurrentParent() {
        final WeakReference<View> anchorRef = this.anchorRef;
        if (anchorRef != null) {
            return anchorRef.get();
        }
        return null;
    }

    public int getCurrentWidth() {
        return currentWidth;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    public int getCurrentGravity() {
        return currentGravity;
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getCurrentY() {
        return currentY;
    }

    public final PopupWindow getPopup() {
        return popup;
    }

    /**
     * Searches only direct children, and the first ListView wins; returns null when there is none.
     */
    public ListView getList() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }

        return null;
    }

    public void setListAdapter(ListAdapter adapter) {
        ListView list = getList();
        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    public ListAdapter getListAdapter() {
        ListView list = getList();
        return list != null ? list.getAdapter() : null;
    }

    public CommonPopupLayout setModal(boolean modal) {
        // Nothing changes when the mode is the same, so repeated calls leave the window untouched.
        if (this.modal != modal) {
            this.modal = modal;

            final PopupWindow popup = this.popup;
            popup.setFocusable(modal);

            Drawable background = popup.getBackground();
            // Swaps between a null background and the transparent placeholder so the background
            // matches the new mode.
            Drawable newBackground = resolveBackground(modal, background);
            if (newBackground != background) {
                popup.setBackgroundDrawable(newBackground);
            }
        }
        return this;
    }

    /**
     * From now on the popup is placed against the padded visible window area; the anchor still
     * supplies the window frame and the token for showAtLocation.
     */
    public CommonPopupLayout useScreenTarget() {
        this.targetMode = MODE_SCREEN;
        return this;
    }

    public int getTargetMode() {
        return targetMode;
    }

    /**
     * Returns the internal Rect, which the next show overwrites.
     */
    public Rect getTarget() {
        return target;
    }

    public CommonPopupLayout setHorizontalPadding(int padding) {
        screenPadding.left = padding;
        screenPadding.right = padding;
        return this;
    }

    public CommonPopupLayout setVerticalPadding(int padding) {
        screenPadding.top = padding;
        screenPadding.bottom = padding;
        return this;
    }

    /**
     * Returns the internal Rect, so edits to it apply at the next layout.
     */
    public Rect getScreenPadding() {
        return screenPadding;
    }

    public CommonPopupLayout setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public CommonPopupLayout setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public CommonPopupLayout setPopupWidth(int popupWidth) {
        this.popupWidth = popupWidth;
        return this;
    }

    public int getPopupWidth() {
        return popupWidth;
    }

    public CommonPopupLayout setPopupHeight(int popupHeight) {
        this.popupHeight = popupHeight;
        return this;
    }

    public int getPopupHeight() {
        return popupHeight;
    }

    public CommonPopupLayout setMaximalWidth(int maximalWidth) {
        // Negative values become 0, which means no limit.
        this.maximalWidth = Math.max(maximalWidth, 0);
        return this;
    }

    public int getMaximalWidth() {
        return maximalWidth;
    }

    public CommonPopupLayout setMaximalHeight(int maximalHeight) {
        this.maximalHeight = Math.max(maximalHeight, 0);
        return this;
    }

    public int getMaximalHeight() {
        return maximalHeight;
    }

    public CommonPopupLayout setHorizontalAlign(int horizontalAlign) {
        // Keeps only the edge bits (0x30) and the position bits (0x03).
        this.horizontalAlign = horizontalAlign & 0x33;
        return this;
    }

    public int getHorizontalAlign() {
        return horizontalAlign;
    }

    public CommonPopupLayout setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign & 0x33;
        return this;
    }

    public int getVerticalAlign() {
        return verticalAlign;
    }

    public CommonPopupLayout setHorizontalPreferredDirection(int direction) {
        this.horizontalPreferredDirection = direction;
        return this;
    }

    public int getHorizontalPreferredDirection() {
        return horizontalPreferredDirection;
    }

    public CommonPopupLayout setVerticalPreferredDirection(int direction) {
        this.verticalPreferredDirection = direction;
        return this;
    }

    public int getVerticalPreferredDirection() {
        return verticalPreferredDirection;
    }

    public CommonPopupLayout setMaximalListItems(int maximalListItems) {
        this.maximalListItems = Math.max(maximalListItems, 0);
        return this;
    }

    public int getMaximalListItems() {
        return maximalListItems;
    }

    public CommonPopupLayout setPopupBackground(Drawable popupBackground) {
        popup.setBackgroundDrawable(resolveBackground(modal, popupBackground));
        return this;
    }

    /**
     * Returns null when the window holds only the transparent placeholder added for modal mode.
     */
    public Drawable getPopupBackground() {
        Drawable popupBackground = popup.getBackground();
        if (popupBackground == emptyBackground) {
            popupBackground = null;
        }
        return popupBackground;
    }

    public Drawable getDefaultPopupBackground() {
        return defaultBackground;
    }

    /**
     * A modal popup always gets a non-null background: null becomes the shared transparent
     * placeholder. A non-modal popup turns that placeholder back into null, and a real drawable
     * passes through unchanged in both modes.
     */
    private Drawable resolveBackground(boolean modal, Drawable background) {
        if (modal) {
            if (background == null) {
                background = emptyBackground;
                if (background == null) {
                    background = new ColorDrawable(Color.TRANSPARENT);
                    emptyBackground = background;
                }
            }
        } else {
            if (background == emptyBackground) {
                background = null;
            }
        }
        return background;
    }

    public CommonPopupLayout setPopupAnimationStyle(int popupAnimationStyle) {
        popup.setAnimationStyle(popupAnimationStyle);
        return this;
    }

    public int getPopupAnimationStyle() {
        return popup.getAnimationStyle();
    }

    public int getDefaultPopupAnimationStyle() {
        return defaultAnimationStyle;
    }

    public CommonPopupLayout setUpdateBackgroundLevel(int updateBackgroundLevel) {
        this.updateBackgroundLevel = updateBackgroundLevel & 0x03;
        return this;
    }

    public int getUpdateBackgroundLevel() {
        return updateBackgroundLevel;
    }

    /**
     * The horizontal bit comes first and shifts left when the vertical bit is also enabled. With
     * both flags, RIGHT|BOTTOM gives 3, RIGHT|TOP gives 2 and LEFT|BOTTOM gives 1; with only the
     * vertical flag, BOTTOM gives 1.
     */
    public int computeBackgroundLevel(int gravity) {
        int level = 0;
        final int updateBackgroundLevel = this.updateBackgroundLevel;
        if ((updateBackgroundLevel & UPDATE_BACKGROUND_HORIZONTAL) != 0
                && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            level = 1;
        }
        if ((updateBackgroundLevel & UPDATE_BACKGROUND_VERTICAL) != 0) {
            level <<= 1;
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                level |= 1;
            }
        }
        return level;
    }

    public CommonPopupLayout setAdjustConfigChanges(int adjustConfigChanges) {
        this.adjustConfigChanges = adjustConfigChanges;
        return this;
    }

    public int getAdjustConfigChanges() {
        return adjustConfigChanges;
    }

    private void prepareAnchor(View anchor) {
        // The target rectangle must exist before sizing, because MATCH_PARENT resolves to the
        // target's size.
        computeAnchorRect(anchor);
        computeSize();
    }

    private void computeAnchorRect(View anchor) {
        anchor.getWindowVisibleDisplayFrame(windowFrame);
        screenBounds.left = windowFrame.left + screenPadding.left;
        screenBounds.top = windowFrame.top + screenPadding.top;
        screenBounds.right = windowFrame.right - screenPadding.right;
        screenBounds.bottom = windowFrame.bottom - screenPadding.bottom;
        // Screen mode copies the padded bounds; anchor mode uses the anchor's raw on-screen
        // rectangle, which screenPadding does not shrink.
        switch (targetMode) {
            case MODE_SCREEN:
                target.set(screenBounds);
                break;
            case MODE_ANCHOR:
                anchor.getLocationOnScreen(anchorLocation);
                final int x = anchorLocation[0];
                final int y = anchorLocation[1];
                final int width = anchor.getWidth();
                final int height = anchor.getHeight();
                target.set(x, y, x + width, y + height);
                break;
        }
    }

    private void computeSize() {
        currentWidth = popupWidth;
        if (currentWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            currentWidth = target.width();
        }
        // WRAP_CONTENT is negative, so Math.min leaves it unchanged and only pixel sizes are
        // clamped.
        if (maximalWidth > 0) {
            currentWidth = Math.min(currentWidth, maximalWidth);
        }

        currentHeight = popupHeight;
        if (currentHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            currentHeight = target.height();
        }
        if (maximalHeight > 0) {
            currentHeight = Math.min(currentHeight, maximalHeight);
        }

        computeLayout();
    }

    private void computeLayout() {
        horizontalCentered = false;
        verticalCentered = false;
        horizontalFit = false;
        verticalFit = false;
        // Restarts the direction choice on every layout, so an automatic direction follows the
        // anchor's current position.
        cachedHorizontalDirection = horizontalPreferredDirection;
        cachedVerticalDirection = verticalPreferredDirection;

        // The order matters: edges and directions come first, gravities depend on directions, room
        // depends on gravities, and the swap depends on room.
        layoutHorizontal();
        layoutVertical();
        resolveHorizontalGravity();
        resolveVerticalGravity();
        measureContent();
        swapPositionsIfNeeded();

        currentGravity = primaryPosition.horizontalGravity | primaryPosition.verticalGravity;
        // With RIGHT gravity, x becomes a distance from the window's right edge. For example, an
        // edge at x 900 with right 1080 and no offset gives 180.
        currentX = primaryPosition.x - offsetX;
        currentY = primaryPosition.y - offsetY;
        if (primaryPosition.horizontalGravity == Gravity.RIGHT) {
            currentX = windowFrame.right - currentX;
        }
        if (primaryPosition.verticalGravity == Gravity.BOTTOM) {
            currentY = windowFrame.bottom - currentY;
        }
        // A centered popup starts half its width before the center coordinate, using the measured
        // or resolved size.
        if (horizontalCentered) {
            currentX -= savedWidth / 2;
        }
        if (verticalCentered) {
            currentY -= savedHeight / 2;
        }
    }

    private void layoutHorizontal() {
        // Smart puts the primary on the edge facing the chosen direction and the alternate on the
        // opposite edge; a zero-width target makes both edges equal, so fit is not worth trying.
        switch (getAlignEdge(horizontalAlign)) {
            case ALIGN_EDGE_SMART:
                horizontalFit = target.width() != 0;
                if (horizontalDirection() == DIRECTION_START) {
                    primaryPosition.x = target.left;
                    alternatePosition.x = target.right;
                    primaryPosition.horizontalDirection = DIRECTION_START;
                    alternatePosition.horizontalDirection = DIRECTION_END;
                } else {
                    primaryPosition.x = target.right;
                    alternatePosition.x = target.left;
                    primaryPosition.horizontalDirection = DIRECTION_END;
                    alternatePosition.horizontalDirection = DIRECTION_START;
                }
                break;
            // Both candidates share the same edge and differ only in direction, so a swap can only
            // change the side the popup grows toward.
            case ALIGN_EDGE_START:
                primaryPosition.x = target.left;
                alternatePosition.x = target.left;
                primaryPosition.horizontalDirection = DIRECTION_START;
                alternatePosition.horizontalDirection = DIRECTION_END;
                break;
            case ALIGN_EDGE_END:
                primaryPosition.x = target.right;
                alternatePosition.x = target.right;
                primaryPosition.horizontalDirection = DIRECTION_END;
                alternatePosition.horizontalDirection = DIRECTION_START;
                break;
            case ALIGN_EDGE_CENTER:
                // The center of the target; the direction still decides which candidate extends
                // which way.
                final int x = (target.left + target.right) / 2;
                primaryPosition.x = x;
                alternatePosition.x = x;
                if (horizontalDirection() == DIRECTION_START) {
                    primaryPosition.horizontalDirection = DIRECTION_START;
                    alternatePosition.horizontalDirection = DIRECTION_END;
                } else {
                    primaryPosition.horizontalDirection = DIRECTION_END;
                    alternatePosition.horizontalDirection = DIRECTION_START;
                }
                break;
        }
    }

    /**
     * Mirrors layoutHorizontal, using top and bottom.
     */
    private void layoutVertical() {
        switch (getAlignEdge(verticalAlign)) {
            case ALIGN_EDGE_SMART:
                verticalFit = target.height() != 0;
                if (verticalDirection() == DIRECTION_START) {
                    primaryPosition.y = target.top;
                    alternatePosition.y = target.bottom;
                    primaryPosition.verticalDirection = DIRECTION_START;
                    alternatePosition.verticalDirection = DIRECTION_END;
                } else {
                    primaryPosition.y = target.bottom;
                    alternatePosition.y = target.top;
                    primaryPosition.verticalDirection = DIRECTION_END;
                    alternatePosition.verticalDirection = DIRECTION_START;
                }
                break;
            case ALIGN_EDGE_START:
                primaryPosition.y = target.top;
                alternatePosition.y = target.top;
                primaryPosition.verticalDirection = DIRECTION_START;
                alternatePosition.verticalDirection = DIRECTION_END;
                break;
            case ALIGN_EDGE_END:
                primaryPosition.y = target.bottom;
                alternatePosition.y = target.bottom;
                primaryPosition.verticalDirection = DIRECTION_END;
                alternatePosition.verticalDirection = DIRECTION_START;
                break;
            case ALIGN_EDGE_CENTER:
                final int y = (target.top + target.bottom) / 2;
                primaryPosition.y = y;
                alternatePosition.y = y;
                if (verticalDirection() == DIRECTION_START) {
                    primaryPosition.verticalDirection = DIRECTION_START;
                    alternatePosition.verticalDirection = DIRECTION_END;
                } else {
                    primaryPosition.verticalDirection = DIRECTION_END;
                    alternatePosition.verticalDirection = DIRECTION_START;
                }
                break;
        }
    }

    /**
     * Smart: a popup extending toward START has its right side on x, so it gets RIGHT gravity, and
     * END gets LEFT. Fixed positions give both candidates the same gravity.
     */
    private void resolveHorizontalGravity() {
        switch (getAlignPosition(horizontalAlign)) {
            case ALIGN_POSITION_SMART:
                horizontalFit = true;
                if (primaryPosition.horizontalDirection == DIRECTION_START) {
                    primaryPosition.horizontalGravity = Gravity.RIGHT;
                    alternatePosition.horizontalGravity = Gravity.LEFT;
                } else {
                    primaryPosition.horizontalGravity = Gravity.LEFT;
                    alternatePosition.horizontalGravity = Gravity.RIGHT;
                }
                break;
            case ALIGN_POSITION_START:
                primaryPosition.horizontalGravity = Gravity.LEFT;
                alternatePosition.horizontalGravity = Gravity.LEFT;
                break;
            case ALIGN_POSITION_END:
                primaryPosition.horizontalGravity = Gravity.RIGHT;
                alternatePosition.horizontalGravity = Gravity.RIGHT;
                break;
            case ALIGN_POSITION_CENTER:
                // Centering is done with LEFT gravity and a later shift of half the width in
                // computeLayout.
                horizontalCentered = true;
                primaryPosition.horizontalGravity = Gravity.LEFT;
                alternatePosition.horizontalGravity = Gravity.LEFT;
                break;
        }
    }

    /**
     * Mirrors resolveHorizontalGravity: START gives BOTTOM gravity, so the popup sits above y.
     */
    private void resolveVerticalGravity() {
        switch (getAlignPosition(verticalAlign)) {
            case ALIGN_POSITION_SMART:
                verticalFit = true;
                if (primaryPosition.verticalDirection == DIRECTION_START) {
                    primaryPosition.verticalGravity = Gravity.BOTTOM;
                    alternatePosition.verticalGravity = Gravity.TOP;
                } else {
                    primaryPosition.verticalGravity = Gravity.TOP;
                    alternatePosition.verticalGravity = Gravity.BOTTOM;
                }
                break;
            case ALIGN_POSITION_START:
                primaryPosition.verticalGravity = Gravity.TOP;
                alternatePosition.verticalGravity = Gravity.TOP;
                break;
            case ALIGN_POSITION_END:
                primaryPosition.verticalGravity = Gravity.BOTTOM;
                alternatePosition.verticalGravity = Gravity.BOTTOM;
                break;
            case ALIGN_POSITION_CENTER:
                verticalCentered = true;
                primaryPosition.verticalGravity = Gravity.TOP;
                alternatePosition.verticalGravity = Gravity.TOP;
                break;
        }
    }

    private void measureContent() {
        // Measurement starts as required for centered layouts, because centering needs the real
        // size.
        boolean measure = horizontalCentered || verticalCentered;
        savedWidth = currentWidth;
        savedHeight = currentHeight;
        measureHorizontal(primaryPosition);
        measureVertical(primaryPosition);
        int horizontalSpace = primaryPosition.horizontalSpace;
        int verticalSpace = primaryPosition.verticalSpace;
        if (horizontalFit) {
            // Skips the alternate when a maximum already fits. For example, a maximum of 300 with
            // 780 px of primary room never swaps.
            horizontalFit = maximalWidth <= 0 || maximalWidth > horizontalSpace;
            if (horizontalFit) {
                measureHorizontal(alternatePosition);
                // fit stays true only if the alternate has strictly more room; that room then
                // becomes the measuring limit.
                if ((horizontalFit = horizontalSpace < alternatePosition.horizontalSpace)) {
                    measure = true;
                    horizontalSpace = alternatePosition.horizontalSpace;
                }
            }
        }
        if (verticalFit) {
            verticalFit = maximalHeight <= 0 || maximalHeight > verticalSpace;
            if (verticalFit) {
                measureVertical(alternatePosition);
                if ((verticalFit = verticalSpace < alternatePosition.verticalSpace)) {
                    measure = true;
                    verticalSpace = alternatePosition.verticalSpace;
                }
            }
        }

        // Only WRAP_CONTENT dimensions need measuring; explicit sizes are used as they are.
        if (measure && (currentWidth == ViewGroup.LayoutParams.WRAP_CONTENT
                || currentHeight == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            // A centered popup spreads half its size on each side of the center, so it may use
            // twice the room to one side.
            measure(toMeasureSpec(currentWidth, horizontalCentered ? horizontalSpace * 2 : horizontalSpace),
                    toMeasureSpec(currentHeight, verticalCentered ? verticalSpace * 2 : verticalSpace));

            if (currentWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                savedWidth = getMeasuredWidth();
            }
            if (currentHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                savedHeight = getMeasuredHeight();
            }
        }
    }

    /**
     * WRAP_CONTENT becomes AT_MOST the available room, and any other value becomes EXACTLY that
     * size.
     */
    private int toMeasureSpec(int dimension, int size) {
        int mode;
        if (dimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
            dimension = size;
            mode = View.MeasureSpec.AT_MOST;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(dimension, mode);
    }

    /**
     * Example: a target spanning 900–1060 in a 0–1080 screen with default END direction gives
     * primary room 20 and alternate room 900. Once measured, a 400 px popup does not fit in 20, so
     * the popup moves to x 900 with RIGHT gravity.
     */
    private void swapPositionsIfNeeded() {
        if (horizontalFit && primaryPosition.horizontalSpace < savedWidth) {
            int x = primaryPosition.x;
            int gravity = primaryPosition.horizontalGravity;
            int space = primaryPosition.horizontalSpace;
            int direction = primaryPosition.horizontalDirection;
            primaryPosition.x = alternatePosition.x;
            primaryPosition.horizontalGravity = alternatePosition.horizontalGravity;
            primaryPosition.horizontalSpace = alternatePosition.horizontalSpace;
            primaryPosition.horizontalDirection = alternatePosition.horizontalDirection;
            alternatePosition.x = x;
            alternatePosition.horizontalGravity = gravity;
            alternatePosition.horizontalSpace = space;
            alternatePosition.horizontalDirection = direction;
        }
        if (verticalFit && primaryPosition.verticalSpace < savedHeight) {
            int y = primaryPosition.y;
            int gravity = primaryPosition.verticalGravity;
            int space = primaryPosition.verticalSpace;
            int direction = primaryPosition.verticalDirection;
            primaryPosition.y = alternatePosition.y;
            primaryPosition.verticalGravity = alternatePosition.verticalGravity;
            primaryPosition.verticalSpace = alternatePosition.verticalSpace;
            primaryPosition.verticalDirection = alternatePosition.verticalDirection;
            alternatePosition.y = y;
            alternatePosition.verticalGravity = gravity;
            alternatePosition.verticalSpace = space;
            alternatePosition.verticalDirection = direction;
        }
    }

    /**
     * LEFT gravity grows rightward, so its room runs to screenBounds.right; any other gravity
     * grows leftward. The room is negative when x lies outside screenBounds.
     */
    private void measureHorizontal(Position position) {
        if (position.horizontalGravity == Gravity.LEFT) {
            position.horizontalSpace = screenBounds.right - position.x;
        } else {
            position.horizontalSpace = position.x - screenBounds.left;
        }
    }

    private void measureVertical(Position position) {
        if (position.verticalGravity == Gravity.TOP) {
            position.verticalSpace = screenBounds.bottom - position.y;
        } else {
            position.verticalSpace = position.y - screenBounds.top;
        }
    }

    /**
     * Chooses START when there is more room left of the target than right of it, with ties going
     * to END, and caches the choice for the rest of the layout.
     */
    private int horizontalDirection() {
        int direction = cachedHorizontalDirection;
        if (direction == 0) {
            direction = target.left - screenBounds.left > screenBounds.right - target.right
                    ? DIRECTION_START : DIRECTION_END;
            cachedHorizontalDirection = direction;
        }
        return direction;
    }

    private int verticalDirection() {
        int direction = cachedVerticalDirection;
        if (direction == 0) {
            direction = target.top - screenBounds.top > screenBounds.bottom - target.bottom
                    ? DIRECTION_START : DIRECTION_END;
            cachedVerticalDirection = direction;
        }
        return direction;
    }

    /**
     * Returns ALIGN_POSITION_* from bits 0x03.
     */
    public static int getAlignPosition(int align) {
        return (align) & 0x03;
    }

    /**
     * Returns ALIGN_EDGE_* from bits 0x30.
     */
    public static int getAlignEdge(int align) {
        return (align) & 0x30;
    }


    /**
     * Called by showAtAnchor with the values about to be given to the PopupWindow, before it shows
     * or updates.
     */
    public interface OnPositionChangeListener {

        void onPositionChanged(int x, int y, int gravity);

    }

    /**
     * Called after the anchor is forgotten, for every dismissal except the internal re-show.
     */
    public interface OnDismissListener {

        void onDismissed(CommonPopupLayout popup);

    }

    /**
     * The second argument carries updateOrientation's requireLayout flag: true from
     * onConfigurationChanged and false when showAtAnchor notices the change.
     */
    public interface OnConfigurationChangeListener {

        void onConfigurationChanged(Configuration configuration, boolean orientationChanged);

    }

}
