/*
 * Requests /rating/contentscore under code 70051 for a time window. startTime is always sent, and
 * endTime only when it is not before startTime. parseResponse flattens the top-level JSON object
 * into a string map for NLSPContentScoreRatingResponse.
 */
package com.garlavo.services.personalize.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.personalize.response.NLSPContentScoreRatingResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NLSPContentScoreRatingRequest extends NLSPersonalizeRequest<NLSPContentScoreRatingResponse> {

    private long startTime;
    private long endTime;

    /**
     * 构造方法
     *
     * @param startTime 开始时间
     */
    public NLSPContentScoreRatingRequest(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String getCode() {
        return "70051";
    }

    @Override
    public String getMethodName() {
        return "/rating/contentscore";
    }

    @Override
    public Class<NLSPContentScoreRatingResponse> getResponseClass() {
        return null;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("startTime", String.valueOf(startTime));
        // endTime defaults to 0, so with startTime 1000 and no setEndTime call only startTime is
        // sent; setEndTime(1000) or any larger value adds endTime.
        if (endTime >= startTime)
            params.put("endTime", String.valueOf(endTime));
        return params;
    }

    /**
     * 解析rest返回的数据
     *
     * @param json json格式的服务器返回的数据
     * @return 解析出来的响应对象
     * @throws ParserException 解析异常
     */
    @Override
    public NLSPContentScoreRatingResponse parseResponse(String json) throws ParserException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> data = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                // optString turns nested objects, arrays and numbers into their text form, so
                // every value arrives as a string.
                data.put(key, jsonObject.optString(key));
            }
            return new NLSPContentScoreRatingResponse(data);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParserException(e);
        }
    }

    @Override
    public String toString() {
        return "NLSPContentScoreRatingRequest{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

}
