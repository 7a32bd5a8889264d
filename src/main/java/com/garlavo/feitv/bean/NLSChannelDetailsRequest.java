/*
 * Describes an HTTPS content request for channel details, parsed into NLSChannelDetailsResponse,
 * with no default parameters.
 */
package com.garlavo.feitv.bean;

import android.text.TextUtils;

import com.garlavo.services.request.NLSContentRequest;

import java.util.Map;

public class NLSChannelDetailsRequest extends NLSContentRequest<NLSChannelDetailsResponse>
{
    private String seoName;

    public NLSChannelDetailsRequest(String seoName) {
        this.seoName = seoName;
    }

    /**
     * A null or empty seoName requests "/service/channels". Otherwise the name is appended, so
     * "news" gives "/channel/news".
     */
    @Override
    public String getMethodName()
    {
        return TextUtils.isEmpty(seoName) ? "/service/channels" : "/channel" + "/" + seoName;
    }

    @Override
    public Class<NLSChannelDetailsResponse> getResponseClass()
    {
        return NLSChannelDetailsResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams()
    {
        return null;
    }

    @Override
    public boolean isUseHttps()
    {
        return true;
    }
}
