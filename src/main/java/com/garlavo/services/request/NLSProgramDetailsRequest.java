/*
 * Fetches one program's details from "/service/program" with a GET over plain HTTP.
 * getDefaultParams always sends the program id given to the constructor and adds "categories" only
 * when includeCategories is true. parseProgramDetails maps the JSON onto
 * NLSProgramDetailsResponse, then runs the response's own parseDetail on the same text.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 70033 /service/program  program details
 */
public class NLSProgramDetailsRequest extends NLSAbsRequest {

    private String programId;
    /**
     * Read through isIncludeCategories. When it is false, no "categories" parameter is sent at
     * all, not even "false".
     */
    private boolean includeCategories;

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseProgramDetails(json);
    }

    public NLSProgramDetailsRequest(String programId) {
        this.programId = programId;
    }

    public boolean isIncludeCategories() {
        return includeCategories;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // The id goes in unconditionally, so a null program id becomes a null value under "id".
        params.put("id", programId);
        if (isIncludeCategories()) {
            params.put("categories", "true");
        }
        return params;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    public NLSProgramDetailsResponse parseProgramDetails(String json) throws ParserException {
        NLSProgramDetailsResponse response = NLSParseUtil.parse(json, NLSProgramDetailsResponse.class);
        // This second pass over the raw JSON comes after the generic mapping and lets the response
        // read further detail from the same text.
        response.parseDetail(json);
        return response;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSProgramDetailsRequest{")
                .append("id='").append(programId).append('\'')
                .append(", categories=").append(includeCategories)
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70033";
    }

    @Override
    public String getMethodName() {
        return "/service/program";
    }
}
