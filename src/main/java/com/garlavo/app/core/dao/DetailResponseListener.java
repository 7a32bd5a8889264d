/*
 * Routes the result of a detail lookup to a PublishPointCallback. Errors pass straight through. A
 * blackout or no-access detail fires the matching callback, and any other detail goes to the dao's
 * requestPublishPoint with the stored fetchPath flag. The dao and callback fields must be set
 * before a response arrives.
 */
package com.garlavo.app.core.dao;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;

class DetailResponseListener extends BaseRequestListener<NLSResponse> {

    PublishPointDAO dao;

    PublishPointDAO.PublishPointCallback callback;

    boolean fetchPath;

    @Override
    public void onError(VolleyError error) {
        callback.onError(error);
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        callback.onErrorMessage(errorMessage);
    }

    @Override
    public void onSuccess(NLSResponse response) {
        if (response instanceof NLSDetailAssist) {
            NLSDetailAssist assist = (NLSDetailAssist) response;
            // Blackout is checked before no access, so a detail flagged both ways reports only
            // onBlackout. A response that is not an NLSDetailAssist is reported as an error with a
            // null VolleyError.
            if (assist.isBlackout()) callback.onBlackout();
            else if (assist.isNoAccess()) callback.onNoAccess();
            else dao.requestPublishPoint(assist.getDetail(), callback, fetchPath);
        } else callback.onError(null);
    }

}
