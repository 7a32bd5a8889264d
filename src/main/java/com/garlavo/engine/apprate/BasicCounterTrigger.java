/*
 * Threshold trigger whose count is stored in the rating preferences under its own trigger id and
 * read back on demand. It fires once that stored count reaches the threshold fixed at
 * construction. Reset removes the key, so the count reads 0 again. Launches leave the count
 * unchanged.
 */
package com.garlavo.engine.apprate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能描述：基本计数值触发器
 * <p>
 */
public class BasicCounterTrigger implements AppRateTrigger
{
    private Context appContext;

    private String  triggerId;

    private int     threshold;

    public BasicCounterTrigger(Context context, String triggerId, int threshold)
    {
        appContext = context.getApplicationContext();
        this.triggerId = triggerId;
        this.threshold = threshold;
    }

    /**
     * get the current count of this trigger
     */
    public int getCount()
    {
        return RateHelper.getPrefs(appContext).getInt(getId(), 0);
    }

    /**
     * get the trigger threshold
     */
    public int getThreshold()
    {
        return threshold;
    }

    @Override
    public String getId()
    {
        return triggerId;
    }

    @Override
    public boolean isTriggered()
    {
        // A threshold of 0 or less makes this true even with nothing stored, since the count then
        // reads 0 and 0 >= 0.
        return getCount() >= threshold;
    }

    @Override
    public void recordLaunch()
    {
    }

    @Override
    public void reset()
    {
        SharedPreferences.Editor editor = RateHelper.getEditor(appContext);
        editor.remove(getId());
        editor.apply();
    }

}
