/*
 * A VideoView configured from XML attributes: whether to start in full screen, full screen on
 * landscape, system UI support, and one of five orientation codes for full screen. A request to
 * start in full screen is held in a flag and applied on the first attach to a window. Any explicit
 * full-screen change before that clears the flag, so the pending request does not override it.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoView;

public class CommonVideoView extends VideoView {

    /**
     * This flag will guide the player start with full screen state when it's first
     * attached to window
     */
    private boolean mInitializeFullScreen;

    public CommonVideoView(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        mInitializeFullScreen = false;
        initStyleable(context, attrs);
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray styleable = context.obtainStyledAttributes(attrs, R.styleable.M_CommonVideoView, 0, 0);

        mInitializeFullScreen = styleable.getBoolean(R.styleable.M_CommonVideoView_m_fullScreen, mInitializeFullScreen);
        // This setting is forwarded only when it is written in XML, so the superclass default
        // stays otherwise; system UI support, by contrast, is set whenever attributes are present,
        // falling back to false.
        if (styleable.hasValue(R.styleable.M_CommonVideoView_m_fullScreenOnLandscape)) {
            setFullScreenOnLandscape(styleable.getBoolean(R.styleable.M_CommonVideoView_m_fullScreenOnLandscape, false));
        }
        setFullScreenSystemUiSupported(styleable.getBoolean(R.styleable.M_CommonVideoView_m_fullScreenSystemUiSupported, false));

        int fullScreenOrientation = styleable.getInt(R.styleable.M_CommonVideoView_m_fullScreenOrientation, 0);
        // Maps the XML code to ActivityInfo constants: 0 unspecified, 1 sensor, 2 sensor
        // landscape, 3 landscape, 4 reverse landscape; any other value leaves the orientation
        // untouched.
        switch (fullScreenOrientation) {
            case 0:
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 1:
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 2:
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 3:
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 4:
                setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }


        styleable.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInitializeFullScreen) {
            // Cleared before setFullScreen so the request applies once and a later reattach does
            // not repeat it.
            mInitializeFullScreen = false;
            setFullScreen(true);
        }
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        // An explicit call cancels a pending start-in-full-screen, so a later attach does not
        // override it.
        mInitializeFullScreen = false;
        super.setFullScreen(fullscreen);
    }

    @Override
    protected void onFullScreenChanged(boolean fullscreen) {
        mInitializeFullScreen = false;
        super.onFullScreenChanged(fullscreen);
    }

    public void setInitializeFullScreen(boolean initializeFullScreen) {
        // Takes effect only if set before the next attach to a window.
        mInitializeFullScreen = initializeFullScreen;
    }
}
