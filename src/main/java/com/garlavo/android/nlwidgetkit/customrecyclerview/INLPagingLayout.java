/*
 * Holds the callback type a paging layout uses to request the next page.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

public interface INLPagingLayout {
    interface OnPagingRequestedListener {
        void onPagingRequested();
    }
}
