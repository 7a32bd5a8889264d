/*
 * Turns a list of games into a check-games request and holds the pieces for polling a game
 * schedule and live scoreboard data. buildCheckGamesRequest drops games that are archived, pending
 * or unavailable, or whose start is not on the server's day or the day before. It then sorts the
 * remaining ids into upcoming, live and live-DVR lists. GamesScheduleListener stores such a
 * request in CheckGamesHelper under the DAO's tag, and GamesScheduleHolder restarts polling
 * whenever APIManager reports a games check.
 */
package com.garlavo.app.core.dao;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.CheckGamesHelper;
import com.garlavo.app.core.assist.OnCheckGamesListener;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.bean.V5GamesScoreboard;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;
import com.garlavo.common.volley.toolbox.NLVolleyHolder;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.response.NLSGameScheduleResponse;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GamesDAO extends BaseDAO {
    protected NLSCheckGamesRequest buildRequest(List<NLSGame> games) {
        return buildCheckGamesRequest(games);
    }

    /**
     * Static so HomeDAO can reuse it. A null list returns a request with no id lists set. An id
     * list that receives no games is passed on as null rather than empty.
     */
    public static NLSCheckGamesRequest buildCheckGamesRequest(List<NLSGame> games) {
        NLSCheckGamesRequest request = new NLSCheckGamesRequest();
        if (games != null) {
            Calendar now = Calendar.getInstance();
            // The reference day comes from the server's time, not the device clock, so the one-day
            // window follows the server.
            now.setTime(APIManager.getInstance().getServerTime());
            ArrayList<String> upcoming = null;
            ArrayList<String> live = null;
            ArrayList<String> oota = null;
            Calendar current = Calendar.getInstance();
            for (NLSGame game : games) {
                NLSGame.GameState state = game.getGameState();
                // These states are skipped before any date parsing. Any state with no case in the
                // switch below also adds nothing.
                if (state == NLSGame.GameState.ARCHIVE || state == NLSGame.GameState.PENDING || state == NLSGame.GameState.UNAVAILABLE) {
                    continue;
                }
                current.setTime(DateManager.NLDates.parseDate(game.getDateTimeGMT(), "yyyy-MM-dd'T'HH:mm:ss",
                        TimeZone.getTimeZone("GMT"), Locale.US));
                if (!isWithinOneDay(now, current)) {
                    continue;
                }
                // LIVE_DVR ids go to oota, LIVE to live and UPCOMING to upcoming. Each list is
                // created only when its first id arrives.
                switch (state) {
                    case LIVE_DVR:
                        if (oota == null) {
                            oota = new ArrayList<>();
                        }
                        oota.add(game.getId());
                        break;
                    case LIVE:
                        if (live == null) {
                            live = new ArrayList<>();
                        }
                        live.add(game.getId());
                        break;
                    case UPCOMING:
                        if (upcoming == null) {
                            upcoming = new ArrayList<>();
                        }
                        upcoming.add(game.getId());
                        break;
                }
            }
            request.setPids(upcoming);
            request.setLids(live);
            request.setOids(oota);
        }
        return request;
    }

    // provide a flag to indicate if the given dates are not more than one day.
    private static boolean isWithinOneDay(Calendar now, Calendar compared) {
        // Compares calendar days, carrying over into the previous year, and ignores the hours. With the server on day 100, a game on
        // day 99 gives 1 and passes, while a game on day 101 gives -1 and fails.
        int gap = now.get(Calendar.DAY_OF_YEAR) - compared.get(Calendar.DAY_OF_YEAR);
        // When now falls in the year after the game, the game year's length is added. For example,
        // with the server on day 1 and a game on day 365 of a 365-day year, 1 - 365 + 365 = 1, so
        // the game passes.
        if (now.get(Calendar.YEAR) == compared.get(Calendar.YEAR) + 1) {
            gap += compared.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        // Only the same day or the day before passes. A gap of 2 or more, or any negative gap, is
        // rejected.
        return gap == 0 || gap == 1;
    }

    /**
     * Polls the game schedule. It registers with APIManager when built, and after each games check
     * it restarts polling at the configured schedule interval.
     */
    private static class GamesScheduleHolder extends NLVolleyHolder {

        private OnCheckGamesListener checkGamesListener = new OnCheckGamesListener() {
            @Override
            public void onGamesChecked(List<String> checkedIds) {
                startPolling(getPollInterval());
            }
        };

        private NLSRequest request;
        private GamesScheduleListener listener;

        public GamesScheduleHolder() {
            APIManager.getInstance().addCheckGamesListener(checkGamesListener);
        }


        @Override
        public Request<?> createRequest() {
            return new BaseNLServiceRequest<>(request, listener, listener);
        }
    }

    private class GamesScheduleListener implements VolleyListener<NLSGameScheduleResponse> {

        private VolleyListener<NLSGameScheduleResponse> listener;
        GamesDAO gamesDao;

        @Override
        public void onErrorResponse(VolleyError error) {
            if (listener != null) {
                listener.onErrorResponse(error);
            }
        }

        @Override
        public void onResponse(NLSGameScheduleResponse response) {
            // The games of each schedule reply become a check-games request stored under this
            // DAO's tag in CheckGamesHelper before the outer listener is told.
            CheckGamesHelper.getInstance().putRequest(gamesDao.tag, gamesDao.buildRequest(response.getGames()));
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }

    /**
     * Reads the schedule interval from configuration and multiplies it by 1000, so a configured 60
     * gives 60000. The default 2147483647 becomes 2147483647000, which fits only because the
     * arithmetic here is done in long.
     */
    private static long getPollInterval() {
        return ParseUtil.parseLong(ConfigurationManager.NLConfigurations.getString("nl.service.interval"
                , "schedule"), 2147483647L) * 1000L;
    }

    private static class LiveStatsHolder extends NLVolleyHolder {

        private String url;
        private VolleyListener<V5GamesScoreboard> listener;

        @Override
        public Request<?> createRequest() {
            return new NLParsableObjRequest<>(url, V5GamesScoreboard.class, listener, listener);
        }
    }
}
