/*
 * Base for requests that remove user records by type and content ids. It sends only the non-empty
 * values of the two.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class NLSPDeleteUserRecordRequest extends NLSPersonalizeOperationRequest {

    private String type;
    private String id; //content id

    public NLSPDeleteUserRecordRequest(String type, String[] ids) {
        this.type = type;
        // The id array becomes one string through NLSUtil.join, and that string is sent only when
        // it is non-empty.
        this.id = NLSUtil.join(ids);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id))
            params.put("id", id);
        if (!TextUtils.isEmpty(type))
            params.put("type", type);
        return params;
    }

    @Override
    public String toString() {
        return "NLSPDeleteUserRecordRequest{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
