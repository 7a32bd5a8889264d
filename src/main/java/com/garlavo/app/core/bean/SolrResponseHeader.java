package com.garlavo.app.core.bean;

import java.io.Serializable;

/**
 * The "responseHeader" of a Solr search result: status 0 when the search succeeded.
 */
public class SolrResponseHeader implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }
}
