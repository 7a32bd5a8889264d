/*
 * Shows a circular download progress indicator with a status icon centred over it. A progress
 * circle fills the whole frame, and an image view on top holds a level list of four icons tinted
 * with the same colour. Construction reads the border colour, stroke colour and stroke width from
 * XML attributes, falling back to the theme colour, and only then builds the circle and the icon,
 * since both use those values. Callers drive the view through setProgress, which forwards to the
 * circle, and setDownloadStatus, which switches the icon's level; onLayout keeps the icon at half
 * the view's size.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.IntRange;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.helper.TintHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NLDownloadProgressView extends FrameLayout {

    /**
     * -1 means unset; readAttributes replaces it with the XML colour or the theme colour before
     * the circle and icon are built.
     */
    private int borderColor = -1;//default border color

    /**
     * Stroke colour and width stay -1 when their attributes are absent and are passed unchanged
     * into the circle's config.
     */
    private int progressStrokeColor = -1;

    private float progressStrokeWidth = -1;

    private NLBaseProgressCircle progressCircle;

    private ImageView statusIcon;

    public NLDownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NLDownloadProgressView(Context context,
                                  AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LayoutParams layoutParams = (LayoutParams) statusIcon.getLayoutParams();
        // The icon takes half the frame in each dimension, e.g. a 96x80 view gives a 48x40 icon.
        int iconWidth = getWidth() / 2;
        int iconHeight = getHeight() / 2;
        // The comparison avoids calling setLayoutParams, which requests another layout, on every
        // layout pass.
        if (layoutParams.width != iconWidth || layoutParams.height != iconHeight) {
            layoutParams.width = iconWidth;
            layoutParams.height = iconHeight;
            statusIcon.setLayoutParams(layoutParams);
        }
    }

    private void init(AttributeSet attrs) {
        setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        // Colours must be resolved first, because createProgressCircle and createStatusIcon both
        // read borderColor.
        readAttributes(attrs);
        createProgressCircle();
        createStatusIcon();
    }

    /**
     * A null attribute set, as when the view is built in code, yields the theme colour only;
     * stroke colour and width then stay -1.
     */
    private void readAttributes(AttributeSet attrs) {
        //select default color
        if (attrs == null) {
            getThemeColor();
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.NLDownloadProgressView);

        if (a.hasValue(R.styleable.NLDownloadProgressView_borderColor)) {
            borderColor = a.getColor(R.styleable.NLDownloadProgressView_borderColor, -1);
            // A resolved colour equal to -1 is treated as unset and replaced by the theme colour.
            if (borderColor == -1) {
                getThemeColor();
            }
        } else {
            getThemeColor();
        }

        if (a.hasValue(R.styleable.NLDownloadProgressView_progressStrokeColor)) {
            progressStrokeColor = a.getColor(R.styleable.NLDownloadProgressView_progressStrokeColor, -1);
        }

        if (a.hasValue(R.styleable.NLDownloadProgressView_progressStrokeWidth)) {
            progressStrokeWidth = a.getDimension(R.styleable.NLDownloadProgressView_progressStrokeWidth, -1);
        }
        a.recycle();
    }

    private void getThemeColor() {
        // Passing a null attribute set reads colorPrimaryDark from the context's theme, with 0
        // when the theme lacks it; recycle runs in finally even if getColor throws.
        TypedArray a = getContext().obtainStyledAttributes(null, new int[]{R.attr.colorPrimaryDark});
        try {
            borderColor = a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }


    private void createProgressCircle() {

        NLBaseProgressCircle.ProgressCircleConfig config = new NLBaseProgressCircle.ProgressCircleConfig.Builder()
                .setBackgroundColor(borderColor)
                .setProgressColor(progressStrokeColor)
                .setStrokeWidth(progressStrokeWidth)
                .build();
        progressCircle = new NLBaseProgressCircle(getContext(), config);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressCircle.setLayoutParams(layoutParams);
        // Added before the icon, so the icon is drawn on top of the circle.
        this.addView(progressCircle);
    }

    /**
     * Every icon is tinted with a single-state colour list holding borderColor, so the icons match
     * the circle's border colour.
     */
    private void createStatusIcon() {
        //take care of borderColor
        ColorStateList defColor = new ColorStateList(new int[][]{TintHelper.EMPTY_STATE}, new int[]{borderColor});
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        Drawable playDrawable = TintHelper.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_play), defColor);
        Drawable pauseDrawable = TintHelper.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_pause), defColor);
        Drawable downloadDrawable = TintHelper.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_download), defColor);
        Drawable errorDrawable = TintHelper.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_error), defColor);

        // Each icon occupies exactly one level, so setImageLevel(n) with n from 0 to 3 selects
        // play, pause, download or error; level 0, the ImageView default, makes play the initial
        // icon.
        levelListDrawable.addLevel(0, 0, playDrawable);
        levelListDrawable.addLevel(1, 1, pauseDrawable);
        levelListDrawable.addLevel(2, 2, downloadDrawable);
        levelListDrawable.addLevel(3, 3, errorDrawable);

        statusIcon = new ImageView(getContext());

        // WRAP_CONTENT is only a starting size; onLayout replaces it with half the frame size, and
        // FIT_CENTER scales the icon into that box.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        statusIcon.setLayoutParams(lp);
        statusIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        statusIcon.setImageDrawable(levelListDrawable);
        this.addView(statusIcon);
    }

    /**
     * Forwards progress unchanged to the circle; this view keeps no copy.
     */
    public void setProgress(@IntRange int progress) {
        this.progressCircle.setProgress(progress);
    }

    /**
     * Values outside 1 to 4 fall through to default and leave the current icon unchanged.
     */
    public void setDownloadStatus(@DOWNLOAD_STATUS int status) {
        // status values 1..4 map to the drawable levels 0..3
        switch (status) {
            case 1:
                statusIcon.setImageLevel(0);
                break;
            case 2:
                statusIcon.setImageLevel(1);
                break;
            case 3:
                statusIcon.setImageLevel(2);
                break;
            case 4:
                statusIcon.setImageLevel(3);
                break;
            default:
                break;
        }
    }

    /**
     * Retained only in source, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DOWNLOAD_STATUS {
    }

}
