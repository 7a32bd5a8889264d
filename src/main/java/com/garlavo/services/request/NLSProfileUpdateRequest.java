/*
 * Builds a partial account update for "/secure/accountupdate". Callers set only the fields they
 * want changed, and getDefaultParams turns each set field into a lower-case parameter and leaves
 * out the unset ones. Text fields count as set when non-empty, while the two opt-in flags are
 * tri-state Booleans, so false can be sent as well as true. The reply is mapped onto
 * NLSProfileUpdateResponse through parseProfileUpdate, and toString prints the password only as a
 * mask.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSProfileUpdateResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 70032 /secure/accountupdate profile update
 */
public class NLSProfileUpdateRequest extends NLSAbsRequest {

    /**
     * Each text field starts as null, which means unchanged. An empty string set through its
     * setter is treated the same way and is never sent.
     */
    private String email;
    private String firstName;
    private String lastName;
    private String locale;
    private String password;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String country;
    /**
     * Boxed rather than primitive, so null can mean leaving the setting alone, apart from an
     * explicit true or false.
     */
    private Boolean optInNews = null;
    private Boolean optInInfo = null;

    /**
     * The setters store their argument with no validation. Emptiness is checked only when
     * getDefaultParams builds the map.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOptInNews(Boolean optInNews) {
        this.optInNews = optInNews;
    }

    public void setOptInInfo(Boolean optInInfo) {
        this.optInInfo = optInInfo;
    }

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseProfileUpdate(json);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // A new map is built on each call, so changing a field after one call affects the next map
        // but not a map already returned.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        if (!TextUtils.isEmpty(firstName)) {
            // The parameter names are lower-case and differ from the field names, for example
            // firstName is sent as "firstname" and optInNews as "optinnews".
            params.put("firstname", firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            params.put("lastname", lastName);
        }
        if (!TextUtils.isEmpty(locale)) {
            params.put("locale", locale);
        }
        if (!TextUtils.isEmpty(address1)) {
            params.put("address1", address1);
        }
        if (!TextUtils.isEmpty(address2)) {
            params.put("address2", address2);
        }
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(state)) {
            params.put("state", state);
        }
        if (!TextUtils.isEmpty(zip)) {
            params.put("zip", zip);
        }
        if (!TextUtils.isEmpty(country)) {
            params.put("country", country);
        }
        // Example: setOptInNews(false) sends "optinnews"="false", while never calling the setter
        // sends nothing. Boolean.toString gives only "true" or "false".
        if (optInNews != null) {
            params.put("optinnews", optInNews.toString());
        }
        if (optInInfo != null) {
            params.put("optininfo", optInInfo.toString());
        }
        return params;
    }

    public NLSProfileUpdateResponse parseProfileUpdate(String json) throws ParserException {
        return NLSParseUtil.parse(json, NLSProfileUpdateResponse.class);
    }

    @Override
    public String toString() {
        // The password is written as "****" when set and as null when not, so neither its content
        // nor its length appears; the other fields are printed as stored.
        return new StringBuilder().append("NLSProfileUpdateRequest{")
                .append("email='").append(email).append('\'')
                .append(", firstname='").append(firstName).append('\'')
                .append(", lastname='").append(lastName).append('\'')
                .append(", locale='").append(locale).append('\'')
                .append(", password='").append(password == null ? null : "****").append('\'')
                .append(", address1='").append(address1).append('\'')
                .append(", address2='").append(address2).append('\'')
                .append(", city='").append(city).append('\'')
                .append(", state='").append(state).append('\'')
                .append(", zip='").append(zip).append('\'')
                .append(", country='").append(country).append('\'')
                .append(", optinnews=").append(optInNews)
                .append(", optininfo=").append(optInInfo)
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70032";
    }

    @Override
    public String getMethodName() {
        return "/secure/accountupdate";
    }
}
