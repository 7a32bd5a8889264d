/*
 * A View that draws closed captions over video. CCRender queues timed text samples and, on each
 * position update, parses the latest sample that is due into one shared CCContent. The drawer's
 * callback then hides or shows the view and requests a redraw. Style comes from a CCConfigurator
 * through applyConfiguration, which sets the paints and the edge effect and then runs layoutText.
 * layoutText splits the height into rows, picks a text size and stores the offsets onDraw uses to
 * step down line by line. The visibility callers ask for is remembered apart from the
 * caption-driven hiding, so hiding never loses it.
 */
package com.garlavo.media.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.media.control.compat.CommonCompat;
import com.garlavo.media.core.ClosedCaptionRender;
import com.garlavo.media.core.Util;

import java.util.LinkedList;
import java.util.Queue;

public final class VideoClosedCaptionDrawer extends View {

    /**
     * Caption style fields, read only when applyConfiguration is called. Defaults are white text
     * on black, edge type 0, sizing mode 0, ratio 0.7 and line spacing 1.25. enabled starts false,
     * which makes onDraw skip the scroll and base-row positioning.
     */
    public static final class CCConfigurator {

        /**
         * Read by applyShadow: 1 is a light shadow, 2 a heavy shadow, 3 a heavy emboss, 4 a light
         * emboss, and any other value means no edge effect.
         */
        int edgeType;
        int textColor;
        int backgroundColor;
        /**
         * Read by layoutText: 0 sizes text from the width with no limit, 1 sizes from the width
         * but caps it to one row, and 2 sizes from the row height.
         */
        int sizingMode;
        float textSizeRatio;
        Typeface typeface;
        float lineSpacing;
        boolean enabled;

        private final VideoClosedCaptionDrawer drawer;

        CCConfigurator(VideoClosedCaptionDrawer drawer) {
            this.drawer = drawer;

            this.edgeType = 0;
            this.textColor = 0xFFFFFFFF;
            this.backgroundColor = 0xFF000000;
            this.sizingMode = 0;
            this.textSizeRatio = 0.7f;
            this.typeface = Typeface.DEFAULT;
            this.lineSpacing = 1.25f;
        }

        /**
         * A configurator made with this public constructor has a null drawer.
         */
        public CCConfigurator() {
            this(null);
        }
    }

    /**
     * One caption line; start is the row onDraw uses to place it.
     */
    public static final class CCText {

        public int start;
        public int end;
        public String text;

        private CCText() {}

        private CCText init(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
            return this;
        }

        static CCText create(int start, int end, String text) {
            return new CCText().init(start, end, text);
        }
    }

    /**
     * Parsed caption state shared between CCRender and onDraw. The same object is reset and
     * refilled by parse on every content change.
     */
    public static final class CCContent {

        public boolean visible;
        public int lineIndex;
        public boolean scrolling;
        public int scrollTop;
        public CCText scrollText;
        public final LinkedList<CCText> texts = new LinkedList<CCText>();

        private CCContent() {}

        static CCContent create() {
            return new CCContent().reset();
        }

        CCContent reset() {
            this.visible = false;
            this.scrolling = false;
            this.scrollTop = -1;
            this.scrollText = null;
            this.lineIndex = -1;
            this.texts.clear();
            return this;
        }

        /**
         * Each input line has the form "marker,lineIndex,scrollTop,start,end|text", with fields
         * converted by Util.String2int. Marker "*" sets the single scrolling line, "." appends a
         * normal line, and any other marker is ignored. lineIndex is overwritten by every
         * well-formed line, so the last one wins. A start or end of -1 stops parsing and marks the
         * whole sample as failed.
         */
        public void parse(String str) {
            reset();

            if (str == null) return;
            if (str.length() == 0) return;

            boolean failed = false;
            String[] lines = str.split("\n");
            for (int i = 0; i < lines.length; ++i) {
                String line = lines[i].trim();
                if (line.length() > 0) {
                    // A result greater than 0 rules out a missing '|' (-1) and an empty field part
                    // (0). Lines with fewer than five fields are skipped without failing.
                    int endPosition = line.indexOf("|");
                    if (endPosition > 0) {
                        String expr = line.substring(0, endPosition);
                        String[] fl = expr.split(",");
                        if (fl.length >= 5) {
                            lineIndex = Util.String2int(fl[1]);
                            int st = Util.String2int(fl[3]);
                            int ed = Util.String2int(fl[4]);
                            if ((st == -1) || (ed == -1)) {
                                failed = true;
                                break;
                            }
                            String realText = line.substring(endPosition + 1);

                            if (fl[0].equalsIgnoreCase("*")) {
                                scrolling = true;
                                scrollTop = Util.String2int(fl[2]);
                                scrollText = CCText.create(st, ed, realText);
                            } else if (fl[0].equalsIgnoreCase(".")) {
                                CCText ccText = CCText.create(st, ed, realText);
                                texts.add(ccText);
                            }
                        }
                    }
                }
            }
            // The content is cleared, and so left invisible, when parsing failed, when no line set
            // lineIndex, or when a scrolling line has scrollTop -1. Otherwise it becomes visible.
            if ((failed || (lineIndex == -1)) || (scrolling && (scrollTop == -1))) reset();
            else visible = true;
        }
    }

