/*
 * Fragment counterpart of the activity logger: writes lifecycle steps, creation arguments and
 * activity results as bracketed Crashlytics lines tagged with an identity of class name and hex
 * hash code fixed at construction. The annotated lifecycle methods run once the proxy observes a
 * Lifecycle, and logCreate and logActivityResult are called directly. onDestroy clears the
 * fragment reference but keeps the identity.
 */
package com.garlavo.engine.ui.assist;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;

public class FabricFragmentProxy implements LifecycleObserver {

    private Fragment fragment;
    private String identity;

    public FabricFragmentProxy(@NonNull final Fragment fragment) {
        this.fragment = fragment;
        this.identity = identityOf(fragment);
    }

    public void logCreate(@Nullable final Bundle savedInstanceState) {
        // The fragment is null after onDestroy, so arguments are then logged as empty.
        Bundle arguments = this.fragment == null ? null : this.fragment.getArguments();
        StringBuilder sb = new StringBuilder();
        sb.append("Fragment onCreate:").append(this.identity);
        sb.append(", savedInstanceState:").append(savedInstanceState == null ? "" : savedInstanceState);
        sb.append(" , arguments:").append(arguments == null ? "" : arguments);
        log(sb.toString());
    }

    public void logActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        StringBuilder sb = new StringBuilder();
        sb.append("Fragment onActivityResult:").append(this.identity);
        sb.append(", requestCode:").append(requestCode);
        sb.append(", resultCode:").append(resultCode);
        // Unlike the activity version, the intent itself is appended, as its string form or "null"
        // when absent; extras follow only when data is non-null.
        sb.append(", intent:").append(data);
        sb.append(data == null ? "" : (", extras:" + (extras == null ? "" : extras)));
        log(sb.toString());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        log("Fragment onStart:" + identity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        log("Fragment onResume:" + identity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        log("Fragment onPause:" + identity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        log("Fragment onStop:" + identity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        log("Fragment onDestroy:" + identity);
        // Releases the fragment; identity keeps naming it in any later line.
        this.fragment = null;
    }

    private String identityOf(Object instance) {
        // Class name, "@", then the hash code in hex; null only for a null instance.
        return instance == null ? null : (instance.getClass().getName() + "@" + Integer.toHexString(instance.hashCode()));
    }

    public void log(@NonNull final String message) {
        Crashlytics.log("[" + message + "]");
    }
}
