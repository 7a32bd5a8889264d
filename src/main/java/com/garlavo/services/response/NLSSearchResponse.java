package com.garlavo.services.response;

/**
 * Answer of "/search": a page of programs.
 */
public class NLSSearchResponse extends NLSProgramsResponse {
}
