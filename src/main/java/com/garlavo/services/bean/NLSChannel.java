/*
 * Holds one service channel's data as a serializable value. The class has no setters, so its
 * fields keep whatever the code that builds the instance puts there. Getters return the stored
 * values directly, including the purchase list, and toString prints every field.
 */
package com.garlavo.services.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a GarlaVo service CHANNEL item
 * <p>
 * Instances of this class are created by the service when retrieving CHANNELS.
 *
 */
public class NLSChannel implements Serializable {

    /**
     * Keeping this value fixed lets serialized instances still load after fields are added or
     * removed.
     */
    private static final long serialVersionUID = -1114049040307204702L;

    /*=================================================================
     * Members
     */
    /**
     * unique id of the channel
     */
    private String id;

    /**
     * SEO formatted name of the channel
     */
    private String seoName;

    private String name;

    private String description;

    /**
     * Like noAccess and drm, this is false when the source never set it.
     */
    private boolean epg;

    private boolean noAccess;

    private String extId;

    private String timeZone;
    
    private NLSBlackoutInfo blackout;

    /**
     * Null if never set; getBundlePurchases returns this reference, not a copy.
     */
    private List<NLSBundlePurchase> bundlePurchases;

    private boolean drm;

    /*=================================================================
     * Getters
     */
    public String getId() {
        return id;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEpg() {
        return epg;
    }

    public List<NLSBundlePurchase> getBundlePurchases() {
        return bundlePurchases;
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    public String getExtId() {
        return extId;
    }

    public NLSBlackoutInfo getBlackout() {
        return blackout;
    }

    /**
     * The capitalised name differs from the field; it returns drm.
     */
    public boolean isDRM() {
        return drm;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public String toString() {
        // Quotes the string fields but not the booleans or nested objects, whose own toString
        // output is embedded.
        return "NLSChannel{" +
                "id='" + id + '\'' +
                ", seoName='" + seoName + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", epg=" + epg +
                ", noAccess=" + noAccess +
                ", extId='" + extId + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", blackout=" + blackout +
                ", bundlePurchases=" + bundlePurchases +
                ", drm=" + drm +
                '}';
    }
}
