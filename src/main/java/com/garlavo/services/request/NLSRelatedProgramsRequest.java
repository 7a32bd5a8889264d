package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSRelatedProgramsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends content finding programs related to the provided program. Can retrieve only similar programs, programs from the same category, and programs matched by keywords.
 * <p/>
 */
public class NLSRelatedProgramsRequest extends NLSContentRequest<NLSRelatedProgramsResponse> {

    /**
     * The Enum indicating the type of related programs.
     */
    public enum RelatedProgramsType {
        /**
         * Similar.
         */
        SIMILAR("similar"),
        /**
         * Category.
         */
        CATEGORY("category"),
        /**
         * Keyword.
         */
        KEYWORD("keyword");
        String value;

        RelatedProgramsType(String value) {
            this.value = value;
        }
    }

    /**
     * The ID or external ID of the program to use as the basis for related programs search
     */
    private String id;
    /**
     * The max number of similar, same category, or matching keyword programs to return
     */
    private int count;
    /**
     * Switch the type of related programs to get (similar, category, keyword)
     */
    private String type;

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> paramMap = new HashMap<>();
        // id is put unconditionally, unlike count and type. A null id becomes a null value in the
        // map.
        paramMap.put("id", this.id);
        // A count of 0 or less is treated as unset and left out, so a count of 0 cannot be sent.
        if (count > 0) {
            paramMap.put("count", String.valueOf(this.count));
        }
        // type is left out when null or empty. Any string is accepted, not only the enum values
        // above.
        if (!TextUtils.isEmpty(this.type)) {
            paramMap.put("type", this.type);
        }
        return paramMap;
    }

    @Override
    public Class<NLSRelatedProgramsResponse> getResponseClass() {
        return NLSRelatedProgramsResponse.class;
    }

    @Override
    public String toString() {
        return "NLS" +
                "RelatedProgramsRequest{" +
                "id='" + id + '\'' +
                ", count=" + count +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70038";
    }

    @Override
    public String getMethodName() {
        // A fixed path with no values built into it; the id travels as a param.
        return "/service/related";
    }
}
