/*
 * Registers the app's routes. Hosts "video" and "event" open DetailActivity with parent host
 * "main", and the default host opens MainActivity. Four hosts map to global fragments with title
 * keys.
 */
package com.garlavo.android.nlrouter.api;

import android.support.v4.util.ArrayMap;

import com.garlavo.feitv.ui.activity.impl.DetailActivity;
import com.garlavo.feitv.ui.activity.impl.MainActivity;
import com.garlavo.feitv.ui.fragment.impl.HomeFragment;
import com.garlavo.feitv.ui.fragment.impl.LiveEventsFragment;
import com.garlavo.feitv.ui.fragment.impl.OnDemandFragment;
import com.garlavo.feitv.ui.fragment.impl.WegLiveFragment;

public final class RouterMapping {

    public static void registerAll() {
        NLRouter.registerActivityWithParent("video", DetailActivity.class, null, "main");
        NLRouter.registerActivityWithParent("event", DetailActivity.class, null, "main");
        // The literal equals NLRouter.ROUTER_DEFAULT_HOST, making MainActivity the fallback for
        // unmatched URIs and for the "main" parent host.
        NLRouter.registerActivity("router_default_host", MainActivity.class,null);


        // An empty map and null params behave the same: no query parameters are required.
        NLRouter.registerFragment("home", HomeFragment.class,new ArrayMap<String,String>(),"kHome",true);
        NLRouter.registerFragment("liveevents", LiveEventsFragment.class,null,"kLiveEvents",true);
        NLRouter.registerFragment("ondemand", OnDemandFragment.class,null,"kOnDemand",true);
        NLRouter.registerFragment("weglive", WegLiveFragment.class,null,"kWegLive",true);
    }
}
