/*
 * Holds one notification alert setting: its section, type, name key, tags and several on/off
 * flags. The constructors fill in defaults, and getName resolves the stored name through
 * TextsProvider. isSwitchOn falls back to the default-on flag until switchOn records an explicit
 * choice. clone gives an independent copy with its own tag array, and bind reads a tag's value
 * from a TeamNotification or GameNotification.
 */
package com.garlavo.notification.bean.impl;

import com.garlavo.common.TextsProvider;

import java.io.Serializable;
import java.util.Arrays;

public class Alert implements Serializable, Cloneable {
    protected boolean isFromConfig;
    protected String sectionType;
    protected String type;
    protected String name;
    protected boolean enabled;
    protected boolean isDefaultOn;
    protected boolean isDisplay;
    /**
     * Boxed so that null means no explicit choice yet, in which case isSwitchOn answers with
     * isDefaultOn.
     */
    protected Boolean isSwitchOn;
    protected String[] tags;

    /**
     * Leaves type, name and tags null and the remaining booleans false, so an alert built this way
     * is disabled, hidden and default-off until its setters run.
     */
    public Alert(String sectionType, boolean isFromConfig) {
        this.sectionType = sectionType;
        this.isFromConfig = isFromConfig;
    }

    /**
     * Same as the five-argument form with isDefault true: enabled, displayed, default-on and not
     * from config; the given tags array is stored by reference.
     */
    public Alert(String sectionType, String type, String name, String[] tags) {
        this(sectionType, false);
        this.name = name;
        this.type = type;
        isDefaultOn = true;
        isDisplay = true;
        this.enabled = true;
        this.tags = tags;
    }

    public Alert(String sectionType, String type, String name, boolean isDefault, String[] tags) {
        this(sectionType, false);
        this.name = name;
        this.type = type;
        isDefaultOn = isDefault;
        isDisplay = true;
        this.enabled = true;
        this.tags = tags;
    }

    @Override
    public Alert clone() throws CloneNotSupportedException {
        final Alert alert = (Alert) super.clone();
        alert.sectionType = this.sectionType;
        alert.isFromConfig = this.isFromConfig;
        alert.name = this.name;
        alert.type = this.type;
        alert.isDefaultOn = this.isDefaultOn;
        alert.isDisplay = this.isDisplay;
        alert.enabled = this.enabled;
        alert.isSwitchOn = this.isSwitchOn;
        alert.tags = this.tags;
        // A null tags array stays null in the clone rather than becoming empty.
        if (this.tags == null) {
            alert.tags = null;
        } else {
            alert.tags = new String[this.tags.length];
            for (int i = 0; i < this.tags.length; i ++) {
                alert.tags[i] = this.tags[i];
            }
        }

        return alert;
    }

    public boolean isFromConfig() {
        return isFromConfig;
    }

    public void setFromConfig(boolean fromConfig) {
        isFromConfig = fromConfig;
    }

    public String getType() {
        return type;
    }

    /**
     * Treats the stored name as a key and returns the text TextsProvider gives for it; toString
     * shows the raw key instead.
     */
    public String getName() {
        return TextsProvider.getInstance().getText(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDefaultOn() {
        return isDefaultOn;
    }

    public void setDefaultOn(boolean defaultOn) {
        isDefaultOn = defaultOn;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

    /**
     * Example: an alert from the four-argument constructor reports true until switchOn(false),
     * after which it stays false even if setDefaultOn(true) is called later.
     */
    public boolean isSwitchOn() {
        return isSwitchOn == null ? isDefaultOn() : isSwitchOn;
    }

    public void switchOn(boolean val) {
        isSwitchOn = val;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getSectionType() {
        return sectionType;
    }

    /**
     * Returns null when either argument is null, the tag is not recognised, or the object is not
     * the type that tag needs; both gameId and gameCode read getGameId.
     */
    public String bind(String tag, Object object) {
        if (tag == null || object == null) return null;
        if (tag.equals("teamCode") && object instanceof TeamNotification) {
            return ((TeamNotification) object).getTeamCode();
        }
        if (tag.equals("gameId") && object instanceof GameNotification) {
            return ((GameNotification) object).getGameId();
        }
        if (tag.equals("gameCode") && object instanceof GameNotification) {
            return ((GameNotification) object).getGameId();
        }

        return null;
    }

    @Override
    public String toString() {
        return "Alert{" +
                   "isFromConfig=" + isFromConfig +
                   ", sectionType='" + sectionType + '\'' +
                   ", type='" + type + '\'' +
                   ", name='" + name + '\'' +
                   ", enabled=" + enabled +
                   ", isDefaultOn=" + isDefaultOn +
                   ", isDisplay=" + isDisplay +
                   ", isSwitchOn=" + isSwitchOn +
                   ", tags=" + Arrays.toString(tags) +
                   '}';
    }
}
