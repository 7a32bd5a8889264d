package com.garlavo.services.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a GarlaVo service PROGRAM item: a video on demand or a live event.
 * <p>
 * Dates are text in the service form yyyy-MM-dd'T'HH:mm:ss.SSS, US/Eastern.
 */
public class NLSProgram implements Serializable {

    /**
     * Live state values, as for games: -1 not a live event, 0 upcoming, 1 live, 2 live with DVR,
     * 3 over (archived).
     */
    public static final int LIVESTATE_UPCOMING = 0;
    public static final int LIVESTATE_LIVE = 1;
    public static final int LIVESTATE_DVR = 2;

    private String id;
    private String name;
    private String description;
    private String image;
    private String seoName;
    /**
     * Set for a program that covers a live event.
     */
    private String eventId;
    private String programCode;
    /**
     * Empty for a free program; otherwise the id that a subscription sku must hold.
     */
    private String purchaseTypeId;
    private String releaseDate;
    /**
     * The running time as text, e.g. "1:30".
     */
    private String runtimeHours;
    private String location;
    private String venue;
    private String beginDateTime;
    private String endDateTime;
    private int liveState = -1;
    private boolean noAccess;
    /**
     * The programs related to this one.
     */
    private List<NLSProgram> relatedCategory;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getPurchaseTypeId() {
        return purchaseTypeId;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getRuntimeHours() {
        return runtimeHours;
    }

    public String getLocation() {
        return location;
    }

    public String getVenue() {
        return venue;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public int getLiveState() {
        return liveState;
    }

    public boolean isUpcoming() {
        return liveState == LIVESTATE_UPCOMING;
    }

    public boolean isLive() {
        return liveState == LIVESTATE_LIVE;
    }

    public boolean isDVR() {
        return liveState == LIVESTATE_DVR;
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    public List<NLSProgram> getRelatedCategory() {
        return relatedCategory;
    }

    @Override
    public String toString() {
        return "NLSProgram{id='" + id + "', name='" + name + "', seoName='" + seoName + "', liveState=" + liveState + '}';
    }
}
