/*
 * A RecyclerView that reads a hasFixedSize flag from styled attributes and, while attached to a
 * window, keeps an INLAdapter adapter told whether the list is scrolling. When scrolling stops, it
 * asks that adapter to load pending images. The scroll listener is added in onAttachedToWindow and
 * removed in onDetachedFromWindow, which also calls releaseObserver on the adapter. The shorter
 * constructors chain to the three-argument one, which applies the attributes.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.garlavo.android.nlwidgetkit.R;

public class NLRecyclerView extends RecyclerView {

    private OnScrollListener scrollListener;

    public NLRecyclerView(final Context context) {
        this(context, null);
    }

    public NLRecyclerView(final Context context, final AttributeSet attrs) {
        // R.attr.recyclerViewStyle is the default style attribute, so a theme-level style can
        // supply hasFixedSize.
        this(context, attrs, R.attr.recyclerViewStyle);
    }

    public NLRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, final int defStyle) {
        applyAttributes(context, attrs, defStyle);
    }

    private void applyAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NLRecyclerView, defStyle, 0);
        // The fallback is the current hasFixedSize(), so when the attribute is absent the existing
        // setting is kept.
        final boolean hasFixedSize = attributes.getBoolean(R.styleable.NLRecyclerView_hasFixedSize, hasFixedSize());
        setHasFixedSize(hasFixedSize);

        // The TypedArray must be recycled after reading and must not be used afterwards.
        attributes.recycle();
    }

    private void attachScrollListener() {
        // The field keeps the instance so that onDetachedFromWindow removes exactly this listener.
        // Each attach creates a new one.
        addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView,
                                             final int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The adapter is checked on every state change, so a swapped adapter is picked up.
                // Adapters that are not INLAdapter are ignored.
                if (!(getAdapter() instanceof INLAdapter))
                    return;

                ((INLAdapter) getAdapter()).setScrolling(newState != SCROLL_STATE_IDLE);
                // For example, when a fling settles to SCROLL_STATE_IDLE, setScrolling(false) runs
                // first and then loadPendingImages.
                if (newState == SCROLL_STATE_IDLE) {
                    ((INLAdapter) getAdapter()).loadPendingImages();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachScrollListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing here pairs with adding on attach, so repeated attach and detach cycles do not
        // stack listeners.
        removeOnScrollListener(scrollListener);
        if (getAdapter() instanceof INLAdapter)
            ((INLAdapter) getAdapter()).releaseObserver();
    }
}
