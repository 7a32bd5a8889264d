/*
 * Base for requests that read user records, holding type and the ps and pn paging values. It
 * builds the parameters that subclasses such as NLSPAnalyzeRecommendedRequest extend.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

import java.util.HashMap;
import java.util.Map;

public abstract class NLSPGetUserRecordRequest<T extends NLSPersonalizeResponse> extends NLSPersonalizeRequest<T> {

    private String type;
    /**
     * Integer.MIN_VALUE marks ps and pn as unset.
     */
    private int ps = Integer.MIN_VALUE;
    private int pn = Integer.MIN_VALUE;

    public void setType(String type) {
        this.type = type;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // A new map is built on each call, so subclasses may add to it freely. Only positive ps
        // and pn are sent, so 0 or a negative value omits them.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type))
            params.put("type", type);
        if (ps > 0)
            params.put("ps", String.valueOf(ps));
        if (pn > 0)
            params.put("pn", String.valueOf(pn));
        return params;
    }

    @Override
    public String toString() {
        return "NLSPGetUserRecordRequest{" +
                "type='" + type + '\'' +
                ", ps=" + ps +
                ", pn=" + pn +
                '}';
    }

}
