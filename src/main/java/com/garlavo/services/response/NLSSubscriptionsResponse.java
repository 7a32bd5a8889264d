/*
 * Carries the account's subscriptions as one list read from the answer, null until it is filled.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSSubscription;

import java.util.List;

/**
 * Answer of "/account/subscriptions".
 */
public class NLSSubscriptionsResponse extends NLSResponse {
    private List<NLSSubscription> subs;

    public List<NLSSubscription> getSubs() {
        return subs;
    }
}
