package com.garlavo.android.nlwidgetkit.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Low bandwidth mode: while it is enabled, images marked for the check are not downloaded over
 * mobile data.
 */
public class LowBandwidthHelper {

    private static final LowBandwidthHelper instance = new LowBandwidthHelper();

    private boolean enabled;

    public static LowBandwidthHelper getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True when the mode is enabled and the active network is mobile data.
     */
    public boolean isLowBandwidthMode(Context context) {
        if (!enabled) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
