/*
 * Holds every game of a schedule or scoreboard answer in one list, which is null until filled.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSGame;

import java.util.List;

/**
 * Answer of "/schedule" and "/scoreboard".
 */
public class NLSGameScheduleResponse extends NLSResponse {
    private List<NLSGame> games;

    public List<NLSGame> getGames() {
        return games;
    }
}
