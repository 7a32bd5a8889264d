/*
 * Runs a tracking session against a PCM service. startTracking sends a start request, and the
 * start response supplies a pid and a ttl from which the heartbeat and stop requests are built.
 * scheduleNextCheck then posts a heartbeat shortly before the ttl ends and an expiry callback
 * shortly after it, and each successful heartbeat reschedules both. Errors are mapped by HTTP
 * status to the OnPCMChangedListener callbacks. Terminal cases end in stopTracking, which cancels
 * queued requests by tag, removes pending callbacks and resets state.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.toolbox.NLBaseVolleyRequest;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.request.NLSPCMHeartbeatRequest;
import com.garlavo.services.request.NLSPCMRequest;
import com.garlavo.services.request.NLSPCMStartRequest;
import com.garlavo.services.request.NLSPCMStopRequest;
import com.garlavo.services.response.NLSPCMResponse;
import com.garlavo.services.util.NLSLog;
import com.garlavo.services.util.NLSUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Map;
import java.util.UUID;

public class PCMManager extends BaseManager
{
    public interface OnPCMChangedListener
    {
        void onUnauthorized();


        void onError(Throwable error);


        void onNotFound();


        void onExpired();
    }


    public static abstract class SimpleOnPCMChangedListener implements OnPCMChangedListener
    {

    }


    /**
     * Volley request wrapping any NLSPCMRequest. The URL is the configured "nl.service.app.pcm"
     * base plus the request's method name, and the params come from the wrapped request.
     */
    private class BasePCMRequest extends NLBaseVolleyRequest<NLSPCMResponse>
    {
        private final NLSPCMRequest pcmRequest;


        BasePCMRequest(NLSPCMRequest pcmRequest, VolleyListener<NLSPCMResponse> listener)
        {
            super(
                    getParamsFlag(pcmRequest),
                    ConfigurationManager.NLConfigurations.getString("nl.service.app.pcm") + pcmRequest.getMethodName(),
                    listener,
                    listener
            );
            this.pcmRequest = pcmRequest;
            // The shared tag lets stopTracking cancel every in-flight PCM request with a single
            // cancelAll call.
            setTag("lib.manager.pcm");
        }


        @Override
        protected Map<String, String> getParams()
        {
            return pcmRequest.getRequestParams();
        }


        @Override
        protected Response<NLSPCMResponse> parseResponse(NetworkResponse response)
        {
            String json = parseResponseBody(response);
            try
            {
                NLSPCMResponse pcmResponse = pcmRequest.parsePcm(json);
                return Response.success(pcmResponse, HttpHeaderParser.parseCacheHeaders(response));
            }
            catch (ParserException e)
            {
                // A ParseError built from a cause has no networkResponse, so handleError treats it
                // like a connection failure and reschedules.
                return Response.error(new ParseError(e));
            }
        }
    }


    private final String tag = "PCMManager";

    private String deviceId;
    private long intervalMs;


    private OnPCMChangedListener listener;
    private NLSPCMHeartbeatRequest heartbeatRequest;
    private NLSPCMStopRequest stopRequest;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the manager, and every timer callback runs there.
     */
    private Handler handler4 = new Handler();

    private int ttlSeconds = 300;

    private final StringBuilder stringBuilder = new StringBuilder();

    @Override
    protected void onInitialize(Application application)
    {
        super.onInitialize(application);
        String deviceId = NLSUtil.getDeviceId(application);
        if (TextUtils.isEmpty(deviceId))
        {
            deviceId = UUID.randomUUID().toString();
        }
        this.deviceId = deviceId;
        // The configured value is treated as seconds and turned into a margin in milliseconds; for
        // example, 10 becomes 10000 ms.
        intervalMs = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getString("nl.service.interval", "pcmOffset"), 10) * 1000L;
    }

    void startTracking(final String tid, OnPCMChangedListener listener)
    {

        // The listener is replaced, not queued. Errors that arrive after reset see a null listener
        // and are dropped.
        this.listener = listener;

        NLSPCMStartRequest pcmRequest = new NLSPCMStartRequest(tid);

        BasePCMRequest request = new BasePCMRequest(pcmRequest, startListener);
        NLVolley.getRequestQueue().add(request);
    }

    private void stopTracking()
    {
        NLVolley.getRequestQueue().cancelAll("lib.manager.pcm");

        // Removing both callbacks before reset keeps a pending heartbeat or expiry from firing
        // into a cleared session.
        handler4.removeCallbacks(expiryRunnable);
        handler4.removeCallbacks(heartbeatRunnable);
        reset();
    }

    private void reset()
    {
        listener = null;
        heartbeatRequest = null;
        stopRequest = null;
        ttlSeconds = 300;
    }

    private final Runnable expiryRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            handleExpired();
        }
    };

    private final Runnable heartbeatRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            sendHeartbeat();
        }
    };


    private void sendHeartbeat()
    {
        // The expiry callback is removed before sending, so only the heartbeat's response or error
        // handler re-arms the timers. With no session, nothing is re-armed.
        handler4.removeCallbacks(expiryRunnable);
        if (heartbeatRequest == null)
        {
            return;
        }
        BasePCMRequest request = new BasePCMRequest(heartbeatRequest, heartbeatListener);
        NLVolley.getRequestQueue().add(request);
    }

    private void handleStartResponse(NLSPCMResponse response)
    {
        heartbeatRequest = new NLSPCMHeartbeatRequest(response.getPid());
        stopRequest = new NLSPCMStopRequest(response.getPid());

        scheduleNextCheck(response.getTtl(), 0);
    }

    private long nextCheckTime = -1;

    private void scheduleNextCheck(int ttl, long lastPcmRequestUsedMs)
    {

        // A ttl of 0 or less keeps the previous ttlSeconds. Example: ttl 300 with intervalMs 10000
        // gives delayMs 300000, a heartbeat after 290000 ms and an expiry callback after 310000
        // ms.
        if (ttl > 0)
        {
            ttlSeconds = ttl;
        }
        long delayMs = ((long)ttlSeconds) * 1000;
        // This is the heartbeat's remaining delay minus the caller's elapsed request time (every
        // shown caller passes 0). It is logged, then turned into an absolute wall-clock time.
        nextCheckTime = (delayMs - intervalMs) - lastPcmRequestUsedMs;
        NLSLog.verbose(tag, " delayNextCheckExpired PcmRequest Left Time : " + nextCheckTime + "ms");
        nextCheckTime = nextCheckTime + System.currentTimeMillis();
        handler4.removeCallbacks(heartbeatRunnable);
        handler4.removeCallbacks(expiryRunnable);
        handler4.postDelayed(heartbeatRunnable, delayMs - intervalMs);
        handler4.postDelayed(expiryRunnable, delayMs + intervalMs);
    }

    private void handleExpired()
    {
        // The listener is called before stopTracking because reset sets it to null.
        if (listener != null)
        {
            listener.onExpired();
        }
        stopTracking();
    }

    private void handleError(VolleyError error)
    {
        // After stopTracking the listener is null, so late responses from a finished session are
        // ignored.
        if (listener == null || error == null)
        {
            return;
        }
        // No HTTP response (no connection, timeout, parse failure): report and reschedule on the
        // last known ttl.
        if (error.networkResponse == null)
        {

            listener.onError(error);
            scheduleNextCheck(ttlSeconds, 0);
        }
        else
        {
            switch (error.networkResponse.statusCode)
            {
                // 401 and 404 end the session after their own callback, and 409 is handled as
                // expiry. Any other status is reported and retried on the current ttlSeconds.
                case 401:
                    listener.onUnauthorized();
                    stopTracking();
                    break;
                case 404:
                    listener.onNotFound();
                    stopTracking();
                    break;
                case 409:
                    handleExpired();
                    break;
                default:
                    listener.onError(error);
                    scheduleNextCheck(ttlSeconds, 0);
                    break;
            }
        }
    }

    private final VolleyListener<NLSPCMResponse> startListener = new VolleyListener<NLSPCMResponse>()
    {

        @Override
        public void onErrorResponse(VolleyError error)
        {
            handleError(error);
        }


        @Override
        public void onResponse(NLSPCMResponse response)
        {
            handleStartResponse(response);
        }
    };

    private final VolleyListener<NLSPCMResponse> heartbeatListener = new VolleyListener<NLSPCMResponse>()
    {

        @Override
        public void onErrorResponse(VolleyError error)
        {
            handleError(error);
        }


        @Override
        public void onResponse(NLSPCMResponse response)
        {
            scheduleNextCheck(response.getTtl(), 0);
        }
    };

    private static int getParamsFlag(NLSPCMRequest request)
    {
        // Returns 0 when the request has no params and 1 otherwise; these equal Volley's
        // Request.Method.GET and POST codes.
        return request.getRequestParams() == null || request.getRequestParams().isEmpty()
                ? 0 : 1;
    }
}
