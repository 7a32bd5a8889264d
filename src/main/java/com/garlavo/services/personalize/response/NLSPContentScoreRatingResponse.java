package com.garlavo.services.personalize.response;

import java.util.Map;

/**
 * Answer of "/rating/contentscore": the rating of each content id.
 */
public class NLSPContentScoreRatingResponse extends NLSPersonalizeResponse {
    private final Map<String, String> ratings;

    public NLSPContentScoreRatingResponse(Map<String, String> ratings) {
        this.ratings = ratings;
    }

    public Map<String, String> getRatings() {
        return ratings;
    }
}
