package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

/**
 * Base for personalize calls that change a record (favorite, playlist, user record) and answer
 * only with a result code.
 */
public abstract class NLSPersonalizeOperationRequest extends NLSPersonalizeRequest<NLSPersonalizeResponse> {

    @Override
    public Class<NLSPersonalizeResponse> getResponseClass() {
        return NLSPersonalizeResponse.class;
    }
}
