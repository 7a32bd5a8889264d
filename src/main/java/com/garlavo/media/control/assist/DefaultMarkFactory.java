/*
 * Turns seek-bar markers into drawers that paint a drawable at a computed spot on a
 * CommonMarkerSeekBar. createDrawer(marker) picks a drawable by marker type. The shared
 * createDrawer step then tints it, sizes it and places it, and returns a DrawableDrawer holding
 * the final rectangle. Subclasses can override the protected per-shape methods to supply other
 * drawables.
 */
package com.garlavo.media.control.assist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.impl.CommonMarkerSeekBar;

public class DefaultMarkFactory implements CommonMarkerSeekBar.MarkFactory {

    private final CommonMarkerSeekBar seekBar;
    private RemoteImageLoader imageLoader;

    public DefaultMarkFactory(final CommonMarkerSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void invalidate() {
        // The image loader is cleared only when one is present.
        if (this.imageLoader != null) {
            this.imageLoader.clear();
        }
    }

    @Override
    public CommonMarkerSeekBar.MarkDrawer createDrawer(final NLPlayerSeekBarMarker marker) {
        switch (marker.getType()) {
            case RECTANGLE:
                return this.createRectangleDrawer(this.seekBar, marker);
            case CIRCLE:
                return this.createCircleDrawer(this.seekBar, marker);
            case TRIANGLE:
                return this.createTriangleDrawer(this.seekBar, marker);
            case IMAGE:
                return this.createImageDrawer(this.seekBar, marker);
            default:
                // Marker types without a case get no drawer.
                return null;
        }
    }

    protected CommonMarkerSeekBar.MarkDrawer createTriangleDrawer(final CommonMarkerSeekBar seekBar,
            final NLPlayerSeekBarMarker marker) {
        return this.createDrawer(seekBar, marker, seekBar.getContext().getResources().getDrawable(R.drawable.m_seekbar_mark_triangle));
    }

    protected CommonMarkerSeekBar.MarkDrawer createRectangleDrawer(final CommonMarkerSeekBar seekBar,
            final NLPlayerSeekBarMarker marker) {
        return this.createDrawer(seekBar, marker, seekBar.getContext().getResources().getDrawable(R.drawable.m_seekbar_mark_ectangle));
    }

    protected CommonMarkerSeekBar.MarkDrawer createCircleDrawer(final CommonMarkerSeekBar seekBar,
            final NLPlayerSeekBarMarker marker) {
        return this.createDrawer(seekBar, marker, seekBar.getContext().getResources().getDrawable(R.drawable.m_seekbar_mark_circle));
    }

    protected CommonMarkerSeekBar.MarkDrawer createImageDrawer(final CommonMarkerSeekBar seekBar,
            final NLPlayerSeekBarMarker marker) {
        // A Drawable set on the marker wins over the marker's image resource id.
        return this.createDrawer(seekBar, marker, (marker.getImage() != null) ? marker.getImage() : seekBar.getContext().getResources().getDrawable(marker.getImageResId()));
    }

    protected CommonMarkerSeekBar.MarkDrawer createDrawer(final CommonMarkerSeekBar seekBar,
            final NLPlayerSeekBarMarker marker, Drawable source) {
        // A color of -1 and a color resource id of 0 both mean no tint, and an explicit color wins
        // over the resource.
        if (marker.getColor() != -1 || marker.getColorResId() != 0) {
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // drawables loaded from the same resource.
            source = source.mutate();
            source.setColorFilter((marker.getColor() != -1) ? marker.getColor() : seekBar.getContext().getResources()
                    .getColor(marker.getColorResId()), PorterDuff.Mode.SRC_IN);
        }
        final Drawable drawable = source;

        final Context context = seekBar.getContext();
        // Width and height each come from the marker's pixel value first, then its dimension
        // resource, and last the drawable's intrinsic size.
        int width = drawable.getIntrinsicWidth();
        if (marker.getWidth() != 0) {
            width = marker.getWidth();
        } else if (marker.getWidthDimenResId() != 0) {
            width = context.getResources().getDimensionPixelOffset(marker.getWidthDimenResId());
        }

        int height = drawable.getIntrinsicHeight();
        if (marker.getHeight() != 0) {
            height = marker.getHeight();
        } else if (marker.getHeightDimenResId() != 0) {
            height = context.getResources().getDimensionPixelOffset(marker.getHeightDimenResId());
        }

        final int paddingLeft = seekBar.getPaddingLeft();
        final int paddingRight = seekBar.getPaddingRight();
        int x;
        // Centers the mark vertically: a content height of 20 and a mark height of 10 give y = 5.
        final int y = (int) ((this.getContentHeight(seekBar) - height) / 2.0f);

        final int seekBarWidth = seekBar.getWidth() - paddingLeft - paddingRight;
        final VideoController.SeekState seekState = this.seekBar.getSeekState();
        if (seekState == null || !seekState.completed) {
            // Without a completed seek, x maps the position over the whole duration and centers
            // the mark on it. For example, position 30, duration 60000, bar width 400 and mark
            // width 10 give 30*1000/60000*400 - 5 = 195.
            x = (int) (marker.getPosition() * 1000.0f / seekBar.getDuration() * seekBarWidth - width / 2.0f);
        } else {
            // After a completed seek, x maps the position between seekState.position and
            // seekState.seekStart. For example, position 30 between 20 and 40, bar width 400 and
            // mark width 10 give 10/20*400 - 5 = 195.
            x = (int) ((marker.getPosition() * 1.0f - seekState.position) / (seekState.seekStart - seekState.position) * seekBarWidth - width / 2.0f);
        }
        return new DrawableDrawer(drawable, x, y, width, height);
    }

    private int getContentHeight(final CommonMarkerSeekBar seekBar) {
        int height = seekBar.getHeight() - seekBar.getPaddingTop() - seekBar.getPaddingBottom();
        // Before layout the bar may have no height, so the m_seek_bar_height dimension is used
        // instead.
        if (height <= 0) {
            height = seekBar.getResources().getDimensionPixelOffset(R.dimen.m_seek_bar_height);
        }
        return height;
    }

    public static class DrawableDrawer implements CommonMarkerSeekBar.MarkDrawer {

        private final Drawable drawable;
        private int x;
        private int y;
        private int width;
        private int height;

        public DrawableDrawer(final Drawable drawable, final int x, final int y, final int width,
                final int height) {
            this.drawable = drawable;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public void draw(final Canvas canvas) {
            // Bounds start at the origin and the translate below moves the mark to x, y. save and
            // restore keep that shift from leaking into later drawing on the canvas.
            this.drawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            canvas.save();
            canvas.translate(this.x, this.y);
            this.drawable.draw(canvas);
            canvas.restore();
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

    }

}
