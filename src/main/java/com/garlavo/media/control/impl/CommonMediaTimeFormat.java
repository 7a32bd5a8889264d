/*
 * Turns millisecond positions and durations into clock text for the video controller. A live
 * stream's position becomes a localized label, and a position of zero or less becomes a
 * placeholder. Any other value is rounded to whole seconds and written as m:ss, or as h:mm:ss from
 * one hour up. One StringBuilder and Formatter are reused by every call, and the text of the last
 * formatted position is cached, so an instance should be used from a single thread.
 */
package com.garlavo.media.control.impl;

import android.content.Context;

import com.garlavo.media.control.PlayerTextProvider;
import com.garlavo.media.control.VideoController;

import java.util.Formatter;
import java.util.Locale;

public class CommonMediaTimeFormat implements VideoController.MediaTimeFormat {

    private final Context context;

    private final StringBuilder builder;

    private final Formatter formatter;

    private long cachedPosition;

    private String cachedText;

    public CommonMediaTimeFormat(Context context) {
        this.context = context;
        this.builder = new StringBuilder();
        this.formatter = new Formatter(builder, Locale.US);
    }

    @Override
    public CharSequence formatTime(long position, boolean isLive) {
        if (isLive) {
            return PlayerTextProvider.getText(context, "nl.player.live");
        }

        if (position <= 0) {
            return getName();
        }

        // A repeated position returns the same String without formatting again, which matters when
        // the same position is formatted many times in a row.
        String cache = cachedText;
        if (cache != null && cachedPosition == position) {
            return cache;
        }

        cache = formatMilliseconds(position, false);
        cachedPosition = position;
        cachedText = cache;
        return cache;
    }

    @Override
    public CharSequence formatDuration(long duration, boolean isLive) {
        // A positive live duration is forced to 0, so formatMilliseconds(0, true) gives "0:00"
        // without a minus sign, because the sign needs a non-zero total.
        if (isLive && duration > 0) {
            duration = 0;
        }
        return formatMilliseconds(duration, isLive);
    }

    @Override
    public CharSequence getName() {
        return "--:--:--";
    }

    private String formatMilliseconds(long milliseconds, boolean negativeSign) {
        // Rounds to the nearest second using the absolute value. For example, 1499 ms becomes
        // (1499 + 500) / 1000 = 1 s, and 3,725,400 ms becomes 3725 s, which is written as 1:02:05.
        int totalSeconds = (int) ((Math.abs(milliseconds) + 500) / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder builder = this.builder;
        Formatter formatter = this.formatter;
        // The Formatter appends into this builder, so it must be emptied first or earlier results
        // would stay in front.
        builder.setLength(0);

        if (negativeSign && hours + minutes + seconds > 0) {
            builder.append("-");
        }

        if (hours > 0) {
            formatter.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds));
        } else {
            formatter.format("%d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds));
        }

        return builder.toString();
    }
}
