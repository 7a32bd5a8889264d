/*
 * Routes URIs to activities and fragments through static mapping lists. The lists are filled by
 * loading RouterInit by name from the routing entry points. route passes the URI through an
 * interceptor taken from the application object and starts the first matching activity mapping, or
 * else the default-host one. It records a status per activity class so that onActivityResume can
 * later route to that activity's parent host. routeFragment hands fragment resolution to the main
 * thread, where routeFragmentNow reports the matching fragment class, or an already attached
 * instance, through a callback.
 */
package com.garlavo.android.nlrouter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NLRouter {

    /**
     * Must be set before buildUri, which starts its string from this value; a null scheme makes
     * the StringBuilder constructor throw.
     */
    public static void setScheme(@NonNull String scheme) {
        NLRouter.scheme = scheme;
    }

    /**
     * Receives the target fragment class and argument bundle, plus the instance already held by
     * the FragmentManager when there is one. All three arguments are null when nothing matched.
     * The router ignores the boolean result.
     */
    public interface INLFragmentRoutingCallback {
        boolean onFragmentRoute(Class<? extends Fragment> clz, Bundle args, @Nullable Fragment fragmentRouteTo);
    }

    /**
     * Record per activity class: pending mirrors the forResult flag of the last route to that
     * class, and parentHost is the host opened when that activity resumes.
     */
    private static class ActivityRoutingStatus {

        boolean pending = false;

        String parentHost = null;

        ActivityRoutingStatus(boolean pend, String parentHost) {
            pending = pend;
            this.parentHost = parentHost;
        }
    }

    /**
     * Runnable that defers a routeFragmentNow call with the arguments captured at construction.
     */
    private static class FragmentRoutingJob implements Runnable {

        private FragmentManager fragmentManager;

        private Uri routeUri;

        private INLFragmentRoutingCallback callback;

        private boolean isGlobal;

        FragmentRoutingJob(FragmentManager manager, @NonNull Uri uri, @NonNull INLFragmentRoutingCallback callback, boolean global) {
            this.fragmentManager = manager;
            this.routeUri = uri;
            this.callback = callback;
            this.isGlobal = global;
        }

        @Override
        public void run() {
            routeFragmentNow(fragmentManager, routeUri, callback, isGlobal);
        }
    }

    private static final String s_NLROUTER_KEY_PREFIX = "com.garlavo.android.nlrouter.api.NLRouter.s_NLROUTER_KEY";
    /**
     * Extra key under which routeFragmentNow stores a mapping's title key in the fragment
     * arguments.
     */
    public static final String s_NLROUTER_KEY_MENU_TITLE_KEY = s_NLROUTER_KEY_PREFIX + "_MENU_TITLE_KEY";

    /**
     * Reserved host of the fallback activity mapping; RouterMapping registers MainActivity under
     * this same literal.
     */
    static final String ROUTER_DEFAULT_HOST = "router_default_host";

    private static String scheme;
    private static boolean ready = true;

    /**
     * Kept as lists, so lookups run in registration order and the first match wins.
     */
    private static ArrayList<Mapping> activityMappings = new ArrayList<>();

    private static ArrayList<Mapping> fragmentMappings = new ArrayList<>();

    private static ArrayList<Mapping> localFragmentMappings = new ArrayList<>();

    private static volatile ArrayList<Runnable> pendingJobs = new ArrayList<>();

    private static final Object lock = new Object();

    /**
     * Keyed by activity class, so every instance of one class shares a single status.
     */
    private static ArrayMap<Class<? extends Activity>, ActivityRoutingStatus> activityStatuses = new ArrayMap<>();

    /**
     * Reflection is skipped only when all three lists are non-empty. With the registrations in
     * RouterMapping, localFragmentMappings stays empty, so init runs again on each route. The
     * contains checks in the register methods keep those reruns from adding duplicates.
     */
    private static void initMappings() {
        if (!activityMappings.isEmpty() && !fragmentMappings.isEmpty() && !localFragmentMappings.isEmpty()) {
            return;
        }
        try {
            Class<?> clz = Class.forName("com.garlavo.android.nlrouter.api.RouterInit");
            INLRouterInit initer = (INLRouterInit) clz.newInstance();
            initer.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void registerActivity(String host, Class<? extends Activity> clz, ArrayMap<String, String> params) {
        Mapping mapping = new Mapping(host, clz, null, params);
        if (!activityMappings.contains(mapping)) {
            activityMappings.add(mapping);
        }
    }

    static void registerActivityWithParent(String host, Class<? extends Activity> clz, ArrayMap<String, String> params, String parentHost) {
        Mapping mapping = new Mapping(host, clz, null, params, null, parentHost);
        if (!activityMappings.contains(mapping)) {
            activityMappings.add(mapping);
        }
    }

    /**
     * The global flag picks the list, and routeFragmentNow's isGlobal later selects the same list.
     */
    static void registerFragment(String host, Class<? extends Fragment> clz, ArrayMap<String, String> params, String titleKey, boolean global) {
        Mapping mapping = new Mapping(host, null, clz, params, titleKey);
        if (global) {
            if (!fragmentMappings.contains(mapping)) {
                fragmentMappings.add(mapping);
            }
        } else {
            if (!localFragmentMappings.contains(mapping)) {
                localFragmentMappings.add(mapping);
            }
        }
    }

    /**
     * Returns true only when an activity was started. A default-host mapping seen during the loop
     * is used only if no mapping matched, so an exact match wins even when it is registered later.
     * Example: host "video" starts DetailActivity, and an unknown host falls back to MainActivity.
     */
    public static boolean route(Context context, @NonNull Uri routeUri, boolean forResult) {
        initMappings();
        INLRouterInterceptor interceptor = getInterceptor(context);
        Uri uri = routeUri;
        if (interceptor != null) {
            uri = interceptor.intercept(context, uri);
            if (uri == null) {
                return false;
            }
        }
        String uriStr = uri.toString();
        Mapping defaultMapping = null;
        for (Mapping mapping : activityMappings) {
            if (mapping.matchesUri(uriStr)) {
                return startMapping(context, mapping, uri, uriStr, forResult);
            }
            if (defaultMapping == null && mapping.isDefaultHost()) {
                defaultMapping = mapping;
            }
        }
        if (defaultMapping != null) {
            return startMapping(context, defaultMapping, uri, uriStr, forResult);
        }
        return false;
    }

    /**
     * When ready, the work is always posted to the main looper, even from the main thread. The
     * callback therefore runs after the current message, and initMappings runs on the main thread.
     */
    public static void routeFragment(FragmentManager fragmentManager, @NonNull Uri routeUri, @NonNull INLFragmentRoutingCallback callback, boolean isGlobal) {
        synchronized (lock) {
            if (ready) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        routeFragmentNow(fragmentManager, routeUri, callback, isGlobal);
                    }
                });
            } else {
                pendingJobs.add(new FragmentRoutingJob(fragmentManager, routeUri, callback, isGlobal));
            }
        }
    }

    /**
     * Acts only when this class was last started with forResult true. The flag is cleared before
     * routing so the parent opens once; without a parent host it stays set. Example:
     * DetailActivity started for "video" resumes, and the call routes to host "main". No activity
     * mapping has that host, so the default mapping starts MainActivity.
     */
    public static void onActivityResume(@NonNull Activity activity) {
        ActivityRoutingStatus status = activityStatuses.get(activity.getClass());
        if (status == null) {
            return;
        }
        if (!status.pending) {
            return;
        }
        if (!TextUtils.isEmpty(status.parentHost)) {
            status.pending = false;
            route(activity, buildUri(status.parentHost, null, null), false);
        }
    }

    public static Uri buildUri(String host, String path, ArrayMap<String, String> params) {
        StringBuilder builder = new StringBuilder(scheme);
        builder.append("://");
        builder.append(host);
        if (!TextUtils.isEmpty(path)) {
            builder.append("/");
            builder.append(path);
        }
        if (params != null && params.size() > 0) {
            builder.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry == null) {
                    continue;
                }
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                builder.append("&");
            }
        }
        String uriStr = builder.toString();
        if (uriStr.endsWith("?") || uriStr.endsWith("&")) {
            uriStr = uriStr.substring(0, uriStr.length() - 1);
        }
        return Uri.parse(uriStr);
    }

    private static boolean startMapping(Context context, Mapping mapping, Uri uri, String uriStr, boolean forResult) {
        if (mapping.getActivityClass() != null) {
            Intent intent = new Intent();
            intent.setClass(context, mapping.getActivityClass());
            intent.setData(uri);
            intent.putExtras(mapping.toBundle(uriStr));
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // An existing status keeps the parentHost of the first mapping that created it; later
            // routes update only pending.
            ActivityRoutingStatus status = activityStatuses.get(mapping.getActivityClass());
            if (status == null) {
                activityStatuses.put(mapping.getActivityClass(), new ActivityRoutingStatus(forResult, mapping.getParentHost()));
            } else {
                status.pending = forResult;
            }
            return true;
        }
        // Fragment-only mappings cannot be started here, so route reports false for them.
        return false;
    }

    /**
     * Takes the first matching mapping that has a fragment class. An attached fragment of exactly
     * that class, not a subclass, is reported with its instance; otherwise the class is reported
     * with a null instance. If the callback throws for a new fragment, the exception is printed
     * and later mappings are tried. Once the list is exhausted, the callback gets three nulls.
     */
    private static void routeFragmentNow(FragmentManager fragmentManager, @NonNull Uri routeUri, @NonNull INLFragmentRoutingCallback callback, boolean isGlobal) {
        if (fragmentManager == null) {
            return;
        }
        initMappings();
        List<Fragment> fragments = fragmentManager.getFragments();
        String uriStr = routeUri.toString();
        for (Mapping mapping : isGlobal ? fragmentMappings : localFragmentMappings) {
            if (mapping.matchesUri(uriStr)) {
                boolean isAttached = false;
                Fragment currFragment = null;
                Class<? extends Fragment> fragmentClazz = mapping.getFragmentClass();
                if (fragmentClazz == null) {
                    continue;
                }
                if (fragments != null && !fragments.isEmpty()) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null && fragmentClazz.equals(fragment.getClass())) {
                            currFragment = fragment;
                            isAttached = true;
                            break;
                        }
                    }
                }

                Bundle extras = mapping.toBundle(uriStr);
                if (!TextUtils.isEmpty(mapping.getTitleKey())) {
                    // Covers toBundle returning null for an empty URI string.
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    extras.putString(s_NLROUTER_KEY_MENU_TITLE_KEY, mapping.getTitleKey());
                }
                if (isAttached) {
                    callback.onFragmentRoute(currFragment.getClass(), extras, currFragment);
                    return;
                }

                try {
                    callback.onFragmentRoute(fragmentClazz, extras, null);
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        callback.onFragmentRoute(null, null, null);
    }

    /**
     * Only the application context is checked, so the Application class must implement the
     * interface for interception to happen.
     */
    private static INLRouterInterceptor getInterceptor(Context context) {
        if (context.getApplicationContext() instanceof INLRouterInterceptor) {
            return (INLRouterInterceptor) context.getApplicationContext();
        }
        return null;
    }
}
