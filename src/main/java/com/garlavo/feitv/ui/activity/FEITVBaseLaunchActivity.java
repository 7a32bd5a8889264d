/*
 * Launch activity base that finishes itself only while visible. onStop marks the page stopped, and
 * a non-immediate finish request that arrives then is held until onRestart.
 */
package com.garlavo.feitv.ui.activity;

import com.garlavo.engine.ui.activity.BaseLaunchActivityAware;
import com.garlavo.engine.ui.activity.CommonActivity;

public abstract class FEITVBaseLaunchActivity extends CommonActivity implements BaseLaunchActivityAware {

    private boolean stopped;
    private boolean finishOnRestart;

    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
        // For example, after a stop, finishWhenVisible(false) and a return, the flag is cleared
        // before finishLaunch runs, so the finish fires only once.
        if (finishOnRestart) {
            finishOnRestart = false;
            finishLaunch();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    public void finishWhenVisible(final boolean immediately) {
        // A non-immediate request while stopped is delayed until onRestart. Any other request
        // finishes right away.
        if (!immediately && stopped) finishOnRestart = true;
        else finishLaunch();
    }

    protected void finishLaunch() {
        finish();
    }

}
