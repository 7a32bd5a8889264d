/*
 * Process-wide holder for the latest channel detail response. It notifies registered callbacks
 * when the response appears, disappears or its no-access flag flips. The nested Holder creates the
 * single instance on the first getInstance() call.
 */
package com.garlavo.feitv.application;

import com.garlavo.feitv.bean.NLSChannelDetailsResponse;

import java.util.ArrayList;
import java.util.List;

public class ChannelDetailResponseManager {
    private NLSChannelDetailsResponse response;

    private static class Holder {
        private static ChannelDetailResponseManager instance = new ChannelDetailResponseManager();
    }

    public static ChannelDetailResponseManager getInstance() {
        return Holder.instance;
    }

    private ChannelDetailResponseManager() {
    }

    private List<Callback> callbacks = new ArrayList<>();

    public void setResponse(NLSChannelDetailsResponse response) {
        // Callbacks fire when either side is null, null to null included, or when isNoAccess
        // differs; two non-null responses with the same flag are swapped in silently.
        boolean notify = this.response == null
                || response == null
                || this.response.isNoAccess() != response.isNoAccess();
        this.response = response;
        if (notify) {
            notifyCallbacks();
        }
    }

    public NLSChannelDetailsResponse getResponse() {
        return response;
    }

    private void notifyCallbacks() {
        // A callback must not add or remove callbacks inside onResponseChanged, since this
        // for-each iteration would then throw ConcurrentModificationException.
        for (Callback callback : callbacks) {
            callback.onResponseChanged(response);
        }
    }

    public void addCallback(Callback callback) {
        // Duplicates by equals are ignored, so a callback is notified once per change.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    public interface Callback {
        void onResponseChanged(NLSChannelDetailsResponse response);
    }
}
