/*
 * Turns an NLSRequest into a Volley request. The static helpers choose GET or POST and build the
 * URL from configured service base addresses, and the body is parsed by the NLSRequest itself. A
 * geo-failed response is not delivered as success. Its geo info goes to the registered
 * AppGeoWatchers through one shared Observable, and an AppBlackoutError goes to the error
 * listener. A per-request tracker, when forRequest returns one, records responses and errors.
 */
package com.garlavo.app.core.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.app.core.util.NLServiceTracker;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 所有经过{@link NLSRequest}采集的请求会经过{@link NLObjRequest}加工后发送，得到结果转化为{@link NLSResponse}
 * 我们在这里提供通用化的解析，不需要对{@link NLSResponse}反复转化
 *
 * @param <T> request具体返回的result
 */
public class BaseNLServiceRequest<T extends NLSResponse> extends NLObjRequest<T> {

    private final NLSRequest<T> request;

    private final NLServiceTracker tracker;

    public BaseNLServiceRequest(NLSRequest<T> request, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(getRequestMethod(request), buildUrl(request), listener, errorListener);
        this.request = request;
        // The tag is the NLSRequest class name, so cancelling by tag hits every queued request of
        // that class.
        setTag(request.getClass().getName());
        tracker = NLServiceTracker.forRequest(request);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return request.isUsePost() ? request.getRequestParams() : super.getParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T parseBody(String body) throws ParseError {
        return parseResponseBody(body);
    }

    /**
     * 解析服务返回的数据
     */
    protected T parseResponseBody(String body) throws ParseError {
        try {
            // Surrounding whitespace is removed before parsing; a null body is passed on as null.
            if (null != body) body = body.trim();
            return request.parseResponse(body);
        } catch (ParserException e) {
            e.printStackTrace();
            throw new ParseError(e);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // Every error passes here, including the AppBlackoutError raised in deliverResponse, so
        // blackouts are tracked as errors too.
        super.deliverError(error);
        if (null != tracker) tracker.trackError(getUrl(), error);
    }

    @Override
    protected void deliverResponse(T response) {
        // Watchers hear of the geo block before the error listener runs. A blocked response is
        // never passed to the success listener or to trackResponse.
        if (response.isFailedGeo()) {
            AppGeoHelper.getInstance().dispatchGeoInfo(response.getGeoInfo());
            deliverError(new AppBlackoutError(response.getGeoInfo()));
        } else {
            super.deliverResponse(response);
            if (null != tracker) tracker.trackResponse(response);
        }
    }

    public static int getRequestMethod(NLSRequest<?> request) {
        return request.isUsePost() ? Method.POST : Method.GET;
    }

    /**
     * Personalization requests use the personalization base address. As a side effect of building
     * the URL they also receive the current access token when one exists. A method name starting
     * with http, in any letter case, is used as a full URL. Every other name is appended to the
     * app service base address.
     */
    public static String buildUrl(NLSRequest<?> request) {
        String methodUrl;
        if (request instanceof NLSPersonalizeRequest) {
            methodUrl = ConfigurationManager.NLConfigurations.getString("nl.service.personalization") + request.getMethodName();
            APIManager apiManager = APIManager.getInstance();
            String token = apiManager.getAccessToken();
            if (!TextUtils.isEmpty(token)) ((NLSPersonalizeRequest) request).setToken(token);
        } else if (request.getMethodName().toLowerCase().startsWith("http")) {
            methodUrl = request.getMethodName();
        } else {
            methodUrl = ConfigurationManager.NLConfigurations.getString("nl.service.app") + request.getMethodName();
        }
        // Query parameters are appended only for GET requests whose method name is not a full http
        // URL. A GET method search with q set to "a b" gives the app base plus search?q=a+b.
        return request.isUsePost() || request.getMethodName().toLowerCase().startsWith("http") ? methodUrl : appendQueryParams(methodUrl, request.getRequestParams());
    }

    /**
     * Appends ? when the URL has none and & otherwise, then key=value pairs joined by &, in the
     * map's iteration order. Keys are added as they are; values are UTF-8 form-encoded. A null URL
     * or a null or empty map returns the URL unchanged.
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        if (null == url || null == params || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) sb.append("?");
        else sb.append("&");
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!isFirst) sb.append("&");
            isFirst = false;
            sb.append(entry.getKey()).append("=").append(urlEncode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String urlEncode(String value) {
        // A null value becomes an empty string, giving key= in the query.
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the single-argument URLEncoder.encode, which uses the platform default
            // encoding.
            return URLEncoder.encode(value);
        }
    }

    /**
     * 监听Service发回的Geo锁定通知。
     *
     * @param watcher 监听器
     */
    public static void addGeoWatcher(AppGeoWatcher watcher) {
        AppGeoHelper.getInstance().addWatcher(watcher);
    }

    /**
     * 移除Service发回的Geo锁定通知监听。
     *
     * @param watcher 监听器
     */
    public static void removeGeoWatcher(AppGeoWatcher watcher) {
        AppGeoHelper.getInstance().removeWatcher(watcher);
    }

    /**
     * 实现该方法的类（或者匿名内部类）来监听Geo锁定。
     */
    public static abstract class AppGeoWatcher implements Observer {

        @Override
        public void update(Observable observable, Object data) {
            // The shared Observable passes the NLSFailedgeoInfo as data, so a null geo info from
            // the response reaches onGeoFailed as null.
            onGeoFailed(data == null ? null : (NLSFailedgeoInfo) data);
        }

        /**
         * 实现具体Geo锁定的处理。
         *
         * @param geoInfo Geo Block的信息，可以为{@code null}.
         */
        public abstract void onGeoFailed(NLSFailedgeoInfo geoInfo);
    }

    /* -----------------------------------------------------------------------服务与监听的实现---------------------------------------------------------------- */

    /**
     * Geo锁定的监听器Helper，单例。
     */
    private static class AppGeoHelper {
        /**
         * The holder class creates the instance on first use, and class initialization guarantees
         * it is created once.
         */
        public static AppGeoHelper getInstance() {
            return SingletonHolder.instance;
        }

        /**
         * A single Observable shared by every caller, because the helper is a singleton. Watchers
         * stay registered until removeWatcher is called.
         */
        private AppGeoObservable observable = new AppGeoObservable();

        public void addWatcher(AppGeoWatcher watcher) {
            observable.addObserver(watcher);
        }

        public void removeWatcher(AppGeoWatcher watcher) {
            observable.deleteObserver(watcher);
        }

        public void dispatchGeoInfo(NLSFailedgeoInfo geoInfo) {
            observable.notifyGeoChange(geoInfo);
        }

        private static class SingletonHolder {
            public static final AppGeoHelper instance = new AppGeoHelper();
        }
    }

    /**
     * Observable的实现。
     */
    private static class AppGeoObservable extends Observable {

        /**
         * 通知监听器。
         *
         * @param data 传递通知数据，在此处为{@link NLSFailedgeoInfo}
         */
        public void notifyGeoChange(NLSFailedgeoInfo data) {
            // java.util.Observable's notifyObservers does nothing unless the changed flag is set,
            // and it clears the flag afterwards.
            setChanged();
            notifyObservers(data);
        }
    }
}
