package com.garlavo.services.personalize.response;

/**
 * Answer of "/content/list".
 */
public class NLSPListContentResponse extends NLSPersonalizeResponse {
}
