/*
 * Applies a custom font, loaded from an asset path, to the text of each tab as it is added. The
 * path comes from the tabFontPath XML attribute or from setFontPath. Each addTab overload first
 * lets the superclass create the tab's view, then passes the tab to applyTypeface, which walks
 * that view's direct children and sets the typeface on each TextView.
 */
package com.garlavo.android.nlwidgetkit.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.R;

public class NLTabLayout extends TabLayout {
    private String fontPath;

    public NLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NLTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray sa = context.obtainStyledAttributes(attrs, R.styleable.NLTabLayout, 0, 0);
        fontPath = sa.getString(R.styleable.NLTabLayout_tabFontPath);
        sa.recycle();
    }

    /**
     * Only tabs added after this call get the new font; tabs already shown keep theirs.
     */
    public void setFontPath(String path) {
        this.fontPath = path;
    }

    @Override
    public void addTab(@NonNull Tab tab) {
        super.addTab(tab);
        applyTypeface(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTypeface(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        applyTypeface(tab);
    }

    /**
     * Does nothing when no font path is set. Child 0 of the layout is cast to a ViewGroup holding
     * one view per tab, and the tab's position selects its view. The typeface is created from
     * assets on every call, so adding five tabs loads the file five times.
     */
    private void applyTypeface(Tab tab) {
        if (tab == null || fontPath == null) {
            return;
        }
        ViewGroup slidingTabStrip = (ViewGroup) this.getChildAt(0);

        if (slidingTabStrip == null) return;
        ViewGroup tabView = (ViewGroup) slidingTabStrip.getChildAt(tab.getPosition());

        int tabChildCount = tabView.getChildCount();
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        for (int j = 0; j < tabChildCount; j++) {
            View tabViewChild = tabView.getChildAt(j);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(font, Typeface.NORMAL);
            }
        }
    }
}
