/*
 * Singleton entry point for the rating prompt. init builds the instance and registers the launch,
 * video-start and video-minutes triggers. recordLaunch passes each launch to every trigger, and
 * showIfReady opens the dialog once all triggers fire and the rating switch, the enabled flag and
 * the remind delay allow it. init must run before any static call, because getInstance returns
 * null until then. The dialog buttons report back through RateActionListener, which updates the
 * stored enabled flag and remind time and sends status codes 0 to 3 to an optional listener.
 */
package com.garlavo.engine.apprate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.LinkedHashMap;

/**
 * 功能描述：应用评分
 * <p>
 */
public class NLAppRate
{
    /**
     * Set only by init; each call to init replaces it, together with its triggers.
     */
    private static NLAppRate instance;
    /**
     * the status whether is the dialog showed.
     */
    private boolean dialogShown = false;

    private Context appContext;

    /**
     * Keyed by trigger id in insertion order. It stays null until the first trigger is accepted,
     * which is why the methods below check for null.
     */
    private LinkedHashMap<String, AppRateTrigger> triggers;

    /**
     * Custom presenter for the dialog; when it is null, showRateDialog falls back to the built-in
     * AlertDialog.
     */
    private OnShowAppRateListener showListener;

    private OnAppRatingStatusChangedListener statusListener;

    /**
     * Version code of the running app, compared with the stored code to detect an update.
     */
    private int versionCode;

    /**
     * the icon of rate dialog
     */
    private int iconResId;

    /**
     * init the app rate system
     */
    public static void init(final Context context)
    {
        // A fresh instance is built first, so triggers from an earlier init are dropped.
        NLAppRate.instance = new NLAppRate(context);
        NLAppRate.instance.addTrigger(new LaunchAppRateTrigger(context));
        NLAppRate.instance.addTrigger(new VideoStartsTrigger(context));
        NLAppRate.instance.addTrigger(new VideoWatchedTrigger(context));
    }

    /**
     * record a launch in activity
     */
    public static void recordLaunch()
    {
        getInstance().processLaunch();
    }

    /**
     * show the rate dialog if the need-show condition is true.
     * 
     * @param activity
     *            the activity to show the dialogue
     * @return true to show the dialogue, or false
     */
    public static boolean showIfReady(Activity activity)
    {
        // Short-circuits: when dialogShown is true, shouldShowRate is skipped, so neither the
        // trigger checks nor the status log run.
        boolean show = getInstance().isDialogShown() || getInstance().shouldShowRate();
        if (show)
        {
            getInstance().showRateDialog(activity);
        }
        return show;
    }

    public static NLAppRate getInstance()
    {
        return instance;
    }

    private NLAppRate(Context context)
    {
        appContext = context.getApplicationContext();
        versionCode = DeviceUtil.getVersionCode(appContext);
    }

    /**
     * add a trigger to the AppRate tool
     */
    public void addTrigger(final AppRateTrigger trigger)
    {
        // Null triggers, triggers with an empty id and triggers with a duplicate id are each
        // logged and ignored, so the first trigger registered for an id wins.
        if (trigger == null)
        {
            LogManager.NLLog.error("NLAppRate", "AppRateTrigger MUST NOT be null.");
            return;
        }
        if (TextUtils.isEmpty(trigger.getId()))
        {
            LogManager.NLLog.error("NLAppRate", trigger.getClass().getSimpleName() + " getId() method returns empty.");
            return;
        }
        if (triggers == null)
        {
            triggers = new LinkedHashMap<>();
        }

        if (triggers.containsKey(trigger.getId()))
        {
            LogManager.NLLog.error("NLAppRate", trigger.getId() + " is duplicate.");
            return;
        }
        triggers.put(trigger.getId(), trigger);
    }

    public void processLaunch()
    {
        if (triggers == null)
        {
            return;
        }
        // 更新时重置数据
        if (RateHelper.shouldRateNewVersion(appContext, versionCode))
        {
            // The reset runs before the launches are recorded, so after an update this launch
            // counts as the first. The install date is stamped again and the launch count restarts
            // at 1.
            resetRating();
        }
        for (AppRateTrigger trigger : triggers.values())
        {
            trigger.recordLaunch();
        }
    }

    /**
     * reset all the trigger to 0(start to count) and set enable to true
     */
    public void resetRating()
    {
        // Re-enabling and clearing the remind time happen even with no triggers. With no remind
        // time stored, isRemindDue passes at once.
        setRateEnabled(true);
        RateHelper.clearRemindInterval(appContext);
        if (triggers == null)
        {
            return;
        }
        for (AppRateTrigger trigger : triggers.values())
        {
            trigger.reset();
        }
    }

    /**
     * determine if rating dialog should be shown
     * 
     * @return true if it matches all conditions
     */
    private boolean shouldShowRate()
    {
        if (triggers == null || triggers.isEmpty())
        {
            return false;
        }
        logStatus();

        // The global rating switch, the stored enabled flag and the remind delay must all pass
        // before any trigger is consulted.
        boolean ratingEnabled = ConfigurationManager.getInstance().isEnabled("nl.app.rating");
        if (ratingEnabled && isRateEnabled() && RateHelper.isRemindDue(appContext))
        {
            boolean flag = true;
            // Every trigger must fire. For example, 12 launches over 8 days still yields false
            // while videoStarts is below its configured threshold.
            for (AppRateTrigger trigger : triggers.values())
            {
                if (flag && trigger.isTriggered() == false)
                {
                    flag = false;
                }
            }
            return flag;
        }
        else
        {

            return false;
        }
    }

