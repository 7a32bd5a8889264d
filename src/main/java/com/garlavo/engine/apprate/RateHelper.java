/*
 * Static helpers that keep the rating state in one private preferences file and read texts and
 * limits from the nl.app.rating configuration section. The stored keys hold the enabled flag, the
 * remind timestamp, the last version code, the install timestamp and the launch count. Timestamps
 * are epoch milliseconds, and a missing one reads as 0. The class also builds the rating
 * AlertDialog and the store intent that its rate button opens. Writes use apply, so they reach
 * disk asynchronously, but reads through the same preferences see them at once.
 */
package com.garlavo.engine.apprate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 评分辅助：保存相关信息到持久的SharedPreferences中，同时从配置文件读取相关信息
 * <p>
 */
final class RateHelper
{

    private RateHelper()
    {
    }

    static SharedPreferences getPrefs(Context context)
    {
        // Every helper reads and writes this single file, and BasicCounterTrigger also keeps its
        // counts here under its trigger ids.
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    static SharedPreferences.Editor getEditor(final Context context)
    {
        return getPrefs(context).edit();
    }

    static void setRateEnabled(Context context, boolean flag)
    {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean("android_rate_enabled", flag);
        editor.apply();
    }

    static boolean isRateEnabled(Context context)
    {
        // Defaults to true, so the prompt stays enabled until false is stored.
        return getPrefs(context).getBoolean("android_rate_enabled", true);
    }

    static boolean isRemindDue(Context context)
    {
        // Default is 1 day. With no remind time stored the timestamp is 0, so the check passes;
        // after a stamp at noon with 1 day, it passes from noon the next day.
        int remindDays = ParseUtil.parseInt(getRateConfig("remindDaysUsed"), 1);
        return hasElapsedDays(getRemindInterval(context), remindDays);
    }

    static void clearRemindInterval(Context context)
    {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove("android_rate_remind_interval");
        editor.apply();
    }

    static void setRemindInterval(Context context)
    {
        SharedPreferences.Editor editor = getEditor(context);
        // Within one editor the later put overrides the remove, so the key ends up holding the
        // current time.
        editor.remove("android_rate_remind_interval");
        Date date = new Date();
        editor.putLong("android_rate_remind_interval", date.getTime());
        editor.apply();
    }

    private static long getRemindInterval(Context context)
    {
        return getPrefs(context).getLong("android_rate_remind_interval", 0L);
    }

    private static int getStoredVersionCode(Context context)
    {
        // Reads -1 before any version is stored, so any real version code counts as newer on the
        // first check.
        return getPrefs(context).getInt("android_rate_stored_versioncode", -1);
    }

    private static void setStoredVersionCode(Context context, int code)
    {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt("android_rate_stored_versioncode", code);
        editor.apply();
    }

    static boolean shouldRateNewVersion(Context context, int versionCode)
    {
        // Applies only when rateNewVersion is configured true. The newer code is stored here, so
        // each version reports true once. For example, stored 5 and running 6 gives true, and the
        // next call with 6 gives false.
        if (ParseUtil.parseBoolean(getRateConfig("rateNewVersion"), false))
        {
            if (versionCode > getStoredVersionCode(context))
            {
                setStoredVersionCode(context, versionCode);
                return true;
            }
            else
            {
                return false;
            }
        }
        return false;
    }

    static void resetInstallData(Context context)
    {
        SharedPreferences.Editor editor = getEditor(context);
        // Removing both values makes the next launch the first one again: isFirstLaunch turns
        // true, and the count restarts from 0.
        editor.remove("android_rate_install_date");
        editor.remove("android_rate_launch_times");
        editor.apply();
    }

    static void setInstallDate(Context context)
    {
        SharedPreferences.Editor editor = getEditor(context);
        Date date = new Date();
        editor.putLong("android_rate_install_date", date.getTime());
        editor.apply();
    }

    static long getInstallDate(Context context)
    {
        return getPrefs(context).getLong("android_rate_install_date", 0L);
    }

    static String getInstallDateString(Context context)
    {
        long l = getInstallDate(context);
        // Returns an empty string when no install date is stored.
        if (l > 0L)
        {
            Date date = new Date(l);
            // Formatted in GMT with a US locale, so the log text doesn't depend on the device
            // settings.
            return DateManager.NLDates.formatDate(date, "M/d/yyyy h:mm a z", TimeZone.getTimeZone("GMT"), Locale.US, null);
        }
        else
        {
            return "";
        }
    }

    static String getDaysUsed(Context context)
    {
        Date date = new Date();
        // Integer division runs before the multiplication by 1.0, so only whole days appear. For
        // example, 36 hours gives "1.0". With no install date, the count runs from the epoch.
        return String.valueOf((date.getTime() - getInstallDate(context)) / DateUtils.DAY_IN_MILLIS * 1.0);
    }

    static void setLaunchTimes(final Context context, final int times)
    {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt("android_rate_launch_times", times);
        editor.apply();
    }

    static int getLaunchTimes(Context context)
    {
        return getPrefs(context).getInt("android_rate_launch_times", 0);
    }

    static boolean isFirstLaunch(Context context)
    {
        // Reads the same key as getInstallDate; an unset or removed date means the next recorded
        // launch is treated as the first.
        return getPrefs(context).getLong("android_rate_install_date", 0L) == 0L;
    }

    static boolean hasElapsedDays(long date, int days)
    {
        Date curDate = new Date();
        // The 24L forces long arithmetic so large day counts don't overflow int; 7 days requires
        // 604800000 ms. A timestamp in the future gives false for any positive day count.
        return curDate.getTime() - date >= days * 24L * 60 * 60 * 1000;
    }

    /**
     * All texts come from the rating configuration; the optional buttons are added only when their
     * text is not empty.
     */
    static AlertDialog.Builder buildDialog(Activity activity, final NLAppRate.RateActionListener rateLis, final int iconResId)
    {
        String title = getRateConfig("title");
        String message = getRateConfig("message");
        String cancelBtn = getRateConfig("cancelBtn");
        String rateBtn = getRateConfig("rateBtn");
        String remindBtn = getRateConfig("remindBtn");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog is cancelable only while neither a remind nor a cancel button is configured.
        builder.setCancelable(true);
        // A resource id of 0 or less leaves the dialog without an icon.
        if (iconResId > 0)
        {
            builder.setIcon(iconResId);
        }
        builder.setPositiveButton(rateBtn, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // With a null listener the button only closes the dialog, and no state is stored.
                if (rateLis != null)
                {
                    rateLis.onRate();
                }
            }
        });

