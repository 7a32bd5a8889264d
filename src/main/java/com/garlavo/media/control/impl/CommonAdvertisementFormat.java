/*
 * Turns ad counters and times into display text for the advertisement controller. Two format
 * strings, for the counter and for the time, are run through a single java.util.Formatter fixed to
 * Locale.US. That Formatter writes into a reused StringBuilder, which is cleared before each call.
 * formatRange returns empty text unless there is more than one ad. formatTime rounds milliseconds
 * to whole seconds before formatting.
 */
package com.garlavo.media.control.impl;

import com.garlavo.media.control.AdvertisementController;

import java.util.Formatter;
import java.util.Locale;

public class CommonAdvertisementFormat implements AdvertisementController.AdvertisementFormat {

    /**
     * Returned by formatRange when count is 1 or less, so a single ad shows no counter.
     */
    private static final CharSequence EMPTY = "";

    private final StringBuilder builder;
    /**
     * Bound to builder, so every format call appends to that shared buffer.
     */
    private final Formatter formatter;

    private String counterFormat;
    private String timeFormat;

    public CommonAdvertisementFormat() {
        // Default formats: a two-number counter pattern and a zero-padded two-digit seconds
        // pattern.
        this("AD %d : %d", ":%02d");
    }

    public CommonAdvertisementFormat(final String counterFormat, final String timeFormat) {
        final StringBuilder builder = new StringBuilder();
        this.builder = builder;
        formatter = new Formatter(builder, Locale.US);
        setCounterFormat(counterFormat);
        setTimeFormat(timeFormat);
    }

    public void setCounterFormat(final String format) {
        if (format == null) throw new NullPointerException("Format must not be null.");
        this.counterFormat = format;
    }

    public void setTimeFormat(final String format) {
        if (format == null) throw new NullPointerException("Format must not be null.");
        this.timeFormat = format;
    }

    @Override
    public CharSequence formatRange(final int currentIndex, final int count) {
        // For example, (2, 3) gives "AD 2 : 3" with the default pattern, while (1, 1) gives empty
        // text.
        return count > 1 ? format(counterFormat, currentIndex, count) : EMPTY;
    }

    @Override
    public CharSequence formatTime(final long duration) {
        // Adds 500 before the integer division to round to the nearest second. For example, 1499
        // ms gives 1999 / 1000 = 1, and 1500 ms gives 2. Math.abs is applied after the 500 is
        // added.
        final int count = (int) (Math.abs(duration + 500) / 1000);
        return format(timeFormat, count);
    }

    private CharSequence format(final String format, Object... args) {
        final StringBuilder builder = this.builder;
        // Clears output from the previous call before formatting. toString then returns an
        // independent String, so later calls do not change earlier results.
        builder.setLength(0);
        formatter.format(format, args);
        return builder.toString();
    }

}
