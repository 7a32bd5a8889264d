package com.garlavo.services.personalize.response;

import java.util.List;

/**
 * Answer of "/rating/score": the ratings, in the order of the ids asked for.
 */
public class NLSPScoreRatingResponse extends NLSPersonalizeResponse {
    private final List<String> ratings;

    public NLSPScoreRatingResponse(List<String> ratings) {
        this.ratings = ratings;
    }

    public List<String> getRatings() {
        return ratings;
    }
}
