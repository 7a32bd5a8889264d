/*
 * Asks the service whether the session is geo-blocked. The wrapped request is a check-games or
 * session-check request chosen by the useCheckGames setting. Its method, URL and POST parameters
 * come from BaseNLServiceRequest's static helpers. Parsing also stores the geo info and the
 * server's current date on this object, so getCurrentDate returns null until a response has been
 * parsed.
 */
package com.garlavo.app.core.request;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.request.NLSSessionCheckRequest;
import com.garlavo.services.response.NLSSessionCheckResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Map;

/**
 * 检查当前是否被Geo封锁的Request，结果为{@code true}表示被封锁。
 *
 */
@SuppressWarnings("unused")
public class AppGeoRequest extends NLObjRequest<Boolean> {

    /**
     * Kept as a raw NLSRequest so either check request fits; getParams reads it for POST bodies.
     */
    private final NLSRequest request;

    private NLSFailedgeoInfo geoInfo;

    private String currentDate;

    public AppGeoRequest(RequestFuture<Boolean> future) {
        this(createCheckRequest(), future, future);
    }

    private AppGeoRequest(NLSRequest<?> request, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // The wrapped request decides GET or POST. For GET, buildUrl has already put its
        // parameters in the URL.
        super(BaseNLServiceRequest.getRequestMethod(request), BaseNLServiceRequest.buildUrl(request), listener, errorListener);
        this.request = request;
    }

    @Override
    protected Boolean parseBody(String body) throws ParseError {
        return parseGeoResponse(body);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // POST sends the wrapped request's parameters as the body; GET falls back to the inherited
        // parameters.
        return request.isUsePost() ? request.getRequestParams() : super.getParams();
    }

    @SuppressWarnings("unchecked")
    protected Boolean parseGeoResponse(String body) throws ParseError {
        try {
            NLSSessionCheckResponse response = NLSParseUtil.parse(body, NLSSessionCheckResponse.class);
            geoInfo = response.getGeoInfo();
            currentDate = response.getCurrentDate();
            return response.isFailedGeo();
        } catch (ParserException e) {
            e.printStackTrace();
            throw new ParseError(e);
        }
    }

    public String getCurrentDate() {
        return currentDate;
    }

    private static NLSRequest createCheckRequest() {
        // The fallback is true, so the check-games request is used unless the setting reads as
        // false.
        if (ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getRawString("useCheckGames"), true)) {
            return new NLSCheckGamesRequest();
        } else {
            return new NLSSessionCheckRequest();
        }
    }

}
