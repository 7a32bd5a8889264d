package com.garlavo.app.core.bean;

import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;

import java.io.Serializable;
import java.util.List;

/**
 * The "response" of a Solr search result: how many documents matched and the documents of this
 * page, typed by what was searched.
 */
public class SolrResponse implements Serializable {
    private int numFound;

    public int getNumFound() {
        return numFound;
    }

    public static class SolrProgramResponse extends SolrResponse {
        private List<NLSProgram> docs;

        public List<NLSProgram> getDocs() {
            return docs;
        }
    }

    public static class SolrCategoryResponse extends SolrResponse {
        private List<NLSCategory> docs;

        public List<NLSCategory> getDocs() {
            return docs;
        }
    }
}
