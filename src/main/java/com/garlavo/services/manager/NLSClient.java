/*
 * Singleton client that sets itself up in the background, manages device linking and MVPD login,
 * and keeps an access token and session alive on timers. setup starts ConfigInitTask, which calls
 * initClient; that fetches an access token and only then publishes the instance, so getInstance
 * throws until onInitialized runs. Link state lives in default shared preferences (the link token
 * and the MVPD id used as client id) and in userAuth; link, unlink and login paths rewrite both
 * and then refetch the access token. Session polling and token refresh run as main-looper tasks
 * that hand network work to new threads, and results reach callbacks through mainHandler.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSCoreClient;
import com.garlavo.services.NLSException;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSChannelDetailRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSDeviceUnlinkRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.request.NLSSessionCheckRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSChannelDetailResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.response.NLSSessionCheckResponse;
import com.garlavo.services.util.DeviceUtil;
import com.garlavo.services.util.NLSLog;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * GarlaVo Services API Client manager to use by the application.
 * <p/>
 * Access the instance anytime by invoking the static method:
 * <p/>
 * {@link #getInstance()}
 * <p/>
 *
 * @see NLSRequest
 * @see NLSResponse
 */
public class NLSClient extends NLSCoreClient {
    /**
     * Preference key of the device link token. restoreDeviceLink and unlinkDeviceRemote read it,
     * saveDeviceLink writes it, and the teardown paths set it to null.
     */
    private static final String PREF_KEY_DEVICE_LINK_TOKEN = "devicelink_token";
    /**
     * Preference key holding the MVPD provider id. loginMvpd stores it on success,
     * fetchAccessToken sends it with every token request, and unlink clears it.
     */
    private static final String PREF_KEY_CLIENT_ID = "devicelink_client_id";
    /**
     * Sent after unlinkDevice or a failed relink; setPackage limits delivery to this app's own
     * package.
     */
    private static final String BROADCAST_ACTION_LOGOUT = "com.garlavo.services.manager.logout";
    /**
     * Sent by the session poll when a check reports the user as no longer logged in.
     */
    private static final String BROADCAST_ACTION_SESSION_TIME_OUT = "com.garlavo.services.manager.session_time_out";

    /**
     * Assigned only in initClient, on the setup caller's thread, after a token fetch without a geo
     * failure.
     */
    private static NLSClient instance;

    private PersonalizationService personalizationService;

    private Handler mainHandler;

    /**
     * Set by publishPoint when Adobe session polling applies. The next timeout clears it instead
     * of expiring userAuth. It is written from the poll's worker thread and from publishPoint's
     * caller.
     */
    private boolean sessionCheckSuppressed = false;

    /**
     * Wall-clock millis of the next scheduled check; -1 before the first poll and after a timeout.
     */
    private long nextSessionCheckTime = -1;

    private String deviceId;

    /**
     * Application context kept from setup, because initClient receives no context.
     */
    private static Context setupContext;

    /**
     * Built by saveDeviceLink from a successful link response. It is logged out and nulled by
     * unlink or a failed relink, and expired by a session timeout.
     */
    private UserAuth userAuth;

    private Context appContext;

    private String accessToken;

    /**
     * Created on each setup call and shared by ConfigLoader and the new client, so both use one
     * HTTP handler.
     */
    static HurlHandler sharedHurlHandler;

