/*
 * Receives offline DRM license events from OfflineLicenseHelper. A loaded license has its key set
 * id stored against url through the manager's DRMLicenseDBHelper before the listener is told,
 * while an empty id or an error goes to onLicenseError. Restore and removal events are ignored,
 * and url and manager must be set before a license loads.
 */
package com.garlavo.media.control;

import android.text.TextUtils;

import com.garlavo.media.core.OfflineLicenseHelper;

class OfflineLicenseCallback implements OfflineLicenseHelper.offlineDrmLicenseListener {
    String url;
    DRMLicenseManager.OnAcquireLicenseListener listener;
    DRMLicenseManager manager;

    @Override
    public void onDrmKeysRestored() {

    }

    @Override
    public void onDrmKeysRemoved() {

    }

    @Override
    public void onDrmLicenseLoaded(byte[] licenseId) {
        // Decoded with the default charset; an empty array gives an empty string and takes the
        // error branch.
        String licenseStr = new String(licenseId);
        if (!TextUtils.isEmpty(licenseStr)) {
            manager.dbHelper.insertLicense(url, licenseStr);
            if (listener != null) {
                listener.onLicenseAcquired(licenseStr);
            }
        } else {
            if (listener != null) {
                listener.onLicenseError("KeySet Id is empty.");
            }
        }
    }

    @Override
    public void onDrmLicenseError(String error) {
        if (listener != null) {
            listener.onLicenseError(error);
        }
    }
}
