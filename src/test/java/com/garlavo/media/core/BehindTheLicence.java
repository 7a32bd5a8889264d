package com.garlavo.media.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Tests of what comes after the player engine's licence begin behind the check: named in a test's
 * {@code @Config(shadows = ...)}, this takes the engine's licence step, which refuses every key, and
 * goes on with the step that follows it. No key, resource or setting of the app reaches it.
 */
@Implements(value = NeuPlayer.class, isInAndroidSdk = false)
public class BehindTheLicence {

    @RealObject
    private NeuPlayer player;

    @Implementation
    protected void checkLicense() {
        player.prepareLicensed();
    }
}
