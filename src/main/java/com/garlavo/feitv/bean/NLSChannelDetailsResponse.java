/*
 * Carries one channel's details, including bundle purchases and blackout info. It overrides the
 * base response's access and blackout checks with values taken from its own fields.
 */
package com.garlavo.feitv.bean;

import com.garlavo.services.bean.NLSBlackoutInfo;
import com.garlavo.services.bean.NLSBundlePurchase;
import com.garlavo.services.response.NLSChannelDetailResponse;

import java.util.List;

public class NLSChannelDetailsResponse extends NLSChannelDetailResponse
{
    private String id;
    private String seoName;
    private String name;
    private String description;
    private boolean epg;
    private List<NLSBundlePurchase> bundlePurchases;
    private boolean noAccess;
    private String extId;
    private NLSBlackoutInfo blackout;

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

    /**
     * Reads this class's own noAccess field, not any value kept by the base class.
     */
    @Override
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
     * Blackout is reported from whether blackout info is present at all; the contents of that info
     * are not checked.
     */
    @Override
    public boolean isBlackout()
    {
        return blackout != null;
    }


}
