// Stand-in for the DRM callback interface of the native player engine (com.garlavo.media.core.drm),
// which the source tree leaves out: the engine asks it for provisioning and licence responses.
package com.garlavo.media.core.drm;

import android.media.MediaDrm;

import java.util.UUID;

public interface MediaDrmCallback {

    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request);

    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request);
}
