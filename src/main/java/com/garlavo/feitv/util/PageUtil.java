/*
 * Central place for moving between the app's screens. Static helpers build explicit Intents for
 * the app's own activities, build implicit Intents for sharing and viewing URLs, or show dialog
 * fragments under a fixed tag. The class is stateless, and most helpers return silently when the
 * Context, Activity, Fragment or FragmentManager they get is null. Activities receive their data
 * only through Intent extras keyed by string constants, so a key changed here must match the side
 * that reads it. The two account-for-result helpers use request code 40, and the caller's
 * onActivityResult must check for that code.
 */
package com.garlavo.feitv.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.ui.activity.FEITVBaseActivity;
import com.garlavo.feitv.ui.activity.impl.AccountActivity;
import com.garlavo.feitv.ui.activity.impl.AppInfoActivity;
import com.garlavo.feitv.ui.activity.impl.BrowserActivity;
import com.garlavo.feitv.ui.activity.impl.DetailActivity;
import com.garlavo.feitv.ui.activity.impl.NotificationAlertActivity;
import com.garlavo.feitv.ui.activity.impl.OnDemandCategoryActivity;
import com.garlavo.feitv.ui.activity.impl.VideoPlayerActivity;
import com.garlavo.feitv.ui.fragment.impl.AccountSignOutDialogFragment;
import com.garlavo.feitv.ui.fragment.impl.DetailDialogFragment;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;

import java.util.ArrayList;

public class PageUtil {
    public static void shareProgram(Context context, NLSProgram program) {
        if (program == null) return;
        // The program's name and SEO name are set as overrides on the parameters passed to both
        // lookups of the "nl.app.share" configuration entry.
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.setOverride("title", program.getName());
        params.setOverride("seoName", program.getSeoName());
        String title = ConfigurationManager.NLConfigurations.getParamString("nl.app.share", "subject", params);
        String text = ConfigurationManager.NLConfigurations.getParamString("nl.app.share", "program", params);
        // Without configured body text nothing is shared. The configured subject is used only as
        // the chooser title, even when it is empty.
        if (TextUtils.isEmpty(text))
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject extra is the plain program name, not the configured subject string.
        intent.putExtra(Intent.EXTRA_SUBJECT, program.getName());
        // Html.fromHtml parses the configured body and toString drops the markup, so the shared
        // text is plain.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showAppInfo(FEITVBaseActivity activity) {
        Intent intent = new Intent(activity, AppInfoActivity.class);
        activity.startActivity(intent);
    }

    public static void showSignOutDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) return;
        AccountSignOutDialogFragment.newInstance().show(fragmentManager, "SignOut");
    }

    public static void showDetailDialog(FragmentManager fragmentManager, NLSProgram program) {
        if (fragmentManager == null) return;
        DetailDialogFragment.newInstance(program).show(fragmentManager, "DetailDialog");
    }

    public static void openAccount(Context context, Bundle extras) {
        if (context == null) return;
        Intent intent = new Intent(context, AccountActivity.class);
        if (extras != null) intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void openAccountForResult(Activity activity, NLSProgram program) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AccountActivity.class);
        // Unlike the fragment variant, this one passes the program to AccountActivity under
        // "EXTRAS_PROGRAM". The result returns to the activity's onActivityResult with request
        // code 40.
        intent.putExtra("EXTRAS_PROGRAM", program);
        activity.startActivityForResult(intent, 40);
    }

    public static void openAccountForResultFromFragment(Fragment fragment) {
        if (fragment == null) return;
        Intent intent = new Intent(fragment.getActivity(), AccountActivity.class);
        // Starting through the fragment routes the result to the fragment's own onActivityResult.
        // It uses the same request code 40 as the activity variant but sends no program extra.
        fragment.startActivityForResult(intent, 40);
    }
    public static void openDetail(final Context context, NLSProgram program) {
        if (context == null) return;
        Intent intent = new Intent(context, DetailActivity.class);
        // DetailActivity and VideoPlayerActivity both read the program from the same
        // "EXTRAS_DETAIL_PROGRAM" key.
        intent.putExtra("EXTRAS_DETAIL_PROGRAM", program);
        context.startActivity(intent);
    }

    public static void openBrowser(Context context, String title, String url, boolean disableInnerLink) {
        if (context == null) return;
        Intent intent = new Intent(context, BrowserActivity.class);
        // Title, URL and the inner-link flag travel as three separate extras, and null values are
        // still put into the intent.
        intent.putExtra("EXTRAS_BROWSER_TITLE", title);
        intent.putExtra("EXTRAS_BROWSER_URL", url);
        intent.putExtra("EXTRAS_BROWSER_DISABLE_INNER_LINK", disableInnerLink);
        context.startActivity(intent);
    }

    public static void openVideoPlayer(Context context, NLSProgram program) {
        if (context == null) return;
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("EXTRAS_DETAIL_PROGRAM", program);
        context.startActivity(intent);
    }

    public static void openOnDemandCategory(Context context, NLSCategory currentCategory, ArrayList<NLSCategory> ondemandCategoryList) {
        if (context == null) return;
        Intent intent = new Intent(context, OnDemandCategoryActivity.class);
        // The selected category and the whole category list are passed under two separate keys.
        intent.putExtra("EXTRA_KEY_ONDEMAND_CATEGORY", currentCategory);
        intent.putExtra("EXTRA_KEY_ONDEMAND_CATEGORY_LIST", ondemandCategoryList);
        context.startActivity(intent);
    }

    public static void openNotificationAlert(Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, NotificationAlertActivity.class);
        context.startActivity(intent);
    }
}