    /**
     * Access to the queue is synchronized on samples, so postSample and updatePosition may run on
     * different threads. Parsing and the callback run outside the lock.
     */
    public static final class CCRender implements ClosedCaptionRender {

        public interface Callback {
            void onContentChanged(CCContent content);
        }

        private static final class CCSample {

            long time;
            String text;

            private CCSample init(long time, String text) {
                this.time = time;
                this.text = text;
                return this;
            }

            static CCSample create(long time, String text) {
                return new CCSample().init(time, text);
            }
        }

        private final CCContent content;
        private final Queue<CCSample> samples;

        private final Callback callback;

        public CCRender(Callback callback) {
            this.content = CCContent.create();
            this.samples = new LinkedList<CCSample>();

            this.callback = callback;
        }

        @Override
        public void postSample(final long time, final String text) {
            synchronized (samples) {
                samples.add(CCSample.create(time, text));
            }
        }

        /**
         * Polls every sample whose time is at or before position and applies only the last one
         * polled; earlier ones are dropped unparsed. For queued times 100, 200 and 300 at position
         * 250, the 200 text is applied and 300 stays queued. If nothing is due, the content and
         * callback are untouched. Because the scan stops at the first future sample, any due
         * sample queued behind it waits.
         */
        @Override
        public void updatePosition(final long position) {
            CCSample sample = null;
            synchronized (samples) {
                while (true) {
                    CCSample top = samples.peek();
                    if (top == null) break;
                    if (top.time > position) {
                        break;
                    }
                    sample = samples.poll();
                }
            }
            if (sample != null) setContent(sample.text);
        }

        /**
         * Drops pending samples, then parses null, which clears the content to invisible and still
         * fires the callback.
         */
        @Override
        public void reset() {
            synchronized (samples) {
                samples.clear();
            }

            setContent(null);
        }

        public CCContent getContent() {
            return this.content;
        }

        /**
         * Reparses the one shared CCContent in place and hands that same object to the callback.
         */
        private void setContent(String str) {
            CCContent cc = this.content;
            cc.parse(str);

            if (callback != null) callback.onContentChanged(cc);
        }
    }

    public static final class ShadowLayer {

        public int color;
        public float dx, dy;
        public float radius;

        public ShadowLayer() {}

        public ShadowLayer(float radius, float dx, float dy, int color) {
            this.color = color;
            this.dx = dx;
            this.dy = dy;
            this.radius = radius;
        }

        /**
         * A null layer clears any shadow from the paint.
         */
        public static void apply(Paint paint, ShadowLayer layer) {
            if (layer != null) {
                paint.setShadowLayer(layer.radius, layer.dx, layer.dy, layer.color);
            } else {
                paint.clearShadowLayer();
            }
        }
    }

    /**
     * Shared by all instances. Each use calls set or getTextBounds before reading it.
     */
    private static final Rect TEMP_RECT;
    static {
        TEMP_RECT = new Rect();
    }

    /**
     * Arguments are radius, dx, dy and color. The light shadow is a near-sharp black copy offset
     * 2px right and down; the heavy one is a 3px blur with no offset.
     */
    public static final ShadowLayer lightShadow = new ShadowLayer(0.1f, 2.0f, 2.0f, 0xFF000000);
    public static final ShadowLayer heavyShadow = new ShadowLayer(3.0f, 0.0f, 0.0f, 0xFF000000);

    /**
     * Edge type 4 uses lightEmboss and edge type 3 uses heavyEmboss.
     */
    public static final EmbossMaskFilter lightEmboss;
    public static final EmbossMaskFilter heavyEmboss;
    static {
        float[] direction_1 = new float[] {1, 1, 1};
        lightEmboss = new EmbossMaskFilter(direction_1, 0.4f, 6, 3.5f);

        float[] direction_2 = new float[] {0, -1, 0.5f};
        heavyEmboss = new EmbossMaskFilter(direction_2, 0.8f, 15, 1.0f);
    }

