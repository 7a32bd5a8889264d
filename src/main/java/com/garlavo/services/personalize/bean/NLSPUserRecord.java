package com.garlavo.services.personalize.bean;

import java.io.Serializable;

/**
 * A personalization record the user has on a content item.
 */
public class NLSPUserRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String position;

    /**
     * Where the user stopped watching.
     */
    public String getPosition() {
        return position;
    }
}
