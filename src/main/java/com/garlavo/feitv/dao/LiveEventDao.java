/*
 * Polls live events for a category on a fixed interval. load lazily creates a private holder,
 * stores the request and listener in it and starts polling. setActive passes an enable flag to the
 * holder. cancel stops polling and drops the holder, so the next load starts with a new one.
 */
package com.garlavo.feitv.dao;

import com.android.volley.Request;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.BaseDAO;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.toolbox.NLVolleyHolder;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.response.NLSLiveEventsResponse;
import com.garlavo.toolkit.util.ParseUtil;

public class LiveEventDao extends BaseDAO
{
    private LiveEventHolder holder;

    /**
     * Calling load again reuses the same holder and replaces its request and listener before
     * polling is started again.
     */
    public void load(HomeLiveEventRequest request, VolleyListener<NLSLiveEventsResponse> listener)
    {
        if (holder == null)
            holder = new LiveEventHolder();
        holder.setRequestAndListener(request, listener);
        holder.startRefreshInterval();
    }

    public void cancel()
    {
        if (holder != null)
        {
            holder.release();
            holder = null;
        }
    }

    /**
     * Does nothing before load or after cancel, since there is no holder then.
     */
    public void setActive(boolean enabled)
    {
        if (holder != null)
        {
            holder.setEnabled(enabled);
        }
    }

    private static class LiveEventHolder extends NLVolleyHolder
    {
        private HomeLiveEventRequest request;
        private VolleyListener<NLSLiveEventsResponse> listener;

        public LiveEventHolder()
        {
        }

        @Override
        public Request<?> createRequest()
        {
            // Builds each request from the holder's current request and listener; the one listener
            // is passed as both listener arguments.
            return new BaseNLServiceRequest<>(request, listener, listener);
        }

        public void setRequestAndListener(HomeLiveEventRequest request, VolleyListener<NLSLiveEventsResponse> listener)
        {
            this.request = request;
            this.listener = listener;
        }

        public void release()
        {
            // Polling is stopped before the fields are cleared, because createRequest reads both
            // of them.
            stopPolling();
            request = null;
            listener = null;
        }

        public void startRefreshInterval()
        {
            // interval from configuration in seconds, 1800 by default
            int period = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParamString("nl.service.interval", "liveEvent"), 1800);
            // Converts seconds to milliseconds: a configured "60" gives 60000 ms, and the
            // 1800-second default gives 1,800,000 ms.
            startPolling(period * 1000);
        }
    }

}
