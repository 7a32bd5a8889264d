/*
 * Builds a row whose content layer can slide left to uncover an options layout pinned to its right
 * edge. The constructors inflate both layouts from the contentResId and optionsResId attributes,
 * wrapping the content in an OverlayContentView. onLayout then tells the content how far it may
 * slide, which is exactly the options view's measured width.
 */
package com.garlavo.android.nlwidgetkit.layout.swipeitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garlavo.android.nlwidgetkit.R;

public class NLSwipeItem extends FrameLayout {
    private OverlayContentView contentView;
    private View optionsView;

    public NLSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChildViews(attrs);
    }

    public NLSwipeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addChildViews(attrs);
    }

    private void initChildViews(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray sa = getContext().obtainStyledAttributes(attrs, R.styleable.NLSwipeItem);
        if (sa.hasValue(R.styleable.NLSwipeItem_contentResId)) {
            int resId = sa.getResourceId(R.styleable.NLSwipeItem_contentResId, 0);
            if (resId != 0) {
                contentView = new OverlayContentView(getContext());
                contentView.addContentLayout(resId);
            }
        }
        if (sa.hasValue(R.styleable.NLSwipeItem_optionsResId)) {
            int optionsResId = sa.getResourceId(R.styleable.NLSwipeItem_optionsResId, 0);
            if (optionsResId != 0) {
                optionsView = LayoutInflater.from(getContext()).inflate(optionsResId, this, false);
            }
        }
        sa.recycle();
    }

    /**
     * Options are added before content, so the content is drawn on top and hides them until it
     * slides away. Either layer is skipped when its attribute is missing or zero.
     */
    private void addChildViews(AttributeSet attrs) {
        initChildViews(attrs);
        if (optionsView != null) {
            addView(optionsView);
        }
        if (contentView != null) {
            addView(contentView);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onInflateComplete();
    }

    /**
     * Empty hook called right after inflation finishes, for subclasses to override.
     */
    protected void onInflateComplete() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (optionsView != null) {
            // Pins the options view to the right edge in local coordinates at full height. For
            // example, a 400px-wide item with 120px options places them at x 280..400, and the
            // scroll threshold becomes 120.
            optionsView.layout(right - left - optionsView.getMeasuredWidth(), 0, right - left, bottom - top);
        }

        if (contentView != null && optionsView != null) {
            contentView.setScrollThreshold(optionsView.getMeasuredWidth());
        }
    }

    public void setOnItemDraggedCallback(OverlayContentView.OnItemDraggedCallback cb) {
        if (contentView != null) {
            contentView.setOnItemDraggedCallback(cb);
        }
    }
}
