package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Which page of a paged program list this is, counted from 1, and how many there are.
 */
public class NLSProgramPaging implements Serializable {
    private int pageNumber;
    private int totalPages;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
