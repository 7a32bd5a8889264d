/*
 * Provides a text view that the video controller uses to display debug information, replacing the
 * whole text on each update.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.garlavo.media.control.VideoController;

public class CommonDebugRender extends AppCompatTextView implements VideoController.DebugRender {
    public CommonDebugRender(Context context) {
        super(context);
    }

    public CommonDebugRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonDebugRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setDebugInformation(String debugInformation) {
        setText(debugInformation);
    }
}
