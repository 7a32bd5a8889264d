/*
 * Sends a heartbeat for the PCM session named by pid. Only the path and the code belong to this
 * class; the parameters and the parsing come from NLSPCMRequest.
 */
package com.garlavo.services.request;

/**
 * 70029 /pulse/{pid} pcm heartbeat
 */
public class NLSPCMHeartbeatRequest extends NLSPCMRequest {

    private String pid;

    public NLSPCMHeartbeatRequest(String pid) {
        this.pid = pid;
    }

    @Override
    public String getMethodName() {
        // The pid becomes the last path segment as it is, for example "42" gives "/pulse/42".
        return "/pulse/" + pid;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSPCMHeartbeatRequest{")
                .append("pid='").append(pid).append('\'')
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70029";
    }
}
