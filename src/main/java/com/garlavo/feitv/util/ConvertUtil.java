/*
 * Wraps each service subscription in a UI model in the same order; a null input list gives an
 * empty list, never null.
 */
package com.garlavo.feitv.util;

import com.garlavo.feitv.ui.model.UISubscription;
import com.garlavo.services.bean.NLSSubscription;

import java.util.ArrayList;
import java.util.List;

public class ConvertUtil {
    public static List<UISubscription> convertSubscriptions(List<NLSSubscription> subscriptions) {
        List<UISubscription> uiSubscriptionList = new ArrayList<>();
        if (subscriptions != null) {
            for (NLSSubscription subscription : subscriptions) {
                uiSubscriptionList.add(new UISubscription(subscription));
            }
        }
        return uiSubscriptionList;
    }
}
