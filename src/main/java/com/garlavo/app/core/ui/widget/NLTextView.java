/*
 * AppCompatTextView that can show a localized string looked up by key from ConfigurationManager.
 * Registration with NLTextManager is skipped in edit mode, so the layout preview never touches
 * that singleton. On detach the view unregisters before the superclass detach runs.
 */
package com.garlavo.app.core.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.engine.application.manager.ConfigurationManager;

/**
 * TextView that registers itself with {@link NLTextManager} while attached and can show a localized text by key.
 */
public class NLTextView extends AppCompatTextView implements INLTextView {

    private String localizationKey;

    public NLTextView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NLTextView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLocalizationText(String key) {
        this.localizationKey = key;
        // A null or empty key shows an empty string without any lookup, and the key is stored
        // first in either case.
        String value = TextUtils.isEmpty(key) ? "" : ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(key);
        setText(value);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            NLTextManager.getInstance().registerView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // The isInEditMode check mirrors the one in onAttachedToWindow, so a view is unregistered
        // only if it was registered.
        if (!isInEditMode()) {
            NLTextManager.getInstance().unregisterView(this);
        }

        super.onDetachedFromWindow();
    }

}