    private void logStatus()
    {
        // only log when the debugLog setting is true
        if (ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getString("nl.app.settings", "debugLog"),
                false) == true)
        {
            StringBuilder builder = new StringBuilder("RATINGS STATUS SO FAR:");
            builder.append("\n");
            builder.append("Installed: ");
            builder.append(RateHelper.getInstallDateString(appContext));
            builder.append("\n");
            builder.append("daysUsed: ");
            builder.append(RateHelper.getDaysUsed(appContext));
            // Targets are parsed again from the configuration, with the same defaults
            // LaunchAppRateTrigger uses.
            builder.append(String.format(" (target: %s)", ParseUtil.parseInt(RateHelper.getRateConfig("daysUsed"), 7)));
            builder.append("\n");
            builder.append("appOpens: ");
            builder.append(RateHelper.getLaunchTimes(appContext));
            builder.append(String.format(" (target: %s)", ParseUtil.parseInt(RateHelper.getRateConfig("appOpens"), 10)));
            builder.append("\n");

            for (AppRateTrigger trigger : triggers.values())
            {
                // Only counter-based triggers expose a count and threshold, so the launch trigger
                // is covered by the lines above instead.
                if (trigger instanceof BasicCounterTrigger)
                {
                    BasicCounterTrigger counterTrigger = (BasicCounterTrigger) trigger;
                    builder.append(counterTrigger.getId());
                    builder.append(": ");
                    builder.append(counterTrigger.getCount());
                    builder.append(String.format(" (target: %s)", counterTrigger.getThreshold()));
                    builder.append("\n");
                }
            }
            LogManager.NLLog.debug("NLAppRate", builder.toString());
            builder.setLength(0);
        }
    }

    /**
     * set the listener for rating status changes
     */
    public void setStatusListener(OnAppRatingStatusChangedListener listener)
    {
        statusListener = listener;
    }

    /**
     * Displays the rate dialog and updates the state accordingly
     * 
     * @param activity
     *            the activity to show the dialogue
     */
    public void showRateDialog(final Activity activity)
    {
        // A finishing activity gets nothing: no remind time is stamped and no status 0 is sent.
        if (activity.isFinishing())
        {
            return;
        }

        RateActionListener rateListener = new RateActionListener()
        {
            @Override
            public void onRate()
            {
                // Rating or declining keeps the prompt off until resetRating runs, for example
                // after a version update when rateNewVersion is set.
                setRateEnabled(false);
                RateHelper.clearRemindInterval(activity);
                Intent storeIntent = RateHelper.getStoreIntent(activity);
                activity.startActivity(storeIntent);
                notifyStatus(1);
            }

            @Override
            public void onRemindLater()
            {
                // Restarts the remind delay from now, so isRemindDue stays false for
                // remindDaysUsed days (default 1).
                setRateEnabled(true);
                RateHelper.setRemindInterval(activity);
                notifyStatus(2);
            }

            @Override
            public void onDeclined()
            {
                setRateEnabled(false);
                RateHelper.clearRemindInterval(activity);
                notifyStatus(3);
            }
        };

        // A custom presenter, when set, replaces the default dialog but receives the same
        // callbacks.
        OnShowAppRateListener dialogShow = showListener == null ? new ShowAppRateDialog(iconResId) : showListener;
        // The remind time is stamped when the dialog opens. If the dialog is dismissed without a
        // button, it still won't return before the delay passes.
        RateHelper.setRemindInterval(activity);
        // 0: the rate dialog is shown
        notifyStatus(0);
        dialogShow.show(activity, rateListener);
    }

    /**
     * enable or disable the rate prompt
     */
    public void setRateEnabled(final boolean enable)
    {
        RateHelper.setRateEnabled(appContext, enable);
    }

    public boolean isRateEnabled()
    {
        return RateHelper.isRateEnabled(appContext);
    }

    public boolean isDialogShown()
    {
        return dialogShown;
    }

    /**
     * notify the status listener
     */
    private void notifyStatus(int status)
    {
        // Status codes are 0 for shown, 1 for rate, 2 for remind later and 3 for declined. Nothing
        // is sent when no listener is set.
        if (statusListener != null)
        {
            statusListener.onStatusChanged(status);
        }
    }

    /**
     * the show the rate dialog.同时监听评分动作，并且在回调中处理
     */
    public interface OnShowAppRateListener
    {
        /**
         * The enabled flag changes only through the listener callbacks, so a presenter has to
         * invoke one of them for the choice to be stored.
         */
        void show(Activity activity, RateActionListener listener);
    }

    /**
     * the interface for dialog listener
     */
    public interface RateActionListener
    {
        void onRate();

        void onRemindLater();

        void onDeclined();
    }

    /**
     * the listener for AppRate status
     */
    public interface OnAppRatingStatusChangedListener
    {
        /**
         * Receives 0 when the dialog opens, then 1, 2 or 3 depending on which button was pressed.
         */
        void onStatusChanged(int status);
    }

    /**
     * Default presenter that builds the AlertDialog from the configured texts and shows it right
     * away.
     */
    private static class ShowAppRateDialog implements OnShowAppRateListener
    {
        /**
         * the icon of rate dialog
         */
        private int iconResId;

        public ShowAppRateDialog(int resId)
        {
            super();
            iconResId = resId;
        }

        @Override
        public void show(Activity activity, RateActionListener listener)
        {
            RateHelper.buildDialog(activity, listener, iconResId).show();
        }

    }
}
