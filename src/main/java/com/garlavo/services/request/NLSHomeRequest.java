package com.garlavo.services.request;

import com.garlavo.services.response.NLSHomeResponse;

import java.util.Map;

/**
 * The home page content at "/home": live events, menus with their programs, the on-demand
 * category structure and the dynamic leads.
 */
public class NLSHomeRequest extends NLSContentRequest<NLSHomeResponse> {

    @Override
    public String getMethodName() {
        return "/home";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        return null;
    }

    @Override
    public Class<NLSHomeResponse> getResponseClass() {
        return NLSHomeResponse.class;
    }
}
