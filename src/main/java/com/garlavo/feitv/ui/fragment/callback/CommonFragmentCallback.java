/*
 * Host-side contract for events that content fragments relay upward: showing another fragment,
 * program selection and clicks, named actions with their screen, and received extras.
 */
package com.garlavo.feitv.ui.fragment.callback;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlavo.services.bean.NLSProgram;

public interface CommonFragmentCallback {
    void showFragment(Fragment fragment);

    void onProgramSelected(NLSProgram info, boolean fromNavigator);

    void onAction(String action, String screen);

    void onBundleReceived(Bundle extras);

    void onProgramClicked(NLSProgram info);
}
