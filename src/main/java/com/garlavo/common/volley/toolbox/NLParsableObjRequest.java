/*
 * Parses the response text into an instance of the given class through CommonParser.parse. It
 * extends the raw NLObjRequest, so parseBody returns Object and the typed value comes from
 * parseObject. A ParserException is wrapped in ParseError, which NLObjRequest turns into an error
 * response. Subclasses can override parseObject to change parsing and keep this error path.
 */
package com.garlavo.common.volley.toolbox;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;

public class NLParsableObjRequest<T extends CommonParser.IParsableObject> extends NLObjRequest {
    private final Class<T> objectClass;

    @Override
    protected Object parseBody(String parsed) throws ParseError {
        return parseObject(parsed);
    }

    public NLParsableObjRequest(String url, Class<T> objectClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, objectClass, listener, errorListener);
    }

    public NLParsableObjRequest(int method, String url, Class<T> objectClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.objectClass = objectClass;
    }

    protected T parseObject(String parsed) throws ParseError {
        try {
            return CommonParser.parse(parsed, objectClass);
        } catch (ParserException e) {
            throw new ParseError(e);
        }
    }

}
