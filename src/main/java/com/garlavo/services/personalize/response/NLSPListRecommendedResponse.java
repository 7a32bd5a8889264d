package com.garlavo.services.personalize.response;

import java.util.List;

/**
 * The ids of the content recommended to the user.
 */
public class NLSPListRecommendedResponse extends NLSPersonalizeResponse {
    private List<String> contentIDs;

    public List<String> getContentIDs() {
        return contentIDs;
    }
}
