/*
 * Base for service requests. Subclasses name the method, choose HTTPS and POST, and turn the
 * response text into their own response type, while this class holds the query parameters and
 * headers. A static, replaceable factory supplies parser configurations to every request.
 */
package com.garlavo.services;

import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.exception.ParserException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base Request.
 */
public abstract class NLSRequest<T extends NLSResponse> implements Serializable {

    /**
     * Shared by all requests. setNLSParserConfigFactory ignores null, so newParserConfig always
     * has a factory to call.
     */
    private static NLSParserConfigFactory parserConfigFactory = new DefaultParserConfigFactory();
    private static final long serialVersionUID = 1;
    /**
     * A later put with the same key overwrites the earlier value. Headers stay null until
     * setHeaders is called.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private Map<String, String> headers;

    public abstract String getMethodName();

    public String getCode() {
        return "70000";
    }

    public abstract boolean isUseHttps();

    public abstract boolean isUsePost();

    public Map<String, String> getRequestParams() {
        return params;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void putParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static void setNLSParserConfigFactory(NLSParserConfigFactory factory) {
        if (factory != null) {
            parserConfigFactory = factory;
        }
    }

    public static Parser.ParserConfig newParserConfig() {
        return parserConfigFactory.create();
    }

    public abstract T parseResponse(String data) throws ParserException;

    public interface NLSParserConfigFactory {
        Parser.ParserConfig create();
    }

    private static class DefaultParserConfigFactory implements NLSParserConfigFactory {

        @Override
        public Parser.ParserConfig create() {
            return new Parser.ParserConfig();
        }
    }

    @Override
    public String toString() {
        return "NLSRequest{" +
               "mParams=" + params +
               ", mHeaders=" + headers +
               '}';
    }

}
