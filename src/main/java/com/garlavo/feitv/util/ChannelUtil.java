/*
 * Builds a publish point request for a channel, optionally narrowed to a time window given as a
 * start time and a length in minutes.
 */
package com.garlavo.feitv.util;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.Date;
import java.util.TimeZone;

public class ChannelUtil {

    public static NLSPublishPointRequest createChannelRequest(Context context, String channelId) {
        return createChannelRequest(context, channelId, 0, null);
    }

    /**
     * @param duration the channel duration, the unit is minute.
     */
    public static NLSPublishPointRequest createChannelRequest(Context context, String channelId, long duration, String startTime) {
        NLSPublishPointRequest nlsPublishPointRequest = new NLSPublishPointRequest(context.getApplicationContext(), NLSPublishPointRequest.Type.CHANNEL, channelId);
        // The window is applied only when both parts are present. A zero duration or an empty
        // start gives a plain channel request.
        if (duration > 0 && !TextUtils.isEmpty(startTime)) {
            Date date = DateManager.NLDates.parseDate(startTime, "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("GMT"));
            // The start is read as GMT and sent as epoch milliseconds. If parsing fails, the
            // duration is still set without a start time.
            if (date != null) {
                nlsPublishPointRequest.setStartTime(String.valueOf(date.getTime()));
            }
            // Minutes are converted to milliseconds: 30 gives 30 * 60 * 1000 = 1800000.
            nlsPublishPointRequest.setDuration(String.valueOf(duration * 60 * 1000));
        }
        return nlsPublishPointRequest;
    }
}
