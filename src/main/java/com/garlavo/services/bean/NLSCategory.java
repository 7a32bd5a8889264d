/*
 * A category of programs whose fields have getters only, so they are filled from outside the
 * class, for example by deserialization; each stays null when the source lacks it.
 */
package com.garlavo.services.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a GarlaVo service CATEGORY of programs.
 */
public class NLSCategory implements Serializable {
    private String id;
    private String name;
    private String seoName;
    private List<NLSProgram> programs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeoName() {
        return seoName;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }
}
