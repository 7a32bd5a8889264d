/*
 * Lets callers observe activity lifecycle events through one compat callback interface on any SDK
 * level. The implementation is chosen once, when the class loads. On Ice Cream Sandwich or later,
 * each registered callback is wrapped and handed to the Application's own lifecycle registration.
 * On older levels, callbacks are stored in a dispatcher instead. Nothing here produces events on
 * that path, so whatever code sees lifecycle changes must forward them to the dispatcher from
 * getDispatcher, which fans each event out to every stored callback. Two base classes supply empty
 * methods, and one of them counts activities to report first and last transitions.
 */
package com.garlavo.engine.application.compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Static library support version of the {@link android.app.Application}. Can provide backward
 * compatible access to Application related APIs. like ActivityLifecycleCallbacks.
 */
public final class ApplicationCompat {

    /**
     * Assigned in the static initializer, which runs before either static method can use it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    static ApplicationCompatImpl impl;

    static {
        // SDK level 14 or higher has native Application lifecycle callbacks; below that, the
        // dispatcher-based fallback is used.
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            impl = new ICSApplicationCompatImpl();
        } else {
            impl = new BaseApplicationCompatImpl();
        }
    }

    private ApplicationCompat() {
        // no init
    }

    /**
     * Returns null on Ice Cream Sandwich or later, because the platform then calls the callbacks
     * directly, so callers must check for null before forwarding events.
     */
    public static ActivityLifecycleDispatcher getDispatcher() {
        return impl.getDispatcher();
    }

    /**
     * Delegates to the SDK-specific implementation; only the newer path uses the Application
     * argument, and the fallback ignores it.
     */
    public static void register(Application app, ActivityLifecycleCallbacksCompat callbacks) {
        impl.register(app, callbacks);
    }

    /**
     * Strategy interface with one implementation per SDK range.
     */
    interface ApplicationCompatImpl {
        ActivityLifecycleDispatcher getDispatcher();
        void register(Application app, ActivityLifecycleCallbacksCompat callbacks);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static class ICSApplicationCompatImpl implements ApplicationCompatImpl {

        @Override
        public void register(Application app, ActivityLifecycleCallbacksCompat callbacks) {
            // Null callbacks are skipped rather than registered.
            if (callbacks != null) {
                // Each call wraps the compat object in a new adapter for the platform interface.
                app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper(callbacks));
            }
        }

        @Override
        public ActivityLifecycleDispatcher getDispatcher() {
            // No dispatcher exists on this path, because the platform invokes the wrapper itself.
            return null;
        }

        /**
         * Adapter that forwards each platform lifecycle method to the matching compat method with
         * the same arguments.
         */
        static class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {

            private final ActivityLifecycleCallbacksCompat callbacks;

            ActivityLifecycleCallbacksWrapper(ActivityLifecycleCallbacksCompat callbacks) {
                this.callbacks = callbacks;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                callbacks.onCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callbacks.onStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callbacks.onResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callbacks.onPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callbacks.onStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                callbacks.onSaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callbacks.onDestroyed(activity);
            }

            /**
             * Two wrappers are equal when they wrap the very same compat object, compared by
             * reference rather than by its equals, so a fresh wrapper around a registered object
             * equals the registered one.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof ActivityLifecycleCallbacksWrapper)) {
                    return false;
                }
                return ((ActivityLifecycleCallbacksWrapper) o).callbacks == callbacks;
            }

            /**
             * Uses the wrapped object's hash code, which stays consistent with equals because
             * identical references share a hash code.
             */
            @Override
            public int hashCode() {
                return callbacks.hashCode();
            }
        }
    }

    /**
     * Fallback for older SDK levels: every registration accumulates in one dispatcher that lives
     * as long as this implementation instance.
     */
    static class BaseApplicationCompatImpl implements ApplicationCompatImpl {

        private final ActivityLifecycleDispatcher dispatcher = new ActivityLifecycleDispatcher();

        @Override
        public ActivityLifecycleDispatcher getDispatcher() {
            return dispatcher;
        }

        @Override
        public void register(Application app, ActivityLifecycleCallbacksCompat callbacks) {
            // The callbacks are appended and receive events only when some caller forwards them to
            // the dispatcher.
            dispatcher.addCallbacks(callbacks);
        }
    }

    /**
     * Broadcasts each lifecycle event to its callbacks in registration order, and implements the
     * compat interface itself so events can be forwarded to it as to any single callback.
     */
    public static final class ActivityLifecycleDispatcher implements ActivityLifecycleCallbacksCompat {

        /**
         * Guarded by locking on the list itself; duplicates are kept, so an object added twice
         * receives each event twice.
         */
        private final ArrayList<ActivityLifecycleCallbacksCompat> callbacks = new ArrayList<>();

        /**
         * Package-private, so outside code obtains an instance only through getDispatcher.
         */
        ActivityLifecycleDispatcher() {
        }

        void addCallbacks(ActivityLifecycleCallbacksCompat callbacks) {
            synchronized (this.callbacks) {
                this.callbacks.add(callbacks);
            }
        }

        /**
         * Copies the list under the lock so dispatch loops run without holding it; a callback that
         * registers another during an event does not disturb the loop, and the new one first sees
         * the next event. Returns null instead of an empty array so the loop is skipped.
         */
        private Object[] snapshot() {
            synchronized (this.callbacks) {
                if (callbacks.size() > 0) {
                    return callbacks.toArray();
                } else {
                    return null;
                }
            }
        }

