/*
 * Fires once the app has been in use for enough days and opened enough times. Both limits come
 * from the rating configuration, with defaults of 10 opens and 7 days. recordLaunch stamps the
 * install date on the first launch and bumps the stored launch count. reset wipes both values, so
 * counting starts over at the next launch.
 */
package com.garlavo.engine.apprate;

import android.content.Context;

import com.garlavo.toolkit.util.ParseUtil;

/**
 * 功能描述：应用启动触发器
 * <p>
 */
class LaunchAppRateTrigger implements AppRateTrigger
{
    private Context appContext;

    private int     launchThreshold;

    private int     dayThreshold;

    LaunchAppRateTrigger(Context context)
    {
        appContext = context.getApplicationContext();
        launchThreshold = ParseUtil.parseInt(RateHelper.getRateConfig("appOpens"), 10);
        dayThreshold = ParseUtil.parseInt(RateHelper.getRateConfig("daysUsed"), 7);
    }

    @Override
    public boolean isTriggered()
    {
        return hasEnoughDays() && hasEnoughLaunches();
    }

    @Override
    public String getId()
    {
        return "android_rate_trigger_launch";
    }

    @Override
    public void recordLaunch()
    {
        // The date is stamped only while it is unset (0), so later launches keep the first
        // timestamp.
        if (RateHelper.isFirstLaunch(appContext))
        {
            RateHelper.setInstallDate(appContext);
        }
        RateHelper.setLaunchTimes(appContext, RateHelper.getLaunchTimes(appContext) + 1);
    }

    @Override
    public void reset()
    {
        RateHelper.resetInstallData(appContext);
    }

    /**
     * whether launch times is reach threshold
     */
    private boolean hasEnoughLaunches()
    {
        return RateHelper.getLaunchTimes(appContext) >= launchThreshold;
    }

    /**
     * whether days duration is reach threshold
     */
    private boolean hasEnoughDays()
    {
        long installDate = RateHelper.getInstallDate(appContext);
        return RateHelper.hasElapsedDays(installDate, dayThreshold);
    }
}
