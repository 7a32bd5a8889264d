/*
 * Writes an activity's lifecycle steps, intents and results as bracketed lines to the Crashlytics
 * log. The constructor fixes an identity string of class name plus hex hash code, so every line
 * names the same instance even after the activity reference is dropped. The annotated start,
 * resume, pause, stop and destroy methods fire once the proxy is added as an observer to a
 * Lifecycle, while the create, new-intent and result methods are called directly. onDestroy clears
 * the activity reference, after which logCreate still runs but finds no intent.
 */
package com.garlavo.engine.ui.assist;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

public class FabricActivityProxy implements LifecycleObserver {

    private Activity activity;
    /**
     * Computed once in the constructor and never changed, so it outlives the activity field.
     */
    private String identity;

    public FabricActivityProxy(@NonNull final Activity activity) {
        this.activity = activity;
        this.identity = identityOf(activity);
    }

    public void logCreate(@Nullable final Bundle savedInstanceState) {
        Activity activity = this.activity;
        // The activity field is null after onDestroy, so each step falls back to null instead of
        // dereferencing it.
        Intent intent = activity == null ? null : activity.getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        StringBuilder sb = new StringBuilder();
        sb.append("Activity onCreate:").append(this.identity);
        // The intent object itself is not printed: a present intent adds ", extras:" followed by
        // its extras or nothing, and an absent one leaves the field empty.
        sb.append(", intent:").append(intent == null ? "" : (", extras:" + (extras == null ? "" : extras)));
        sb.append(", savedInstanceState:").append(savedInstanceState == null ? "" : savedInstanceState);
        log(sb.toString());
    }

    public void logNewIntent(@Nullable final Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        StringBuilder sb = new StringBuilder();
        sb.append("Activity onNewIntent:").append(this.identity);
        // Same intent formatting as logCreate, applied to the intent passed in.
        sb.append(", intent:").append(intent == null ? "" : (", extras:" + (extras == null ? "" : extras)));
        log(sb.toString());
    }

    public void logActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        StringBuilder sb = new StringBuilder();
        sb.append("Activity onActivityResult:").append(this.identity);
        sb.append(", requestCode:").append(requestCode);
        sb.append(", resultCode:").append(resultCode);
        // A null data intent leaves the field empty; otherwise only its extras are shown.
        sb.append(", intent:").append(data == null ? "" : (", extras:" + (extras == null ? "" : extras)));
        log(sb.toString());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        log("Activity onStart:" + identity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        log("Activity onResume:" + identity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        log("Activity onPause:" + identity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        log("Activity onStop:" + identity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        log("Activity onDestroy:" + identity);
        // Drops the reference so the proxy no longer holds the destroyed activity; identity keeps
        // naming it in any later line.
        this.activity = null;
    }

    private String identityOf(Object instance) {
        // Example: an instance of MainActivity whose hash code is 255 yields "MainActivity@ff"
        // prefixed by its package name.
        return instance == null ? null : (instance.getClass().getName() + "@" + Integer.toHexString(instance.hashCode()));
    }

    public void log(@NonNull final String message) {
        // Wraps each message in square brackets before handing it to Crashlytics.
        Crashlytics.log("[" + message + "]");
    }
}
