/*
 * Fetches a program's detail by its seo name through VideosDAO and passes the result, or any
 * failure, to a DetailListener. If a device is linked, the user is logged in and the program is
 * not free, load first relinks the stored device through APIManager and fetches the detail only
 * after the link succeeds. The seoName and free fields hold the refresh target. refreshTask calls
 * reload, which loads again and reposts itself on the handler. A loaded live program updates that
 * target, while a non-live one stops the refresh. cancel aborts pending requests and the refresh,
 * and release also drops the listener.
 */
package com.garlavo.feitv.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.application.SessionManager;
import com.garlavo.feitv.util.ProgramUtil;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.toolkit.util.ParseUtil;

public class ProgramDetailPresenter
{
    /**
     * Built by the no-argument constructor, so refreshTask runs on the Looper of the thread that
     * created the presenter, and that thread must have a Looper.
     */
    private Handler     handler;
    private DetailListener  listener;
    private VideosDAO       videosDao;
    /**
     * Only the device link request is kept here; detail requests are cancelled through
     * VideosDAO.cancelAll in cancel.
     */
    private Request         request;

    /**
     * Refresh target, set by load and by live detail responses; reload does nothing while it is
     * empty.
     */
    private String  seoName;
    private boolean free;

    public ProgramDetailPresenter()
    {
        handler = new Handler();
    }

    public ProgramDetailPresenter(DetailListener listener)
    {
        this();
        setListener(listener);
    }

    public void setListener(DetailListener listener)
    {
        this.listener = listener;
    }

    /**
     * Created on first use, so cancel on a fresh presenter still builds a DAO to cancel on.
     */
    private VideosDAO getVideosDao()
    {
        if (videosDao == null)
        {
            videosDao = new VideosDAO();
        }

        return videosDao;
    }

    public void load(String seoName, boolean free)
    {
        // Cancelling first also removes any pending refreshTask, so a direct load stops the
        // refresh until scheduleRefresh is called again.
        cancel();

        // An empty name reports onError(null) and leaves the stored seoName and free unchanged.
        if (TextUtils.isEmpty(seoName))
        {
            if (listener != null)
            {
                listener.onError(null);
            }

            return;
        }

        this.seoName = seoName;
        this.free = free;

        APIManager manager = APIManager.getInstance();
        boolean isLoginSuccess = SessionManager.getInstance().isLoggedIn();
        if (manager.isDeviceLinked() && isLoginSuccess && !free)
        {
            // With no device token the link is reset and nothing is loaded, and the listener gets
            // no callback.
            if (TextUtils.isEmpty(manager.getDeviceToken()))
            {
                APIManager.getInstance().resetDeviceLink(null);
            }
            else
            {
                requestDeviceLink(this.seoName);
            }
        }
        else
        {
            loadDetail(this.seoName);
        }
    }

    public void scheduleRefresh()
    {
        // Removing first keeps at most one refresh pending.
        handler.removeCallbacks(refreshTask);
        String frequency = ConfigurationManager.NLConfigurations.getParamString("nl.service.interval", "liveEvent");
        // Interval in seconds from configuration, with 1800 (30 minutes) as the fallback; for
        // example "60" posts the task after 60000 ms.
        int seconds = ParseUtil.parseInt(frequency, 30 * 60);
        handler.postDelayed(refreshTask, seconds * 1000);
    }

    private void requestDeviceLink(final String seoName)
    {
        if (request != null)
        {
            request.cancel();
        }

        VolleyListener callback = new VolleyListener<NLSDeviceLinkResponse>()
        {
            @Override
            public void onResponse(NLSDeviceLinkResponse response)
            {
                // A missing or unsuccessful link response resets the device link and reports
                // onError(null) instead of fetching the detail.
                if (response == null || !response.isSuccess())
                {
                    APIManager.getInstance().resetDeviceLink(null);

                    if (listener != null)
                    {
                        listener.onError(null);
                    }
                }
                else
                {
                    loadDetail(seoName);
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                if (listener != null)
                {
                    listener.onError(error);
                }
            }
        };
        // Kept so a later requestDeviceLink or cancel can abort it.
        request = APIManager.getInstance().linkStoredDevice(callback);
    }

    private void loadDetail(String seoName)
    {
        VolleyListener callback = new VolleyListener<NLSProgramDetailsResponse>()
        {
            @Override
            public void onResponse(NLSProgramDetailsResponse response)
            {
                // With no listener the response is dropped entirely, including the refresh target
                // update.
                if (listener != null)
                {
                    if (response == null || response.getDetail() == null)
                    {
                        listener.onError(null);
                    }
                    else
                    {
                        listener.onProgramLoaded(response.getDetail());

                        // A live program keeps refreshing, and the next reload uses the seo name
                        // and free flag from this response; for example, a program that has become
                        // free no longer goes through the device link.
                        if (ProgramUtil.isLive(response.getDetail()))
                        {
                            ProgramDetailPresenter.this.seoName = response.getDetail().getSeoName();
                            ProgramDetailPresenter.this.free = ProgramUtil.isFree(response.getDetail());
                        }
                        else
                        {
                            // A program that is not live stops the periodic refresh.
                            handler.removeCallbacks(refreshTask);
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                if (listener != null)
                {
                    listener.onError(error);
                }
            }
        };
        getVideosDao().getVideoDetail(seoName, callback);
    }

    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run()
        {
            reload();
        }
    };

    /**
     * load cancels the pending task, so scheduleRefresh must follow it to keep the cycle going.
     */
    final void reload()
    {
        if (!TextUtils.isEmpty(seoName))
        {
            load(seoName, free);
            scheduleRefresh();
        }
    }

    public void release()
    {
        cancel();
        // With the listener nulled, callbacks still in flight drop their results.
        listener = null;
    }

    public void cancel()
    {
        handler.removeCallbacks(refreshTask);

        if (request != null)
        {
            request.cancel();
        }

        // Clears every outstanding VideosDAO request, including detail fetches started by
        // loadDetail.
        getVideosDao().cancelAll();
    }

    public interface DetailListener
    {
        /**
         * error is null for failures found in the response or input rather than reported by
         * Volley.
         */
        void onError(VolleyError error);

        void onProgramLoaded(NLSProgram program);
    }
}
