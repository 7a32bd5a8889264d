package com.garlavo.services.request;

import com.garlavo.services.response.NLSCheckGamesResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks "/service/checkgames" about program, live and OOD ids, sending each list as one
 * comma-joined value.
 */
public class NLSCheckGamesRequest extends NLSContentRequest<NLSCheckGamesResponse> {
    /**
     * The lists are kept by reference, so changes made to them before sending show up in the
     * parameters.
     */
    private List<String> pids;
    private List<String> lids;
    private List<String> oids;

    /**
     * Creates a NLSCheckGamesRequest instance.
     */
    public NLSCheckGamesRequest() {
        super();
    }

    /**
     * Get program id list for this request
     */
    public List<String> getPids() {
        return pids;
    }

    /**
     * Sets the program id list to be checked
     * @param pids Program id list
     */
    public void setPids(List<String> pids) {
        this.pids = pids;
    }

    /**
     * Get live id list for this request
     */
    public List<String> getLids() {
        return lids;
    }

    /**
     * Sets the live id list to be checked
     * @param lids Live id List
     */
    public void setLids(List<String> lids) {
        this.lids = lids;
    }

    /**
     * Get OOD id list for this request
     */
    public List<String> getOids() {
        return oids;
    }

    /**
     * Sets the OOD id list to be checked
     * @param oids OOD id list
     */
    public void setOids(List<String> oids) {
        this.oids = oids;
    }

    @Override
    public Class<NLSCheckGamesResponse> getResponseClass() {
        return NLSCheckGamesResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // A null or empty list omits its key; this guard also keeps joinWithComma away from empty
        // lists.
        if (pids != null && pids.isEmpty() == false) {
            String id = joinWithComma(pids);
            params.put("pids", id);
        }
        if (lids != null && lids.isEmpty() == false) {
            String id = joinWithComma(lids);
            params.put("lids", id);
        }
        if (oids != null && oids.isEmpty() == false) {
            String id = joinWithComma(oids);
            params.put("oids", id);
        }
        return params;
    }

    /**
     * Needs at least one element, because get(0) throws on an empty list. ["a","b","c"] gives
     * "a,b,c", and a null element is written as "null".
     */
    private String joinWithComma(List<String> ids) {
        StringBuilder builder = new StringBuilder();
        builder.append(ids.get(0));
        for (int i = 1; i < ids.size(); i++) {
            builder.append(",");
            builder.append(ids.get(i));
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "NLSCheckGamesRequest{" +
                "pids=" + pids +
                ", lids=" + lids +
                ", oids=" + oids +
                '}';
    }

    @Override
    public String getCode() {
        return "70009";
    }

    @Override
    public String getMethodName() {
        return "/service/checkgames";
    }
}
