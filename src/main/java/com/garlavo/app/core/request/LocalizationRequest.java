package com.garlavo.app.core.request;

import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;

/**
 * {@link LocalizationRequest}继承自{@link NLObjRequest}
 *
 */
public class LocalizationRequest extends NLObjRequest<ConfigurationManager.LocalizationProvider> {

    /**
     * 构造一个{@link LocalizationRequest}，继承自{@link NLObjRequest}，可以将response自动转化为{@link ConfigurationManager.LocalizationProvider}
     * 将{@code future}作为{@code listener}和{@code errorListener}依次传递给{@link #LocalizationRequest(String, Response.Listener, Response.ErrorListener)}
     *
     * @param url    request的url
     * @param future 放置返回数据的loader
     */
    public LocalizationRequest(String url, RequestFuture<ConfigurationManager.LocalizationProvider> future) {
        // The future serves as both listener and error listener, so a blocking get() returns the
        // provider or throws the error.
        this(url, future, future);
    }

    /**
     * 构造一个{@link LocalizationRequest}，继承自{@link NLObjRequest}，可以将response自动转化为{@link ConfigurationManager.LocalizationProvider}
     *
     * @param url           request的url
     * @param listener      取得响应后的listener
     * @param errorListener 发生错误后的listener
     */
    public LocalizationRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        // No method is passed, so the base class default applies. The URL is used as given.
        super(url, listener, errorListener);
    }

    @Override
    protected ConfigurationManager.LocalizationProvider parseBody(String json) {
        return parseLocalization(json);
    }

    /**
     * The body goes unchanged to SimpleLocalizationProvider. This path declares no ParseError, so
     * nothing here turns a bad body into a Volley error.
     */
    @SuppressWarnings("unchecked")
    protected ConfigurationManager.LocalizationProvider parseLocalization(String json) {
        return new ConfigurationManager.LocalizationProvider.SimpleLocalizationProvider(json);
    }

}
