/*
 * Wraps a personalization call so that an "expired" reply triggers a token refresh and a resend of
 * the stored request through the DAO. The resend reports to the outer listener directly, not back
 * through this class. A second expired reply is therefore passed on rather than retried again.
 */
package com.garlavo.app.core.dao;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.response.NLSAccessTokenResponse;

class PersonalizationRetryListener implements VolleyListener<NLSPersonalizeResponse> {
    VolleyListener listener;
    PersonalizationDAO dao;
    NLSPersonalizeRequest request;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    @Override
    public void onResponse(NLSPersonalizeResponse response) {
        // An expired token is refreshed first, then the request is sent again
        if(TextUtils.equals(response.getCode(),"expired")){
            // If the refresh fails, the outer listener receives the Volley error from the token
            // call.
            APIManager.getInstance().requestAccessToken(new VolleyListener<NLSAccessTokenResponse>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(listener!=null){
                        listener.onErrorResponse(error);
                    }
                }

                @Override
                public void onResponse(NLSAccessTokenResponse response) {
                    // Only a non-empty token leads to a resend. An empty one fails with a fixed
                    // error message.
                    if(!TextUtils.isEmpty(response.getAccessToken())){
                        dao.sendPersonalizeRequest(request,listener);
                    }else if(listener!=null){
                        listener.onErrorResponse(new VolleyError("Empty access token"));
                    }
                }
            });
        }else{
            // Any code other than "expired" goes to the caller unchanged.
            if (listener != null) {
                listener.onResponse(response);
            }
        }

    }
}