        /**
         * Every event method follows this pattern: take a snapshot, then call the same method on
         * each entry in order.
         */
        @Override
        public void onCreated(Activity activity, Bundle savedInstanceState) {
            Object[] callbacks = snapshot();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onCreated(activity, savedInstanceState);
                }
            }
        }

        @Override
        public void onStarted(Activity activity) {
            Object[] callbacks = snapshot();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onStarted(activity);
                }
            }
        }

        @Override
        public void onResumed(Activity activity) {
            Object[] callbacks = snapshot();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onResumed(activity);
                }
            }
        }

        @Override
        public void onPaused(Activity activity) {
            Object[] callbacks = snapshot();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onPaused(activity);
                }
            }
        }

        @Override
        public void onStopped(Activity activity) {
            Object[] callbacks = snapshot();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onStopped(activity);
                }
            }
        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {
            Object[] callbacks = snapshot();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onSaveInstanceState(activity, outState);
                }
            }
        }

        @Override
        public void onDestroyed(Activity activity) {
            Object[] callbacks = snapshot();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onDestroyed(activity);
                }
            }
        }
    }

    /**
     * An interface for receiving lifecycle callback events.
     *
     * @see Application.ActivityLifecycleCallbacks
     */
    @SuppressWarnings("UnusedParameters")
    public interface ActivityLifecycleCallbacksCompat {

        /**
         * @see Application.ActivityLifecycleCallbacks#onActivityCreated(android.app.Activity, android.os.Bundle)
         */
        void onCreated(Activity activity, Bundle savedInstanceState);

        /**
         * @see Application.ActivityLifecycleCallbacks#onActivitySaveInstanceState(android.app.Activity, android.os.Bundle)
         */
        void onSaveInstanceState(Activity activity, Bundle outState);

        /**
         * @see Application.ActivityLifecycleCallbacks#onActivityStarted(android.app.Activity)
         */
        void onStarted(Activity activity);

        /**
         * @see Application.ActivityLifecycleCallbacks#onActivityResumed(android.app.Activity)
         */
        void onResumed(Activity activity);

        /**
         * @see Application.ActivityLifecycleCallbacks#onActivityPaused(android.app.Activity)
         */
        void onPaused(Activity activity);

        /**
         * @see Application.ActivityLifecycleCallbacks#onActivityStopped(android.app.Activity)
         */
        void onStopped(Activity activity);

        /**
         * @see Application.ActivityLifecycleCallbacks#onActivityDestroyed(android.app.Activity)
         */
        void onDestroyed(Activity activity);
    }

    /**
     * Simple implementation of all the ActivityLifecycleCallbacksCompat. If we need callback all methods
     * then implement this class and override methods.
     */
    public static class SimpleActivityLifecycleCallbacks implements ActivityLifecycleCallbacksCompat {

        /**
         * Every method is empty, so subclasses override only the events they need.
         */
        @Override
        public void onCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onStarted(Activity activity) {
        }

        @Override
        public void onResumed(Activity activity) {
        }

        @Override
        public void onPaused(Activity activity) {
        }

        @Override
        public void onStopped(Activity activity) {
        }

        @Override
        public void onDestroyed(Activity activity) {
        }
    }

    /**
     * Simple implementation of all the ActivityLifecycleCallbacksCompat and only care about
     * onFirstCreated, onLastDestroyed, onFirstStarted, onLastStopped, onFirstResumed, onLastPaused.
     */
    public static class ApplicationUILifecycleCallbacks implements ActivityLifecycleCallbacksCompat {

        /**
         * Each count rises on an opening event and falls on its closing event, and the hooks fire
         * only on the transitions from 0 to 1 and from 1 to 0.
         */
        private int createdCount, startedCount, resumedCount;

        /**
         * The check runs before the increment: with activities A then B created, only A triggers
         * onFirstCreated, and the count ends at 2.
         */
        @Override
        public void onCreated(Activity activity, Bundle savedInstanceState) {
            if (createdCount == 0) {
                onFirstCreated(activity, savedInstanceState);
            }
            createdCount++;
        }

        /**
         * The decrement comes before the check: destroying A takes 2 to 1 with no hook, and
         * destroying B takes 1 to 0 and calls onLastDestroyed with B.
         */
        @Override
        public void onDestroyed(Activity activity) {
            createdCount--;
            if (createdCount == 0) {
                onLastDestroyed(activity);
            }
        }

        /**
         * When switching from activity A to B, B starts before A stops, so this count goes 1, 2, 1
         * and neither hook fires during the switch.
         */
        @Override
        public void onStarted(Activity activity) {
            if (startedCount == 0) {
                onFirstStarted(activity);
            }
            startedCount++;
        }

        @Override
        public void onStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0) {
                onLastStopped(activity);
            }
        }

        @Override
        public void onResumed(Activity activity) {
            if (resumedCount == 0) {
                onFirstResumed(activity);
            }
            resumedCount++;
        }

        /**
         * A pauses before B resumes on a switch, so this count drops from 1 to 0 and back, firing
         * onLastPaused and then onFirstResumed, unlike the started count.
         */
        @Override
        public void onPaused(Activity activity) {
            resumedCount--;
            if (resumedCount == 0) {
                onLastPaused(activity);
            }
        }

        /**
         * Saving state is not counted.
         */
        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {
        }

        /**
         * The hooks are empty by default, and each receives the activity whose event caused the
         * transition.
         */
        public void onFirstCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onLastDestroyed(Activity activity) {
        }

        public void onFirstStarted(Activity activity) {
        }

        public void onLastStopped(Activity activity) {
        }

        public void onFirstResumed(Activity activity) {
        }

        public void onLastPaused(Activity activity) {
        }
    }
}
