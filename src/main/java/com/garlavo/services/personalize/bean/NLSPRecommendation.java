/*
 * Serializable holder for one recommendation entry, used as the target type of NLSParseUtil.parse
 * in NLSPAnalyzeRecommendedRequest. It offers only getters, so its fields are filled by that
 * parsing rather than by callers.
 */
package com.garlavo.services.personalize.bean;

import com.garlavo.common.parser.reflect.AutoFill;

import java.io.Serializable;

public class NLSPRecommendation implements Serializable {

    private static final long serialVersionUID = -4342469617784504665L;

    private String key;
    private String value;

    /**
     * mahoutUser and viewhistory both declare the same AutoFill alias, detail.
     */
    @AutoFill(aliases = "detail")
    private String mahoutUser;

    @AutoFill(aliases = "detail")
    private String viewhistory;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getMahoutUser() {
        return mahoutUser;
    }

    public String getViewhistory() {
        return viewhistory;
    }

    public
    @Override
    String toString() {
        return "NLSPRecommendation{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", mahoutUser='" + mahoutUser + '\'' +
                ", viewhistory='" + viewhistory + '\'' +
                '}';
    }

}