    /**
     * Posted on mainHandler; the blocking session check runs on a new thread so the main thread
     * never waits on the network.
     */
    private Runnable sessionCheckTask = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NLSSessionCheckResponse session = checkSession();
                    NLSLog.debug("session poll", "session check finished");
                    // checkSession returns null on NLSException, so a failed request counts as
                    // still logged in and polling continues instead of ending the session.
                    if (session == null || session.isLoggedIn()) {
                        // keep checking
                        startSessionPoll();
                    } else {
                        NLSLog.debug("session poll", "session time out");
                        // session timed out
                        nextSessionCheckTime = -1;
                        mainHandler.removeCallbacks(sessionCheckTask);
                        // When publishPoint set the flag, this timeout skips expiring userAuth;
                        // clearing the flag lets the following timeout expire it.
                        if (sessionCheckSuppressed) {
                            // session check is suppressed for at least once because adobe DRM session is checked instead
                            sessionCheckSuppressed = false;
                        } else {
                            // Copied to a local so an unlink that nulls userAuth on another thread
                            // cannot cause a null dereference between the check and expire.
                            UserAuth currentAuth = userAuth;
                            if (null != currentAuth && currentAuth.isLoggedIn()) {
                                currentAuth.expire();
                            }
                        }
                        // session time out broadcast
                        if (null != appContext) {
                            Intent intent = new Intent(BROADCAST_ACTION_SESSION_TIME_OUT);
                            intent.setPackage(appContext.getPackageName());
                            appContext.sendBroadcast(intent);
                        }
                    }
                }
            }).start();
        }
    };

    /**
     * Each successful fetchAccessToken reschedules this task, so refreshes repeat at the
     * configured interval. A failed fetch schedules nothing further.
     */
    private Runnable tokenRefreshTask = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchAccessToken();
                }
            }).start();
        }
    };

    /**
     * Private, so initClient is the only place a client is built; the application context is
     * stored so a passed Activity is not held.
     */
    private NLSClient(Context context, NLSConfiguration configuration, HurlHandler hurlHandler) {
        super(context, configuration, hurlHandler);

        this.appContext = context.getApplicationContext();
        // Bound to the main looper, so timers and callbacks run on the UI thread even though
        // initClient builds the client on the ConfigInitTask thread.
        mainHandler = new Handler(Looper.getMainLooper());
        personalizationService = new PersonalizationService(this);
    }

    /**
     * Sets the client up in the background: loads the configuration (the bundled
     * NLServiceConfig.nmc when appKey is empty, else the one the app key points to) and fetches an
     * access token, then tells the listener on the calling thread. getInstance works from then on.
     */
    public static void setup(Context context, String appKey, NLSInitListener listener) {
        setupContext = context.getApplicationContext();
        sharedHurlHandler = new HurlHandler();
        ConfigInitTask task = new ConfigInitTask();
        task.context = setupContext;
        task.appKey = appKey;
        // Handler() binds to the calling thread's Looper, so setup must run on a thread that has
        // one; the listener is called back on that thread.
        task.handler = new Handler();
        task.listener = listener;
        new Thread(task).start();
    }

    /**
     * Does nothing when listener is null; otherwise the error reaches the listener on the thread
     * that called setup.
     */
    static void postInitError(final Handler callerHandler, final NLSInitListener listener, final NLSClientErrorMessage errorMessage) {
        if (listener != null) {
            callerHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitError(errorMessage);
                }
            });
        }
    }

    /**
     * Runs on the ConfigInitTask thread, where the token fetch can block. With a null listener no
     * client is built and instance stays null.
     */
    static void initClient(final Handler callerHandler, final NLSInitListener listener, NLSConfiguration configuration) {
        if (listener != null) {
            final NLSClient client = new NLSClient(setupContext, configuration, sharedHurlHandler);
            final NLSAccessTokenResponse accessTokenResponse = client.fetchAccessToken();
            callerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null response (the token request threw) still publishes the client; only a
                    // geo failure withholds it, reported with code -2.
                    if (null != accessTokenResponse && accessTokenResponse.isFailedGeo()) {
                        NLSClientErrorMessage errorMessage = new NLSClientErrorMessage(-2, " Failed Geo Error ");
                        listener.onInitError(errorMessage);
                    } else {
                        instance = client;
                        listener.onInitialized();
                    }
                }
            });
        }
    }

    /**
     * @return The device ID that is stored with every request to the GarlaVo Services API.
     */
    public String getDeviceId() {
        // Computed lazily on first use and cached; an empty result is recomputed on the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtil.getDeviceType(appContext, false);
        }

        return deviceId;
    }

    public static void setLoggingEnabled(boolean enabled) {
        NLSLog.setEnabled(enabled);
    }

    /**
     * @return Singleton instance of the client.
     * <p/>
     * Throws {@link IllegalStateException} if the client has not been set up yet.
     * <p/>
     */
    public static NLSClient getInstance() {
        // Error no instance
        if (instance == null) {
            throw new IllegalStateException("Must call setup first!");
        }
        return instance;
    }

    Context getAppContext() {
        return appContext;
    }

    public NLSDeviceLinkResponse restoreDeviceLink() {
        // Returns null without a request when no token is stored; otherwise it relinks with the
        // stored token.
        String token = PreferenceManager.getDefaultSharedPreferences(appContext).getString(PREF_KEY_DEVICE_LINK_TOKEN, null);
        if (!TextUtils.isEmpty(token)) {
            NLSDeviceLinkRequest request = new NLSDeviceLinkRequest(token);
            request.setDeviceType(getDeviceId());

            // true makes a failed relink run the full logout path in linkDevice.
            return linkDevice(request, true);
        }
        return null;
    }

    public boolean isUserAuthValid() {
        return userAuth != null && userAuth.isLoggedIn();
    }

    public NLSPublishPointResponse publishPoint(NLSPublishPointRequest request) {
        try {
            NLSPublishPointResponse response = (NLSPublishPointResponse) execute(request);
            // Adobe polling applies only when the configuration enables it and the request has an
            // aptoken; the session poll then restarts at once with the suppression flag set.
            if (configuration.isAdobeSessionPollEnabled() && !TextUtils.isEmpty(request.getAptoken())) {
                // session check is suppressed because adobe DRM session is checked instead
                sessionCheckSuppressed = true;

                // check session
                startSessionPoll();
            } else {
                // normal session
                sessionCheckSuppressed = false;
            }
            return response;
        } catch (NLSException e) {
            e.printStackTrace();
        }
        // Reached only after an NLSException; other runtime exceptions propagate to the caller.
        return null;
    }

    public NLSProgramDetailsResponse getProgramDetails(NLSProgramDetailsRequest request) {
        try {
            return (NLSProgramDetailsResponse) execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike the other request methods here, this one lets NLSException reach the caller.
     */
    public NLSChannelDetailResponse getChannelDetail(NLSChannelDetailRequest request) throws NLSException {
        return (NLSChannelDetailResponse) execute(request);
    }

    public NLSDeviceUnlinkResponse unlinkDevice() {

        // Must run first, because it reads the stored link token that is cleared below.
        NLSDeviceUnlinkResponse unlinkResponse = unlinkDeviceRemote();
        endSession();

        if (userAuth != null) {
            userAuth.logout();
        }

        userAuth = null;

        //clear out session and das data
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putString(PREF_KEY_DEVICE_LINK_TOKEN, null)
                .commit();
        // Clearing the client id before fetchAccessToken means the new token request carries no
        // MVPD id.
        saveClientId(null);

        // Stops the session poll; the token refresh is rescheduled by fetchAccessToken instead.
        mainHandler.removeCallbacks(sessionCheckTask);

        // re-fetch the access token after the unlink
        fetchAccessToken();

        // Logout broadcast
        if (null != appContext) {
            Intent intent = new Intent(BROADCAST_ACTION_LOGOUT);
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
        }

        return unlinkResponse;
    }

    private NLSDeviceUnlinkResponse unlinkDeviceRemote() {
        // With no stored token, only the client id is cleared and null returned; a failing request
        // is printed and also yields null.
        String token = PreferenceManager.getDefaultSharedPreferences(appContext).getString(PREF_KEY_DEVICE_LINK_TOKEN, null);
        if (!TextUtils.isEmpty(token)) {
            try {
                NLSDeviceUnlinkRequest request = new NLSDeviceUnlinkRequest(token);
                request.setDeviceType(getDeviceId());
                return (NLSDeviceUnlinkResponse) execute(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            saveClientId(null);
        }

        return null;
    }

    private NLSEndSessionResponse endSession() {
        try {
            return (NLSEndSessionResponse) execute(new NLSEndSessionRequest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any exception, checked or runtime, becomes null, which linkDevice treats as a failed link.
     */
    private NLSDeviceLinkResponse sendDeviceLink(NLSDeviceLinkRequest request) {
        try {
            return (NLSDeviceLinkResponse) execute(request);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null or unsuccessful response triggers teardown only when logoutIfFailed is true: remote
     * unlink, cleared preferences, ended session, logout, stopped polling, a fresh token and a
     * logout broadcast. The response, or null, is returned either way.
     */
    private NLSDeviceLinkResponse linkDevice(NLSDeviceLinkRequest request, boolean logoutIfFailed) {
        NLSDeviceLinkResponse deviceLinkResponse = sendDeviceLink(request);

        if (deviceLinkResponse == null || !deviceLinkResponse.isSuccess()) {
            if (logoutIfFailed) {
                //call unlink
                unlinkDeviceRemote();

                //clear out existing das data
                PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                        .putString(PREF_KEY_DEVICE_LINK_TOKEN, null)
                        .commit();
                saveClientId(null);

                //end existing session
                if (userAuth != null && userAuth.isLoggedIn()) {
                    NLSEndSessionResponse endSessionResponse = endSession();
                    if (endSessionResponse != null) {
                        endSessionResponse.isSuccess();
                    }
                }

                if (userAuth != null) {
                    userAuth.logout();
                }
                userAuth = null;

                mainHandler.removeCallbacks(sessionCheckTask);

                fetchAccessToken();

                // Logout broadcast
                if (null != appContext) {
                    Intent intent = new Intent(BROADCAST_ACTION_LOGOUT);
                    intent.setPackage(appContext.getPackageName());
                    appContext.sendBroadcast(intent);
                }
            }
        } else {
            // On success it stores userAuth and the token and starts polling, then refreshes the
            // access token.
            saveDeviceLink(appContext, deviceLinkResponse);

            // after we link we need to refresh token
            fetchAccessToken();
        }
        return deviceLinkResponse;
    }

    /**
     * Blocking network call. It returns null when execute throws NLSException, and in that case
     * the previous accessToken stays and no refresh is scheduled.
     */
    NLSAccessTokenResponse fetchAccessToken() {
        NLSAccessTokenResponse response = null;
        try {
            // accessToken is needed for all requests
            String mvpdId = loadClientId();
            NLSAccessTokenRequest accessTokenRequest = new NLSAccessTokenRequest(mvpdId);
            response = (NLSAccessTokenResponse) execute(accessTokenRequest);
            this.accessToken = response.getAccessToken();
            scheduleTokenRefresh();
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return response;
    }

    private void scheduleTokenRefresh() {
        // Removing first keeps one pending refresh no matter how often tokens are fetched.
        mainHandler.removeCallbacks(tokenRefreshTask);
        mainHandler.postDelayed(tokenRefreshTask, configuration.getAccessTokenIntervalMs());
    }


    private NLSSessionCheckResponse checkSession() {
        try {
            return (NLSSessionCheckResponse) execute(new NLSSessionCheckRequest());
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void saveDeviceLink(Context context, NLSDeviceLinkResponse deviceLinkResponse) {
        // Replaces any earlier userAuth; suppression is reset because a new session starts without
        // an Adobe check.
        userAuth = UserAuth.createFromDeviceLink(deviceLinkResponse);

        String deviceLinkToken = deviceLinkResponse.getToken();
        // Reset the session check flag for DRM before session is established.
        sessionCheckSuppressed = false;
        // new session starts
        if (!TextUtils.isEmpty(deviceLinkToken)) {
            // An empty token leaves any previously stored token in place.
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                    .putString(PREF_KEY_DEVICE_LINK_TOKEN, deviceLinkToken)
                    .commit();
        }
        startSessionPoll();
    }

    private void startSessionPoll() {
        NLSLog.debug("session poll", " startCheckSession session poll after " + configuration.getSessionPollIntervalMs() + "ms");
        // For example, with a 30000 ms interval a call at time t sets the next check to t+30000.
        nextSessionCheckTime = System.currentTimeMillis() + configuration.getSessionPollIntervalMs();

        // Removing before posting means repeated calls replace, rather than stack, pending checks.
        mainHandler.removeCallbacks(sessionCheckTask);
        mainHandler.postDelayed(sessionCheckTask, configuration.getSessionPollIntervalMs());
    }


    /**
     * Both login styles post to the same URL; only the params differ. On success the provider id
     * is saved and the token refreshed before the link is stored. A transient user with no link
     * token is registered and the login posted once more. On failure the server error text is
     * moved into the response code.
     */
    final NLSDeviceLinkResponse loginMvpd(String providerId, String username, String password, String mvpdSessionToken) throws ParserException, IOException {
        boolean loginWithMvpd = !TextUtils.isEmpty(mvpdSessionToken);
        Map<String, String> params;
        String response;

        // login
        String checkProviderUrl = configuration.getAppUrl() + "/mvpd?id=" + providerId;

        String url;
        if (loginWithMvpd) {
            url = configuration.getAppUrl() + "/secure/mvpd/" + providerId;
        } else {
            url = configuration.getAppUrl() + "/secure/mvpd/" + providerId;
        }

        hurlHandler.request(checkProviderUrl, null);
        params = new HashMap<>();
        if (loginWithMvpd) {
            params.put("sessiontoken", mvpdSessionToken);
        } else {
            params.put("username", username);
            params.put("password", password);
        }

        // deviceid comes from NLSUtil, while devicetype is the cached getDeviceId value.
        params.put("deviceid", NLSUtil.getDeviceId(appContext));
        params.put("devicetype", getDeviceId());
        params.put("format", "json");
        response = hurlHandler.request(url, params);

        // actual mvpd direct login
        NLSDeviceLinkResponse deviceLinkResponse = NLSParseUtil.parse(response, NLSDeviceLinkResponse.class);

        // The provider id is saved before fetchAccessToken, so the refreshed token request already
        // carries it.
        if (deviceLinkResponse.isSuccess()) {

            // mvpd login successful so save the mvpdId
            saveClientId(providerId);

            // get access token
            // after we link we need to refresh token
            fetchAccessToken();

            // we get the device link token or null
            String deviceLinkToken = deviceLinkResponse.getToken();

            // we get the transient user status
            boolean isTransientUser = deviceLinkResponse.isTransientUser();

            // if no device link token and transient flag is true perform registration
            if (TextUtils.isEmpty(deviceLinkToken) && isTransientUser) {
                // doRegistration
                NLSRegistrationRequest registrationRequest = new NLSRegistrationRequest();
                // Registration is tied to the provider through exttype; when it succeeds, the same
                // URL and params are posted again.
                registrationRequest.putParam("exttype", providerId);
                if (((NLSRegistrationResponse) doRequest(registrationRequest)).isSuccess()) {
                    // try again
                    response = hurlHandler.request(url, params);
                    NLSDeviceLinkResponse finalResponse = NLSParseUtil.parse(response, NLSDeviceLinkResponse.class);
                    if (finalResponse.isSuccess()) {
                        saveDeviceLink(appContext, finalResponse);
                    }
                    return finalResponse;
                } else {
                    // The client id and access token were already updated above, even though null
                    // is returned here.
                    return null;
                }
            }

            // save device link and return the response
            saveDeviceLink(appContext, deviceLinkResponse);
            return deviceLinkResponse;

        } else {
            // The server's error text, when present, replaces the response code so callers can
            // read it there.
            String errorMessage = deviceLinkResponse.getData("error");
            if (!TextUtils.isEmpty(errorMessage)) {
                deviceLinkResponse.setCode(errorMessage);
            }
            // fail
            return deviceLinkResponse;
        }
    }

    public NLSDeviceLinkResponse loginMvpdWithSessionToken(String providerId, String mvpdSessionToken) throws ParserException, IOException {
        if (TextUtils.isEmpty(mvpdSessionToken)) {
            mvpdSessionToken = "sessiontoken is required for the request";
        }

        return loginMvpd(providerId, null, null, mvpdSessionToken);
    }

    /**
     * A null callback drops the result silently; posting keeps onFailure on the main thread.
     */
    void notifyFailure(final NLSCallback callback, final Exception e) {
        if (callback == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    <T extends NLSResponse> void notifySuccess(final NLSCallback<T> callback, final T response) {
        if (callback == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * The value holds until the next fetchAccessToken overwrites it.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * commit writes synchronously, so the id is on disk when this returns; null removes the key.
     */
    private void saveClientId(String mvpdId) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putString(PREF_KEY_CLIENT_ID, mvpdId)
                .commit();
    }

    private String loadClientId() {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString(PREF_KEY_CLIENT_ID, null);
    }
}
