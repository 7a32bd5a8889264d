package com.garlavo.services.response;

/**
 * The live events category, read like any "/category/&lt;seoName&gt;" answer.
 */
public class NLSLiveEventsResponse extends NLSCategoryProgramsResponse {
}
