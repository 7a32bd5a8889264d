/*
 * Keeps the recommendations list handed in at construction and returns that same list from its
 * getter, with no copy, so a change made through either reference shows in both.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPRecommendation;

import java.util.List;

/**
 * Answer of "/recommended/analyze", built from its JSON array of recommendations.
 */
public class NLSPAnalyzeRecommendedResponse extends NLSPersonalizeResponse {
    private final List<NLSPRecommendation> recommendations;

    public NLSPAnalyzeRecommendedResponse(List<NLSPRecommendation> recommendations) {
        this.recommendations = recommendations;
    }

    public List<NLSPRecommendation> getRecommendations() {
        return recommendations;
    }
}
