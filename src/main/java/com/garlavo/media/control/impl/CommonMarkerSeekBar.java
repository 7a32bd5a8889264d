/*
 * Extends the seek bar with markers drawn over the track. The markers are held in a list and drawn
 * by MarkDrawers that a MarkFactory creates, and a DefaultMarkFactory is made on first use. onDraw
 * draws the base bar, then the marks, then the thumb again so it stays above the marks. Every
 * change to the mark list invalidates the factory and requests layout. The last SeekState received
 * is kept for the position and duration getters.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.assist.DefaultMarkFactory;
import com.garlavo.media.control.assist.NLPlayerSeekBarMarker;

import java.util.ArrayList;
import java.util.List;

public class CommonMarkerSeekBar extends CommonSeekBar implements IMarkView {
    private List<NLPlayerSeekBarMarker> markers;
    private MarkFactory markFactory;

    private Drawable customThumb;
    private VideoController.SeekState seekState;

    public CommonMarkerSeekBar(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public CommonMarkerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.seekBarStyle);
        initAttributes(context, attrs, 0);
    }

    public CommonMarkerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawMarks(canvas);
        // The thumb is redrawn only when there are markers, since otherwise the base bar's own
        // thumb is not covered.
        drawThumb(canvas);
    }

    @Override
    public void setThumb(Drawable thumb) {
        customThumb = thumb;
        super.setThumb(thumb);
    }

    public Drawable getMyThumb() {
        // Drawable getThumb exists from API 16 on, so older versions use the drawable recorded in
        // setThumb.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? super.getThumb() : customThumb;
    }

    void drawThumb(Canvas canvas) {
        if (markers != null && !markers.isEmpty()) {
            Drawable thumb = this.getMyThumb();
            if (thumb != null) {
                int saveCount = canvas.save();
                // The thumb's bounds are relative to the padded track, shifted left by the thumb
                // offset, and save/restore keeps the canvas unchanged for later drawing.
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                thumb.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    protected void drawMarks(Canvas canvas) {
        if (markers != null && !markers.isEmpty()) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            for (int i = 0; i < markers.size(); i++) {
                // A drawer is requested per marker on every draw, and markers for which the
                // factory returns null are skipped.
                MarkDrawer drawer = getMarkFactory().createDrawer(markers.get(i));
                if (drawer != null)
                    drawer.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    public void onSeekStateUpdate(VideoController.SeekState state) {
        seekState = state;

        super.onSeekStateUpdate(seekState);
    }

    public long getCurrentPosition() {
        // Returns the state's duration field, or 0 before any state arrives, while getDuration
        // below returns seekEnd.
        return seekState == null ? 0 : seekState.duration;
    }

    public long getDuration() {
        return seekState == null ? 0 : seekState.seekEnd;
    }

    public VideoController.SeekState getSeekState() {
        return seekState;
    }

    @Override
    public void setMarkList(List<NLPlayerSeekBarMarker> markList) {
        this.markers = markList;
        getMarkFactory().invalidate();
        requestLayout();
    }

    @Override
    public void clearMarks() {
        if (markers == null) {
            return;
        }
        // setMarkList keeps the caller's list, not a copy, so clearing here also empties that
        // list.
        markers.clear();
        markers = null;
        getMarkFactory().invalidate();
        requestLayout();
    }

    @Override
    public void addMark(NLPlayerSeekBarMarker mark) {
        if (mark == null) {
            return;
        }
        if (markers == null) {
            markers = new ArrayList<>();
        }
        // A mark already in the list, by equals, is not added again, but the factory is still
        // invalidated.
        if (!markers.contains(mark)) {
            markers.add(mark);
        }
        getMarkFactory().invalidate();
        requestLayout();
    }

    @Override
    public void removeMark(NLPlayerSeekBarMarker mark) {
        // Returns without invalidating when there is nothing to remove.
        if ((markers == null) || (mark == null) || !markers.contains(mark)) {
            return;
        }

        markers.remove(mark);
        getMarkFactory().invalidate();
        requestLayout();
    }

    public MarkFactory getMarkFactory() {
        if (markFactory == null)
            markFactory = new DefaultMarkFactory(this);
        return markFactory;
    }

    @Override
    public void setMarkFactory(MarkFactory markFactory) {
        // Replacing the factory neither invalidates it nor requests layout.
        this.markFactory = markFactory;
    }

    public interface MarkFactory {
        MarkDrawer createDrawer(NLPlayerSeekBarMarker marker);

        void invalidate();
    }

    public interface MarkDrawer {
        void draw(Canvas canvas);
    }
}
