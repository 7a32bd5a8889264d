/*
 * Loads the home response through a HomeDAO for the on-demand categories screen and forwards it to
 * the view. It releases the dao once a response arrives or on destroy().
 */
package com.garlavo.feitv.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.HomeDAO;
import com.garlavo.feitv.ui.passiveview.HomeResponseView;
import com.garlavo.services.response.NLSHomeResponse;

public class HomeOnDemandCategoryPresenter extends BasePresenter {

    private HomeDAO dao;

    private HomeResponseView view;

    public HomeOnDemandCategoryPresenter(HomeResponseView view) {
        this.view = view;
        dao = new HomeDAO();
    }

    public void loadCategories() {
        dao.loadHome(new VolleyListener<NLSHomeResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (view == null) {
                    return;
                }
                // The view always receives null here, whatever error the Volley callback carried.
                view.onError(null);
            }

            @Override
            public void onResponse(NLSHomeResponse response) {
                if (view == null) {
                    return;
                }
                if (response == null) {
                    onErrorResponse((VolleyError) null);
                } else {
                    // The dao is released before the view callback, so the view sees the response
                    // after the DAO has finished.
                    dao.release();
                    view.onHomeResponse(response);
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (dao != null) {
            dao.release();
        }
        dao = null;
        view = null;
    }

}
