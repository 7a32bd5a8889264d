/*
 * Serializable name and type pair for a section. getName looks the stored name up through
 * TextsProvider, while toString prints the raw stored name.
 */
package com.garlavo.notification.bean;

import com.garlavo.common.TextsProvider;

import java.io.Serializable;

public class Section implements Serializable {

    private String name;
    private String type;

    public String getName() {
        return TextsProvider.getInstance().getText(name);
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Section{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
