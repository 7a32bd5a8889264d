package com.garlavo.services;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.manager.HurlHandler;
import com.garlavo.services.manager.NLSConfiguration;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.util.NLSLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * do request and parse response.
 */
public class NLSCoreClient {

    protected NLSConfiguration configuration;
    protected HurlHandler hurlHandler;

    public NLSCoreClient(Context context, NLSConfiguration configuration, HurlHandler hurlHandler) {
        this.configuration = configuration;
        this.hurlHandler = hurlHandler;
    }

    /**
     * Every failure, runtime exceptions included, reaches the caller as an NLSException wrapping
     * the cause.
     */
    public final <T extends NLSResponse> T execute(NLSRequest<T> request) throws NLSException {
        try {
            return doRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            throw new NLSException(e);
        }
    }

    /**
     * do request and return NLSResponse.
     *
     * @param request NLSRequest instance.
     * @param <T>     NLSResponse
     * @return NLSResponse instance.
     * @throws ParserException if the response raw data is empty or can't be parsed.
     */
    protected final <T extends NLSResponse> T doRequest(NLSRequest<T> request)
            throws ParserException, IOException {
        if (request != null) {
            NLSLog.debug("NLSRequest", request.toString());
        }
        String url;

        // Personalization requests always use the personalization base URL, whatever isUseHttps
        // returns.
        if (request instanceof NLSPersonalizeRequest) {
            url = configuration.getPersonalizationUrl() + request.getMethodName();
        } else {
            url = (request.isUseHttps() ? configuration.getAppUrlLegacy() : configuration.getAppUrl())
                    + request.getMethodName();
        }

        String result;
        Map<String, String> params = request.getRequestParams();
        if (request.isUsePost()) {
            NLSLog.logRequest(url, params);
            result = hurlHandler.request(url, params, request.getHeaders());
        } else {
            // Values are URL-encoded (UTF-8), keys are appended as they are. Each pair ends with "&"
            // and the last character is cut off. For example, "a/m" with {x=1,y="b c"} gives
            // "a/m?x=1&y=b+c". An empty map adds and then removes a single "?" or "&", leaving the
            // URL unchanged.
            if (params != null) {
                StringBuilder urlWithParams = new StringBuilder(url);
                if (!url.contains("?")) {
                    urlWithParams.append("?");
                } else {
                    urlWithParams.append("&");
                }
                for (Map.Entry<String, String> mEntry : params.entrySet()) {
                    urlWithParams.append(mEntry.getKey());
                    urlWithParams.append("=");
                    urlWithParams.append(URLEncoder.encode(String.valueOf(mEntry.getValue()), "UTF-8"));
                    urlWithParams.append("&");
                }
                String urlTemp = urlWithParams.toString();
                urlWithParams.setLength(0);
                url = urlTemp.substring(0, urlTemp.length() - 1);
            }
            NLSLog.logRequest(url);
            result = hurlHandler.request(url, null, request.getHeaders());
        }
        // An empty body fails as ParserException, which execute wraps.
        if (TextUtils.isEmpty(result)) {
            throw new ParserException("Response raw data is empty.");
        }
        // parseResponse runs twice: the logged object is not the returned one, so parsing must
        // have no side effects.
        NLSLog.debug("NLSResponse", request.parseResponse(result).toString());
        return request.parseResponse(result);
    }
}
