/*
 * Loading dialog that cannot be cancelled; it fetches full details for a program passed in thin
 * form and hands them to the host. The factory stores the program as a serializable argument. When
 * the view is created it shows progress, builds a ProgramDetailPresenter with its own listener and
 * loads by SEO name and whether the program is free. The listener queues the dismissal through
 * runOrQueue but calls the DetailCallback at once, so the host may get the result before the
 * dialog closes. The presenter is released when the view is destroyed.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.garlavo.feitv.R;
import com.garlavo.feitv.presenter.ProgramDetailPresenter;
import com.garlavo.feitv.ui.fragment.FEITVBaseDialogFragment;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.util.ProgramUtil;
import com.garlavo.services.bean.NLSProgram;

public class DetailDialogFragment extends FEITVBaseDialogFragment {

    /**
     * Null when no component supplies a DetailCallback, and after onDetach; each listener method
     * checks for null before forwarding.
     */
    @Nullable
    DetailCallback callback;
    private ProgramDetailPresenter presenter;

    public static DetailDialogFragment newInstance(@NonNull NLSProgram thinProgram) {
        Bundle args = new Bundle();
        args.putSerializable("S_KEY_THIN_PROGRAM", thinProgram);

        DetailDialogFragment fragment = new DetailDialogFragment();
        fragment.setArguments(args);
        fragment.setStyle(STYLE_NO_FRAME, 0);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.callback = getComponent(DetailCallback.class);
    }

    @Override
    public void onDetach() {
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

        new LoadingViewHelper(this).showProgress();

        // A new presenter is built for each view and released in onDestroyView, so each load
        // belongs to one view's lifetime.
        presenter = new ProgramDetailPresenter();
        presenter.setListener(detailListener);

        // Only the SEO name and the free flag of the thin program are used to request the full
        // details.
        NLSProgram program = (NLSProgram) getArguments().getSerializable("S_KEY_THIN_PROGRAM");
        presenter.load(program.getSeoName(), ProgramUtil.isFree(program));
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        presenter.release();
        super.onDestroyView();
    }

    private final ProgramDetailPresenter.DetailListener detailListener
            = new ProgramDetailPresenter.DetailListener() {

        @Override
        public void onProgramLoaded(final NLSProgram nlsProgram) {
            // Dismissal goes through runOrQueue while the callback below runs at once, so the host
            // sees the program no later than the dialog closes.
            runOrQueue(456, () -> dismissDialog());

            if (callback != null) {
                callback.onProgramLoaded(nlsProgram);
            }
        }

        final void dismissDialog() {
            dismiss();
        }

        @Override
        public void onError(VolleyError volleyError) {
            // Uses the same key, 456, as the success path, so either outcome dismisses the dialog
            // the same way.
            runOrQueue(456, () -> dismissDialogOnError());

            if (callback != null) {
                callback.onError(volleyError);
            }
        }

        final void dismissDialogOnError() {
            dismiss();
        }
    };

    /**
     * Declares the same methods as the presenter's listener, so the host receives load results and
     * errors exactly as the presenter reports them.
     */
    public interface DetailCallback extends ProgramDetailPresenter.DetailListener {

    }
}
