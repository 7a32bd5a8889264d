/*
 * Routes GA parameter checks to the shared logParams helper under the "GA_Tracker" scope and
 * returns its pass or fail result.
 */
package com.garlavo.android.tracking.ga;

import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;

import java.util.Map;

class GAUtil {

    static class GAParamsUtil extends NLTrackerUtil.NLTrackerParamUtil {

        static boolean checkParams(final Map<String, String> outputs, final Map<String, Object> inputs) {
            return logParams("GA_Tracker", "GA_MediaTracker", outputs, inputs);
        }
    }
}
