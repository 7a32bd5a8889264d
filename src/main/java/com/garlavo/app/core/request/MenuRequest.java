package com.garlavo.app.core.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.data.DynamicMenuParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicMenuParser;
import com.garlavo.engine.application.manager.ConfigurationManager;

/**
 * {@link MenuRequest}继承自{@link NLObjRequest}
 *
 */
public class MenuRequest extends NLObjRequest<DynamicMenu> {

    /**
     * 构造一个{@link MenuRequest}，继承自{@link NLObjRequest}，可以将response自动转化为{@link DynamicMenu}
     * 将{@code future}作为{@code listener}和{@code errorListener}依次传递给{@link #MenuRequest(String, Response.Listener, Response.ErrorListener)}
     * @param url request的url
     * @param future 放置返回数据的loader
     */
    public MenuRequest(String url, RequestFuture<DynamicMenu> future) {
        // The future serves as both listener and error listener, so a blocking get() returns the
        // menu or throws the error.
        this(url, future, future);
    }

    /**
     * 构造一个{@link MenuRequest}，继承自{@link NLObjRequest}，可以将response自动转化为{@link DynamicMenu}
     * 此request的method固定为{@link Request.Method#GET}
     * @param url request的url
     * @param listener 取得响应后的listener
     * @param errorListener 发生错误后的listener
     */
    public MenuRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        // The method is always GET and the URL is used exactly as given.
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected DynamicMenu parseBody(String json) throws ParseError {
        return parseMenu(json);
    }

    /**
     * A MenuParseException becomes a ParseError, so a malformed menu reaches the error listener
     * instead of escaping the request. The body is parsed without trimming or decryption.
     */
    @SuppressWarnings("unchecked")
    protected DynamicMenu parseMenu(String json) throws ParseError {
        try {
            return new DefaultDynamicMenuParser(json, ConfigurationManager.NLConfigurations.getDataFactory()).parse();
        } catch (DynamicMenuParser.MenuParseException e) {
            throw new ParseError(e);
        }
    }
}
