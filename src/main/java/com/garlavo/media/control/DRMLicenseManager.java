/*
 * Reads and activates offline DRM licenses stored through DRMLicenseDBHelper. It also holds a
 * MediaDrm callback that sends provisioning and key requests as HTTP POSTs and reports failures to
 * an OnAcquireLicenseListener on a Handler. dbHelper must be set before getOfflineLicense or
 * activateLicense is called.
 */
package com.garlavo.media.control;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.garlavo.media.core.Util;
import com.garlavo.media.core.drm.MediaDrmCallback;

import java.util.HashMap;
import java.util.UUID;

/**
 * Class for manage the offline DRM license life cycle
 */
public class DRMLicenseManager {

    /**
     * Returned by getInstance as is, so callers get null until it is assigned.
     */
    private static DRMLicenseManager instance;

    DRMLicenseDBHelper dbHelper;


    public static DRMLicenseManager getInstance() {
        return instance;
    }

    /**
     * Returns null for an empty path, the key set id's bytes in the platform default charset when
     * a row is found, and an empty array otherwise, so callers can tell "no path" from "no
     * license".
     */
    public byte[] getOfflineLicense(String file) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        String keysetId = dbHelper.getKeySetId(file);
        byte[] rst = null;
        if (!TextUtils.isEmpty(keysetId)) {
            rst = keysetId.getBytes();
        } else {
            rst = new byte[0];
        }
        return rst;
    }

    public void activateLicense(String file) {
        // Uses the current wall-clock milliseconds; because the helper only updates rows still at
        // -1, only the first activation of a file is kept.
        dbHelper.updateActivationTime(file, System.currentTimeMillis());
    }

    public interface OnAcquireLicenseListener {
        void onLicenseAcquired(String licenseId);

        void onLicenseError(String message);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private class WidevineMediaDrmCallback implements MediaDrmCallback {
        private Handler handler;
        private String token;
        private String licenseUrl;
        private OnAcquireLicenseListener listener;

        @Override
        public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) {
            // The request data is appended to the default URL as a query parameter, decoded with
            // the default charset, and the POST is sent with no body and no headers.
            String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
            StringBuilder errorBuilder = new StringBuilder();
            byte[] data = Util.executePost(url, null, null, errorBuilder);
            if (data == null) {
                reportError(errorBuilder);
            }
            return data;
        }

        @Override
        public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            // The same token goes in both the Authorization and CustomData headers.
            headers.put("Authorization", token);
            headers.put("CustomData", token);

            StringBuilder errorBuilder = new StringBuilder();
            // Util.executePost returning null marks a failure; its message, if any, is collected
            // in errorBuilder.
            byte[] data = Util.executePost(licenseUrl, request.getData(), headers, errorBuilder);
            if (data == null) {
                reportError(errorBuilder);
            }
            return data;
        }

        private void reportError(StringBuilder sb) {
            final String msg = buildErrorMessage(sb);
            if (listener != null) {
                // The listener runs on the handler's thread; handler must be set whenever a
                // listener is.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLicenseError(msg);
                    }
                });
            }
            // The message string was already taken, so the builder can be cleared for the next
            // request.
            sb.setLength(0);
        }

        private String buildErrorMessage(StringBuilder sb) {
            String rst;
            String text = sb.toString();
            if (!TextUtils.isEmpty(text)) {
                rst = text;
            } else {
                rst = "Request DRM License Error";
            }
            return rst;
        }
    }
}
