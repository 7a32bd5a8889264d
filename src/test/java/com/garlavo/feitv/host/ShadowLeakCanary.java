package com.garlavo.feitv.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The host's part for LeakCanary: on a device each app start is a new process, where LeakCanary is
 * installed once; here every test starts the app again in one JVM, so the watcher of the last start
 * is dropped first.
 */
@Implements(LeakCanary.class)
public class ShadowLeakCanary {
    @Implementation
    protected static RefWatcher install(Application application) {
        LeakCanaryInternals.installedRefWatcher = null;
        return reflector(LeakCanaryReflector.class).install(application);
    }

    @ForType(LeakCanary.class)
    interface LeakCanaryReflector {
        @Static
        @Direct
        RefWatcher install(Application application);
    }
}
