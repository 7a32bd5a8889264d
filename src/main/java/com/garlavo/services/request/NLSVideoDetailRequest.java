/*
 * Loads one video's details from a path made of "/video/" plus seoName, and parses the reply into
 * an NLSProgramDetailsResponse. It sends no parameters and opts out of both HTTPS and POST.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

public class NLSVideoDetailRequest extends NLSAbsRequest {
    private String seoName;

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseProgramDetailsResponse(json);
    }

    public NLSVideoDetailRequest(String seoName) {
        this.seoName = seoName;
    }

    /**
     * seoName is appended unchanged, so "my-show" gives "/video/my-show".
     */
    @Override
    public String getMethodName() {
        return "/video/" + seoName;
    }


    /**
     * Parsing runs in two steps. NLSParseUtil maps the JSON onto the response, then the same raw
     * string is passed to parseDetail on that response.
     */
    public NLSProgramDetailsResponse parseProgramDetailsResponse(String json) throws ParserException {
        NLSProgramDetailsResponse response = NLSParseUtil.parse(json, NLSProgramDetailsResponse.class);
        response.parseDetail(json);
        return response;
    }

    @Override
    public String toString() {
        return "NLSVideoDetailRequest{" +
                "seoName='" + seoName + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70048";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        return null;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }
}
