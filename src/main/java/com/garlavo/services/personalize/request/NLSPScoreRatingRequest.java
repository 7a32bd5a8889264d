/*
 * Builds a personalize request for score ratings of a batch of ids and turns the reply, a plain
 * JSON array, into a response holding one string per element. The ids are joined once in the
 * constructor; getDefaultParams then sends them as the single "ids" parameter, next to any token
 * the parent class adds.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.personalize.response.NLSPScoreRatingResponse;
import com.garlavo.services.util.NLSUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NLSPScoreRatingRequest extends NLSPersonalizeRequest<NLSPScoreRatingResponse> {
    private String ids;

    /**
     * Creates an instance of NLSPScoreRatingRequest with batch ids.
     *
     * @param ids batch ids used in this request.
     */
    public NLSPScoreRatingRequest(String[] ids) {
        this.ids = NLSUtil.join(ids);
    }

    @Override
    public String getCode() {
        return "70051";
    }

    @Override
    public String getMethodName() {
        return "/rating/score";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // An empty or null joined string leaves out the "ids" parameter rather than sending it
        // blank.
        if (!TextUtils.isEmpty(ids)) {
            params.put("ids", ids);
        }
        return params;
    }

    @Override
    public Class<NLSPScoreRatingResponse> getResponseClass() {
        return null;
    }

    @Override
    public NLSPScoreRatingResponse parseResponse(String resultString) throws ParserException {
        try {
            // The body must be a JSON array; an object or malformed text throws JSONException
            // here. Each element is taken in its string form, so [4, "5"] becomes "4" and "5".
            JSONArray jsonArray = new JSONArray(resultString);
            List<String> list = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            List<String> retRatingArray = Collections.unmodifiableList(list);
            NLSPScoreRatingResponse response = new NLSPScoreRatingResponse(retRatingArray);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParserException(e);
        }
    }

    @Override
    public String toString() {
        return "NLSPScoreRatingRequest{" +
                "ids='" + ids + '\'' +
                '}';
    }
}
