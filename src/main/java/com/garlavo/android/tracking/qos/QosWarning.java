/*
 * Collects error entries for QoS reporting until drainWarnings hands them all over and empties the
 * store. addWarning merges repeats of the same code, message and url into one entry with a running
 * errorCount, while addNumericWarning simply replaces the entry under its key. Each add looks up a
 * severity through NLTracking's int config and stores the entry only when that level is enabled.
 * Error info is a brace-wrapped, comma-separated list of key:value pairs split by hand into code,
 * message and url, and all public methods lock on the instance.
 */
package com.garlavo.android.tracking.qos;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.assist.BaseMediaCollector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class QosWarning {

    /**
     * Keyed by code + message + url; LinkedHashMap keeps the order in which each key was first
     * added, since replacing an existing key does not move it.
     */
    private Map<String, Map<String, Object>> warningsByKey = new LinkedHashMap<>();

    /**
     * 添加一个错误。错误参数必须是json格式，并包括“code”，“message”，“url”值。
     */
    public synchronized void addWarning(String errorInfo, Map<String, Object> params) {
        final String[] fields = new String[3];
        parseWarningFields(errorInfo, fields);
        final String code = fields[0];
        // Severity defaults to 3 when no config exists for the code.
        int severity = NLTracking.getInstance().getIntConfig(code, 3);
        if (NLTracking.getInstance().isLevelEnabled(severity)) {
            params.put("_mediaAction", "ERROR");
            params.putAll(BaseMediaCollector.parseErrorInfo(errorInfo));
            params.put("errorSeverity", String.valueOf(severity));

            // A null field concatenates as the text "null", so an empty errorInfo gives the key
            // "nullnullnull".
            final String key = code + fields[1] + fields[2];//code + message + url
            // 错误次数+1
            Map<String, Object> p = warningsByKey.get(key);
            // Example: the first add stores no count here; the second reads 1 from it through
            // getErrorCount and stores 2; the third stores 3.
            if (p != null) {
                params.put("errorCount", getErrorCount(p) + 1);
            }
            // 放入Map
            warningsByKey.put(key, params);
        }
    }

    /**
     * 转换错误信息
     */
    private void parseWarningFields(String value, String[] outFields) {
        //是否有错误信息
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // Example: "{code:E1,message:boom}" gives code E1 and message boom and leaves url null;
        // the first and last characters are dropped without checking that they are braces.
        final String valuesString = value.substring(1, value.length() - 1);//去除字符串前后的括号
        final String[] fields = valuesString.split(",");
        for (String field : fields) {
            final String[] keyAndValues = field.split(":");
            if (keyAndValues == null || keyAndValues.length < 2) {
                continue;
            }

            // Fields are matched by substring in this order, so a pair containing "code" goes to
            // code even if it also contains "message", and only the text between the first and
            // second colon is kept.
            if (field.contains("code")) {
                outFields[0] = keyAndValues[1];
            } else if (field.contains("message")) {
                outFields[1] = keyAndValues[1];
            } else if (field.contains("url")) {
                outFields[2] = keyAndValues[1];
            }
        }
    }

    public synchronized void addNumericWarning(boolean isPlayer, String httpCode, String errorInfo, Map<String, Object> params) {
        // isPlayer时错误码加20
        try {
            int integerCode = Integer.parseInt(httpCode);
            int severity;
            // Example: player code "404" is looked up as "424" with default severity 2, and a
            // non-player "404" as "404" with default 1.
            String numericCode = String.valueOf(isPlayer ? integerCode + 20 : integerCode);
            severity = NLTracking.getInstance().getIntConfig(numericCode, isPlayer ? 2 : 1);
            // Severity is written before the enabled check, so the caller's params carry it even
            // when nothing is stored.
            params.put("errorSeverity", String.valueOf(severity));
            if (NLTracking.getInstance().isLevelEnabled(severity)) {
                final String[] fields = new String[3];
                parseWarningFields(errorInfo, fields);
                // The key uses the raw httpCode, and an existing entry is replaced with no
                // errorCount merging.
                final String netCode = httpCode + fields[1] + fields[2];//c->http code ; m->http msg
                warningsByKey.put(netCode, params);
            }
        } catch (NumberFormatException e) {
            // A non-numeric httpCode stores nothing and leaves params unchanged.
            e.printStackTrace();
        }
    }

    /**
     * A missing count makes Integer.valueOf(null) throw NumberFormatException, and a value of
     * another type throws ClassCastException; both fall back to 1.
     */
    private int getErrorCount(Map<String, Object> map) {
        final Object obj = map.get("errorCount");
        if (obj instanceof Integer) {
            return (int) obj;
        } else {
            try {
                return Integer.valueOf((String) obj);
            } catch (Exception e) {
                return 1;
            }
        }
    }

    public synchronized List<Map<String, Object>> drainWarnings() {
        // Returns null rather than an empty list when nothing is stored.
        if (warningsByKey == null || warningsByKey.size() == 0) {
            return null;
        }

        List<Map<String, Object>> list = new ArrayList<>();
        Iterator iter = warningsByKey.keySet().iterator();
        while (iter.hasNext()) {
            Map errData = warningsByKey.get(iter.next());
            list.add(errData);
        }
        // Cleared after copying, so counts start over for the next batch.
        warningsByKey.clear();
        return list;
    }
}
