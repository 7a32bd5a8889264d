/*
 * Builds the form parameters for the account registration call at "/secure/register", leaving
 * response parsing to concrete subclasses that fix the response type T. Each profile, address,
 * payment and opt-in value is held in a private field. getDefaultParams copies only the fields
 * that are set into a fresh map, so an unset field never reaches the server as an empty key.
 * Integer fields start at -1 to mean unset, and toString prints every field for logging with the
 * password masked.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

import java.util.HashMap;
import java.util.Map;

abstract class NLSAbsRegisterRequest<T extends NLSResponse> extends NLSAbsRequest<T> {
    //Basic Info Parms
    private String username;
    /**
     * Sent as "password" only when non-empty; toString shows "****" or an empty string in its
     * place.
     */
    private String password;
    private String email;
    private String firstName;
    private String lastName;
    private String locale;

    //Other Parms
    private String optInNews;
    private String optInInfo;
    private String cardSc;

    //Personal
    private int dobYear = -1;
    /**
     * Like dobYear, -1 means unset. getDefaultParams accepts only months 1 to 12 and days 1 to 31,
     * so -1 or 0 is never sent.
     */
    private int dobMonth = -1;
    private int dobDate = -1;
    private String referrer;

    //Billing Address
    private String billingAddress1;
    private String billingAddress2;
    private String billingCity;
    private String billingState;
    private String billingZip;
    private String billingCountry;

    //Contact Address
    private String contactAddress1;
    private String contactAddress2;
    private String contactCity;
    private String contactState;
    private String contactZip;
    private String contactCountry;
    private String phone;

    //Payment Info
    private String cardNumber;
    /**
     * -1 means unset for both expiry parts. The month is sent only when it is 1 to 12, and the
     * year only when it is above zero.
     */
    private int cardExpMonth = -1;
    private int cardExpYearValue = -1;
    private String cardHolder;
    private String cardType;

    //iap
    private boolean iapLink;

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Builds a new HashMap on each call, so a caller can change the result without touching this
     * request. Strings go in only when TextUtils.isEmpty finds them non-null and non-empty, and
     * numbers only when they are in range. Keys are lowercase, with underscores only in the
     * billing and contact address keys.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(username)) {
            result.put("username", username);
        }

        if (!TextUtils.isEmpty(email)) {
            result.put("email", email);
        }

        if (!TextUtils.isEmpty(password)) {
            result.put("password", password);
        }

        if (!TextUtils.isEmpty(firstName)) {
            result.put("firstname", firstName);
        }

        if (!TextUtils.isEmpty(lastName)) {
            result.put("lastname", lastName);
        }

        if (!TextUtils.isEmpty(locale)) {
            result.put("locale", locale);
        }

        // The year has no upper bound; any positive value is sent as its decimal string, for
        // example 1985 becomes "1985".
        if (dobYear > 0) {
            result.put("dobyear", String.valueOf(dobYear));
        }

        // Month 13 or the -1 default fails this check, and the key is simply left out rather than
        // the request failing.
        if (dobMonth > 0 && dobMonth <= 12) {
            result.put("dobmonth", String.valueOf(dobMonth));
        }

        // Each day from 1 to 31 is accepted on its own, with no check against dobMonth.
        if (dobDate > 0 && dobDate <= 31) {
            result.put("dobdate", String.valueOf(dobDate));
        }

        if (!TextUtils.isEmpty(referrer)) {
            result.put("referrer", referrer);
        }

        if (!TextUtils.isEmpty(billingAddress1)) {
            result.put("billing_address1", billingAddress1);
        }

        if (!TextUtils.isEmpty(billingAddress2)) {
            result.put("billing_address2", billingAddress2);
        }

        if (!TextUtils.isEmpty(billingCity)) {
            result.put("billing_city", billingCity);
        }

        if (!TextUtils.isEmpty(billingState)) {
            result.put("billing_state", billingState);
        }

        if (!TextUtils.isEmpty(billingZip)) {
            result.put("billing_zip", billingZip);
        }

        if (!TextUtils.isEmpty(billingCountry)) {
            result.put("billing_country", billingCountry);
        }

        if (!TextUtils.isEmpty(contactAddress1)) {
            result.put("contact_address1", contactAddress1);
        }

        if (!TextUtils.isEmpty(contactAddress2)) {
            result.put("contact_address2", contactAddress2);
        }

        if (!TextUtils.isEmpty(contactCity)) {
            result.put("contact_city", contactCity);
        }

        if (!TextUtils.isEmpty(contactState)) {
            result.put("contact_state", contactState);
        }

        if (!TextUtils.isEmpty(contactZip)) {
            result.put("contact_zip", contactZip);
        }

        if (!TextUtils.isEmpty(contactCountry)) {
            result.put("contact_country", contactCountry);
        }

        if (!TextUtils.isEmpty(phone)) {
            result.put("phone", phone);
        }

        if (!TextUtils.isEmpty(cardNumber)) {
            result.put("cardnumber", cardNumber);
        }

        // Any positive number is sent unchanged, so a two-digit 27 and a four-digit 2027 both
        // pass.
        if (cardExpYearValue > 0) {
            result.put("cardexpyear", String.valueOf(cardExpYearValue));
        }

        if (cardExpMonth > 0 && cardExpMonth <= 12) {
            result.put("cardexpmonth", String.valueOf(cardExpMonth));
        }

        if (!TextUtils.isEmpty(cardHolder)) {
            result.put("cardholder", cardHolder);
        }

        if (!TextUtils.isEmpty(cardType)) {
            result.put("cardtype", cardType);
        }

        if (!TextUtils.isEmpty(cardSc)) {
            result.put("cardsc", cardSc);
        }

        if (!TextUtils.isEmpty(optInNews)) {
            result.put("optinnews", optInNews);
        }

        if (!TextUtils.isEmpty(optInInfo)) {
            result.put("optininfo", optInInfo);
        }

        // A false flag adds nothing, and true adds the literal string "true".
        if (iapLink) {
            result.put("iaplink", "true");
        }

        return result;
    }

    /**
     * Null fields print as "null" and the integer defaults print as -1, so the log shows which
     * values were never set. Only the password is replaced.
     */
    @Override
    public String toString() {
        return "NLSAbsRegisterRequest{" +
                "username='" + username + '\'' +
                ", password='" + (TextUtils.isEmpty(password) ? "" : "****") + '\'' +
                ", email='" + email + '\'' +
                ", firstname='" + firstName + '\'' +
                ", lastname='" + lastName + '\'' +
                ", locale='" + locale + '\'' +
                ", dobyear=" + dobYear +
                ", dobmonth=" + dobMonth +
                ", dobdate=" + dobDate +
                ", referrer='" + referrer + '\'' +
                ", billing_address1='" + billingAddress1 + '\'' +
                ", billing_address2='" + billingAddress2 + '\'' +
                ", billing_city='" + billingCity + '\'' +
                ", billing_state='" + billingState + '\'' +
                ", billing_zip='" + billingZip + '\'' +
                ", billing_country='" + billingCountry + '\'' +
                ", contact_address1='" + contactAddress1 + '\'' +
                ", contact_address2='" + contactAddress2 + '\'' +
                ", contact_city='" + contactCity + '\'' +
                ", contact_state='" + contactState + '\'' +
                ", contact_zip='" + contactZip + '\'' +
                ", contact_country='" + contactCountry + '\'' +
                ", phone='" + phone + '\'' +
                ", cardnumber='" + cardNumber + '\'' +
                ", cardexpmonth=" + cardExpMonth +
                ", cardexpyear=" + cardExpYearValue +
                ", cardholder='" + cardHolder + '\'' +
                ", cardtype='" + cardType + '\'' +
                ", cardsc='" + cardSc + '\'' +
                ", optinnews='" + optInNews + '\'' +
                ", optininfo='" + optInInfo + '\'' +
                ", iaplink=" + iapLink +
                '}';
    }

    /**
     * This fixed path applies to every subclass unless one overrides it.
     */
    @Override
    public String getMethodName() {
        return "/secure/register";
    }
}
