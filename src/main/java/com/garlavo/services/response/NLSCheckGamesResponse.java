package com.garlavo.services.response;

/**
 * Answer of "/service/checkgames": the session state, and whether the games asked about changed.
 */
public class NLSCheckGamesResponse extends NLSSessionCheckResponse {
    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }
}
