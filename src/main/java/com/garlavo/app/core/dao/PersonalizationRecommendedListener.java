/*
 * Turns a recommendation reply into a program lookup. On success with content ids, it asks the DAO
 * to fetch those programs and hands the same listener on, so the caller finally receives the
 * programs response. Both fields must be set before a reply arrives, since dao is used without a
 * null check.
 */
package com.garlavo.app.core.dao;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.ContentEmptyError;
import com.garlavo.app.core.assist.PersonalizeServiceError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.personalize.response.NLSPListRecommendedResponse;

import java.util.List;

class PersonalizationRecommendedListener implements VolleyListener<NLSPListRecommendedResponse> {
    VolleyListener listener;
    PersonalizationDAO dao;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    @Override
    public void onResponse(NLSPListRecommendedResponse response) {
        if (response.isSuccess()) {
            List<String> ids = response.getContentIDs();
            // A null or empty id list is reported as ContentEmptyError instead of sending a lookup
            // with no ids.
            if (ids == null || ids.isEmpty()) {
                if (listener != null) {
                    listener.onErrorResponse(new ContentEmptyError());
                }
            } else {
                dao.fetchPrograms(ids.toArray(new String[ids.size()]), listener);
            }
        } else {
            if (listener != null) {
                listener.onErrorResponse(new PersonalizeServiceError(response));
            }
        }
    }
}
