/*
 * Requests /recommended/analyze under code 70050. The type given to the constructor, the paging
 * values from NLSPGetUserRecordRequest and an optional id form the parameters. parseResponse
 * expects a JSON array and turns each element into an NLSPRecommendation, wrapping the list in an
 * NLSPAnalyzeRecommendedResponse.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.personalize.bean.NLSPRecommendation;
import com.garlavo.services.personalize.response.NLSPAnalyzeRecommendedResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 推荐珍品
 */
public class NLSPAnalyzeRecommendedRequest extends NLSPGetUserRecordRequest<NLSPAnalyzeRecommendedResponse> {

    private String id;

    public NLSPAnalyzeRecommendedRequest(String type) {
        // Stored through the parent's setter, so it is sent as the type parameter by the parent's
        // getDefaultParams.
        setType(type);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 解析rest返回的数据
     *
     * @param json json格式的服务器返回的数据
     * @return 解析出来的响应对象
     * @throws ParserException 解析异常
     */
    @Override
    public NLSPAnalyzeRecommendedResponse parseResponse(String json) throws ParserException {
        try {
            // The body must be a top-level JSON array; anything else throws JSONException,
            // rethrown as ParserException.
            JSONArray array = new JSONArray(json);
            List<NLSPRecommendation> data = new ArrayList<>();
            NLSPRecommendation recommendation;
            for (int i = 0, l = array.length(); i < l; i++) {
                // optString turns an object element into its JSON text before parsing. Elements
                // that parse to null are dropped, so the list can be shorter than the array, or
                // empty.
                recommendation = NLSParseUtil.parse(array.optString(i), NLSPRecommendation.class);
                if (recommendation != null)
                    data.add(recommendation);
            }
            return new NLSPAnalyzeRecommendedResponse(data);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParserException(e);
        }
    }

    /**
     * 返回请求类对外接口的编码，
     *
     * @return 编码
     */
    @Override
    public String getCode() {
        return "70050";
    }

    /**
     * 返回默认的参数，这些参数在非外部指定的情况下默认添加在每次请求的参数中
     *
     * @return 默认的参数
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // Starts from the parent's fresh map of type, ps and pn, and adds id only when it is
        // non-empty.
        Map<String, String> params = super.getDefaultParams();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        return params;
    }

    @Override
    public String getMethodName() {
        return "/recommended/analyze";
    }

    @Override
    public Class<NLSPAnalyzeRecommendedResponse> getResponseClass() {
        return null;
    }

    @Override
    public String toString() {
        return "NLSPAnalyzeRecommendedRequest{" +
                "id='" + id + '\'' +
                '}';
    }
}
