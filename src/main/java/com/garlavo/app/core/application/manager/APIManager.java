/*
 * Manages the app's session with the backend service. It covers device linking by credentials or a
 * stored token, access-token fetch and refresh, ending the session, password reset, subscriptions,
 * and device registration by a code whose status is then polled. Each request goes on the shared
 * Volley queue wrapped in BaseNLServiceRequest. Wrapper listeners update shared state (the link
 * response, the access token, the stored device token) before passing the result to the caller's
 * listener. A successful link starts either games polling or session polling, chosen by the
 * useCheckGames flag; each poll feeds the server clock and, if the service reports a logout while
 * linked, clears the link and notifies API listeners. Listener lists are guarded by the instance
 * lock and copied before callbacks run.
 */
package com.garlavo.app.core.application.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.scheduler.NLScheduler;
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingGlobalParams;
import com.garlavo.app.core.assist.OnCheckGamesListener;
import com.garlavo.app.core.assist.ServerTimeClock;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.app.core.util.NLServiceTracker;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.toolbox.NLVolleyHolder;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSDeviceRegistrationRequest;
import com.garlavo.services.request.NLSDeviceRegistrationStatusRequest;
import com.garlavo.services.request.NLSDeviceUnlinkRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSResetPasswordRequest;
import com.garlavo.services.request.NLSSessionCheckRequest;
import com.garlavo.services.request.NLSSubscriptionsRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSCheckGamesResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSDeviceRegistrationResponse;
import com.garlavo.services.response.NLSDeviceRegistrationStatusResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSResetPasswordResponse;
import com.garlavo.services.response.NLSSessionCheckResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Looked up from the manager registry under "lib.manager.api", the same name used for the
 * shared-preferences file that holds the device token.
 */
public class APIManager extends BaseManager {

    /**
     * Created lazily by startSessionPolling and dropped by updateGamesPolling when check-games is
     * turned off.
     */
    private CheckSessionHolder checkSessionHolder;
    /**
     * Created once by startGamesPolling and reused afterwards; its createRequest reads
     * checkGamesRequest each time it builds a request, so a newly set request is sent without
     * restarting the poller.
     */
    private CheckGamesHolder checkGamesHolder;
    /**
     * Null makes the games poll send a default NLSCheckGamesRequest.
     */
    private NLSCheckGamesRequest checkGamesRequest;

    /**
     * Guarded by this; notifications iterate over a copied array, so a listener may add or remove
     * listeners during its callback.
     */
    private List<NLAPIListener> apiListeners = new ArrayList<>();
    /**
     * Stays null until the first add, which notifyCheckGamesListeners treats as having no
     * listeners.
     */
    private List<OnCheckGamesListener> checkGamesListeners;

    /**
     * The listener from the latest registerDevice call; status polling and automatic
     * re-registration report to this field, not to the listener of the original call.
     */
    private DeviceRegistrationListener registrationListener;
    /**
     * Non-null while a registration code is being polled; each registerDevice call stops and drops
     * it before sending.
     */
    private DeviceRegistrationStatusHolder registrationStatusHolder;

    private ServerTimeClock serverClock = new ServerTimeClock();
    private Handler handler = new Handler();
    /**
     * Pending delayed start of status polling; it sets this field back to null when it runs.
     */
    private Runnable statusPollTask;

    /**
     * The last successful link response; isDeviceLinked reports whether it is set, and the
     * tracking params read the user fields from it on login.
     */
    private NLSDeviceLinkResponse deviceLinkResponse;

    /**
     * Overwritten by every access-token response, including empty ones, and cleared when the
     * session ends.
     */
    private String accessToken;

    public static APIManager getInstance() {
        return (APIManager) NLManagers.getManager("lib.manager.api");
    }

