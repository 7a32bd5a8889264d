/*
 * Loads the home response through a HomeDAO and turns it into a UIHome for the view. The home
 * holds a hero live event, banner and trending program lists, and dynamic leads for the device
 * type. The response's category structure is also stored in ContentManager. After the first
 * success, the loaded flag makes later errors stay silent.
 */
package com.garlavo.feitv.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.HomeDAO;
import com.garlavo.engine.application.manager.ContentManager;
import com.garlavo.feitv.ui.model.UIDynamicLead;
import com.garlavo.feitv.ui.model.UIHome;
import com.garlavo.feitv.ui.model.UIProgram;
import com.garlavo.feitv.ui.passiveview.HomePassiveView;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSDynamicLead;
import com.garlavo.services.bean.NLSMenuItem;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSHomeResponse;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BasePresenter {

    private HomeDAO dao;
    private HomePassiveView view;
    /**
     * Set on the first response and never reset, so later errors are not shown once content is on
     * screen.
     */
    private boolean loaded;

    public HomePresenter(HomePassiveView view) {
        this.view = view;
        dao = new HomeDAO();
    }

    public void loadHome() {
        dao.loadHome(listener);
    }

    private final VolleyListener<NLSHomeResponse> listener = new VolleyListener<NLSHomeResponse>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (loaded) return;
            if (view != null) {
                view.onError(volleyError);
            }
        }

        @Override
        public void onResponse(NLSHomeResponse response) {
            loaded = true;
            // response is used without a null check, so it must be non-null here.
            ContentManager.NLContents.put("EXTRA_KEY_ONDEMAND_CATEGORY", response.getCategoryStructure());
            if (view != null) {
                view.onHomeLoaded(buildHome(response));
            }
        }
    };

    /**
     * Picks the first live event that has not ended. Example: events ended, live, upcoming give
     * the second one. If every event has ended, hero stays null because the reset runs after each
     * failed check.
     */
    private UIHome buildHome(NLSHomeResponse response) {
        // the first live event that has not ended yet
        UIProgram hero = null;
        List<NLSProgram> liveEvents = response.getLiveEvents();
        if (liveEvents != null && !liveEvents.isEmpty()) {
            for (NLSProgram program : liveEvents) {
                hero = new UIProgram(program);
                if (hero.isNotEnded()) {
                    break;
                }
                hero = null;
            }
        }

        List<UIProgram> bunnerPrograms = new ArrayList<>();
        List<UIProgram> trendingProgram = new ArrayList<>();
        List<NLSMenuItem> menus = response.getMenus();
        if (menus != null && !menus.isEmpty()) {
            for (NLSMenuItem item : menus) {
                // Menu type 2 feeds the banner list and type 0 the trending list. Other types are
                // skipped, and both lists stay empty, never null, when there are no menus.
                if (item.getType() == 2) {
                    addPrograms(bunnerPrograms, item.getPrograms(), item.getCategory());
                } else if (item.getType() == 0) {
                    addPrograms(trendingProgram, item.getPrograms(), item.getCategory());
                }
            }
        }

        List<UIDynamicLead> dynamicLeads = null;
        // Leads are chosen for phone or tablet. The list stays null rather than empty when the
        // response has none.
        List<NLSDynamicLead> nlsDynamicLeads = response.getDynamicLead(
                DeviceManager.getInstance().isPhone() ? NLSHomeResponse.DynamicLeadPlatform.PHONE : NLSHomeResponse.DynamicLeadPlatform.TABLET);
        if (nlsDynamicLeads != null && !nlsDynamicLeads.isEmpty()) {
            dynamicLeads = new ArrayList<>(nlsDynamicLeads.size());
            for (NLSDynamicLead l : nlsDynamicLeads) {
                dynamicLeads.add(new UIDynamicLead(l));
            }
        }
        return new UIHome(hero, bunnerPrograms, dynamicLeads, trendingProgram);
    }

    /**
     * Adds the menu's own programs first, then its category's programs, in order and with
     * duplicates kept. A null source is skipped.
     */
    private void addPrograms(List<UIProgram> container, List<NLSProgram> programs, NLSCategory category) {
        List<NLSProgram> origins = new ArrayList<>();
        if (programs != null) origins.addAll(programs);
        if (category != null && category.getPrograms() != null) origins.addAll(category.getPrograms());
        for (NLSProgram program : origins) {
            container.add(new UIProgram(program));
        }
    }

    /**
     * Unlike the other presenters, the dao reference is kept here and only released, while the
     * view is cleared.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (dao != null) {
            dao.release();
        }
        view = null;
    }

}
