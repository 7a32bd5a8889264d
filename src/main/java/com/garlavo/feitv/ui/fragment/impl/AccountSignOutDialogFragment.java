/*
 * Shows a loading dialog that cannot be cancelled while a sign-out request runs, then closes
 * itself and reports the outcome. On attach it looks up a SignOutCallback among the surrounding
 * components. When the view is created it shows progress and sends either endSession or
 * resetDeviceLink through APIManager, depending on whether a device token is stored. Both requests
 * report to one listener, which passes its work through runOrQueue. That work dismisses the
 * dialog, shows a toast on success and tells the callback whether sign-out succeeded or failed.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.fragment.FEITVBaseDialogFragment;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.services.response.NLSEndSessionResponse;

public class AccountSignOutDialogFragment extends FEITVBaseDialogFragment {

    /**
     * The style is set in the factory so every instance made here starts without a frame; theme 0
     * leaves the theme at its default.
     */
    public static AccountSignOutDialogFragment newInstance() {
        AccountSignOutDialogFragment fragment = new AccountSignOutDialogFragment();
        fragment.setStyle(STYLE_NO_FRAME, 0);
        return fragment;
    }

    /**
     * Null when no surrounding component implements SignOutCallback, and again after onDetach;
     * every use checks for null, so a result with no listener only dismisses the dialog.
     */
    @Nullable
    SignOutCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = NLFragments.findAwareComponent(this, SignOutCallback.class);
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so a response that arrives late finds no detached host to
        // call.
        this.callback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Progress is shown before the request starts so the spinner covers the whole wait.
        new LoadingViewHelper(this).showProgress();
        // Without a device token there is no device to unlink, so only the session is ended.
        if (!TextUtils.isEmpty(APIManager.getInstance().getDeviceToken())) {
            APIManager.getInstance().endSession(volleyListener);
        } else {
            APIManager.getInstance().resetDeviceLink(volleyListener);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Neither the back key nor a touch outside can close the dialog, so it stays up until the
        // listener dismisses it on a response or an error.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The same listener serves both endSession and resetDeviceLink, so both requests must deliver
     * an NLSEndSessionResponse.
     */
    private final VolleyListener<NLSEndSessionResponse> volleyListener
            = new VolleyListener<NLSEndSessionResponse>() {
        @Override
        public void onErrorResponse(final VolleyError result) {
            // Uses the same key, 123, as the success path, so both outcomes go through runOrQueue
            // the same way.
            runOrQueue(123, () -> dismissAndShowError());
        }

        // The failure text is always the localized "server is not available" message; details from
        // the VolleyError are not passed on.
        final void dismissAndShowError() {
            dismiss();

            if (callback != null) {
                callback.onSignOutFailed(
                        ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.message.serverisnotavailable"));
            }
        }

        @Override
        public void onResponse(final NLSEndSessionResponse nlsEndSessionResponse) {
            runOrQueue(123,
                       () -> handleSignOutResponse(nlsEndSessionResponse));
        }

        // When isSuccess is true the dialog closes, a short toast appears and onSignedOut runs;
        // when it is false the dialog closes, no toast appears and onSignOutFailed gets the
        // server's result message.
        final void handleSignOutResponse(NLSEndSessionResponse response) {
            dismiss();

            if (response.isSuccess()) {
                Toast.makeText(getActivity(),
                               ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(
                                       "nl.message.signoutsuccess"),
                               Toast.LENGTH_SHORT)
                        .show();
            }

            if (callback != null) {
                if (!response.isSuccess()) {
                    callback.onSignOutFailed(response.getResultMsg());
                } else {
                    callback.onSignedOut();
                }
            }
        }
    };

    /**
     * Implemented by the host that opens this dialog, which receives exactly one of these calls
     * per response or error.
     */
    public interface SignOutCallback {

        void onSignedOut();

        void onSignOutFailed(String error);
    }
}
