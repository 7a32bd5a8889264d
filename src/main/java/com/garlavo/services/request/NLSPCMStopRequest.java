/*
 * Stops the PCM session named by pid through the "/stop/{pid}" path. The parameters and the
 * parsing are inherited from NLSPCMRequest.
 */
package com.garlavo.services.request;

/**
 * 70031 /stop/{pid} pcm stop
 */
public class NLSPCMStopRequest extends NLSPCMRequest {

    private String pid;

    public NLSPCMStopRequest(String pid) {
        this.pid = pid;
    }

    @Override
    public String getMethodName() {
        // Example: pid "42" gives "/stop/42".
        return "/stop/" + pid;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSPCMStopRequest{")
                .append("pid='").append(pid).append('\'')
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70031";
    }
}
