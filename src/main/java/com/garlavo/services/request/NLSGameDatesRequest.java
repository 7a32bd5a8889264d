/*
 * Asks the "/schedule" endpoint for the game dates of a month. This class supplies only the
 * parameter, the path, the code and the response class; the response class is passed to
 * NLSContentRequest through getResponseClass.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSGameDatesResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 70017 /schedule  get dates
 */
public class NLSGameDatesRequest extends NLSContentRequest<NLSGameDatesResponse> {

    private String month;

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // The month is put in without an emptiness check, unlike the filters in the schedule
        // request, so a null month becomes a null value in the map.
        params.put("month", month);
        return params;
    }

    @Override
    public Class<NLSGameDatesResponse> getResponseClass() {
        return NLSGameDatesResponse.class;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSGameDatesRequest{")
                .append("date='").append(month).append('\'')
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70017";
    }

    @Override
    public String getMethodName() {
        return "/schedule";
    }
}
