/*
 * Fetches the app's dynamic configuration with GET and turns the body into a DynamicConfiguration.
 * The body first goes through ConfigDecryptUtil.decryptConfig. DefaultDynamicConfigurationParser
 * then parses the result with the configured data factory, and a parse failure becomes a Volley
 * ParseError.
 */
package com.garlavo.app.core.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicConfigurationParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfigurationParser;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.util.ConfigDecryptUtil;

/**
 * {@link AppconfigRequest}继承自{@link NLObjRequest}
 *
 */
public class AppconfigRequest extends NLObjRequest<DynamicConfiguration> {

    /**
     * 构造一个{@link AppconfigRequest}，继承自{@link NLObjRequest}，可以将response自动转化为{@link DynamicConfiguration}
     * 将{@code future}作为{@code listener}和{@code errorListener}依次传递给{@link #AppconfigRequest(String, Response.Listener, Response.ErrorListener)}
     *
     * @param url    request的url
     * @param future 放置返回数据的loader
     */
    public AppconfigRequest(String url, RequestFuture<DynamicConfiguration> future) {
        // Because the future fills both roles, a caller blocking on future.get receives the parsed
        // configuration, or an ExecutionException when the request or parsing fails.
        this(url, future, future);
    }

    /**
     * 构造一个{@link AppconfigRequest}，继承自{@link NLObjRequest}，可以将response自动转化为{@link DynamicConfiguration}
     * 此request的method固定为{@link Request.Method#GET}
     *
     * @param url           request的url
     * @param listener      取得响应后的listener
     * @param errorListener 发生错误后的listener
     */
    public AppconfigRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected DynamicConfiguration parseBody(String json) throws ParseError {
        return parseConfiguration(json);
    }

    @SuppressWarnings("unchecked")
    protected DynamicConfiguration parseConfiguration(String json) throws ParseError {
        try {
            // The parser receives the output of decryptConfig, not the raw body. Only
            // ConfigurationParseException is converted to ParseError here; any other exception
            // thrown by decryptConfig or the parser is not caught in this method.
            return new DefaultDynamicConfigurationParser(ConfigDecryptUtil.decryptConfig(json), ConfigurationManager.NLConfigurations.getDataFactory()).parse();
        } catch (DynamicConfigurationParser.ConfigurationParseException e) {
            throw new ParseError(e);
        }
    }
}
