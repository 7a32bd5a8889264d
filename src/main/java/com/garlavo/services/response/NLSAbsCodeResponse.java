package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSUtil;

/**
 * A response whose code tells the outcome of an action: success when the code is one of the
 * success codes, and a localized message per code, looked up as "nl.core.&lt;category&gt;.&lt;code&gt;".
 */
public abstract class NLSAbsCodeResponse extends NLSResponse {
    private final String category;
    private final String[] successCodes;

    protected NLSAbsCodeResponse() {
        this(null);
    }

    protected NLSAbsCodeResponse(String category, String... successCodes) {
        this.category = category;
        this.successCodes = successCodes;
    }

    public boolean isSuccess() {
        for (String successCode : successCodes) {
            if (TextUtils.equals(successCode, getCode())) {
                return true;
            }
        }
        return false;
    }

    public String getResultMsg() {
        return NLSUtil.getMessage(category, getCode());
    }
}
