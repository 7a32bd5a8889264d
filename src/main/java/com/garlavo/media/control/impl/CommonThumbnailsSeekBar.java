/*
 * Adds thumbnail previews to the popup of its superclass. setThumbnails stores a thumbnail list, a
 * VTT URL and an info listener, and replaces the popup's position container with a preview
 * inflated from a ViewStub. After each applied seek state, and only while the popup should show, a
 * lazily created WebvttThumbnailProvider is asked for a thumbnail. Its callback puts the bitmap
 * into the preview image and records the position it belongs to, which getSeekPosition returns
 * once the dragging flag is cleared. Touch start pauses the provider and clears the image, touch
 * stop resumes it, and both discard the recorded position.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garlavo.media.R;
import com.garlavo.media.control.MediaLog;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.impl.webvtt.WebvttThumbnailProvider;
import com.garlavo.media.core.DataType;

import java.util.List;

/**
 * {@link CommonThumbnailsSeekBar} is the {@link CommonPositionSeekBar} with the ability of display thumbnails for
 * seeking position.
 */
public class CommonThumbnailsSeekBar extends CommonPositionSeekBar implements
        VideoController.ThumbnailSelector {

    private int previewId;
    private View previewView;
    private ImageView previewImage;

    private List<DataType.IdThumbnail> thumbnails;
    private DataType.IdThumbnail currentThumbnail;
    private String vttUrl;
    private VideoController.ThumbnailSelector.OnThumbnailInfoListener thumbnailInfoListener;
    /**
     * The last value passed to requestThumbnail; updateThumbnail skips new values close to it.
     */
    private long thumbnailTime;
    /**
     * Position of the last ready thumbnail, or -1 when none is pending; getSeekPosition uses only
     * values of 0 or more.
     */
    private long pendingThumbnailPosition = -1;
    private WebvttThumbnailProvider thumbnailProvider;
    private SeekBar.OnSeekBarChangeListener userSeekBarListener;

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (userSeekBarListener != null) {
                userSeekBarListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing also blanks the preview image so that a frame from the previous drag is not
            // shown.
            pausePreview();
            if (userSeekBarListener != null) {
                userSeekBarListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            resumePreview();
            if (userSeekBarListener != null) {
                userSeekBarListener.onStopTrackingTouch(seekBar);
            }
        }

        private void pausePreview() {
            if (thumbnailProvider != null) {
                thumbnailProvider.pause();
            }
            if (previewImage != null) {
                previewImage.setImageBitmap(null);
            }
            pendingThumbnailPosition = -1;
        }

        private void resumePreview() {
            if (thumbnailProvider != null) {
                thumbnailProvider.resume();
            }
            // Also cleared on stop, so only a thumbnail that arrives after the touch ends can
            // become the seek position.
            pendingThumbnailPosition = -1;
        }
    };

    private final ThumbnailProvider.OnThumbnailListener thumbnailListener = new ThumbnailProvider.OnThumbnailListener() {
        @Override
        public void onThumbnailReady(long seek, Bitmap bitmap) {
            // Recorded even without a preview image, so getSeekPosition can still return it.
            pendingThumbnailPosition = seek;
            if (previewImage != null) {
                previewImage.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // do nothing now
        }
    };


    public CommonThumbnailsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonThumbnailsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Goes to the superclass setter because this class's override only stores the caller's
        // listener.
        super.setOnSeekBarChangeListener(seekBarListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            // Without attributes the default preview id is used; the same default applies when the
            // attribute is absent.
            previewId = R.id.m_popup_preview;
            return;
        }

        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.M_CommonMarkerSeekBar, 0, 0);
        previewId = styled.getResourceId(R.styleable.M_CommonMarkerSeekBar_m_popupPreviewId, R.id.m_popup_preview);
        styled.recycle();
    }

    private void setupPopupThumbnail() {
        // The cast assumes the popup content is a ViewGroup. Nothing happens until both content
        // and thumbnails exist, so setThumbnails has effect here only after popup content is set.
        ViewGroup popupContent = (ViewGroup) getPopupContent();
        if (popupContent == null || !hasThumbnails()) {
            return;
        }

        setupThumbnailView(popupContent);

        View positionContainer = popupContent.findViewById(R.id.m_popup_position_container);
        if (positionContainer != null) {
            // The position container is removed, and the preview view is passed to
            // setPositionContentView in its place.
            popupContent.removeView(positionContainer);
        }

        setPositionContentView(previewView);
    }

    /**
     * Sets up the thumbnail preview views inside the popup content.
     */
    protected void setupThumbnailView(View popupContent) {
        if (popupContent == null) {
            return;
        }

        ViewStub viewStub = (ViewStub) popupContent.findViewById(R.id.m_popup_preview_viewstub);
        if (viewStub != null) {
            // ViewStub.inflate replaces the stub in the hierarchy, so a later call finds no stub
            // and keeps the earlier previewView.
            previewView = viewStub.inflate();
        }
        if (previewId != 0 && previewView!=null) {
            // With previewId 0 or no preview view, previewImage keeps its earlier value.
            previewImage = (ImageView) previewView.findViewById(previewId);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.userSeekBarListener = listener;
    }

    @Override
    public long getSeekPosition() {
        // A ready thumbnail position takes priority over the superclass position only while the
        // dragging flag is false.
        if (!isDragging() && pendingThumbnailPosition >= 0) {
            MediaLog.logDebug("vtt", "thumbnail seekTo" + pendingThumbnailPosition);
            return pendingThumbnailPosition;
        }
        return super.getSeekPosition();
    }

    @Override
    protected void onSeekStateApplied(VideoController.SeekState state) {
        super.onSeekStateApplied(state);
        updateThumbnail(state);
    }

    private void updateThumbnail(VideoController.SeekState state) {
        // Losing any required input releases the provider; it is built again on a later call once
        // the inputs return.
        if (!hasThumbnails()) {
            if (thumbnailProvider != null) {
                thumbnailProvider.release();
            }
            thumbnailProvider = null;
            return;
        }

        if (thumbnailProvider == null) {
            thumbnailProvider = new WebvttThumbnailProvider(this.vttUrl, thumbnailInfoListener);
        }

        if(thumbnailProvider==null)
        {
            return;
        }

        // No request is made while the popup would not show.
        if(!shouldShowPopup())
        {
            return;
        }

        // Values closer than 500000 to the last request are skipped: a previous value of 2000000
        // and a new one of 2300000 differ by 300000, so no request is sent and thumbnailTime stays
        // at 2000000.
        long videodrationinms=state.duration*1000L;
        if (Math.abs(videodrationinms - thumbnailTime) < 500000) {
            return;
        }
        thumbnailTime = videodrationinms;

        // A request the provider accepts refreshes the popup; a refused one hides the popup if it
        // is showing.
        if (thumbnailProvider.requestThumbnail(currentThumbnail, thumbnailTime, thumbnailListener)) {
            refreshPopup();
        } else if (getPopupWindow().isShowing()) {
            getPopupWindow().dismiss();
        }
    }

    private boolean hasThumbnails() {
        // Requires a non-empty list, a non-empty URL and a listener.
        return thumbnails != null && !thumbnails.isEmpty() && !TextUtils.isEmpty(vttUrl) && thumbnailInfoListener != null;
    }

    @Override
    public void setThumbnails(List<DataType.IdThumbnail> thumbnails, String url, VideoController.ThumbnailSelector.OnThumbnailInfoListener listener) {
        this.thumbnails = thumbnails;
        this.vttUrl = url;
        this.thumbnailInfoListener = listener;
        // The first thumbnail is the one passed to requestThumbnail; a null or empty list also
        // releases the provider.
        this.currentThumbnail = (this.thumbnails != null && !this.thumbnails.isEmpty()) ? this.thumbnails.get(0) : null;

        if (this.thumbnails == null || this.thumbnails.isEmpty()) {
            if (thumbnailProvider != null) {
                thumbnailProvider.release();
            }
            thumbnailProvider = null;
        }
        setupPopupThumbnail();
    }

    @Override
    public void reset() {
        // Clears the inputs so that hasThumbnails is false and the next updateThumbnail makes no
        // request.
        if (thumbnailProvider != null) {
            thumbnailProvider.release();
            thumbnailProvider = null;
        }

        thumbnails = null;
        vttUrl = null;
        thumbnailInfoListener = null;
    }

    /**
     * Holder of the callback interface for thumbnail requests.
     */
    public interface ThumbnailProvider {
        interface OnThumbnailListener {
            /**
             * seek is the position the bitmap belongs to; it becomes pendingThumbnailPosition.
             */
            void onThumbnailReady(long seek, Bitmap thumbnail);
            void onLoadingChanged(boolean isLoading);
        }
    }
}
