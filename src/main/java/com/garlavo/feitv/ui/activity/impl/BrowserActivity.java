/*
 * Opens a page that holds a BrowserFragment built from the launching intent's extras, with a back
 * arrow in the toolbar.
 */
package com.garlavo.feitv.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.activity.FEITVBaseActivity;
import com.garlavo.feitv.ui.fragment.impl.BrowserFragment;

/**
 * Shows one web page, titled by the caller.
 */
public class BrowserActivity extends FEITVBaseActivity {

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_page);
        Intent intent = getIntent();
        // The URL, inner-link flag and title all come from the intent. A missing URL or title is
        // passed on as null, and a missing flag reads as false.
        pushFragment(BrowserFragment.newInstance(intent.getStringExtra("EXTRAS_BROWSER_URL"),
                intent.getBooleanExtra("EXTRAS_BROWSER_DISABLE_INNER_LINK", false)),
                intent.getStringExtra("EXTRAS_BROWSER_TITLE"));
    }

    @Override
    protected MaterialMenuDrawable.IconState getBurgerIconState() {
        return MaterialMenuDrawable.IconState.ARROW;
    }
}
