/*
 * Declares a request typed to SolrResult.SolrProgramResult. Its only constructor is protected and
 * passes null for all four base arguments.
 */
package com.garlavo.app.core.request;

import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;

/**
 * {@link SolrProgramRequest}继承自{@link NLParsableObjRequest}
 * result: {@link SolrResult.SolrProgramResult SolrProgramResult}
 *
 */
public class SolrProgramRequest extends NLParsableObjRequest<SolrResult.SolrProgramResult> {

    protected SolrProgramRequest() {
        super(null, null, null, null);
    }

}
