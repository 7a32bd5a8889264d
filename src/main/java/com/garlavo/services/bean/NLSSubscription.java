package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A subscription the account holds; its sku names what it gives access to.
 */
public class NLSSubscription implements Serializable {
    private String name;
    private String sku;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }
}
