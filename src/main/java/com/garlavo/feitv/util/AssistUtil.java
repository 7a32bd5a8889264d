/*
 * Screen helpers: hiding the soft keyboard, reading the search and category page sizes from
 * configuration, and turning a Volley error into a localized message for the user. Both page sizes
 * pass 30 to `ParseUtil.parseInt` as the fallback value.
 */
package com.garlavo.feitv.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.ClientError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.util.ParseUtil;

public class AssistUtil {
    /**
     * The view only supplies a window token, so it must be attached to a window. `HIDE_NOT_ALWAYS`
     * leaves the keyboard up if it was shown forced.
     */
    public static void hideKeyboard(Context context, View viewEditText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                viewEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static int getSearchPageSize() {
        String pageSize = ConfigurationManager.NLConfigurations.getRawString("searchPageSize");
        return ParseUtil.parseInt(pageSize, 30);
    }

    public static int getCategoryPageSize() {
        // The raw value is looked up under the key exactly as spelled here, so configuration must
        // use the same spelling for it to take effect.
        String pageSize = ConfigurationManager.NLConfigurations.getRawString("categotyPageSize");
        return ParseUtil.parseInt(pageSize, 30);
    }

    /**
     * Get the error message by volley error.
     *
     * @param error the volley error.
     * @return the error message.
     */
    public static String getErrorMessage(VolleyError error) {
        // Null, parse and client errors all share the no-data message. A blackout error gets the
        // geo message and a missing connection gets the network message. Any other error type,
        // such as a timeout or a server error, falls to the last branch.
        if (error == null) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(
                    "nl.message.nodatamessage");
        }
        if (error instanceof ParseError) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(
                    "nl.message.nodatamessage");
        } else if (error instanceof ClientError) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(
                    "nl.message.nodatamessage");
        } else if (error instanceof AppBlackoutError) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(
                    "nl.message.failedgeo");
        } else if (error instanceof NoConnectionError) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(
                    "nl.message.networkerrormsg");
        } else {
            return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(
                    "nl.message.serverisnotavailable");
        }
    }
}
