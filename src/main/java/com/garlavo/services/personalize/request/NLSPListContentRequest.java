/*
 * Requests /content/list under code 70059, sending a content type and a joined list of ids. It
 * names NLSPListContentResponse as its response class instead of overriding parseResponse.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSPListContentRequest extends NLSPersonalizeRequest<NLSPListContentResponse> {

    private String type;
    private String ids;

    /**
     * 构造方法
     *
     * @param type 获取到的内容的类型
     * @param ids  要查询的对象id列表
     */
    public NLSPListContentRequest(String type, String[] ids) {
        this.type = type;
        // The id array is joined once here by NLSUtil.join.
        this.ids = NLSUtil.join(ids);
    }

    @Override
    public String getCode() {
        return "70059";
    }

    @Override
    public String getMethodName() {
        return "/content/list";
    }

    @Override
    public Class<NLSPListContentResponse> getResponseClass() {
        return NLSPListContentResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Empty type or ids are left out of the parameters rather than sent empty.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type))
            params.put("type", type);
        if (!TextUtils.isEmpty(ids))
            params.put("ids", ids);
        return params;
    }

    @Override
    public String toString() {
        return "NLSPListContentRequest{" +
                "type='" + type + '\'' +
                ", ids='" + ids + '\'' +
                '}';
    }

}
