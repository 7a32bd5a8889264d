/*
 * TextSwitcher that supplies its own TextViews: makeView inflates the layout named by the
 * textViewLayoutId attribute, or builds a centred single-line white-on-black TextView when none is
 * set. setAnimation installs this as the factory, which makes the switcher create its two
 * children, and sets a vertical slide. A second call would add more children than a ViewSwitcher
 * accepts. getCurrentText needs those children, so call it only after setAnimation.
 */
package com.garlavo.android.nlwidgetkit.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garlavo.android.nlwidgetkit.R;

public class NLTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * -1 means no layout resource; it is also the fallback when the attribute has no resource id.
     */
    private int layoutId = -1;

    public NLTextSwitcher(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public NLTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLTextSwitcher, 0, 0);
        if (a.hasValue(R.styleable.NLTextSwitcher_textViewLayoutId)) {
            layoutId = a.getResourceId(R.styleable.NLTextSwitcher_textViewLayoutId, -1);
        }
        // The TypedArray is recycled after reading, as obtainStyledAttributes requires.
        a.recycle();
    }

    @Override
    public View makeView() {
        TextView textView;
        if (layoutId == -1) {
            //we create a textview
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            // Padding is in pixels, while setTextSize(16) is in sp.
            textView.setPadding(15, 15, 15, 15);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            textView.setBackgroundColor(Color.BLACK);
        } else {
            // The layout's root must be a TextView or the cast fails; inflating against this
            // switcher without attaching resolves its layout params, and the switcher adds the
            // view itself.
            textView = (TextView) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        }
        return textView;
    }


    public CharSequence getCurrentText() {
        TextView t = (TextView) this.getCurrentView();
        return t.getText();
    }

    /**
     * Sets this view as its own factory and applies a vertical slide:
     * the new text enters from below and the old text leaves upwards.
     */
    public void setAnimation(long duration) {
        // Set the ViewFactory of the TextSwitcher that will create TextView object when asked
        this.setFactory(this);

        // Offsets are in pixels: the new text starts 120 px below and the old text ends 120 px
        // above.
        Animation in = new TranslateAnimation(0, 0, 120, 0);
        in.setDuration(duration);
        in.setInterpolator(new AccelerateDecelerateInterpolator());

        Animation out = new TranslateAnimation(0, 0, 0, -120);
        out.setDuration(duration);
        out.setInterpolator(new AccelerateDecelerateInterpolator());

        this.setInAnimation(in);
        this.setOutAnimation(out);

    }

}
