/*
 * Fetches the linear channels from "/service/channels". parseResponse goes through parseChannels,
 * which builds a NLSLinearChannelsResponse from the JSON. It then parses the same JSON again as a
 * list of NLSChannel and stores that list on the response.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.response.NLSLinearChannelsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.List;
import java.util.Map;

/**
 * 70023 /service/channels get channels
 */
public class NLSLinearChannelsRequest extends NLSContentRequest {

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseChannels(json);
    }

    @Override
    public Class<NLSLinearChannelsResponse> getResponseClass() {
        return NLSLinearChannelsResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // The request has no query parameters, and it returns null here rather than a map.
        return null;
    }

    public NLSLinearChannelsResponse parseChannels(String json) throws ParserException {
        NLSLinearChannelsResponse response = NLSParseUtil.parse(json, NLSLinearChannelsResponse.class);
        Parser parser = new Parser(NLSRequest.newParserConfig());
        // This second read of the JSON uses a parser built from NLSRequest.newParserConfig().
        // setChannels then attaches the result, so the channel list comes from this pass and not
        // from the first mapping.
        List<NLSChannel> channels = parser.parseJsonList(json, NLSChannel.class);
        response.setChannels(channels);
        return response;
    }

    @Override
    public String getCode() {
        return "70023";
    }

    @Override
    public String getMethodName() {
        return "/service/channels";
    }
}
