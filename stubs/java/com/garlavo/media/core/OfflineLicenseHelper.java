// Stand-in for the offline DRM licence helper of the native player engine (com.garlavo.media.core),
// which the source tree leaves out: only its listener, which OfflineLicenseCallback implements.
package com.garlavo.media.core;

public final class OfflineLicenseHelper {

    private OfflineLicenseHelper() {
    }

    public interface offlineDrmLicenseListener {

        void onDrmKeysRestored();

        void onDrmKeysRemoved();

        void onDrmLicenseLoaded(byte[] licenseId);

        void onDrmLicenseError(String error);
    }
}
