/*
 * Holds only the ProcessType enum, whose three constants each keep a string code "1" to "3".
 */
package com.garlavo.common.volley.toolbox;

public interface NLInterceptorHook {
    enum ProcessType{
        RETRY("1"), WAIT_RETRY("2"), DELIVER("3");
        private String code;
        ProcessType(String code){
            this.code = code;
        }
    }
}
