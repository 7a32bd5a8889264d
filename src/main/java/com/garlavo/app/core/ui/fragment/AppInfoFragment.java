/*
 * Shows a dialog that lists app information rows from AppInfo in a RecyclerView, followed by a
 * footer with a logo link and a send-by-email button. newInstance stores the resolved location and
 * channel id as arguments. onActivityCreated calls populateViews, which reads the arguments,
 * builds AppInfo, attaches the adapter and picks the logo URL. The adapter turns each item into an
 * AppInfoHolder row and adds one FooterHolder row after them. The footer reads the fragment's
 * logoUrl and appInfo in its constructor, which runs when the list is laid out, after
 * populateViews has set both.
 */
package com.garlavo.app.core.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garlavo.app.core.R;
import com.garlavo.app.core.assist.AppInfo;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.fragment.BaseDialogFragment;
import com.garlavo.engine.ui.util.NLViews;

import java.util.ArrayList;
import java.util.List;

public class AppInfoFragment extends BaseDialogFragment
{
    private RecyclerView listView;
    /**
     * The light logo is the default until populateViews replaces it.
     */
    private String logoUrl = "https://cdn.example/assets/logo/powerby-light.png";

    private AppInfo appInfo;

    /**
     * Stores the two values under the keys populateViews reads; no logo URL or dark-background
     * flag is set, so this path ends with the light logo.
     */
    public static AppInfoFragment newInstance(String resolvedLocation, String origin)
    {
        Bundle args = new Bundle();
        args.putString("appinfo_resolved_location", resolvedLocation);
        args.putString("appinfo_channel_id", origin);
        return newInstance(args);
    }

    /**
     * Accepts a ready bundle, so callers can also pass "appinfo_garlavo_logo" or
     * "appinfo_background_dark".
     */
    public static AppInfoFragment newInstance(Bundle args)
    {
        AppInfoFragment fragment = new AppInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_appinfo, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        populateViews(getView());
    }

    private void populateViews(View view)
    {
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, and the
        // title is then skipped.
        if (getDialog() != null)
            getDialog().setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.appinfotitle"));
        String resolvedLocation = getArguments().getString("appinfo_resolved_location");
        String channelId = getArguments().getString("appinfo_channel_id");
        String logoUrl = getArguments().getString("appinfo_garlavo_logo");
        // getBoolean returns false when the key is absent, which selects the light logo.
        boolean logoBgDark = getArguments().getBoolean("appinfo_background_dark");
        appInfo = new AppInfo(getActivity(), resolvedLocation, channelId);
        listView = (RecyclerView) view.findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(new AppInfoAdapter(appInfo.getItems()));
        // A non-empty "appinfo_garlavo_logo" argument wins. Otherwise the dark logo is used only
        // when "appinfo_background_dark" is true.
        if (!TextUtils.isEmpty(logoUrl))
        {
            this.logoUrl = logoUrl;
        }
        else
        {
            this.logoUrl =
                    logoBgDark ? "https://cdn.example/assets/logo/powerby-dark.png" : "https://cdn.example/assets/logo/powerby-light.png";
        }
    }

