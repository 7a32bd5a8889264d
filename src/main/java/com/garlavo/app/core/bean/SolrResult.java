/*
 * Holds a Solr result as a header plus a typed response body. The base class carries only the
 * header, and each nested subclass adds one response field of a concrete kind, program or
 * category. Each subclass is marked as a CommonParser.IJSONObject, and the fields have getters but
 * no setters.
 */
package com.garlavo.app.core.bean;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;

public class SolrResult implements Serializable {

    private static final long serialVersionUID = 630908732036068444L;
    private SolrResponseHeader responseHeader;

    public SolrResponseHeader getResponseHeader() {
        return responseHeader;
    }

    public static class SolrProgramResult extends SolrResult implements CommonParser.IJSONObject {
        private static final long serialVersionUID = -3743386089597878387L;
        private SolrResponse.SolrProgramResponse response;

        public SolrResponse.SolrProgramResponse getResponse() {
            return response;
        }
    }

    public static class SolrCategoryResult extends SolrResult implements CommonParser.IJSONObject {

        private static final long serialVersionUID = -2316052708751916891L;
        private SolrResponse.SolrCategoryResponse response;

        public SolrResponse.SolrCategoryResponse getResponse() {
            return response;
        }
    }
}
