/*
 * Looks up several programs at once by id from "/service/programs" with a GET over plain HTTP. The
 * constructor joins the given codes into one string, getDefaultParams sends it as "ids", and the
 * reply type NLSProgramsResponse is handed to NLSContentRequest through getResponseClass.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSProgramsResponse;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 70034 /service/programs  get programs by ids
 */
public class NLSProgramsRequest extends NLSContentRequest<NLSProgramsResponse> {

    private String ids;

    /**
     * @param programCodes as part of the request
     */
    public NLSProgramsRequest(String[] programCodes) {
        // The codes are joined once, when the request is built, so later changes to the array do
        // not reach the request.
        this.ids = NLSUtil.join(programCodes);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // The joined string goes out as a single parameter, in whatever form NLSUtil.join produced
        // it.
        params.put("ids", ids);
        return params;
    }

    @Override
    public Class<NLSProgramsResponse> getResponseClass() {
        return NLSProgramsResponse.class;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSProgramsRequest{")
                .append("ids='").append(ids).append('\'')
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70034";
    }

    @Override
    public String getMethodName() {
        return "/service/programs";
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
