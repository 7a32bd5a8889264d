/*
 * Fetches the testing settings of the dynamic configuration and parses the body with
 * DefaultDynamicTestingsParser using the configured data factory. Unlike AppconfigRequest, the
 * body is parsed as received, with no decrypt step. The HTTP method is left to NLObjRequest's
 * three-argument constructor. A TestingsParseException becomes a Volley ParseError.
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

/**
 * {@link TestingsRequest}继承自{@link NLObjRequest}
 *
 */
public class TestingsRequest extends NLObjRequest<DynamicConfiguration.Testings> {

    /**
     * 构造一个{@link TestingsRequest}，继承自{@link NLObjRequest}，可以将response自动转化为{@link DynamicConfiguration.Testings}
     * 将{@code future}作为{@code listener}和{@code errorListener}依次传递给{@link #TestingsRequest(String, Response.Listener, Response.ErrorListener)}
     *
     * @param url    request的url
     * @param future 放置返回数据的loader
     */
    public TestingsRequest(String url, RequestFuture<DynamicConfiguration.Testings> future) {
        // Because the future fills both roles, a caller blocking on get receives the parsed
        // Testings, or an ExecutionException on failure.
        this(url, future, future);
    }

    /**
     * 构造一个{@link TestingsRequest}，继承自{@link NLObjRequest}，可以将response自动转化为{@link DynamicConfiguration.Testings}
     *
     * @param url           request的url
     * @param listener      取得响应后的listener
     * @param errorListener 发生错误后的listener
     */
    public TestingsRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected DynamicConfiguration.Testings parseBody(String json) throws ParseError {
        return parseTestings(json);
    }

    @SuppressWarnings("unchecked")
    protected DynamicConfiguration.Testings parseTestings(String json) throws ParseError {
        try {
            // Only TestingsParseException is converted to ParseError; any other exception from the
            // parser is not caught here.
            return new DefaultDynamicConfigurationParser.DefaultDynamicTestingsParser(json,
                    ConfigurationManager.NLConfigurations.getDataFactory()).parse();
        } catch (DynamicConfigurationParser.DynamicTestingsParser.TestingsParseException e) {
            throw new ParseError(e);
        }
    }
}