    private final CCConfigurator ccConfigurator;

    private final Paint textPaint;
    private final Paint backgroundPaint;

    private final CCRender ccRender;

    /**
     * defaultLayerType and layerPaint record the layer the app chose, so setHardwareAccelerated
     * can restore it after a software switch. updatingLayer marks internal switches so
     * setLayerType does not record them.
     */
    private Paint layerPaint;
    private int defaultLayerType;
    private boolean updatingLayer;

    private int requestedVisibility;
    private boolean ccHidden;

    private VideoView.VideoMeasure videoMeasure;

    /**
     * Computed by layoutText and read by onDraw: canvas offsets, clip width, text baseline within
     * a line, line height and the per-row step used for the base row.
     */
    private int offsetX;
    private int offsetY;
    private int clipWidth;
    private int baselineY;
    private int lineHeight;
    private int firstLineOffset;

    public VideoClosedCaptionDrawer(Context context) {
        super(context);

        this.ccConfigurator = new CCConfigurator(this);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint = new Paint();
        // Calls super.setVisibility so the override below does not replace requestedVisibility
        // with GONE.
        this.ccRender = new CCRender(new CCRender.Callback() {
            @Override
            public void onContentChanged(CCContent content) {
                ccHidden = !content.visible;
                int visibility = ccHidden ? GONE : requestedVisibility;
                VideoClosedCaptionDrawer.super.setVisibility(visibility);
                invalidate();
            }
        });

        init(context);
    }

    public VideoClosedCaptionDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.ccConfigurator = new CCConfigurator(this);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint = new Paint();
        this.ccRender = new CCRender(new CCRender.Callback() {
            @Override
            public void onContentChanged(CCContent content) {
                ccHidden = !content.visible;
                int visibility = ccHidden ? GONE : requestedVisibility;
                VideoClosedCaptionDrawer.super.setVisibility(visibility);
                invalidate();
            }
        });

