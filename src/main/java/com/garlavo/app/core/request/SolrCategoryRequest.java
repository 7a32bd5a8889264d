/*
 * Declares a request typed to SolrResult.SolrCategoryResult. Its only constructor is protected and
 * passes null for all four base arguments.
 */
package com.garlavo.app.core.request;

import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;

/**
 * {@link SolrCategoryRequest}继承自{@link NLParsableObjRequest}
 * result: {@link SolrResult.SolrCategoryResult SolrCategoryResult}
 *
 */
public class SolrCategoryRequest extends NLParsableObjRequest<SolrResult.SolrCategoryResult> {

    protected SolrCategoryRequest() {
        super(null, null, null, null);
    }

}