    /**
     * If no app can handle the URL, the exception is only logged and the user sees nothing.
     */
    private void openUrl(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try
        {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gives the adapter one holder type for both row kinds; only the info rows use bind.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder
    {
        public abstract void bind(AppInfo.AppInfoItem item);

        public BaseHolder(View itemView)
        {
            super(itemView);
        }
    }

    private class FooterHolder extends BaseHolder
    {

        public FooterHolder(View itemView)
        {
            super(itemView);
            // The footer is set up entirely in its constructor because it has no per-position
            // data.
            NLImageView logoView = (NLImageView) itemView.findViewById(R.id.app_info_garlavo_logo);
            logoView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The link target is read from configuration at click time, under key "nlurl"
                    // of "nl.app.info".
                    openUrl(getActivity(), ConfigurationManager.NLConfigurations.getString("nl.app.info", "nlurl"));

                }
            });
            logoView.loadImage(logoUrl);
            Button btn = (Button) itemView.findViewById(R.id.app_info_send_btn);
            // The email flag is read once, when the footer is created, and is reused by the click
            // handler and the visibility check below.
            final String emailEnabled = ConfigurationManager.NLConfigurations.getString("nl.app.info", "email.enable");
            NLViews.setText(btn, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.sentusemail"));
            btn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Only a value of "true", in any case, sends mail; null or any other value
                    // makes the click do nothing.
                    if (emailEnabled != null && emailEnabled.equalsIgnoreCase("true"))
                    {
                        String emailTo = ConfigurationManager.NLConfigurations.getString("nl.app.info", "email.to");
                        String subject = ConfigurationManager.NLConfigurations.getString("nl.app.info", "email.subject");

                        String[] sendEmailTo = {emailTo};
                        StringBuilder sb = new StringBuilder();
                        // The body has one "name: value" line per row, ending in CRLF, for example
                        // "Version: 1.2\r\n".
                        for (AppInfo.AppInfoItem item : appInfo.getItems())
                        {
                            sb.append(item.getName());
                            sb.append(": ");
                            sb.append(item.getValue());
                            sb.append("\r\n");
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/html");
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        intent.putExtra(Intent.EXTRA_EMAIL, sendEmailTo);
                        // The chooser lets the user pick which app sends the email.
                        startActivity(Intent.createChooser(intent, "Send Email"));
                    }
                }
            });
            // The button is hidden only for "false"; a missing value keeps it visible, but clicks
            // do nothing.
            if ("false".equalsIgnoreCase(emailEnabled))
            {
                NLViews.setVisibility(btn, View.GONE);
            }
        }

        /**
         * Nothing to bind, since bindHolder passes over the footer position.
         */
        @Override
        public void bind(AppInfo.AppInfoItem item)
        {

        }
    }

    private class AppInfoHolder extends BaseHolder
    {
        private TextView nameView;
        private TextView valueView;

        public AppInfoHolder(View itemView)
        {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            valueView = (TextView) itemView.findViewById(R.id.value);
        }

        @Override
        public void bind(AppInfo.AppInfoItem item)
        {
            nameView.setText(item.getName());
            valueView.setText(item.getValue());
        }
    }

    private class AppInfoAdapter extends RecyclerView.Adapter<BaseHolder>
    {
        /**
         * Types are counted from -1, so ITEM_INFO is 0 and ITEM_LOGO is 1.
         */
        private static final int ITEM_NONE = -1;
        private static final int ITEM_INFO = ITEM_NONE + 1;
        private static final int ITEM_LOGO = ITEM_NONE + 2;

        private List<AppInfo.AppInfoItem> items = new ArrayList<AppInfo.AppInfoItem>();

        /**
         * The given list replaces the empty list from the field initializer.
         */
        public AppInfoAdapter(List<AppInfo.AppInfoItem> items)
        {
            this.items = items;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position)
        {
            bindHolder(holder, position);
        }

        public BaseHolder createHolder(ViewGroup parent, int viewType)
        {
            // Any type other than ITEM_INFO is inflated as the footer.
            if (viewType == ITEM_INFO)
            {
                View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_appinfo, parent, false);
                return new AppInfoHolder(itemView);
            }
            else
            {
                View footerView = getActivity().getLayoutInflater().inflate(R.layout.comp_appinfo_list_footer, parent, false);
                return new FooterHolder(footerView);
            }
        }

        public void bindHolder(BaseHolder holder, int position)
        {
            // The footer position is skipped because it has no item to bind.
            if (getItemViewType(position) == ITEM_INFO)
            {
                holder.bind(items.get(position));
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            // With 3 items, positions 0 to 2 are info rows and position 3 is the footer, matching
            // a count of 4.
            if (position < items.size())
            {
                return ITEM_INFO;
            }
            else
            {
                return ITEM_LOGO;
            }
        }

        @Override
        public int getItemCount()
        {
            // one extra row for the footer
            return items.size() + 1;
        }
    }
}
