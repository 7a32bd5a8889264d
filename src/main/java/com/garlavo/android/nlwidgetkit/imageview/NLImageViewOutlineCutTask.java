/*
 * Runnable that defers an outline-cut load onto a view; all four fields must be set before run.
 */
package com.garlavo.android.nlwidgetkit.imageview;

/**
 * NLImageViewCutBitmapTask
 */
class NLImageViewOutlineCutTask implements Runnable {
    String url;
    int shape;
    int alpha;
    NLImageView view;


    @Override
    public void run() {
        view.loadOutlineCutImage(url, shape, alpha);
    }
}
