package com.garlavo.android.nlwidgetkit.customrecyclerview;

/**
 * Fast scroller of an NLRecyclerView; its adapters supply the text of the scroll bubble.
 */
public class NLRecyclerViewFastScroller {

    public interface BubbleTextGetter {
        String getBubbleText(int pos);
    }
}