    /**
     * The string must match the millisecond pattern below and is read as US Eastern time, whatever
     * the device's own zone is.
     */
    public void updateServerTime(String serverTime) {
        serverClock.setServerTime(DateManager.NLDates.parseDate(serverTime, "yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getTimeZone("US/Eastern")));
    }

    public Date getServerTime() {
        return serverClock.getServerTime();
    }

    public Request<NLSDeviceLinkResponse> deviceLink(NLSDeviceLinkRequest request, VolleyListener<NLSDeviceLinkResponse> authenticateListener) {
        return executeDeviceLink(request, new AuthenticateRequestListener(authenticateListener));
    }

    /**
     * Builds a credential-based link request tagged with this device's type, and then goes through
     * the same wrapper as deviceLink.
     */
    public Request<NLSDeviceLinkResponse> linkDevice(String username, String password, VolleyListener<NLSDeviceLinkResponse> authenticateListener) {
        NLSDeviceLinkRequest request = new NLSDeviceLinkRequest(getApplication(), username, password);
        request.setDeviceType(DeviceUtil.getDeviceType(getApplication()));
        return deviceLink(request, authenticateListener);
    }

    /**
     * Relinks with the token saved by an earlier link or registration. With no stored token,
     * nothing is sent, null is returned, and the listener is never called.
     */
    public Request<NLSDeviceLinkResponse> linkStoredDevice(VolleyListener<NLSDeviceLinkResponse> authenticateListener) {
        String token = getDeviceToken();
        if (!TextUtils.isEmpty(token)) {
            NLSDeviceLinkRequest request = new NLSDeviceLinkRequest(token);
            return executeDeviceLink(request, new AuthenticateRequestListener(authenticateListener));
        }

        return null;
    }

    /**
     * The wrapper stores the token and reschedules the refresh before the caller sees the
     * response; listener may be null, as it is for the scheduled refresh.
     */
    public Request requestAccessToken(VolleyListener<NLSAccessTokenResponse> listener) {
        AccessTokenListener accessTokenListener = new AccessTokenListener(listener);
        return NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(new NLSAccessTokenRequest(), accessTokenListener, accessTokenListener));
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Cancelling by tag first keeps a single refresh job alive, because every successful non-empty
     * token response calls this again.
     */
    private void scheduleAccessTokenRefresh() {
        NLScheduler.getInstance().cancel("NLSCHEDULER_GROUP_ACCESSTOKEN");

        // Config gives seconds and the default is 90*60 = 5400 s, so the result is 5,400,000 ms;
        // it is used both as the first delay and as the repeat period.
        int interval = 1000 * ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getString("nl.service.interval", "accessToken"), 90 * 60);

        NLSchedulerConfig config = new NLSchedulerConfig.Builder(new Runnable() {
            @Override
            public void run() {
                requestAccessToken(null);
            }
        })
                .setMainThread(true)
                .setDelay(interval)
                .setInterval(interval)
                .setTag("NLSCHEDULER_GROUP_ACCESSTOKEN")
                .build();

        NLScheduler.getInstance().schedule(config);
    }

    public boolean isDeviceLinked() {
        return deviceLinkResponse != null;
    }

    public NLSDeviceLinkResponse getDeviceLinkResponse() {
        return deviceLinkResponse;
    }

    /**
     * With no stored token, this falls back to resetDeviceLink. Otherwise the device is unlinked
     * first, and the end-session request follows whether the unlink succeeds or fails; only a
     * successful unlink clears the stored token and access token here.
     */
    public void endSession(final VolleyListener<NLSEndSessionResponse> endSessionListener) {
        if (TextUtils.isEmpty(getDeviceToken())) {
            resetDeviceLink(endSessionListener);
            return;
        }
        unlinkDevice(new VolleyListener<NLSDeviceUnlinkResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestEndSession(new EndSessionListener(endSessionListener));
            }

            @Override
            public void onResponse(NLSDeviceUnlinkResponse nlsDeviceUnlinkResponse) {
                saveDeviceToken(null);
                accessToken = null;
                requestEndSession(new EndSessionListener(endSessionListener));
            }
        });
    }

    /**
     * Ends the session without the unlink call: the stored token and the access token are dropped
     * first, so it also works when no token is stored.
     */
    public void resetDeviceLink(VolleyListener<NLSEndSessionResponse> endSessionListener) {
        saveDeviceToken(null);
        accessToken = null;
        requestEndSession(new EndSessionListener(endSessionListener));
    }

    /**
     * The caller's listener receives both the response and the error directly; no manager state
     * changes.
     */
    public Request resetPassword(String email, VolleyListener<NLSResetPasswordResponse> listener) {
        return NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(new NLSResetPasswordRequest(email), listener, listener));
    }

    public Request getSubscriptions(VolleyListener<NLSSubscriptionsResponse> listener) {
        return NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(new NLSSubscriptionsRequest(), listener, listener));
    }

    /**
     * Only one registration flow runs at a time. The listener is replaced and any status polling
     * for an earlier code is stopped before the new request goes out.
     */
    public void registerDevice(NLSDeviceRegistrationRequest request, DeviceRegistrationListener listener) {
        registrationListener = listener;
        if (registrationStatusHolder != null) {
            registrationStatusHolder.stopPolling();
            registrationStatusHolder = null;
        }

        VolleyListener<NLSDeviceRegistrationResponse> responseListener = new VolleyListener<NLSDeviceRegistrationResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (registrationListener != null) {
                    registrationListener.onError(volleyError);
                }
            }

            @Override
            public void onResponse(NLSDeviceRegistrationResponse nlsDeviceRegistrationResponse) {
                if (registrationListener != null) {
                    // Status polling starts only when the service reports success and returns a
                    // non-empty code.
                    if (nlsDeviceRegistrationResponse.isSuccess() && !TextUtils.isEmpty(nlsDeviceRegistrationResponse.getRegCode())) {
                        registrationStatusHolder = new DeviceRegistrationStatusHolder(nlsDeviceRegistrationResponse.getRegCode());
                        // A negative interval falls back to 10 s. For example, 10 gives a first
                        // delay of 10,000 ms and then polling with a 10,000 ms period.
                        final int interval = nlsDeviceRegistrationResponse.getInterval() < 0 ? 10 : nlsDeviceRegistrationResponse.getInterval();

                        statusPollTask = new Runnable() {
                            @Override
                            public void run() {
                                // The field is cleared to mark the delayed start as consumed; the
                                // null check skips the start when the holder has since been
                                // stopped and dropped.
                                statusPollTask = null;
                                if (registrationStatusHolder != null) {
                                    registrationStatusHolder.startPolling(interval * 1000L);
                                }
                            }
                        };

                        handler.postDelayed(statusPollTask, interval * 1000L);
                    }

                    // The listener gets the registration response whether or not it succeeded or
                    // carried a code.
                    registrationListener.onRegistrationResponse(nlsDeviceRegistrationResponse);
                }
            }
        };

        NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(request, responseListener, responseListener));
    }

    public void registerDevice(DeviceRegistrationListener listener) {
        registerDevice(new NLSDeviceRegistrationRequest(getApplication(), DeviceUtil.getDeviceType(getApplication())), listener);
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addApiListener(NLAPIListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (!apiListeners.contains(listener)) {
                    apiListeners.add(listener);
                }
            }
        }
    }

    public void removeApiListener(NLAPIListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (apiListeners != null) {
                    apiListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Stores the request the games poll will send. If the poller already runs, it keeps its
     * schedule and only picks up the new request.
     */
    public void startCheckGames(NLSCheckGamesRequest gamesRequest) {
        this.checkGamesRequest = gamesRequest;
        startGamesPolling();
    }

    /**
     * The request is always cleared, but the poller is stopped only while no device link is held;
     * a linked device keeps polling with default requests.
     */
    public void stopCheckGames() {
        checkGamesRequest = null;
        if (!isDeviceLinked() && checkGamesHolder != null) {
            checkGamesHolder.stopPolling();
            checkGamesHolder = null;
        }
    }

    public void addCheckGamesListener(OnCheckGamesListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (checkGamesListeners == null) {
                    checkGamesListeners = new ArrayList<>();
                }
                if (!checkGamesListeners.contains(listener)) {
                    checkGamesListeners.add(listener);
                }
            }
        }
    }

    public void removeCheckGamesListener(OnCheckGamesListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (checkGamesListeners != null) {
                    checkGamesListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Returns the queued request so callers can cancel it.
     */
    private Request<NLSDeviceLinkResponse> executeDeviceLink(NLSDeviceLinkRequest request, VolleyListener<NLSDeviceLinkResponse> listener) {
        return NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(request, listener, listener));
    }

    /**
     * commit writes synchronously; a null value removes the entry, which getDeviceToken then
     * reports as null.
     */
    private void saveDeviceToken(String deviceToken) {
        getApplication().getSharedPreferences("lib.manager.api", Context.MODE_PRIVATE).edit().putString("key.devicelinking.token", deviceToken).commit();
    }

    public String getDeviceToken() {
        return getApplication().getSharedPreferences("lib.manager.api", Context.MODE_PRIVATE).getString("key.devicelinking.token", null);
    }

    /**
     * With no stored token, nothing is sent and the listener is never called; endSession checks
     * for a token before calling this.
     */
    private void unlinkDevice(VolleyListener<NLSDeviceUnlinkResponse> listener) {
        String token = getDeviceToken();
        if (!TextUtils.isEmpty(token)) {
            NLSDeviceUnlinkRequest request = new NLSDeviceUnlinkRequest(token);
            NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(request, listener, listener));
        }
    }

    private Request requestEndSession(VolleyListener<NLSEndSessionResponse> listener) {
        NLSEndSessionRequest request = new NLSEndSessionRequest();
        return NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(request, listener, listener));
    }

    /**
     * Drops the link first so that updateGamesPolling, through stopCheckGames, sees the device as
     * unlinked.
     */
    private void clearDeviceLink() {
        deviceLinkResponse = null;
        updateGamesPolling();
    }

    /**
     * Exactly one of the two pollers is chosen, based on the useCheckGames flag.
     */
    private void startPolling() {
        if (isCheckGamesEnabled()) {
            startGamesPolling();
        } else {
            startSessionPolling();
        }
    }

    /**
     * Runs only after the link is cleared. With check-games on, a missing request or one with
     * empty default params leads to stopCheckGames, which then stops the games poller. With it
     * off, the session poller is stopped and dropped.
     */
    private void updateGamesPolling() {
        if (isCheckGamesEnabled()) {
            if (checkGamesRequest == null) {
                stopCheckGames();
            } else if (checkGamesRequest.getDefaultParams().isEmpty()) {
                stopCheckGames();
            }
        } else {
            if (checkSessionHolder != null) {
                checkSessionHolder.stopPolling();
            }
            checkSessionHolder = null;
        }
    }

    /**
     * Reuses the holder; each call restarts the delayed poll at the sessionPoll setting, default
     * 5*60 = 300 s, that is 300,000 ms.
     */
    private void startSessionPolling() {
        if (checkSessionHolder == null) {
            checkSessionHolder = new CheckSessionHolder();
        }
        checkSessionHolder.startPollingDelayed(1000 * ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getString("nl.service.interval", "sessionPoll"), 5 * 60));
    }

    /**
     * Only the first call starts polling; later calls leave a running poller untouched. It shares
     * the sessionPoll interval with session polling.
     */
    private void startGamesPolling() {
        if (checkGamesHolder == null) {
            checkGamesHolder = new CheckGamesHolder();
            checkGamesHolder.startPolling(1000 * ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getString("nl.service.interval", "sessionPoll"), 5 * 60));
        }
    }

    private boolean isCheckGamesEnabled() {
        // True is the default passed to the parser, so games polling is the default mode.
        return ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getRawString("useCheckGames"), true);
    }

    /**
     * Tracking params are set before the listeners run. A true argument needs deviceLinkResponse
     * to be set, because updateTrackingParams reads it.
     */
    protected void notifyLoginChanged(boolean loggedIn) {
        updateTrackingParams(loggedIn);

        NLAPIListener[] listeners = getApiListenersSnapshot();
        if (listeners != null) {
            for (NLAPIListener listener : listeners) {
                listener.onLoginChanged(loggedIn);
            }
        }
    }

    private void updateTrackingParams(boolean loggedIn) {
        NLTrackingGlobalParams globalParams = NLTracking.getInstance().getGlobalParams();
        if (loggedIn) {
            // Only called with true right after AuthenticateRequestListener has stored a
            // successful response, so deviceLinkResponse is set here.
            globalParams.setUserId(deviceLinkResponse.getUsername());
            globalParams.setTrackUsername(deviceLinkResponse.getTrackUsername());
            globalParams.setHasSubscription(deviceLinkResponse.isHasSubscription());
            globalParams.setVip(deviceLinkResponse.isVIP());
        } else {
            globalParams.remove("userId");
            globalParams.remove("trackUsername");
            globalParams.remove("hasSubscription");
            globalParams.remove("isVip");
        }
    }

    /**
     * Each listener receives the expiry flag as 1 or 0, and then the lost session is tracked once.
     */
    protected void notifySessionCheck(NLSSessionCheckResponse response) {
        NLAPIListener[] listeners = getApiListenersSnapshot();
        if (listeners != null) {
            for (NLAPIListener listener : listeners) {
                listener.onSubscriptionExpiredChanged(response.isSubExpired() ? 1 : 0);
            }
        }

        NLServiceTracker.trackSessionLost();
    }

    private void notifyCheckGamesListeners(List<String> pids, List<String> lids, List<String> oids) {
        // Ids are merged in pid, lid, oid order and null lists are skipped, so listeners get an
        // empty list when all three are null.
        List<String> allIds = new ArrayList<>();
        if (pids != null) {
            allIds.addAll(pids);
        }
        if (lids != null) {
            allIds.addAll(lids);
        }
        if (oids != null) {
            allIds.addAll(oids);
        }

        OnCheckGamesListener[] listeners = null;
        // The array is copied under the lock and the callbacks run outside it, so a listener can
        // remove itself without a concurrent-modification error.
        synchronized (this) {
            if (checkGamesListeners != null) {
                listeners = new OnCheckGamesListener[checkGamesListeners.size()];
                checkGamesListeners.toArray(listeners);
            }
        }

        if (listeners != null) {
            for (OnCheckGamesListener listener : listeners) {
                listener.onGamesChecked(allIds);
            }
        }
    }

    private NLAPIListener[] getApiListenersSnapshot() {
        synchronized (this) {
            NLAPIListener[] listeners = new NLAPIListener[apiListeners.size()];
            apiListeners.toArray(listeners);
            return listeners;
        }
    }

    /**
     * Every response updates the server clock. A logged-out answer matters only while linked:
     * listeners get the expiry flag, the link is cleared and polling adjusted, and a logout is
     * broadcast, in that order.
     */
    private void handleSessionCheck(NLSSessionCheckResponse response) {
        if (response != null) {
            updateServerTime(response.getCurrentDate());

            if (isDeviceLinked()) {
                if (!response.isLoggedIn()) {
                    notifySessionCheck(response);
                    clearDeviceLink();
                    notifyLoginChanged(false);
                }
            }
        }
    }

    public interface NLAPIListener {

        void onSubscriptionExpiredChanged(int isSubExpired);

        void onLoginChanged(boolean isLoggedIn);
    }

    /**
     * A no-op adapter, so callers override only the callback they need.
     */
    public static class SimpleAPIListener implements NLAPIListener {

        @Override
        public void onSubscriptionExpiredChanged(int isSubExpired) {

        }

        @Override
        public void onLoginChanged(boolean isLoggedIn) {

        }
    }

    public interface DeviceRegistrationListener {

        void onRegistrationResponse(NLSDeviceRegistrationResponse response);

        void onRegistrationStatus(NLSDeviceRegistrationStatusResponse response);

        void onError(VolleyError exception);
    }

    /**
     * Each poll builds its request from the current checkGamesRequest, or from a default one when
     * none is set; poll errors are ignored.
     */
    private class CheckGamesHolder extends NLVolleyHolder {

        @Override
        public Request<?> createRequest() {
            final NLSCheckGamesRequest gamesRequest = APIManager.this.checkGamesRequest != null ? APIManager.this.checkGamesRequest : new NLSCheckGamesRequest();
            VolleyListener<NLSCheckGamesResponse> checkGamesListener = new VolleyListener<NLSCheckGamesResponse>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }

                @Override
                public void onResponse(NLSCheckGamesResponse response) {
                    if (response != null) {
                        // On a refresh, listeners receive the ids of the request sent by this
                        // poll, even if checkGamesRequest has changed since.
                        if (response.isRefresh()) {
                            APIManager.this.notifyCheckGamesListeners(gamesRequest.getPids(), gamesRequest.getLids(), gamesRequest.getOids());
                        }

                        // The games response is also handled as a session-check result, so it
                        // carries the same login and server-date fields.
                        handleSessionCheck(response);
                    }
                }
            };

            return new BaseNLServiceRequest<>(gamesRequest, checkGamesListener, checkGamesListener);
        }
    }

    /**
     * Builds a fresh session-check request for each poll; errors are ignored, and responses go
     * through handleSessionCheck.
     */
    private class CheckSessionHolder extends NLVolleyHolder {

        @Override
        public Request<?> createRequest() {
            NLSSessionCheckRequest sessionCheckRequest = new NLSSessionCheckRequest();
            VolleyListener<NLSSessionCheckResponse> checkSessionListener = new VolleyListener<NLSSessionCheckResponse>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }

                @Override
                public void onResponse(NLSSessionCheckResponse response) {
                    handleSessionCheck(response);
                }
            };

            return new BaseNLServiceRequest<>(sessionCheckRequest, checkSessionListener, checkSessionListener);
        }
    }

    /**
     * Polls the status of a single registration code, given at construction.
     */
    private class DeviceRegistrationStatusHolder extends NLVolleyHolder {

        private String regCode;

        DeviceRegistrationStatusHolder(String regCode) {
            this.regCode = regCode;
        }

        @Override
        public Request<?> createRequest() {
            NLSDeviceRegistrationStatusRequest statusRequest = new NLSDeviceRegistrationStatusRequest(regCode);
            VolleyListener<NLSDeviceRegistrationStatusResponse> listener = new VolleyListener<NLSDeviceRegistrationStatusResponse>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (registrationListener != null) {
                        registrationListener.onError(volleyError);
                    }
                }

                @Override
                public void onResponse(NLSDeviceRegistrationStatusResponse nlsDeviceRegistrationStatusResponse) {
                    if (registrationListener != null) {
                        // Any non-pending answer ends polling, whether it reports success, expiry
                        // or failure.
                        if (!nlsDeviceRegistrationStatusResponse.isPending()) {
                            stopPolling();
                        }
                        // A success with a token stores it for linkStoredDevice. An expired code
                        // starts a new registration, which stops and drops this holder and, once a
                        // new code arrives, polls that one.
                        if (nlsDeviceRegistrationStatusResponse.isSuccess() && (!TextUtils.isEmpty(nlsDeviceRegistrationStatusResponse.getToken()))) {
                            saveDeviceToken(nlsDeviceRegistrationStatusResponse.getToken());
                        } else if (nlsDeviceRegistrationStatusResponse.isExpired()) {
                            registerDevice(registrationListener);
                        }
                        // The status is still reported after a re-registration has been started.
                        registrationListener.onRegistrationStatus(nlsDeviceRegistrationStatusResponse);
                    }
                }
            };

            return new BaseNLServiceRequest<>(statusRequest, listener, listener);
        }
    }

    /**
     * Wraps a caller's link listener, so manager state is updated before the caller's own callback
     * runs.
     */
    private class AuthenticateRequestListener implements VolleyListener<NLSDeviceLinkResponse> {

        private VolleyListener<NLSDeviceLinkResponse> delegate;

        public AuthenticateRequestListener(VolleyListener<NLSDeviceLinkResponse> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (delegate != null) {
                delegate.onErrorResponse(volleyError);
            }
        }

        @Override
        public void onResponse(NLSDeviceLinkResponse NLSDeviceLinkResponse) {
            // On success, the response and any non-empty token are stored, polling starts, and a
            // login is broadcast. On failure, the stored token is removed, so linkStoredDevice
            // returns null afterwards.
            if (NLSDeviceLinkResponse.isSuccess()) {
                deviceLinkResponse = NLSDeviceLinkResponse;
                String token = NLSDeviceLinkResponse.getToken();
                if (!TextUtils.isEmpty(token)) {
                    saveDeviceToken(token);
                }

                // Both calls depend on deviceLinkResponse having been set just above;
                // notifyLoginChanged reads it for the tracking params.
                startPolling();
                notifyLoginChanged(true);
            } else {
                saveDeviceToken(null);
            }

            if (delegate != null) {
                delegate.onResponse(NLSDeviceLinkResponse);
            }
        }

    }

    private class EndSessionListener implements VolleyListener<NLSEndSessionResponse> {

        private VolleyListener<NLSEndSessionResponse> delegate;

        public EndSessionListener(VolleyListener<NLSEndSessionResponse> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (delegate != null) {
                delegate.onErrorResponse(volleyError);
            }
        }

        @Override
        public void onResponse(NLSEndSessionResponse NLSEndSessionResponse) {
            // Only a successful answer clears the link and broadcasts a logout; the caller is
            // notified either way.
            if (NLSEndSessionResponse.isSuccess()) {
                clearDeviceLink();
                notifyLoginChanged(false);
            }

            if (delegate != null) {
                delegate.onResponse(NLSEndSessionResponse);
            }
        }
    }

    private class AccessTokenListener implements VolleyListener<NLSAccessTokenResponse> {

        private VolleyListener<NLSAccessTokenResponse> delegate;

        public AccessTokenListener(VolleyListener<NLSAccessTokenResponse> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (delegate != null) {
                delegate.onErrorResponse(volleyError);
            }
        }

        @Override
        public void onResponse(NLSAccessTokenResponse nlsAccessTokenResponse) {
            // The token is replaced even by an empty value; only a non-empty one reschedules the
            // refresh job.
            accessToken = nlsAccessTokenResponse.getAccessToken();

            if (!TextUtils.isEmpty(accessToken)) {
                scheduleAccessTokenRefresh();
            }

            if (delegate != null) {
                delegate.onResponse(nlsAccessTokenResponse);
            }
        }
    }

}
