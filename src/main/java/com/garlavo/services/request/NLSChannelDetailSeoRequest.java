/*
 * Channel-detail request with a null id, so its default params stay empty.
 */
package com.garlavo.services.request;

public class NLSChannelDetailSeoRequest extends NLSChannelDetailRequest {

    protected NLSChannelDetailSeoRequest() {
        super(null);
    }

}
