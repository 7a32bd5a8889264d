/*
 * Turns the outcome of certain NLS service requests into NLTracking events. forRequest picks an
 * event prefix and an optional error code from the request's type. The returned instance then
 * records either a coded response through trackResponse or a Volley failure through trackError.
 * Both paths add the error code when it is set, attach user identity fields from the request or
 * response, and send one event per call. Publish point failures are reported as VIDEO error events
 * that carry the request URL with its default query parameters.
 */
package com.garlavo.app.core.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSGetProductsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.response.NLSAbsCodeResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;

import java.nio.charset.Charset;
import java.util.Map;

public class NLServiceTracker {

    private String prefix;

    private NLSRequest request;

    private String errorCode;

    /**
     * Returns null for any other request type, so callers must check before tracking. Registration
     * and device link requests get no error code.
     */
    public static NLServiceTracker forRequest(NLSRequest request) {
        if (request instanceof NLSRegistrationRequest) {
            return new NLServiceTracker("REGISTER", request);
        } else if (request instanceof NLSDeviceLinkRequest) {
            return new NLServiceTracker("LOGIN", request);
        } else if (request instanceof NLSGetProductsRequest) {
            return new NLServiceTracker("FEED", request, "ERROR_PACKAGES");
        } else if (request instanceof NLSPublishPointRequest) {
            return new NLServiceTracker("FEED", request, "ERROR_PUBLISH_POINT");
        }
        return null;
    }

    /**
     * Static, and independent of any tracker instance.
     */
    public static void trackSessionLost() {
        NLTrackingEventParams params = new NLTrackingEventParams("SESSIONLOST", "START");
        NLTracking.getInstance().trackEvent(params);
    }

    private NLServiceTracker(String prefix, @NonNull NLSRequest request) {
        this(prefix, request, null);
    }

    private NLServiceTracker(String prefix, @NonNull NLSRequest request, String errorCode) {
        this.prefix = prefix;
        this.request = request;
        this.errorCode = errorCode;
    }

    public void trackResponse(NLSResponse response) {
        // Only coded responses produce an event; any other response type is ignored.
        if (response instanceof NLSAbsCodeResponse) {
            trackCodeResponse((NLSAbsCodeResponse) response);
        }
    }

    public void trackError(String url, VolleyError error) {
        // A null error records nothing.
        if (error == null) {
            return;
        }

        NetworkResponse networkResponse = error.networkResponse;

        NLTrackingEventParams params;

        // Publish point trackers report under a VIDEO event instead of the prefix-based FEED_ERROR
        // name.
        if (TextUtils.equals(errorCode, "ERROR_PUBLISH_POINT")) {
            params = new NLTrackingEventParams("VIDEO", null, "ERROR");
            params.putString("errorUrl", appendDefaultParams(url));
            if (networkResponse != null) {
                params.putString("errorMsg", "HTTP status code " + networkResponse.statusCode);
                params.putInt("httpCode", networkResponse.statusCode);
            } else {
                // When there is no HTTP response, an AppBlackoutError is reported as "failedgeo"
                // and any other error uses its toString text.
                params.putString("errorMsg", (error instanceof AppBlackoutError) ? "failedgeo" : error.toString());
            }
        } else {
            // For example, a registration tracker gets event "REGISTER_ERROR" with "START" as the
            // second argument.
            params = new NLTrackingEventParams(buildEventName("ERROR"), "START");
            params.putString("requestUrl", url);
            if (networkResponse != null) {
                params.putString("responseContent", decodeUtf8(networkResponse.data));
                params.putString("errorMessage", "HTTP status code " + networkResponse.statusCode);
                params.putInt("httpCode", networkResponse.statusCode);
            } else {
                params.putString("errorMessage", (error instanceof AppBlackoutError) ? "failedgeo" : "networking error");
            }
        }


        if (!TextUtils.isEmpty(errorCode)) {
            params.putString("errorCode", errorCode);
        }

        // No response exists here, so only the registration branch of addUserParams can add a user
        // id.
        addUserParams(null, params);

        NLTracking.getInstance().trackEvent(params);
    }

    private String appendDefaultParams(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!(request instanceof NLSPublishPointRequest)) {
            return null;
        }

        Map<String, String> defaultParams =
                ((NLSPublishPointRequest) request).getDefaultParams();

        StringBuffer buffer = new StringBuffer(url);

        // With no defaults the URL is returned unchanged, with no "?" added.
        if (defaultParams == null || defaultParams.isEmpty()) {
            return buffer.toString();
        }

        buffer.append("?");

        for (Map.Entry<String, String> entry : defaultParams.entrySet()) {
            buffer.append(entry.getKey() + "=" + entry.getValue() + "&");
        }

        return buffer.toString().substring(0, buffer.toString().length() - 1);
    }

    private String decodeUtf8(byte[] data) {
        // A null or empty body becomes an empty string, so responseContent is always set whenever
        // a network response exists.
        if (data == null || data.length == 0) {
            return "";
        }

        return new String(data, Charset.forName("UTF-8"));
    }

    private void trackCodeResponse(NLSAbsCodeResponse response) {
        // For example, prefix "LOGIN" with a successful response gives "LOGIN_SUCCESS".
        String eventName = buildEventName(response.isSuccess() ? "SUCCESS" : "ERROR");
        NLTrackingEventParams params = new NLTrackingEventParams(eventName, "START");

        if (!TextUtils.isEmpty(errorCode)) {
            params.putString("errorCode", errorCode);
        }

        // The response code is stored under errorMessage on success as well as on failure.
        params.putString("errorMessage", response.getCode());

        addUserParams(response, params);

        NLTracking.getInstance().trackEvent(params);
    }

    private String buildEventName(@NonNull String suffix) {
        return prefix + "_" + suffix;
    }

    private void addUserParams(NLSResponse response, NLTrackingEventParams params) {
        if (request instanceof NLSRegistrationRequest) {
            NLSRegistrationRequest registrationRequest = (NLSRegistrationRequest) request;
            // Uses the email, and falls back to the username only when the email is null or empty.
            // Nothing is added when both are empty.
            String username = TextUtils.isEmpty(registrationRequest.getEmail()) ?
                    registrationRequest.getUsername() : registrationRequest.getEmail();
            if (!TextUtils.isEmpty(username)) {
                params.putString("userId", username);
            }
        } else if (response instanceof NLSDeviceLinkResponse) {
            NLSDeviceLinkResponse linkResponse = (NLSDeviceLinkResponse) response;
            params.putString("userId", linkResponse.getUsername());
            params.putString("trackUsername", linkResponse.getTrackUsername());
            params.putString("hasSubscription", String.valueOf(linkResponse.isHasSubscription()));
            params.putString("isVip", String.valueOf(linkResponse.isVIP()));
        }

    }

}
