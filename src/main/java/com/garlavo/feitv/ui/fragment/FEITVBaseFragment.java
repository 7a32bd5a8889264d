/*
 * Base content fragment that ties its view lifetime to several listeners and relays user events up
 * to a host. onViewCreated registers the account broadcast receiver, binds views with ButterKnife,
 * joins APIManager as a listener and starts a tracking page; onDestroyView undoes each of these,
 * so the two must stay paired. After the activity is created, a router URI stored in the arguments
 * is routed into the child fragment manager. CommonFragmentCallback calls go to a host found at
 * attach time and are dropped while none is present.
 */
package com.garlavo.feitv.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garlavo.android.nlrouter.api.NLRouter;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.ui.fragment.BaseFragment;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.ui.fragment.callback.CommonFragmentCallback;
import com.garlavo.feitv.util.FabricUtil;
import com.garlavo.services.bean.NLSProgram;

public class FEITVBaseFragment extends BaseFragment implements NLRouter.INLFragmentRoutingCallback,
        APIManager.NLAPIListener, CommonFragmentCallback {

    /**
     * Set in onViewCreated and cleared in onDestroyView, which calls unbind on it unconditionally,
     * so onDestroyView depends on onViewCreated having run first.
     */
    private Unbinder unbinder;

    /**
     * Null before onAttach, after onDetach, or when no CommonFragmentCallback is found; every
     * relay method then does nothing.
     */
    private CommonFragmentCallback callback;

    /**
     * Null unless a subclass overrides createPage to return a page.
     */
    protected NLTPage page;

    // Refreshes the content when the account subscription changes.
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Always passes true, whatever the broadcast carries; the default onLoginChanged
            // ignores the flag and just calls refreshContent.
            onLoginChanged(true);
        }
    };

    public void onExtrasReady(Bundle extras) {
    }

    @Override
    public void onSubscriptionExpiredChanged(int status) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        routeFromArguments();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the lookup directly rather than getComponent, so the superclass lookup is skipped
        // for the host callback.
        callback = NLFragments.findAwareComponent(this, CommonFragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered once per view and unregistered in onDestroyView; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        getActivity().registerReceiver(accountReceiver, new IntentFilter("action.account_subscription"));
        FabricUtil.logFragmentViewCreated(this,getArguments());
        // Binding must happen before initPage and before subclass code that runs after
        // super.onViewCreated, since subclasses use the bound fields.
        unbinder = ButterKnife.bind(this, view);

        APIManager.getInstance().addApiListener(this);

        initPage();
    }


    @Override
    public void onPause() {
        FabricUtil.logFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        FabricUtil.logFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        FabricUtil.logFragmentStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        FabricUtil.logFragmentStop(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors onViewCreated; unbind nulls the bound view fields, so subclasses must
        // finish with their views before calling super.onDestroyView.
        getActivity().unregisterReceiver(accountReceiver);
        APIManager.getInstance().removeApiListener(this);
        unbinder.unbind();
        unbinder = null;
        releasePage();
        super.onDestroyView();
    }

    @Override
    public <T> T getComponent(Class<T> componentType) {
        // Same fallback as the dialog base: the superclass result wins, and
        // NLFragments.findAwareComponent is asked only when that result is null.
        T comp = super.getComponent(componentType);
        if (null != comp) {
            return comp;
        }
        return NLFragments.findAwareComponent(this, componentType);
    }

    protected void refreshContent() {
    }

    @Override
    public void onLoginChanged(boolean isLoggedIn) {
        refreshContent();
    }

    private void initPage() {
        page = createPage();
        // Tracking starts only when createPage returns a page; the default returns null, so
        // untracked fragments need no override.
        if (null != page)
            page.trackStart();
    }

    protected void releasePage() {
        if (null != page)
            page.trackStop();
    }

    public NLTPage createPage() {
        return null;
    }


    @Override
    public void onBundleReceived(Bundle extras) {
        if (callback != null) {
            callback.onBundleReceived(extras);
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        if (callback != null) {
            callback.showFragment(fragment);
        }
    }

    @Override
    public void onProgramClicked(NLSProgram program) {
        if (null != callback)
            callback.onProgramClicked(program);
    }


    @Override
    public void onAction(String action, String screen) {
        if (callback != null) {
            callback.onAction(action, screen);
        }
    }

    @Override
    public void onProgramSelected(NLSProgram info, boolean fromNavigator) {
        // The click is recorded on the tracking page before the host reacts, so it is tracked even
        // when no callback is present.
        if (null != page) {
            page.trackProgramClick(info);
        }
        if (callback != null) {
            callback.onProgramSelected(info, fromNavigator);
        }
    }


    // Routes the child fragment given by the router URI in the arguments, if any.
    private void routeFromArguments() {
        Uri uri = getArguments() == null ? null
                : (Uri) getArguments().getParcelable("router_full_uri");
        if (uri == null) {
            return;
        }
        // Runs from onActivityCreated, after onViewCreated has bound the views and created the
        // page; this fragment is passed in as the routing callback.
        NLRouter.routeFragment(getChildFragmentManager(), uri, this, false);
    }

    /**
     * Routes a caller-supplied URI the same way as the arguments URI; null is ignored.
     */
    public void routeUri(Uri uri) {
        if (uri == null) {
            return;
        }
        NLRouter.routeFragment(getChildFragmentManager(), uri, this, false);
    }

    @Override
    public boolean onFragmentRoute(Class<? extends Fragment> fragmentClass, Bundle extras,
                                   @Nullable Fragment instance) {
        return false;
    }

}
