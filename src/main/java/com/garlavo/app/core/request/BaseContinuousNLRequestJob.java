/*
 * Runs a fixed array of requests one after another under BaseNLRequestJob. It stops at the end of
 * the array or as soon as shouldContinue returns false. index is reset at the start of each run,
 * and requests must be set before run.
 */
package com.garlavo.app.core.request;

import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;

public class BaseContinuousNLRequestJob extends BaseNLRequestJob {

    protected NLSRequest[] requests;

    protected int index;

    @Nullable
    @Override
    protected NLSRequest getNextRequest(NLSRequest curRequest, @Nullable NLSResponse response, VolleyError error) {
        // The first call of a run has no current request and starts the chain at the first one.
        if (curRequest == null) {
            index = 0;
            return requests.length > 0 ? requests[0] : null;
        }
        if (!shouldContinue(curRequest, response, error)) return null;
        index++;
        return index < requests.length ? requests[index] : null;
    }

    protected boolean shouldContinue(NLSRequest curRequest, @Nullable NLSResponse response, VolleyError error) {
        // By default the chain stops after any request that produced no response.
        return response != null;
    }
}
