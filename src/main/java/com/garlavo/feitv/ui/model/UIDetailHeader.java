/*
 * Holds a section header's title and highlight flag, both fixed at construction.
 */
package com.garlavo.feitv.ui.model;

public class UIDetailHeader {

    private String title;
    private boolean highlighted;

    public UIDetailHeader(String title, boolean highlighted) {
        this.title = title;
        this.highlighted = highlighted;
    }

    public String getTitle() {
        return title;
    }
}
