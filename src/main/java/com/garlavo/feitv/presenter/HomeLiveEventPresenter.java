/*
 * Loads live events for the home screen through a LiveEventDao. It forwards either the program
 * list or an error to the view. destroy() cancels the dao and drops the view, and the listener
 * checks the view for null, so late callbacks are ignored.
 */
package com.garlavo.feitv.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.dao.HomeLiveEventRequest;
import com.garlavo.feitv.dao.LiveEventDao;
import com.garlavo.feitv.ui.passiveview.HomeLiveEventsView;
import com.garlavo.services.response.NLSLiveEventsResponse;

public class HomeLiveEventPresenter extends BasePresenter {

    private LiveEventDao dao;

    private HomeLiveEventsView view;

    public HomeLiveEventPresenter(HomeLiveEventsView view) {
        this.view = view;
        dao = new LiveEventDao();
    }

    public void loadLiveEvents() {
        VolleyListener<NLSLiveEventsResponse> listener = new VolleyListener<NLSLiveEventsResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (view == null) {
                    return;
                }
                view.onError(volleyError);
            }

            @Override
            public void onResponse(NLSLiveEventsResponse response) {
                if (view == null) {
                    return;
                }
                // A response without programs goes through the error path with a null VolleyError,
                // so the view must accept null.
                if (response == null || response.getPrograms() == null) {
                    onErrorResponse((VolleyError) null);
                } else {
                    view.onLiveEventsLoaded(response.getPrograms());
                }
            }
        };
        // The live SEO name comes from the app settings config.
        HomeLiveEventRequest request = new HomeLiveEventRequest(ConfigurationManager.NLConfigurations.getParamString(
                "nl.app.settings", "liveSEOName"));
        dao.load(request, listener);
    }

    /**
     * Does nothing after destroy(), because dao is null then.
     */
    public void setActive(boolean active) {
        if (dao != null) {
            dao.setActive(active);
        }
    }

    /**
     * Cancels tagged requests, then the dao's own work, then clears both references.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (dao != null) {
            dao.cancel();
        }
        dao = null;
        view = null;
    }

}
