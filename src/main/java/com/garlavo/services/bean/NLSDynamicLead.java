package com.garlavo.services.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A lead shown on top of the home page. Its type tells what it leads to: "program", "game" or
 * "link". A platform ("phone" or "tablet") limits it to one kind of device.
 */
public class NLSDynamicLead implements Serializable {
    private int id;
    private String type;
    private String platform;
    private String title;
    private String description;
    private String link;
    private NLSProgram program;
    private NLSGame game;

    public int getId() {
        return id;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public NLSProgram getProgram() {
        return program;
    }

    public NLSGame getGame() {
        return game;
    }

    public boolean isProgram() {
        return TextUtils.equals("program", type);
    }

    public boolean isGame() {
        return TextUtils.equals("game", type);
    }

    public boolean isLink() {
        return TextUtils.equals("link", type);
    }
}
