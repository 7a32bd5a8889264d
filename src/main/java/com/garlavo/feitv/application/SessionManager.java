/*
 * Session state manager registered under "lib.manager.session". It sets a loading flag from API
 * login and subscription events and keeps the latest subscriptions response. setSubscriptions
 * translates each subscription SKU, through a "key=value" mapping read from configuration, into
 * the app SKU list that getSkus returns.
 */
package com.garlavo.feitv.application;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.bean.NLSSubscription;
import com.garlavo.services.response.NLSSubscriptionsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager extends BaseManager {

    public static SessionManager getInstance() {
        return (SessionManager) NLManagers.getManager("lib.manager.session");
    }

    private boolean loading;

    private NLSSubscriptionsResponse subscriptionsResponse;

    /**
     * Loading becomes true when subscription expiry changes and false on any login change; logging
     * out also drops the stored subscriptions and SKUs.
     */
    private final APIManager.NLAPIListener apiListener = new APIManager.NLAPIListener() {
        @Override
        public void onLoginChanged(boolean isLogin) {
            loading = false;
            if (!isLogin) {
                setSubscriptions(null);
            }
        }

        @Override
        public void onSubscriptionExpiredChanged(int state) {
            loading = true;
        }
    };

    private List<String> skus = new ArrayList<>();

    /**
     * The constructor registers the listener, so each new instance starts receiving API events
     * immediately.
     */
    public SessionManager() {
        APIManager.getInstance().addApiListener(apiListener);
    }


    public boolean isLoading() {
        return loading;
    }

    /**
     * Logged in means the device is linked to an account.
     */
    public boolean isLoggedIn() {
        return APIManager.getInstance().isDeviceLinked();
    }

    /**
     * Null clears the SKU list; a non-null response with null subs is stored but leaves the list
     * as it is.
     */
    public void setSubscriptions(NLSSubscriptionsResponse response) {
        subscriptionsResponse = response;
        if (subscriptionsResponse == null) {
            skus.clear();
        } else {
            List<NLSSubscription> subs = subscriptionsResponse.getSubs();
            if (subs != null) {
                Map<String, String> mapping = new HashMap<>();
                NLData data = NLConfigurations.getData("nl.service.sku.mapping")
                        .getByKey("skuMapping");

                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        // Each mapping item must contain "=". For example, "{abc=Gold}" is
                        // stripped to "abc=Gold" and maps "abc" to "Gold", while an item without
                        // "=" throws ArrayIndexOutOfBoundsException.
                        String[] tmp = stripJsonBrackets(data.getItem(i).toString()).split("=");
                        mapping.put(tmp[0], tmp[1]);
                    }
                }

                for (NLSSubscription subscription : subs) {
                    // Subscriptions whose SKU has no mapping entry are skipped.
                    String sku = mapping.get(subscription.getSku());
                    if (sku != null) {
                        skus.add(sku);
                    }
                }
            }
        }
    }

    /**
     * 去掉首尾的 [ { 和 ] } 括号。
     */
    private String stripJsonBrackets(String src) {
        // At most one bracket of each kind is removed, checking "[" before "{" and "]" before "}":
        // "[{a=b}]" becomes "a=b".
        if (src.startsWith("[")) {
            src = src.substring(1);
        }

        if (src.startsWith("{")) {
            src = src.substring(1);
        }

        if (src.endsWith("]")) {
            src = src.substring(0, src.length() - 1);
        }

        if (src.endsWith("}")) {
            src = src.substring(0, src.length() - 1);
        }

        return src;
    }

    public NLSSubscriptionsResponse getSubscriptionsResponse() {
        return subscriptionsResponse;
    }

    /**
     * Returns the live list, so callers see later changes and can modify it.
     */
    public List<String> getSkus() {
        return skus;
    }
}
