/*
 * Fills device and app fields at construction through NLTrackerUtil, using a Context, and adds
 * user fields through chained setters. Boolean setters store "true" or "false" strings rather than
 * Boolean values.
 */
package com.garlavo.android.tracking.core.param;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;

/**
 *
 * The global params for the event and channel.
 * This global params will be transmitted with every event channel. It's contain a few system fixed info
 * which the caller does not need to fill.
 */
public class NLTrackingGlobalParams extends NLTrackingBasicParams {

    /**
     * Each constant carries a numeric code in the package-visible code field. The constructor
     * fills "appType" from NLTrackerUtil.getDeviceId instead.
     */
    public enum AppType {
        ANDROID_PHONE(8),
        ANDROID_TABLET(13),
        KINDLE(14),
        @Deprecated
        GOOGLE_TV(138),
        FIRE_TV(142),
        ANDROID_TV(143);
        int code;

        AppType(int code) {
            this.code = code;
        }
    }

    public NLTrackingGlobalParams(Context context) {

        putString("_os", NLTrackerUtil.getOsVersion());
        putString("_deviceType", NLTrackerUtil.getPlatformName());
        putString("_clientID", NLTrackerUtil.getDeviceFingerprint(context));
        putString("_carrierName", NLTrackerUtil.getSimOperator(context));

        // A fixed string, so it changes only when this line does.
        putString("_libVersion", "4.5.8");// tracking-lib api version, for builtin

        putString("appVersion", NLTrackerUtil.getVersionName(context));
        // The version code is stored as its decimal string.
        putString("appShortVersion", String.valueOf(NLTrackerUtil.getVersionCode(context)));
        putString("appType", NLTrackerUtil.getDeviceId(context));

        // "_appName" is added only when the label is non-empty, so readers must handle its
        // absence.
        final String label = NLTrackerUtil.getAppLabel(context);
        if (!TextUtils.isEmpty(label)) {
            putString("_appName", label);
        }
    }

    public NLTrackingGlobalParams setUserId(String userId) {
        putString("userId", userId);
        return this;
    }

    public NLTrackingGlobalParams setTrackUsername(String trackUsername) {
        putString("trackUsername", trackUsername);
        return this;
    }

    /**
     * Stored as a string, so getString returns "true" or "false", and get never returns a Boolean
     * here.
     */
    public NLTrackingGlobalParams setHasSubscription(boolean hasSubscription) {
        putString("hasSubscription", String.valueOf(hasSubscription));
        return this;
    }

    public NLTrackingGlobalParams setVip(boolean isVip) {
        putString("isVip", String.valueOf(isVip));
        return this;
    }
}
