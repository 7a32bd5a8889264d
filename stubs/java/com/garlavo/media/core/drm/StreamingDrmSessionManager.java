// Stand-in for the DRM session manager of the native player engine (com.garlavo.media.core.drm),
// which the source tree leaves out: it hands the decoders the crypto object of an open session.
package com.garlavo.media.core.drm;

import android.media.MediaCrypto;

public class StreamingDrmSessionManager {

    private final MediaCrypto mediaCrypto;

    public StreamingDrmSessionManager(MediaCrypto mediaCrypto) {
        this.mediaCrypto = mediaCrypto;
    }

    public MediaCrypto getMediaCrypto() {
        return mediaCrypto;
    }
}