        if (!TextUtils.isEmpty(remindBtn))
        {
            builder.setCancelable(false);
            builder.setNeutralButton(remindBtn, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    if (rateLis != null)
                    {
                        rateLis.onRemindLater();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(cancelBtn))
        {
            builder.setCancelable(false);
            builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    if (rateLis != null)
                    {
                        rateLis.onDeclined();
                    }

                }
            });
        }

        return builder;
    }

    /**
     * get the {@link Intent} to play store
     */
    public static Intent getStoreIntent(final Context context)
    {
        // When the Play Store package isn't found, the intent has no package, and any app that
        // handles the URI may open it.
        Intent result = new Intent(Intent.ACTION_VIEW, getStoreUri(context));
        if (isPlayStoreInstalled(context))
            result.setPackage("com.android.vending");

        return result;
    }

    /**
     * create the uri for google play store
     */
    private static Uri getStoreUri(Context context)
    {
        try
        {
            // A configured storeUrl replaces the market URI built from the package name. Any
            // exception here yields a null Uri.
            String t = getRateConfig("storeUrl");
            if (!TextUtils.isEmpty(t))
            {
                return Uri.parse(t);
            }
            else
            {
                return Uri.parse("market://details?id=" + context.getPackageName());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isPlayStoreInstalled(final Context context)
    {
        PackageManager pm = context.getPackageManager();
        // Scans every installed application for the Play Store package name.
        List<ApplicationInfo> app = pm.getInstalledApplications(0);
        for (ApplicationInfo info : app)
        {
            if (info.packageName.equals("com.android.vending"))
            {
                return true;
            }
        }
        return false;
    }

    static String getRateConfig(String key)
    {
        // All rating settings come from the nl.app.rating section; a missing value is handled by
        // the callers, through parse defaults or empty-text checks.
        return ConfigurationManager.NLConfigurations.getString("nl.app.rating", key);
    }
}
