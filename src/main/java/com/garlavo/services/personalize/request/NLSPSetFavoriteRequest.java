/*
 * Describes a personalize operation that marks items of a given type as favorites, sending the
 * type and the ids, joined once at construction, as query parameters.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSPSetFavoriteRequest extends NLSPersonalizeOperationRequest {

    private String type;
    /**
     * Joined form of the ids array, fixed at construction.
     */
    private String ids;

    /**
     * Creates a NLSPSetFavoriteRequest instance.
     *
     * @param type favorite type.
     * @param ids favorite ids.
     */
    public NLSPSetFavoriteRequest(String type, String[] ids){
        this.type = type;
        this.ids = NLSUtil.join(ids);
    }

    @Override
    public String getCode() {
        return "70068";
    }

    @Override
    public String getMethodName() {
        return "/favorite/set";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Blank type or ids are left out instead of sent empty, so a request built with a null
        // type carries only "ids".
        if(!TextUtils.isEmpty(type)){
            params.put("type", type);
        }
        if(!TextUtils.isEmpty(ids)){
            params.put("ids", ids);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSPSetFavoriteRequest{" +
                "type='" + type + '\'' +
                ", ids='" + ids + '\'' +
                '}';
    }
}
