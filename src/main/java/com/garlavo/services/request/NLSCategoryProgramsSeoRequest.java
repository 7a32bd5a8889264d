/*
 * Category-programs request with the same parameters, path choice and parsing, unchanged.
 */
package com.garlavo.services.request;

public class NLSCategoryProgramsSeoRequest extends NLSCategoryProgramsRequest {
}
