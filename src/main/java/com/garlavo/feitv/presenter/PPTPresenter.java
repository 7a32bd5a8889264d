/*
 * Requests a publish point and reports the response or an error to a player view. The request goes
 * through addRequest(), so destroy() cancels it by tag.
 */
package com.garlavo.feitv.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.feitv.ui.passiveview.PlayerPassiveView;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

public class PPTPresenter extends BasePresenter {

    private PlayerPassiveView view;

    public PPTPresenter(PlayerPassiveView view) {
        this.view = view;
    }

    public void loadPublishPoint(NLSPublishPointRequest request) {
        VolleyListener<NLSPublishPointResponse> listener = new VolleyListener<NLSPublishPointResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (view != null) {
                    view.onError(volleyError);
                }
            }

            @Override
            public void onResponse(NLSPublishPointResponse response) {
                // With no view attached, both outcomes are dropped. A null response becomes
                // onError(null).
                if (view != null) {
                    if (response != null) {
                        view.onPublishPointLoaded(response);
                    } else {
                        view.onError(null);
                    }
                }
            }
        };

        addRequest(new BaseNLServiceRequest<>(request, listener, listener));
    }

    /**
     * The view is cleared before cancelling, so a callback delivered during teardown finds no
     * view.
     */
    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }
}
