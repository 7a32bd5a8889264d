package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

/**
 * Answer of the PCM start and pulse calls: the play id and the seconds until the next pulse.
 */
public class NLSPCMResponse extends NLSResponse {
    private String pid;
    private int ttl;

    public String getPid() {
        return pid;
    }

    public int getTtl() {
        return ttl;
    }
}
