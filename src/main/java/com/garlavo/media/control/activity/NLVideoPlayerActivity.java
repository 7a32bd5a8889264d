/*
 * Shows one video in a window and closes itself when playback completes. onCreate inflates a
 * layout looked up by name and takes the VideoView's controller. It then turns off the
 * controller's full-screen controls, one gesture and the top bar. startPlayback links completion
 * to finish() and opens the request read from the launching Intent. onDestroy releases the media
 * and drops the controller.
 */
package com.garlavo.media.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.impl.CommonVideoController;

public class NLVideoPlayerActivity extends Activity{

    /**
     * Key of the Serializable MediaRequest extra, which is read when the Intent action is not
     * ACTION_VIEW.
     */
    private static final String EXTRA_VIDEO_REQUEST = "com.garlavo.media.control.activity.NLVideoPlayerActivity.extra.VIDEO_REQUEST";
    private VideoController videoController;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String packageName = this.getPackageName();
        final Resources resources = this.getResources();
        // getIdentifier returns 0 when no such layout exists. In that case no content view is set,
        // videoController stays null and startPlayback does nothing.
        final int layoutVideo = resources.getIdentifier("m_video", "layout", packageName);
        if (layoutVideo != 0) {
            final View content = LayoutInflater.from(this).inflate(layoutVideo, null);
            // The root of the inflated layout must be a VideoView, or this cast throws
            // ClassCastException.
            final VideoView videoView = (VideoView)content;
            this.videoController = videoView.getVideoController();
            if (this.videoController instanceof CommonVideoController) {
                final CommonVideoController commonVideoController = (CommonVideoController)this.videoController;
                commonVideoController.setSupportFullScreenControls(false);
                commonVideoController.removeSupportedGestures(2);
            }
            // When the lookup gives null the bar is left alone; a view that is found must be a
            // ControlBar or the cast throws.
            final VideoController.ControlBar controlBar = (VideoController.ControlBar)videoView.findViewById(resources.getIdentifier("m_top_bar_panel", "id", packageName));
            if (controlBar != null) {
                controlBar.setSupported(false);
            }
            this.setContentView(content);
        }
        this.startPlayback();
    }

    private void startPlayback() {
        if (this.videoController == null) {
            return;
        }
        this.videoController.setOnCompletionListener(new MediaControl.OnCompletionListener() {
            @Override
            public void onCompletion() {
                finish();
            }
        });
        final MediaRequest request = getRequestFromIntent();
        if (request != null) {
            this.videoController.openMedia(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.videoController != null) {
            this.videoController.releaseMedia();
            this.videoController = null;
        }
    }

    private MediaRequest getRequestFromIntent() {
        final Intent intent = this.getIntent();
        // ACTION_VIEW needs a type that starts with "video/" and a data string, otherwise it
        // yields null and nothing is opened.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final String type = intent.getType();
            if (type != null && type.startsWith("video/")) {
                final String dataString = intent.getDataString();
                if (dataString != null) {
                    return new MediaRequest(dataString);
                }
            }
            return null;
        }
        // For any other action the request comes from the extra, and it is null when the extra is
        // missing.
        return (MediaRequest) intent.getSerializableExtra(EXTRA_VIDEO_REQUEST);
    }

}
