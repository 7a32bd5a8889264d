package com.garlavo.services.response;

/**
 * Answer of "/service/related".
 */
public class NLSRelatedProgramsResponse extends NLSProgramsResponse {
}
