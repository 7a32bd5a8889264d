/*
 * Process-wide registry of check-games requests keyed by tag. Every change merges all registered
 * requests into one and sends it through APIManager.startCheckGames. Callers add or replace their
 * part with putRequest and drop it with removeRequest.
 */
package com.garlavo.app.core.assist;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.services.request.NLSCheckGamesRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CheckGamesHelper
{
    private Map<String, NLSCheckGamesRequest> requests = new HashMap<String, NLSCheckGamesRequest>();


    public static CheckGamesHelper getInstance()
    {
        // The holder class is initialized on the first call, which the JVM does once and
        // thread-safely.
        return SingletonHolder.instance;
    }

    private static class SingletonHolder
    {
        public static final CheckGamesHelper instance = new CheckGamesHelper();
    }


    public void putRequest(String tag, NLSCheckGamesRequest checkGamesRequest)
    {
        this.requests.put(tag, checkGamesRequest);
        this.sendMergedRequest();
    }

    public void removeRequest(String tag)
    {
        NLSCheckGamesRequest removed = this.requests.remove(tag);
        // Removing an unknown tag sends nothing. Removing the last tag sends a request with three
        // empty lists.
        if (removed != null)
        {
            this.sendMergedRequest();
        }
    }

    private void sendMergedRequest()
    {
        // The sets drop duplicates across tags, in no fixed order. For example, pids [1,2] and
        // [2,3] merge to 1, 2 and 3.
        Set<String> pids = new HashSet<String>();
        Set<String> lids = new HashSet<String>();
        Set<String> oids = new HashSet<String>();
        for (NLSCheckGamesRequest request : this.requests.values())
        {
            if (request.getPids() != null)
                pids.addAll(request.getPids());
            if (request.getLids() != null)
                lids.addAll(request.getLids());
            if (request.getOids() != null)
                oids.addAll(request.getOids());
        }

        NLSCheckGamesRequest request = new NLSCheckGamesRequest();
        request.setPids(new ArrayList<String>(pids));
        request.setLids(new ArrayList<String>(lids));
        request.setOids(new ArrayList<String>(oids));
        APIManager.getInstance().startCheckGames(request);
    }
}
