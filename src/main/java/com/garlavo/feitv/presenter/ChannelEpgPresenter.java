/*
 * Loads one day's EPG for a channel and hands it to a passive view. While any item is live, it
 * re-delivers the same data every minute. The response listener stores currentEpg and starts a
 * Timer. The timer's task checks the live state on the timer thread and posts the redraw through a
 * Handler. loadEpg() and destroy() cancel any running timer.
 */
package com.garlavo.feitv.presenter;

import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.bean.ChannelEPG;
import com.garlavo.feitv.bean.ChannelEPGItem;
import com.garlavo.feitv.presenter.epg.ChannelEpgRequest;
import com.garlavo.feitv.ui.passiveview.EpgPassiveView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChannelEpgPresenter extends BasePresenter {

    private EpgPassiveView<ChannelEPG> view;
    private ChannelEPG currentEpg;

    private Timer refreshTimer;

    public ChannelEpgPresenter(EpgPassiveView<ChannelEPG> view) {
        this.view = view;
    }

    /**
     * Cancelling first stops the previous day's refresh. A new timer starts only if the new
     * response holds a live item.
     */
    public void loadEpg(String[] ymd) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // ymd must hold at least year, month and day at indices 0 to 2. The channel SEO name comes
        // from the same feed config, and the result is the feed URL passed to the request.
        String seoName = ConfigurationManager.NLConfigurations.getUrl("nl.feed.epg",
                new ConfigurationManager.ConfigurationParams()
                .setOverride("channelSeoName", ConfigurationManager.NLConfigurations.getParamString("nl.feed.epg", "channelSeoName"))
                .setOverride("year", ymd[0])
                .setOverride("month", ymd[1])
                .setOverride("day", ymd[2]));
        Request<?> request = new ChannelEpgRequest(seoName, epgListener, epgListener);
        addRequest(request);
    }

    private VolleyListener<ChannelEPG> epgListener = new VolleyListener<ChannelEPG>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            view.onError(volleyError);
        }

        @Override
        public void onResponse(ChannelEPG channelEPG) {
            // An empty or missing item list is reported as an error, so the view never receives an
            // EPG without items.
            if (channelEPG == null || channelEPG.getItems() == null || channelEPG.getItems().size() == 0) {
                view.onError(new VolleyError("No data"));
            } else {
                view.onEpgLoaded(channelEPG);
                // Stored after the view callback, so refresh tasks re-send exactly this object.
                currentEpg = channelEPG;
                if (hasLiveItem(channelEPG.getItems())) {
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    refreshTimer = new Timer();
                    // The first refresh fires 60,000 ms after the response, and later ones every
                    // 60,000 ms.
                    refreshTimer.scheduleAtFixedRate(createRefreshTask(), 60 * 1000, 60 * 1000);
                }
            }
        }
    };

    /**
     * Created when the presenter is constructed, so posted runnables run on that thread's looper
     * and not on the Timer thread.
     */
    private Handler handler = new Handler();

    // a TimerTask can only be scheduled once, so each timer gets its own task
    private TimerTask createRefreshTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Re-checked each minute against server time. Once nothing is live, the task keeps
                // running but stops posting updates.
                if (currentEpg != null && hasLiveItem(currentEpg.getItems())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // destroy() cancels the timer, but a runnable may already be queued,
                            // so view and currentEpg are checked again here.
                            if (view != null && currentEpg != null) {
                                view.onEpgLoaded(currentEpg);
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public void destroy() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        super.destroy();
    }

    /**
     * Asks APIManager for server time once per item and returns at the first live one. An empty
     * list gives false.
     */
    private boolean hasLiveItem(List<ChannelEPGItem> items) {
        for (ChannelEPGItem e : items) {
            if (e.isLiveNow(APIManager.getInstance().getServerTime())) {
                return true;
            }
        }
        return false;
    }

}