        init(context);
    }

    public VideoClosedCaptionDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.ccConfigurator = new CCConfigurator(this);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint = new Paint();
        this.ccRender = new CCRender(new CCRender.Callback() {
            @Override
            public void onContentChanged(CCContent content) {
                ccHidden = !content.visible;
                int visibility = ccHidden ? GONE : requestedVisibility;
                VideoClosedCaptionDrawer.super.setVisibility(visibility);
                invalidate();
            }
        });

        init(context);
    }

    /**
     * The layer type is captured before applyConfiguration, because an emboss edge type switches
     * to a software layer and a later switch back restores this value. At construction the size is
     * 0, so real layout waits for onSizeChanged.
     */
    private void init(Context context) {
        this.defaultLayerType = CommonCompat.getLayerType(this);
        this.requestedVisibility = VISIBLE;

        applyConfiguration(ccConfigurator);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        layoutText(ccConfigurator, w, h);
    }

    /**
     * External calls update the layer to restore to; calls made during setHardwareAccelerated only
     * change the current layer.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setLayerType(int layerType, Paint paint) {
        if (!updatingLayer) {
            this.defaultLayerType = layerType;
            this.layerPaint = paint;
        }

        super.setLayerType(layerType, paint);
    }

    /**
     * Stores what the caller asked for, but keeps the view GONE while captions are hidden; the
     * callback restores the request once content is visible.
     */
    @Override
    public void setVisibility(int visibility) {
        this.requestedVisibility = visibility;
        visibility = ccHidden ? GONE : requestedVisibility;
        super.setVisibility(visibility);
    }

    /**
     * Takes the video's measured size only when a VideoMeasure is set and its aspect ratio mode is
     * 0; otherwise the normal View measurement applies.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VideoView.VideoMeasure measure = this.videoMeasure;
        if ((measure == null) || (measure.getAspectRatioMode() != 0)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            measure.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measure.getMeasuredWidth(), measure.getMeasuredHeight());
        }
    }

    /**
     * Translates the canvas so the sample text is centred horizontally and starts half a row down.
     * When enabled, it shifts down to a base row (the scroll line's start, else the first text's
     * start, else 0) in steps of firstLineOffset, clips to lineIndex lines and draws the scroll
     * line. Each text line then moves down by its start minus the previous start, in lineHeight
     * steps. For texts starting at 12 and 13, it shifts 12 rows, draws, shifts one line, and
     * draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = TEMP_RECT;

        CCContent content = ccRender.getContent();

        int startTop = firstLineOffset;
        int lineHeight = this.lineHeight;

        canvas.translate(offsetX, offsetY);

        boolean startSet = false;
        int lastStart = 0, startTop2 = startTop;

        if (this.ccConfigurator.enabled) {
            if (content.scrolling && (content.scrollTop < 16)) {
                lastStart = content.scrollText.start;
                startSet = true;
            } else {
                if (!content.texts.isEmpty()) {
                    lastStart = content.texts.peek().start;
                    startSet = true;
                } else {
                    lastStart = 0;
                }
            }
            shiftByLines(canvas, lastStart, startTop2);

            // Limits drawing to lineIndex lines from the base row and to clipWidth from the left
            // offset.
            if (content.lineIndex > 0) {
                r.set(0, 0, clipWidth, content.lineIndex * lineHeight);
                canvas.clipRect(r);
            }

            // Moves up by scrollTop tenths of a line, using integer multiplication before the
            // float division. For example, scrollTop 5 with lineHeight 30 moves up 15px. It then
            // draws the scroll line and steps down one line for the texts that follow.
            if (content.scrolling && (content.scrollTop < 10)) {
                canvas.translate(0, -(content.scrollTop * lineHeight) / 10.0f);
                drawLine(canvas, r, content.scrollText.text, lineHeight);
                shiftByLines(canvas, 1, lineHeight);
            }
        }

        for (int i = 0, m = content.texts.size(); i < m; ++i) {
            CCText text = content.texts.get(i);
            int lineNumber = text.start;
            // Applies only when enabled is false or no base row was chosen: the first text sets
            // the base row here.
            if (!startSet) {
                shiftByLines(canvas, lineNumber, startTop2);
                lastStart = lineNumber;
                startSet = true;
            }
            shiftByLines(canvas, lineNumber - lastStart, lineHeight);

            drawLine(canvas, r, text.text, lineHeight);
            lastStart = lineNumber;
        }
    }

    private static void shiftByLines(Canvas canvas, int line, int lineHeight) {
        if (line != 0) {
            canvas.translate(0, line * lineHeight);
        }
    }

    /**
     * The background box is as wide as this line's measured text and one line tall, so it hugs the
     * text rather than spanning clipWidth.
     */
    private void drawLine(Canvas canvas, Rect tempR, String line, int lineHeight) {
        Paint textPaint = this.textPaint;
        tempR.set(0, 0, (int) textPaint.measureText(line), lineHeight);
        Paint backgroundPaint = this.backgroundPaint;
        canvas.drawRect(tempR, backgroundPaint);
        canvas.drawText(line, 0, baselineY, textPaint);
    }

    CCConfigurator getConfiguration() {
        return this.ccConfigurator;
    }

    ClosedCaptionRender getRender() {
        return this.ccRender;
    }

    void setVideoMeasure(VideoView.VideoMeasure measure) {
        this.videoMeasure = measure;
    }

    /**
     * Changes to CCConfigurator fields take effect only through this call, which also relayouts at
     * the current size.
     */
    void applyConfiguration(CCConfigurator cc) {
        Paint textPaint = this.textPaint;
        textPaint.setColor(cc.textColor);
        textPaint.setTypeface(cc.typeface);

        Paint backgroundPaint = this.backgroundPaint;
        backgroundPaint.setColor(cc.backgroundColor);

        applyShadow(cc);

        layoutText(cc, getWidth(), getHeight());
    }

    /**
     * The first switch sets the shadow, and any type other than 1 or 2 clears it. The second
     * switch sets the emboss filter, and any type other than 3 or 4 clears it and restores the
     * default layer. So each edge type ends with one effect at most.
     */
    private void applyShadow(CCConfigurator cc) {
        Paint paint = this.textPaint;

        switch (cc.edgeType) {
            case 1:
                ShadowLayer.apply(paint, lightShadow);
                break;
            case 2:
                ShadowLayer.apply(paint, heavyShadow);
                break;
            default:
                ShadowLayer.apply(paint, null);
                break;
        }

        // emboss filters need software rendering
        switch (cc.edgeType) {
            case 3:
                setHardwareAccelerated(false);
                paint.setMaskFilter(heavyEmboss);
                break;
            case 4:
                setHardwareAccelerated(false);
                paint.setMaskFilter(lightEmboss);
                break;
            default:
                setHardwareAccelerated(true);
                paint.setMaskFilter(null);
                break;
        }

        invalidate();
    }

    /**
     * With h=480, w=640, mode 1, ratio 0.7 and spacing 1.25, the row height is 30 and the size is
     * min((int)(640*0.7/32)=14, 30/1.25=24) = 14. It then drops by 1 while the sample text is
     * wider than 640 or its scaled height exceeds 30. In mode 2 the start size is
     * (int)(30/1.25)=24.
     */
    private void layoutText(CCConfigurator cc, int w, int h) {
        Paint paint = this.textPaint;

        float ratio;
        boolean fixedHeight, restricted;
        fixedHeight = cc.sizingMode == 2;
        restricted = cc.sizingMode != 0;
        ratio = cc.textSizeRatio;

        int textHeight, textSize, textWidth;
        boolean firstPass = true;

        float linePercent = cc.lineSpacing;

        // the view holds 16 caption rows
        int rowHeight = divideBy16(h);

        if (fixedHeight)
            textSize = (int) (rowHeight / linePercent);
        else {
            textSize = (int) (w * ratio / 32.0f);

            if (restricted) {
                textSize = (int) Math.min(textSize, rowHeight / linePercent);
            }
        }

        float current;

        while (true) {
            current = textSize;
            paint.setTextSize(current);

            textHeight = scale(measureTextHeight(paint), linePercent);

            textWidth = measureTextWidth(paint);

            // The second pass only remeasures at the size that was already picked.
            if (!firstPass) {
                break;
            }

            // shrink until the sample text fits the width and one row
            if (restricted && (textSize > 0) && ((textWidth > w) || (textHeight > rowHeight))) {
                textSize -= 1;
                continue;
            }

            if (!fixedHeight) {
                break;
            }

            // Mode 2 then applies the ratio, capped at 1: 24*0.7 gives 16, which is measured in
            // one more pass. A ratio of 1 or more leaves the size unchanged and ends the loop.
            int scaled = (int) (current * Math.min(ratio, 1.0f));
            if (scaled == textSize) {
                break;
            }
            textSize = scaled;
            firstPass = false;
        }

        // Centres the sample text width. In mode 0 the text is never shrunk, so this offset can be
        // negative.
        int leftPadding = centerOffset(w, textWidth);

        offsetY = halve(rowHeight);
        firstLineOffset = rowHeight;
        offsetX = leftPadding;

        // The right edge of the view, measured in the translated coordinates.
        clipWidth = difference(w, leftPadding);

        // Centres the font's top-to-bottom box within the line. For textHeight 30, top -20 and
        // bottom 5: round((30-5+20)/2) = round(22.5) = 23.
        baselineY = baselineOffset(textHeight, paint);

        this.lineHeight = textHeight;

        invalidate();
    }

    /**
     * Skips the call when the layer already matches. The finally block clears updatingLayer even
     * if the call throws, so later external setLayerType calls are still recorded.
     */
    private void setHardwareAccelerated(boolean accelerated) {
        int targetType = accelerated ? defaultLayerType : LAYER_TYPE_SOFTWARE;

        if (targetType != CommonCompat.getLayerType(this)) {
            updatingLayer = true;
            try {
                CommonCompat.setLayerType(this, targetType, layerPaint);
            } finally {
                updatingLayer = false;
            }
        }
    }

    private static int centerOffset(int e, int v) {
        return (e - v) / 2;
    }

    /**
     * Height of the tight bounds of a fixed 32-character sample, used as the reference line
     * height. It overwrites TEMP_RECT.
     */
    private static int measureTextHeight(Paint paint) {
        final String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456";
        final Rect tempRect = TEMP_RECT;

        paint.getTextBounds(str, 0, str.length(), tempRect);

        return tempRect.height();
    }

    private static int baselineOffset(int textHeight, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return Math.round((textHeight - metrics.bottom - metrics.top) / 2f);
    }

    /**
     * Adds 0.9 before truncating, so 100.2 becomes 101 while 100.05 stays 100.
     */
    private static int measureTextWidth(Paint paint) {
        final String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456";

        return (int) ((paint.measureText(str)) + 0.9f);
    }

    /**
     * Integer row height, truncated: 480 gives 30, and 100 gives 6.
     */
    private static int divideBy16(int h) {
        return (int) ((h) / 16.0f);
    }

    private static int scale(int h, float heightFactor) {
        return (int) (h * heightFactor);
    }

    /**
     * Truncates toward zero: 31 gives 15.
     */
    private static int halve(int h) {
        return (int) (h * 1.0f / 2.0f);
    }

    private static int difference(int w, int ww) {
        return w - ww;
    }
}
