/*
 * Keeps the client passed to its constructor in a private field.
 */
package com.garlavo.services.manager;

public class PersonalizationService {
    private NLSClient client;

    public PersonalizationService(NLSClient client) {
        this.client = client;
    }
}
