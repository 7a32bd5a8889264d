/*
 * Resolves a display time zone and a format time zone from the dynamic configuration and keeps
 * them, with two locales, in volatile fields. parseDate and getDisplayDateFormat fall back to the
 * display zone and locale. formatDate and getFormatDateFormat fall back to the format zone and
 * locale. Both get SimpleDateFormat instances from a per-thread cache. updateTimeZones runs at
 * post-initialization and on every configuration change, and notifies listeners only when either
 * zone changes. NLDates offers static shortcuts to the registered instance.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class DateManager extends BaseManager
{
    /**
     * Sentinel: formatDate returns null for this exact instance because it compares identity, but
     * another Date holding 0 is still formatted.
     */
    public static final Date EPOCH = new Date(0);

    private volatile Locale displayLocale = Locale.US;

    private volatile Locale formatLocale = Locale.US;

    /**
     * The device default applies until updateTimeZones first runs.
     */
    private volatile TimeZone timeZone = TimeZone.getDefault();

    private volatile TimeZone formatTimeZone = TimeZone.getDefault();

    private Set<OnTimeZoneChangedListener> timeZoneListeners;

    public static DateManager getInstance()
    {
        return (DateManager) NLManagers.getManager("lib.manager.date");
    }

    @Override
    protected void onPostInitialize(Application context)
    {
        super.onPostInitialize(context);

        // Applies the configuration present now. The listener added next applies it again on each
        // change event, whatever the changed flag says.
        updateTimeZones(ConfigurationManager.getInstance());

        // Update the time zones whenever the dynamic configuration changes.
        ConfigurationManager.getInstance()
                .addDynamicConfigurationListener(new ConfigurationManager.OnDynamicConfigurationChangedListener()
                {
                    @Override
                    public void onDynamicConfigurationChanged(ConfigurationManager manager,
                                                              DynamicConfiguration config, boolean changed)
                    {
                        updateTimeZones(manager);
                    }
                });
    }

    protected void updateTimeZones(ConfigurationManager manager)
    {
        String tzString = manager.getRawString("timezone");
        String fmtTzString = manager.getRawString("timezone_format");
        TimeZone tz = null, fmtTz = null;

        // An absent "timezone" value means US/Eastern.
        if (tzString == null) tzString = "US/Eastern";

        // "USE_LOCAL" or "default", in any case, selects the device time zone.
        if ("USE_LOCAL".equalsIgnoreCase(tzString) || "default".equalsIgnoreCase(tzString))
        {
            tz = TimeZone.getDefault();
        }
        else
        {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so a mistyped
            // value quietly becomes GMT.
            tz = TimeZone.getTimeZone(tzString);
        }

        // Use the original time zone if the format time zone has not presented.
        if (fmtTzString != null)
        {
            if ("USE_LOCAL".equalsIgnoreCase(fmtTzString) || "default".equalsIgnoreCase(fmtTzString))
            {
                fmtTz = TimeZone.getDefault();
            }
            else
            {
                fmtTz = TimeZone.getTimeZone(fmtTzString);
            }
        }
        else
        {
            // Example: timezone "Europe/Paris" with no timezone_format gives Europe/Paris for both
            // zones.
            fmtTz = tz;
        }

        // Hold the old time zone, so we can decide whether someone changed.
        TimeZone atz = this.timeZone, afmtTz = this.formatTimeZone;

        // Apply the resolved time zone.
        this.timeZone = tz;
        this.formatTimeZone = fmtTz;

        // Passes the old and new values so the listener call can be skipped when nothing changed.
        notifyTimeZoneChanged(atz, tz, afmtTz, fmtTz);
    }

    public void setFormatLocale(Locale formatLocale)
    {
        // Null resets to the device locale, not to the Locale.US the field starts with.
        if (formatLocale == null) formatLocale = Locale.getDefault();
        this.formatLocale = formatLocale;
    }

    public Locale getDisplayLocale()
    {
        return displayLocale;
    }

    public Locale getFormatLocale()
    {
        return formatLocale;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public TimeZone getFormatTimeZone()
    {
        return formatTimeZone;
    }

    public final Date parseDate(String date, String format, TimeZone timeZone, Locale locale)
    {
        // Null is also returned for unparseable text, so callers cannot tell an empty input from a
        // bad one.
        if (date == null || date.length() == 0) return null;
        DateFormat df = getDisplayDateFormat(format, timeZone, locale);
        if (df != null) try
        {
            return df.parse(date);
        }
        catch (ParseException e)
        {
            return null;
        }
        return null;
    }

    public final String formatDate(Date date, String format, TimeZone timeZone, Locale locale, Mode mode)
    {
        // A null or empty format returns null before any lookup, so df below is never null.
        if (date == null || date == EPOCH || format == null || format.length() == 0)
        {
            return null;
        }

        if (mode == null)
        {
            mode = Mode.NORMAL;
        }

        if (locale == null)
        {
            locale = getFormatLocale();
        }

        final DateFormat df = getFormatDateFormat(format, timeZone, locale);
        // The mode uses the same locale. Example: pattern "MMM" in Locale.US gives "Jan", and
        // UPPER_CASE turns it into "JAN".
        return mode.format(df.format(date), locale);
    }

    public final DateFormat getDisplayDateFormat(String format, TimeZone timeZone, Locale locale)
    {
        if (format != null && format.length() != 0)
        {
            return DateFormatHolder.getFormat(format, timeZone != null ? timeZone : getTimeZone(),
                    locale != null ? locale : getDisplayLocale());
        }
        return null;
    }

    public final DateFormat getFormatDateFormat(String format, TimeZone timeZone, Locale locale)
    {
        if (format != null && format.length() != 0)
        {
            return DateFormatHolder.getFormat(format, timeZone != null ? timeZone : getFormatTimeZone(),
                    locale != null ? locale : getFormatLocale());
        }
        return null;
    }

    private void notifyTimeZoneChanged(TimeZone atz, TimeZone tz, TimeZone afmtTz, TimeZone fmtTz)
    {
        // TimeZone.equals decides sameness. If neither zone changed, no listener runs.
        if (sameTimeZone(atz, tz) && sameTimeZone(afmtTz, fmtTz)) return;
        Object[] listeners = null;
        synchronized (this)
        {
            Set<OnTimeZoneChangedListener> set = this.timeZoneListeners;
            if (set != null && set.size() > 0)
            {
                // Listeners are called on this copy, outside the lock.
                listeners = set.toArray();
            }
        }
        if (listeners != null)
        {
            for (Object listener : listeners)
            {
                ((OnTimeZoneChangedListener)listener).onTimeZoneChanged(this, tz, fmtTz);
            }
        }
    }

    private boolean sameTimeZone(TimeZone a, TimeZone b)
    {
        // Two nulls count as the same, and a null never equals a non-null zone.
        return a == b || (a != null && a.equals(b));
    }

    public interface OnTimeZoneChangedListener
    {
        void onTimeZoneChanged(DateManager manager, TimeZone timeZone, TimeZone formatTimeZone);
    }

    public static final class NLDates
    {
        public static final Date EPOCH = DateManager.EPOCH;

        private NLDates()
        {
        }

        public static Date parseDate(String date, String format, TimeZone timeZone)
        {
            // A null locale means parseDate falls back to the display locale.
            return parseDate(date, format, timeZone, null);
        }

        public static Date parseDate(String date, String format, TimeZone timeZone, Locale locale)
        {
            return getInstance().parseDate(date, format, timeZone, locale);
        }

        public static String formatDate(Date date, String format)
        {
            // All nulls mean the format zone, the format locale and NORMAL mode.
            return formatDate(date, format, null, null, null);
        }

        public static String formatDate(Date date, String format, TimeZone timeZone)
        {
            return formatDate(date, format, timeZone, null, null);
        }

        public static String formatDate(Date date, String format, TimeZone timeZone, Locale locale)
        {
            return formatDate(date, format, timeZone, locale, null);
        }

        public static String formatDate(Date date, String format, TimeZone timeZone, Locale locale, Mode mode)
        {
            return getInstance().formatDate(date, format, timeZone, locale, mode);
        }
    }

    public enum Mode
    {
        NORMAL
                {
                    @Override
                    public String format(String string, Locale locale)
                    {
                        return string;
                    }
                },
        UPPER_CASE
                {
                    @Override
                    public String format(String string, Locale locale)
                    {
                        return string != null ? string.toUpperCase(locale) : null;
                    }
                },
        LOWER_CASE
                {
                    @Override
                    public String format(String string, Locale locale)
                    {
                        return string != null ? string.toLowerCase(locale) : null;
                    }
                };

        public abstract String format(String string, Locale locale);
    }

    static final class DateFormatHolder
    {
        /**
         * SimpleDateFormat is not thread-safe, so each thread gets its own map. The soft reference
         * lets the collector drop the map under memory pressure, and the next call builds it
         * again.
         */
        private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> cache =
                new ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>>();

        static SimpleDateFormat getFormat(String format, TimeZone timeZone, Locale locale)
        {
            SoftReference<Map<String, SimpleDateFormat>> reference = cache.get();
            Map<String, SimpleDateFormat> formats = reference != null ? reference.get() : null;
            if (formats == null)
            {
                formats = new HashMap<String, SimpleDateFormat>();
                cache.set(new SoftReference<Map<String, SimpleDateFormat>>(formats));
            }
            // Example key: "yyyy-MM-dd|US/Eastern|en_US". The time zone must not be null here.
            final String key = format + '|' + timeZone.getID() + '|' + locale;
            SimpleDateFormat sdf = formats.get(key);
            if (sdf == null)
            {
                sdf = new SimpleDateFormat(format, locale);
                sdf.setTimeZone(timeZone);
                // Later calls on this thread with the same key get this same instance, so changing
                // its settings affects them too.
                formats.put(key, sdf);
            }
            return sdf;
        }
    }
}
