package com.garlavo.services.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A row of the home page: its type (0 trending, 2 banner), its own programs and a category whose
 * programs follow them.
 */
public class NLSMenuItem implements Serializable {
    private int type;
    private List<NLSProgram> programs;
    private NLSCategory category;

    public int getType() {
        return type;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    public NLSCategory getCategory() {
        return category;
    }
}
