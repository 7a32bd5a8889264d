/*
 * Loads the home feed and keeps polling it. startHomeRequest reuses one HomeHolder, which polls
 * the home request at the configured interval and polls again whenever APIManager reports a games
 * check. HomeListener collects live or upcoming games from the dynamic lead entries and stores a
 * check-games request for them under this DAO's tag in CheckGamesHelper, or removes that request
 * when none qualify. release undoes all of this.
 */
package com.garlavo.app.core.dao;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.CheckGamesHelper;
import com.garlavo.app.core.assist.OnCheckGamesListener;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.toolbox.NLVolleyHolder;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSDynamicLead;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.request.NLSHomeRequest;
import com.garlavo.services.response.NLSHomeResponse;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeDAO extends BaseDAO {

    private HomeHolder holder;

    public void loadHome(final VolleyListener<NLSHomeResponse> listener) {
        startHomeRequest(new NLSHomeRequest(), listener);
    }

    public void startHomeRequest(NLSHomeRequest request, VolleyListener<NLSHomeResponse> listener) {
        if (holder == null) {
            // The holder is made once and reused, so repeated calls replace its request and
            // listener and restart polling without adding another APIManager listener.
            holder = new HomeHolder();
        }
        // Each call wraps the caller's listener in a new HomeListener, so every reply passes the
        // check-games step before reaching the caller.
        holder.setParams(request, new HomeListener(listener));
        holder.schedule();
    }

    public void release() {
        if (holder != null) {
            // Unregisters the holder from APIManager and stops its polling. Clearing the field
            // lets a later startHomeRequest build a fresh holder.
            holder.release();
            holder = null;
        }
        // Removes this DAO's check-games request, then cancels requests added to the queue under
        // the same tag.
        CheckGamesHelper.getInstance().removeRequest(tag);
        cancelAll();
    }

    protected NLSCheckGamesRequest buildRequest(List<NLSGame> games) {
        return GamesDAO.buildCheckGamesRequest(games);
    }

    private class HomeListener implements VolleyListener<NLSHomeResponse> {
        private VolleyListener<NLSHomeResponse> listener;

        public HomeListener(VolleyListener<NLSHomeResponse> listener) {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (listener != null) {
                listener.onErrorResponse(error);
            }
        }

        @Override
        public void onResponse(NLSHomeResponse response) {
            // When the reply has no dynamic lead list, the stored check-games request is left as
            // it was.
            if (response.getDynamicLead() != null) {
                List<NLSDynamicLead> list = response.getDynamicLead();
                List<NLSGame> games = null;
                for (NLSDynamicLead dy : list) {
                    if (dy.isGame() && isLiveOrUpcoming(dy.getGame())) {
                        if (games == null) {
                            games = new ArrayList<>();
                        }
                        games.add(dy.getGame());
                    }
                }
                // games stays null unless at least one entry qualifies, so null means the stored
                // request is removed rather than replaced by an empty one.
                if (games != null) {
                    CheckGamesHelper.getInstance().putRequest(tag, buildRequest(games));
                } else {
                    CheckGamesHelper.getInstance().removeRequest(tag);
                }
            }
            if (listener != null) {
                listener.onResponse(response);
            }
        }

        /**
         * LIVE_DVR counts here too, matching the three states buildCheckGamesRequest sorts into
         * lists.
         */
        private boolean isLiveOrUpcoming(NLSGame game) {
            if (game == null) {
                return false;
            }
            NLSGame.GameState state = game.getGameState();
            return state == NLSGame.GameState.UPCOMING || state == NLSGame.GameState.LIVE || state == NLSGame.GameState.LIVE_DVR;
        }
    }

    private static class HomeHolder extends NLVolleyHolder {

        private OnCheckGamesListener checkGamesListener = new OnCheckGamesListener() {
            @Override
            public void onGamesChecked(List<String> checkedIds) {
                // Each games check restarts polling and re-reads the interval.
                schedule();
            }
        };

        private NLSHomeRequest request;
        private VolleyListener<NLSHomeResponse> listener;

        public HomeHolder() {
            APIManager.getInstance().addCheckGamesListener(checkGamesListener);
        }

        public void setParams(NLSHomeRequest request, VolleyListener<NLSHomeResponse> listener) {
            this.request = request;
            this.listener = listener;
        }

        public void release() {
            APIManager.getInstance().removeCheckGamesListener(checkGamesListener);
            stopPolling();
            listener = null;
            request = null;
        }

        /**
         * The configured interval is multiplied by 1000, so the default 1800 gives 1800000.
         */
        public void schedule() {
            startPolling(
                    ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getString("nl.service.interval",
                            "dl"), 1800)
                            * 1000);
        }

        @Override
        public Request<?> createRequest() {
            return new BaseNLServiceRequest<>(request, listener, listener);
        }
    }
}
