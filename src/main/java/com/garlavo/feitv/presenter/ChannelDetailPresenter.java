/*
 * Loads channel details for a SEO name through the shared queue. A single listener receives both
 * the success and the error callbacks. The request goes through addRequest(), so destroy() cancels
 * it.
 */
package com.garlavo.feitv.presenter;

import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.feitv.bean.NLSChannelDetailsRequest;
import com.garlavo.feitv.bean.NLSChannelDetailsResponse;

public class ChannelDetailPresenter extends BasePresenter {

    private VolleyListener<NLSChannelDetailsResponse> listener;

    public ChannelDetailPresenter(VolleyListener<NLSChannelDetailsResponse> listener) {
        this.listener = listener;
    }

    public void loadDetail(String seoName) {
        addRequest(new BaseNLServiceRequest<>(new NLSChannelDetailsRequest(seoName),
                listener, listener));
    }

}
