/*
 * Sends page-tracking events through NLTracking for app screens. Each NLTPage holds a section name
 * plus a stack of sub-page labels. Static factories build common pages with at most one label.
 * trackStart, trackStop and trackProgramClick send events whose path is those labels joined with
 * slashes. Settings and sign-in events need no instance and go out through static helpers with
 * fixed section names and actions.
 */
package com.garlavo.feitv.assist;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.services.bean.NLSProgram;

import java.util.Stack;

public class NLTPage
{
    /**
     * Section name, sent as the last NLTrackingPageParams argument of every instance event.
     */
    private String name;
    /**
     * Sub-page labels in push order. The shown code only adds to it, through pushPage, and
     * getPagePath reads it from bottom to top.
     */
    private Stack<String> pages = new Stack<>();

    public static NLTPage homeLatest()
    {
        return createPage("Home", "Latest");
    }

    public static NLTPage liveEvents()
    {
        return createPage("LiveEvents", null);
    }

    public static NLTPage homeFeatured()
    {
        return createPage("Home", "Featured");
    }

    public static NLTPage signIn()
    {
        return createPage("SignIn", null);
    }

    public static NLTPage settingsSignIn()
    {
        return createPage("Settings", "SignIn");
    }

    public static NLTPage search()
    {
        return createPage("Search", null);
    }

    public static NLTPage onDemand()
    {
        return createPage("OnDemand", null);
    }

    public static NLTPage wegLive()
    {
        return createPage("WegLive", null);
    }

    public static void trackSettingsStart()
    {
        // The path is null here, as in trackSettingsStop, so Settings start and stop events carry
        // only the action and the section.
        NLTrackingPageParams param = new NLTrackingPageParams(null, "START", "Settings");
        NLTracking.getInstance().trackPage(param);
    }

    public static void trackSettingsStop()
    {
        NLTrackingPageParams param = new NLTrackingPageParams(null, "STOP", "Settings");
        NLTracking.getInstance().trackPage(param);
    }

    public static void clickPrivacy()
    {
        trackSettingsClick("Privacy");
    }

    public static void clickSignOut()
    {
        trackSettingsClick("SignOut");
    }

    public static void clickAppInfo()
    {
        trackSettingsClick("App Info");
    }

    public static void clickHelp()
    {
        trackSettingsClick("Help");
    }

    public static void clickTos()
    {
        trackSettingsClick("TOS");
    }

    public static void clickEventAlerts()
    {
        trackSettingsClick("Event Alerts");
    }

    public static void clickSingleEventAlerts()
    {
        trackSettingsClick("Event Alerts/Single Event Alerts");
    }

    /**
     * Every Settings click helper goes through here, and the label s becomes the path argument:
     * clickHelp sends ("Help", "CLICK", "Settings").
     */
    public static void trackSettingsClick(String s)
    {
        NLTrackingPageParams param = new NLTrackingPageParams(s, "CLICK", "Settings");
        NLTracking.getInstance().trackPage(param);
    }

    public static void clickForgotPassword()
    {
        NLTrackingPageParams param = new NLTrackingPageParams("ForgotPassword", "CLICK", "SignIn");
        NLTracking.getInstance().trackPage(param);
    }

    /**
     * A null or empty page leaves the stack empty, so liveEvents() and the other single-name pages
     * report a null path.
     */
    private static NLTPage createPage(String name, String page)
    {
        NLTPage nltPage = new NLTPage(name);
        nltPage.pushPage(page);
        return nltPage;
    }

    public NLTPage(String name)
    {
        this.name = name;
    }

    /**
     * Null and empty labels are skipped, which keeps stray slashes out of the joined path.
     */
    public void pushPage(String s)
    {
        if (!TextUtils.isEmpty(s))
        {
            pages.push(s);
        }
    }

    public void trackStart()
    {
        NLTrackingPageParams param = new NLTrackingPageParams(getPagePath(), "START", name);
        NLTracking.getInstance().trackPage(param);
    }

    public void trackStop()
    {
        NLTrackingPageParams param = new NLTrackingPageParams(getPagePath(), "STOP", name);
        NLTracking.getInstance().trackPage(param);
    }

    /**
     * Adds the program's id and name as extra values. program must not be null, because its
     * getters are called directly.
     */
    public void trackProgramClick(NLSProgram program)
    {
        NLTrackingPageParams param = new NLTrackingPageParams(getProgramPath(program), "CLICK", name);
        param.putString("id", program.getId());
        param.putString("name", program.getName());
        NLTracking.getInstance().trackPage(param);
    }

    /**
     * Joins labels in push order through Stack's index access: pages ["Latest", "Sports"] give
     * "Latest/Sports". An empty stack gives null rather than an empty string.
     */
    private String getPagePath()
    {
        if (pages.isEmpty())
        {
            return null;
        }
        else
        {
            StringBuilder builder = new StringBuilder(pages.get(0));
            for(int i = 1; i < pages.size(); i++)
            {
                builder.append("/");
                builder.append(pages.get(i));
            }
            return builder.toString();
        }
    }

    /**
     * Appends the program kind to the page path: homeLatest() with an event program gives
     * "Latest/LiveEvent". With no labels the result is just "Program" or "LiveEvent".
     */
    private String getProgramPath(NLSProgram program)
    {
        String type = isLiveEvent(program) ? "LiveEvent" : "Program";
        return !TextUtils.isEmpty(getPagePath()) ? getPagePath() + "/" + type : type;
    }

    /**
     * A program counts as a live event when its event id is non-empty.
     */
    private boolean isLiveEvent(NLSProgram program)
    {
        return !TextUtils.isEmpty(program.getEventId());
    }
}
