/*
 * Reports an activity's visible lifetime to the tracking helper: onStart sends a start event and
 * onStop sends a stop event, both keyed by the runtime subclass and carrying whatever
 * getTrackingParams returns.
 */
package com.garlavo.app.core.ui.activity;

import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.engine.ui.activity.BaseActionBarActivity;

public class BaseTrackingActivity extends BaseActionBarActivity
{
    private boolean trackingEnabled = true;

    @Override
    protected void onStart()
    {
        super.onStart();
        if (trackingEnabled)
        {
            NLTrackingHelper.start(getClass(), getTrackingParams());
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (trackingEnabled)
        {
            NLTrackingHelper.stop(getClass(), getTrackingParams());
        }
    }

    /**
     * Called on both start and stop, so an override should return params that are valid at either
     * point; the default supplies none.
     */
    protected NLTrackingBasicParams getTrackingParams()
    {
        return null;
    }
}
