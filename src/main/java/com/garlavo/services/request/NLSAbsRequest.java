package com.garlavo.services.request;

import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;

import java.util.Map;

/**
 * Base of the app service requests: each names its own parameters in {@link #getDefaultParams()},
 * which are sent together with any put on the request and {@code format=json}, so the service
 * answers JSON. Requests are POSTed over HTTPS unless a subclass says otherwise.
 */
public abstract class NLSAbsRequest<T extends NLSResponse> extends NLSRequest<T> {

    /**
     * @return this request's parameters; null or empty when it has none.
     */
    public abstract Map<String, String> getDefaultParams();

    @Override
    public Map<String, String> getRequestParams() {
        putParam("format", "json");
        putParams(getDefaultParams());
        return super.getRequestParams();
    }

    @Override
    public boolean isUseHttps() {
        return true;
    }

    @Override
    public boolean isUsePost() {
        return true;
    }
}
