/*
 * Tracks how long a fragment is visible, in one of two modes set in onActivityCreated. If the
 * helper reports tracking enabled for the class, the page is tracked as a pager item and a click
 * event is sent when it is deselected. Otherwise onStart and onStop send start and stop events.
 * Each event is keyed by the runtime subclass and carries the params from getTrackingParams.
 */
package com.garlavo.app.core.ui.fragment;

import android.os.Bundle;

import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.engine.ui.fragment.BaseFragment;

public class BaseTrackingFragment extends BaseFragment implements INLPagerItem
{
    private boolean pageTracked = false;
    private boolean trackingEnabled = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Computed once the activity exists and before onStart, so the mode is fixed before any
        // start event could fire.
        pageTracked = NLTrackingHelper.isTrackingEnabled(getClass());
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (!pageTracked && trackingEnabled)
        {
            NLTrackingHelper.start(getClass(), getTrackingParams());
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (!pageTracked && trackingEnabled)
        {
            NLTrackingHelper.stop(getClass(), getTrackingParams());
        }
    }

    @Override
    public void onSelected()
    {

    }

    @Override
    public void onDeselected()
    {
        // Sends an event only in pager mode, when the page leaves view.
        if (pageTracked && trackingEnabled)
        {
            NLTrackingHelper.click(getClass(), getTrackingParams());
        }
    }

    /**
     * Used by every event in both modes; the default supplies none.
     */
    protected NLTrackingBasicParams getTrackingParams()
    {
        return null;
    }
}
