/*
 * Routes the activity's create, post-create and destroy events through a BaseActivityDelegate,
 * which calls back into the perform methods here, so the superclass lifecycle runs only from those
 * callbacks. When the application is not initialized, the delegate calls performCreateWithoutState
 * and later performDestroyRedirected instead. On that path the proxy is never created, and the
 * null checks in onNewIntent and onActivityResult cover that case.
 */
package com.garlavo.engine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.garlavo.engine.ui.assist.FabricActivityProxy;

/**
 * The base activity.
 */
@SuppressWarnings({ "deprecation", "WeakerAccess" })
public class BaseActionBarActivity extends CommonActionBarActivity
		implements BaseActivityAware, BaseActivityDelegate.BaseActivityDelegateCallbacks {

	private FabricActivityProxy fabricProxy;
	private BaseActivityDelegate delegate = new BaseActivityDelegate(this, this);

	@Override
	@Deprecated
	protected final void onCreate(Bundle savedInstanceState) {
		// Final so that subclasses hook performCreate instead, since the delegate may redirect and
		// finish rather than call it.
		delegate.dispatchCreate(savedInstanceState);
	}

	@Override
	@Deprecated
	protected final void onPostCreate(Bundle savedInstanceState) {
		delegate.dispatchPostCreate(savedInstanceState);
	}

	@Override
	@Deprecated
	protected final void onDestroy() {
		delegate.dispatchDestroy();
	}

	@Override
	public void performCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fabricProxy=new FabricActivityProxy(this);
		// This is registered here and removed in performDestroy, so both steps happen only on the
		// normal path.
		getLifecycle().addObserver(fabricProxy);
		fabricProxy.logCreate(savedInstanceState);
	}

	@Override
	public void performPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void performDestroy() {
		super.onDestroy();
		getLifecycle().removeObserver(fabricProxy);
	}

	@Override
	public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void performCreateWithoutState() {
		// Android requires super.onCreate even when the activity finishes at once. Null is passed
		// because the saved state already travels inside the launch-target intent.
		super.onCreate(null);
	}

	@Override
	public void performDestroyRedirected() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (fabricProxy!=null){
			fabricProxy.logNewIntent(intent);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (fabricProxy!=null){
			fabricProxy.logActivityResult(requestCode,resultCode,data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
