package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A subscription the account holds; its sku names what it gives access to. The purchase date and
 * price are as the account's order has them.
 */
public class NLSSubscription implements Serializable {
    private String name;
    private String sku;
    private String purchaseDate;
    private String price;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPrice() {
        return price;
    }
}
