/*
 * Requests the details of one channel as a GET over plain HTTP, addressing it by plain id, by
 * external id, or through an SEO-name path. The reply is parsed in two steps: the shared parser
 * builds the response, then the response reads the raw string again.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSChannelDetailResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSChannelDetailRequest extends NLSAbsRequest {

    private String id;
    /**
     * Chooses whether the id goes out as extid or id; false sends it as id.
     */
    private boolean isExternalId = false;
    private String seoName;

    /**
     * Creates a new instance of NLSChannelDetailRequest.
     * @param id channel id.
     */
    public NLSChannelDetailRequest(String id){
        this.id = id;
    }

    @Override
    public String getCode() {
        return "70008";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Without an id, no identifying parameter is sent at all.
        if(TextUtils.isEmpty(id)){
            return params;
        }

        if(isExternalId){
            params.put("extid", id);
        }else{
            params.put("id", id);
        }
        return params;
    }

    @Override
    public String getMethodName() {
        // A non-empty seoName selects "/channel/" plus that name, e.g. "/channel/sports";
        // otherwise "/service/channel" is used.
        return !TextUtils.isEmpty(seoName)? "/channel/" + seoName: "/service/channel";
    }

    @Override
    public NLSResponse parseResponse(String resultString) throws ParserException {
        return parseChannelDetail(resultString);
    }

    /**
     * Deal with the http response and return result.
     *
     * @param resultString The content the http response.
     * @return NLSChannelDetailResponse instance.
     */
    public NLSChannelDetailResponse parseChannelDetail(String resultString) throws ParserException {
        NLSChannelDetailResponse response = NLSParseUtil.parse(resultString, NLSChannelDetailResponse.class);
        // Second pass: the already parsed response is given the same raw reply text through its
        // own parseDetail.
        response.parseDetail(resultString);
        return response;
    }

    @Override
    public String toString() {
        return "NLSChannelDetailRequest{" +
                "id='" + id + '\'' +
                ", isExternalId=" + isExternalId +
                ", seoName='" + seoName + '\'' +
                '}';
    }
}
