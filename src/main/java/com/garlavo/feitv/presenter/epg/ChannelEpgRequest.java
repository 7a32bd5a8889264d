/*
 * Volley request that turns an EPG response body into a ChannelEPG. Both parse hooks delegate to
 * parseChannelEpg, so every body goes through the same bracket stripping and parsing.
 */
package com.garlavo.feitv.presenter.epg;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;
import com.garlavo.feitv.bean.ChannelEPG;

public class ChannelEpgRequest extends NLParsableObjRequest
{
    @Override
    protected CommonParser.IParsableObject parseObject(String response) throws ParseError
    {
        return parseChannelEpg(response);
    }

    @Override
    protected Object parseBody(String body) throws ParseError {
        return parseChannelEpg(body);
    }

    public ChannelEpgRequest(String url, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(url, ChannelEPG.class, listener, errorListener);
    }

    protected ChannelEPG parseChannelEpg(String body) throws ParseError
    {
        try
        {
            // The response is wrapped in a JSON array; strip the brackets to parse the single object
            body = body.startsWith("[") && body.endsWith("]") ? body.substring(1, body.length() - 1) : body;

            // For example "[{...}]" is parsed as "{...}"; a body without both brackets is parsed
            // as it is.
            return CommonParser.parse(body, ChannelEPG.class);
        }
        catch (ParserException e)
        {
            // Wrapping the failure in ParseError lets Volley send parser failures to the error
            // listener.
            throw new ParseError(e);
        }
    }
}
