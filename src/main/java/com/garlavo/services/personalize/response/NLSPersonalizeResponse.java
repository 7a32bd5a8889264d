/*
 * Holds the result string of a personalize call and maps it onto the generic code-response
 * contract: the code is the result itself, and the message is looked up under the "personalize"
 * group.
 */
package com.garlavo.services.personalize.response;

import android.text.TextUtils;

import com.garlavo.services.response.NLSAbsCodeResponse;
import com.garlavo.services.util.NLSUtil;

public class NLSPersonalizeResponse extends NLSAbsCodeResponse {
    public final static String NLSP_RESULT_MSG_SUCCESS = "success";
    public final static String NLSP_RESULT_MSG_EXPIRED = "expired";
    public final static String NLSP_RESULT_MSG_NOTFOUND = "notfound";
    public final static String NLSP_RESULT_MSG_UNAUTHORIZED = "unauthorized";
    public final static String NLSP_RESULT_MSG_BADREQUEST = "badrequest";
    public final static String NLSP_RESULT_MSG_SERVERERROR = "servererror";

    private String result;

    public String getResult() {
        return result;
    }

    @Override
    public String getCode() {
        return result;
    }

    @Override
    public boolean isSuccess() {
        // A missing or empty result counts as success, as does "success"; any other value, such as
        // "expired" or "notfound", is a failure.
        return TextUtils.isEmpty(result) || TextUtils.equals("success", result);
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getMessage("personalize", result);
    }

    @Override
    public String toString() {
        return "NLSPersonalizeResponse{" +
                "result='" + result + '\'' +
                '}';
    }
}
