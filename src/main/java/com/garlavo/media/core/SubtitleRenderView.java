/*
 * Draws subtitles over video, either as pixel images placed in video coordinates or as
 * HTML-formatted text centred near the bottom of the view. A decoder calls postSample, possibly
 * from another thread; it stores the latest sample under the view's own lock and posts an
 * invalidate through a Handler, and onDraw later reads that sample under the same lock. Appearance
 * lives in the nested configurator, whose setters only store values until commit pushes them into
 * the text and background paints. Embossed text edges switch the view to a software layer, and the
 * other edges switch it back.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.media.control.VideoClosedCaptionDrawer;
import com.garlavo.media.control.compat.CommonCompat;

public class SubtitleRenderView extends View implements SubtitleRender {

    /**
     * Holds pending style values with chained setters; nothing reaches the paints until commit is
     * called, so callers must end a chain with commit for the change to show.
     */
    public static class SubtitleConfigurator {
        public static final int TEXT_EDGE_NORMAL = 0;
        public static final int TEXT_EDGE_DROP_SHADOW = 1;
        public static final int TEXT_EDGE_OUTLINE = 2;
        public static final int TEXT_EDGE_DEPRESSED = 3;
        public static final int TEXT_EDGE_RAISED = 4;

        @ColorInt
        int textColor = Color.WHITE;
        Typeface textTypeface = Typeface.DEFAULT;
        int textEdge = TEXT_EDGE_NORMAL;
        @ColorInt
        int backgroundColor = Color.TRANSPARENT;
        // -1 means the text size follows the view width
        float textSize = -1.0f;

        private final SubtitleRenderView mRenderView;

        public SubtitleConfigurator(SubtitleRenderView v) {
            mRenderView = v;
        }

        public SubtitleRenderView.SubtitleConfigurator setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public SubtitleConfigurator setTextColor(@ColorInt int color) {
            this.textColor = color;
            return this;
        }

        public SubtitleConfigurator setTextTypeface(Typeface typeface) {
            this.textTypeface = typeface;
            return this;
        }

        public SubtitleConfigurator setTextEdge(int textEdge) {
            this.textEdge = textEdge;
            return this;
        }

        public SubtitleConfigurator setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * A configurator built with a null view keeps its values but never applies them.
         */
        public void commit() {
            if (mRenderView != null) {
                mRenderView.onConfigurationChanged();
            }
        }
    }

    private final SubtitleConfigurator mConfigurator = new SubtitleConfigurator(this);

    public SubtitleConfigurator getConfiguration() {
        return mConfigurator;
    }

    /**
     * Called from commit; a textSize of -1 keeps the size already set by onSizeChanged or init, so
     * only an explicit size overrides the width-based one.
     */
    void onConfigurationChanged() {
        mTextPaint.setColor(mConfigurator.textColor);
        if (mConfigurator.textSize != -1.0f) {
            mTextPaint.setTextSize(mConfigurator.textSize);
        }
        mTextPaint.setTypeface(mConfigurator.textTypeface);
        mBackgroundPaint.setColor(mConfigurator.backgroundColor);
        // Replaces the shadow and mask filter installed by init, so after the first commit only
        // the chosen edge style remains.
        onTextEdgeInvalid();
        invalidate();
    }

    /**
     * Shared by every instance and reused on each background draw, so it must only be touched from
     * the drawing thread.
     */
    private static final RectF TEMP_RECT = new RectF();

    public static final VideoClosedCaptionDrawer.ShadowLayer DROP_SHADOW = new VideoClosedCaptionDrawer.ShadowLayer(
            0.1f, 2.0f, 2.0f, Color.BLACK);
    public static final VideoClosedCaptionDrawer.ShadowLayer OUTLINE_SHADOW = new VideoClosedCaptionDrawer.ShadowLayer(
            3.0f, 0.0f, 0.0f, Color.BLACK);
    public static final EmbossMaskFilter RAISED_FILTER = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
    public static final EmbossMaskFilter DEPRESSED_FILTER = new EmbossMaskFilter(new float[] { 0, -1, .5f }, .8f, 15,
            1.0f);

    private static final int mXMargin = 20;
    private static final int mYMargin = 5;

    public SubtitleRenderView(Context context) {
        super(context);
        init();
    }

    public SubtitleRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubtitleRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Defaults used until the first commit; the size of 24 is also overwritten by onSizeChanged
     * once the view is laid out.
     */
    private void init() {
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(24);
        BlurMaskFilter curBlurMaskFilter = new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID);
        mTextPaint.setMaskFilter(curBlurMaskFilter);
        mTextPaint.setShadowLayer(5, 5, 5, Color.BLACK);
    }

    private final Paint mBackgroundPaint = new Paint();

    /**
     * Created during construction, so posted renders run on the looper of the thread that built
     * the view.
     */
    private Handler mHandler = new Handler();
    private class SubtitleSample {
        public int codec = 0;
        public Bitmap bitmap = null;
        public String text = null;
        public int x = 0;
        public int y = 0;
        public int width = 0;
        public int height = 0;

        public SubtitleSample(int codec, Bitmap bitmap, int x, int y, int width, int height) {
            this.codec = codec;
            this.bitmap = bitmap;
            this.text = null;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public SubtitleSample(int codec, String text) {
            this.codec = codec;
            this.bitmap = null;
            this.text = text;
            this.x = 0;
            this.y = 0;
            this.width = 0;
            this.height = 0;
        }
    }
    private SubtitleSample mCurrentSample = null;
    private int[] mColors = null;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private TextPaint mTextPaint = null;

    /**
     * Without an explicit size the text scales with width: a 1920-pixel-wide view gives 1920 / 48
     * = 40-pixel text.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        final float textSize = mConfigurator.textSize != -1.0f
                ? mConfigurator.textSize : (w / 48f);
        mTextPaint.setTextSize(textSize);
    }

    @Override
    public void videoSizeChanged(int width, int height) {
        // Locked because onDraw reads both values together to compute the scale factors.
        synchronized (this) {
            mVideoWidth = width;
            mVideoHeight = height;
        }
    }

    @Override
    public void reset() {
        synchronized (this) {
            mCurrentSample = null;
        }
        render();
    }

    /**
     * The newest sample always replaces the previous one, so an empty payload or an unrecognised
     * codec effectively clears what is shown on the next draw.
     */
    @Override
    public void postSample(int codec, int x, int y, int width, int height,
                                     byte[] data, int length) {
        // 20005: bitmap subtitle; 20007, 20006, 20003: text subtitles
        if (codec == 20005) {
            Bitmap b = null;
            if (data != null && length > 0) {
                // The colour buffer is reused and only grows: a 720x100 image needs 72000 ints,
                // and a later, smaller image reuses that array.
                int count = width * height;
                if (mColors == null || mColors.length < count) {
                    mColors = new int[count];
                }
                if (mColors != null)
                    Util.convertRGBA2ARGB(width, height, data, mColors); // data is RGBA
                // Runs outside the lock; only the finished sample is published under it, so onDraw
                // never sees a half-built bitmap.
                b = Bitmap.createBitmap(mColors, width, height, Bitmap.Config.ARGB_8888);
            }
            synchronized (this) {
                mCurrentSample = new SubtitleSample(codec, b, x, y, width, height);
            }
        } else if (codec == 20007 ||
                   codec == 20006 ||
                   codec == 20003) {
            synchronized (this) {
                if (data != null && length > 0) {
                    String str = Util.byteArray2String(data, length);
                    mCurrentSample = new SubtitleSample(codec, str);
                }else {
                    // A null text still replaces the old sample, so the previous line disappears
                    // rather than lingering.
                    mCurrentSample = new SubtitleSample(codec, null);
                }
            }
        } else {
            synchronized (this) {
                mCurrentSample = null;
            }
        }

        // Invalidation is routed through the Handler because this method may be called off the
        // view's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                render();
            }
        });
    }

    private void render() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Skips drawing until the view has a real size, which also keeps the scale factors below
        // meaningful.
        if (width <= 1 || height <= 1)
            return;

        int videoWidth = 0;
        int videoHeight = 0;
        SubtitleSample sample;
        synchronized (this) {
            // Without a known video size the view's own size is used, giving a scale of 1 so
            // sample coordinates are taken as view pixels.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                videoWidth = mVideoWidth;
                videoHeight = mVideoHeight;
            } else {
                videoWidth = width;
                videoHeight = height;
            }

            sample = mCurrentSample;
        }

        if (sample == null) {
            return;
        } else if (sample.codec == 20005) {
            if (sample.bitmap != null) {
                float scaleW = ((float) width) / ((float) videoWidth);
                float scaleH = ((float) height) / ((float) videoHeight);
                // Maps the sample from video space to view space: video 1280x720 in a 1920x1080
                // view gives scale 1.5, so x=100, y=600, w=400, h=60 becomes the rectangle 150,900
                // to 750,990.
                Rect rect = new Rect((int) (sample.x * scaleW), (int) (sample.y * scaleH),
                        (int) (scaleW * (sample.x + sample.width)),
                        (int) (scaleH * (sample.y + sample.height)));
                canvas.drawBitmap(sample.bitmap, null, rect, null);
            }
        } else if (sample.codec == 20007 ||
                    sample.codec == 20006 ||
                    sample.codec == 20003) {
            if (sample.text != null) {
                // Html.fromHtml treats raw newlines as plain whitespace, so they become <br> to
                // keep line breaks; the text is rewritten in place, and repeat draws find nothing
                // left to replace.
                sample.text = sample.text.replace("\n", "<br>");
                sample.text = sample.text.replace("\r", "");
                Spanned spans = Html.fromHtml(sample.text);
                StaticLayout layout = new StaticLayout(spans, mTextPaint, canvas.getWidth(),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                // Puts the bottom of the text block one twentieth of the height above the bottom
                // edge: height 1080 and layout height 100 give 1080 - 100 - 54 = 926.
                final float v = height - layout.getHeight() - height / 20f;
                canvas.save();
                canvas.translate(0, v);
                // Drawn after the translate and before the text, so the boxes sit behind the
                // glyphs in the same coordinates as the layout.
                onDrawBackground(layout, canvas);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    private void onDrawBackground(StaticLayout textLayout, Canvas c) {
        // A fully transparent background draws nothing, so the per-line boxes are skipped
        // entirely.
        if (textLayout.getLineCount() <= 0 || mConfigurator.backgroundColor == Color.TRANSPARENT) {
            return;
        }
        final float round = 12f;
        for (int i = 0; i < textLayout.getLineCount(); i++) {
            // Each line gets its own rounded box padded 20 pixels left and right and 5 pixels
            // above and below, so lines of different length get boxes of different width.
            TEMP_RECT.set((int) (textLayout.getLineLeft(i)) - mXMargin, textLayout.getLineTop(i)
                    - mYMargin,
                    (int) (textLayout.getLineRight(i)) + mXMargin, textLayout.getLineBottom(i)
                            + mYMargin);
            c.drawRoundRect(TEMP_RECT, round, round, mBackgroundPaint);
        }
    }

    /**
     * Changes the layer type only when it differs from the current one, avoiding a needless layer
     * rebuild on each commit.
     */
    private void setHardwareAccelerated(boolean accelerated) {
        int newLayerType = accelerated ? View.LAYER_TYPE_NONE : View.LAYER_TYPE_SOFTWARE;
        if (newLayerType != CommonCompat.getLayerType(this)) {
            CommonCompat.setLayerType(this, newLayerType, null);
        }
    }

    private void onTextEdgeInvalid() {
        final Paint paint = mTextPaint;
        // Shadow and mask filter are chosen independently: drop shadow and outline set only a
        // shadow, while depressed and raised set only an emboss filter. Normal, or any other
        // value, clears both.
        switch (mConfigurator.textEdge) {
            case SubtitleConfigurator.TEXT_EDGE_DROP_SHADOW:
                VideoClosedCaptionDrawer.ShadowLayer.apply(paint, DROP_SHADOW);
                break;
            case SubtitleConfigurator.TEXT_EDGE_OUTLINE:
                VideoClosedCaptionDrawer.ShadowLayer.apply(paint, OUTLINE_SHADOW);
                break;
            default:
                VideoClosedCaptionDrawer.ShadowLayer.apply(paint, null);
                break;
        }

        switch (mConfigurator.textEdge) {
            case SubtitleConfigurator.TEXT_EDGE_DEPRESSED:
                // The emboss filters are drawn on a software layer, so these edges turn hardware
                // acceleration off for this view, and every other edge turns it back on.
                setHardwareAccelerated(false);
                paint.setMaskFilter(DEPRESSED_FILTER);
                break;
            case SubtitleConfigurator.TEXT_EDGE_RAISED:
                setHardwareAccelerated(false);
                paint.setMaskFilter(RAISED_FILTER);
                break;
            default:
                setHardwareAccelerated(true);
                paint.setMaskFilter(null);
                break;
        }
    }
}
