/*
 * Holds one route: a host, optional required query parameter values, and an activity or fragment
 * class, plus a title key and a parent host. NLRouter scans lists of these, and matchesUri decides
 * whether a URI string selects the route by comparing the host and each required query value.
 * toBundle then turns the matched URI into extras for the target. Equality compares every field
 * while the hash uses only the host, so the contains checks in NLRouter skip duplicate
 * registrations.
 */
package com.garlavo.android.nlrouter.api;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Set;

public class Mapping {

    private String host;
    private String parentHost;
    private Class<? extends Activity> activityClass;
    private Class<? extends Fragment> fragmentClass;

    /**
     * Stays an empty map when the constructor gets null params, so null means "no required query
     * parameters" and matchesUri can call isEmpty without a null check.
     */
    private ArrayMap<String, String> params = new ArrayMap<>();
    private String titleKey;

    public Mapping(String host, Class<? extends Activity> activityClass, Class<? extends Fragment> fragmentClass, ArrayMap<String, String> params) {
        this(host, activityClass, fragmentClass, params, null);
    }

    public Mapping(String host, Class<? extends Activity> activityClass, Class<? extends Fragment> fragmentClass, ArrayMap<String, String> params, String titleKey) {
        this(host, activityClass, fragmentClass, params, titleKey, null);
    }

    public Mapping(String host, Class<? extends Activity> activityClass, Class<? extends Fragment> fragmentClass, ArrayMap<String, String> params, String titleKey, String parentHost) {
        this.host = host;
        this.activityClass = activityClass;
        this.fragmentClass = fragmentClass;
        if (params != null) {
            this.params = params;
        }
        this.titleKey = titleKey;

        this.parentHost = parentHost;
    }

    /**
     * True for the fallback route that NLRouter.route starts when no other activity mapping
     * matches.
     */
    public final boolean isDefaultHost() {
        return TextUtils.equals(host, NLRouter.ROUTER_DEFAULT_HOST);
    }

    public boolean matchesUri(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return false;
        }
        Uri uri = Uri.parse(uriStr);
        String checkHost = uri.getHost();
        if (TextUtils.isEmpty(checkHost)) {
            return false;
        }
        if (!TextUtils.equals(host, checkHost)) {
            return false;
        }
        // With no required parameters, a host match alone is enough.
        if (params.isEmpty()) {
            return true;
        }
        Set<String> paramsSet = uri.getQueryParameterNames();
        if (paramsSet.isEmpty()) {
            return false;
        }
        boolean res = true;
        for (String entry : params.keySet()) {
            res = res && paramsSet.contains(entry) && TextUtils.equals(params.get(entry), uri.getQueryParameter(entry));
            if (!res) {
                break;
            }
        }
        return res;
    }

    public Bundle toBundle(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }
        Bundle bundle = new Bundle();
        Uri uri = Uri.parse(uriStr);
        bundle.putParcelable("router_full_uri", uri);
        bundle.putString("router_host", uri.getHost());
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            bundle.putString("router_path", path.startsWith("/") ? path.substring(1) : path);
        }

        Set<String> paramsSet = uri.getQueryParameterNames();
        if (!paramsSet.isEmpty()) {
            for (String key : paramsSet) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
        }
        return bundle;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public String getParentHost() {
        return parentHost;
    }

    public String getTitleKey() {
        return titleKey;
    }

    /**
     * Two mappings are equal when every field is, so registering the same route again keeps one
     * entry.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Mapping)) {
            return false;
        }
        Mapping other = (Mapping) o;
        return TextUtils.equals(host, other.host) && TextUtils.equals(parentHost, other.parentHost)
                && activityClass == other.activityClass && fragmentClass == other.fragmentClass
                && params.equals(other.params) && TextUtils.equals(titleKey, other.titleKey);
    }

    /**
     * Uses only the host, which stays consistent with equals because equal mappings always share a
     * host.
     */
    @Override
    public int hashCode() {
        return host == null ? 0 : host.hashCode();
    }
}
