/*
 * An immutable record of where the service placed the user, filled once through the constructor
 * and readable afterwards only by its getters and toString.
 */
package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Where the service located the user when it refused the request with code "failedgeo".
 */
public class NLSFailedgeoInfo implements Serializable {
    /**
     * ip, geoCoord and postalCode have no getters; only toString shows them.
     */
    private final String ip;
    private final String geoCoord;
    private final String country;
    private final String countryName;
    private final String state;
    private final String city;
    private final String postalCode;

    /**
     * Arguments are stored in the order declared, without checks, so a null stays null and prints
     * as "null".
     */
    public NLSFailedgeoInfo(String ip, String geoCoord, String country, String countryName, String state, String city,
                            String postalCode) {
        this.ip = ip;
        this.geoCoord = geoCoord;
        this.country = country;
        this.countryName = countryName;
        this.state = state;
        this.city = city;
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        // Quotes each value, e.g. country='US', so an empty value shows as '' and a null one as
        // 'null'.
        return "NLSFailedgeoInfo{ip='" + ip + "', geoCoord='" + geoCoord + "', country='" + country + "', countryName='"
                + countryName + "', state='" + state + "', city='" + city + "', postalCode='" + postalCode + "'}";
    }
}
