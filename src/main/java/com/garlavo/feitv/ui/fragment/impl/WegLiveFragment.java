/*
 * Shows the live channel "weg" with an inline video player above a date-paged EPG list. On view
 * creation it registers an API listener, sets up the date pager and asks ChannelDetailPresenter
 * for the channel details. The reply arrives in onResponse, which either loads the channel (live
 * or at the selected EPG entry) or shows the no-subscription view. The play button, playEpg with
 * reload, the back-to-live button and login changes all re-request the details, so playback
 * restarts from a fresh response. onPause saves the position and releases the media, and onResume
 * reloads the channel at that position.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.garlavo.android.nlrouter.annotation.FragmentRouter;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.application.ChannelDetailResponseManager;
import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.bean.NLSChannelDetailsResponse;
import com.garlavo.feitv.databinding.CompVideoNoSubscriptionBinding;
import com.garlavo.feitv.presenter.ChannelDetailPresenter;
import com.garlavo.feitv.ui.activity.impl.AccountActivity;
import com.garlavo.feitv.ui.model.UIEpg;
import com.garlavo.feitv.ui.widget.DateViewPager;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.ui.widget.adapter.DatePagerAdapter;
import com.garlavo.feitv.ui.widget.adapter.EpgFragmentAdapter;
import com.garlavo.feitv.ui.widget.inlinevideo.InlineVideoLayout;
import com.garlavo.feitv.util.ChannelUtil;
import com.garlavo.feitv.util.DateUtil;
import com.garlavo.feitv.util.EpgUtil;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.Date;

@FragmentRouter
public class WegLiveFragment extends BaseInlineVideoFragment implements VolleyListener<NLSChannelDetailsResponse>
{
    @BindView(R.id.view_no_subscription)
    ViewStub mViewStub;
    @BindView(R.id.view_pager)
    DateViewPager mViewPager;
    @BindView(R.id.label_date_month_day)
    TextView mDateMonthDay;
    @BindView(R.id.label_date_name)
    TextView mDateName;
    @BindView(R.id.btn_date_previous)
    View mDatePrevious;
    @BindView(R.id.btn_date_next)
    View mDateNext;

    /**
     * EPG entry chosen for playback, null for live. onResponse and onResume use it to choose
     * between loadChannel and loadChannelWithEpg.
     */
    UIEpg selectedEpg;
    /**
     * Last selected entry that was live when it was selected; used by the play button and the
     * back-to-live button.
     */
    UIEpg playableEpg;
    private View epgDetailPanel;
    private View noSubscriptionView;
    private LoadingViewHelper loadingHelper;
    private ChannelDetailPresenter presenter;
    /**
     * Latest details response, null after an error. It is also shared through
     * ChannelDetailResponseManager.
     */
    private NLSChannelDetailsResponse channelDetails;

    /**
     * Position captured in onPause, -1 when there is none. onResume and onResponse pass it to the
     * inline layout, and onResume resets it.
     */
    private long savedPosition = -1L;
    /**
     * Set only when onPause actually released active playback, so onResume restarts only what was
     * playing.
     */
    private boolean playbackPending = false;

    /**
     * Keeps the date labels and arrow buttons in step with the selected pager page.
     */
    private DateViewPager.OnPageSelectedListener pageSelectedListener = ((position, count, date) -> updateDateLabels(position, count, date));

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_weglive, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Removed again in onDestroyView, so each view lifetime registers the listener once.
        APIManager.getInstance().addApiListener(apiListener);
        initViews(view);
    }

    private void initViews(View view)
    {
        epgDetailPanel = view.findViewById(R.id.epg_detail_panel);
        mViewPager.setOnPageSelectedListener(pageSelectedListener);
        // The pager is anchored at server time, with DateUtil supplying the day counts before and
        // after it.
        mViewPager.setDate(APIManager.getInstance().getServerTime(), DateUtil.getPreTodayDays(), DateUtil.getNextTodayDays());
        mViewPager.setAdapter(new EpgFragmentAdapter(getChildFragmentManager()));
        // noSubscriptionView is still null here, because showNoSubscription inflates it lazily.
        loadingHelper = new LoadingViewHelper(this, noSubscriptionView);
        // Progress stays until onResponse or onError arrives for this request.
        loadingHelper.showProgress();
        presenter = new ChannelDetailPresenter(this);
        presenter.loadDetail("weg");

        mInlineVideoLayout.setPublishPointFactory(publishPointFactory);
        mInlineVideoLayout.setVideoToLiveListener(videoToLiveClickListener);
        mInlineVideoLayout.setOnInlineVideoCloseListener(inlineCloseListener);
    }

    @Override
    public NLTPage createPage()
    {
        return NLTPage.wegLive();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Playback resumes only if onPause stopped it and details are loaded; the saved position
        // is cleared either way.
        if (playbackPending)
        {
            playbackPending = false;
            if (this.channelDetails != null)
            {
                if (selectedEpg != null)
                    mInlineVideoLayout.loadChannelWithEpg(channelDetails, selectedEpg, savedPosition);
                else
                    mInlineVideoLayout.loadChannel(this.channelDetails, savedPosition);
            }
            savedPosition = -1L;
        }
    }

    @Override
    public void onPause()
    {
        // Leaves full screen and saves the position before releasing the media, so onResume can
        // restart at the same point.
        if (mInlineVideoLayout != null && mInlineVideoLayout.getVideoController().isInPlaybackState())
        {
            mInlineVideoLayout.getVideoController().setFullScreen(false);
            savedPosition = mInlineVideoLayout.getVideoController().getCurrentPosition();
            mInlineVideoLayout.getVideoController().releaseMedia();
            playbackPending = true;
        }

        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        // Request callbacks and playback stop before the view goes away; the API listener is
        // removed too.
        presenter.destroy();
        mInlineVideoLayout.stopPlayback();
        APIManager.getInstance().removeApiListener(apiListener);
        super.onDestroyView();
    }

    @OnClick(R.id.btn_date_previous)
    public void onClickDatePrevious()
    {
        // Clamped so the first page stays the lower bound.
        mViewPager.setCurrentItem(Math.max(mViewPager.getCurrentItem() - 1, 0), true);
    }

    @OnClick(R.id.btn_date_next)
    public void onClickDateNext()
    {
        // Clamped to the adapter's last page.
        mViewPager.setCurrentItem(Math.min(mViewPager.getCurrentItem() + 1, mViewPager.getAdapter().getCount() - 1), true);
    }

    @OnClick(R.id.btn_play_video)
    public void onPlayVideoClick()
    {
        // With access and a known live entry, playback restarts at that entry. Otherwise the
        // details are requested again with progress shown, which may end in the no-subscription
        // view.
        if (this.channelDetails != null && !this.channelDetails.isNoAccess() && playableEpg != null)
        {
            playEpg(playableEpg, true);
            refreshEpgFragments();
        } else
        {
            presenter.loadDetail("weg");
            loadingHelper.showProgress();
        }
    }

    @Override
    public void onError(VolleyError error)
    {
        // An error is handled as a missing response, which shows the no-subscription view and
        // closes the inline player.
        onResponse(null);
    }

    @Override
    public void onResponse(NLSChannelDetailsResponse response)
    {
        channelDetails = response;
        loadingHelper.showContent();
        if (response != null && !response.isNoAccess())
        {
            if (noSubscriptionView != null)
                noSubscriptionView.setVisibility(View.GONE);

            final UIEpg epgElement = selectedEpg;
            // A selected entry that is live now plays as the live channel; only other entries use
            // loadChannelWithEpg.
            if (epgElement == null || epgElement.isLiveNow())
                mInlineVideoLayout.loadChannel(channelDetails, savedPosition);
            else
                mInlineVideoLayout.loadChannelWithEpg(channelDetails, epgElement, savedPosition);
        } else
        {
            showNoSubscription();
            mInlineVideoLayout.onInlineClosed();
        }
        ChannelDetailResponseManager.getInstance().setResponse(response);
    }

    private void showNoSubscription()
    {
        // The stub is inflated once; later calls reuse the inflated view.
        if (noSubscriptionView == null)
            noSubscriptionView = mViewStub.inflate();

        noSubscriptionView.setVisibility(View.VISIBLE);

        // Passes the subscribe click handler and whether the device is linked into the binding,
        // then executes it so the view updates at once.
        CompVideoNoSubscriptionBinding binding = DataBindingUtil.bind(noSubscriptionView);
        binding.setVariable(9, (View.OnClickListener) view -> onSubscribeClick(view));
        binding.setVariable(3, APIManager.getInstance().isDeviceLinked());
        binding.executePendingBindings();
    }

    final void onSubscribeClick(View view)
    {
        startActivity(new Intent(getActivity(), AccountActivity.class));
    }

    private void updateDateLabels(int currentPage, int count, Date date)
    {
        mDateMonthDay.setText(EpgUtil.formatDate(date, DateManager.getInstance().getFormatTimeZone(), "MM/dd"));
        mDateName.setText(EpgUtil.isToday(date) ? ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.weglive.today") :
                DateManager.NLDates.formatDate(date, "EEEE"));
        // For example, with 7 pages, page 0 hides the previous arrow and page 6 hides the next
        // arrow.
        mDatePrevious.setVisibility(currentPage != 0 ? View.VISIBLE : View.INVISIBLE);
        mDateNext.setVisibility(currentPage != count - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * With reload, the details are re-requested and the current media is released with loading
     * shown, so the next onResponse starts the selected entry. The detail panel is rebound to the
     * entry either way.
     */
    void playEpg(UIEpg epg, boolean reload)
    {
        if (reload)
        {
            presenter.loadDetail("weg");

            CommonVideoController videoController = mInlineVideoLayout.getVideoController();
            videoController.releaseMedia();
            videoController.showLoading();
        }

        this.selectedEpg = epg;
        // playableEpg changes only to entries that are live now.
        if (epg.isLiveNow())
            playableEpg = epg;

        if (epgDetailPanel != null)
        {
            epgDetailPanel.setVisibility(View.VISIBLE);
            ViewDataBinding binding = DataBindingUtil.bind(epgDetailPanel);
            binding.setVariable(3, epg);
            binding.executePendingBindings();
        }
    }

    UIEpg getCurrentEpg()
    {
        return selectedEpg;
    }

    boolean isVideoPlaying()
    {
        return mInlineVideoLayout.isChannelLoaded();
    }

    boolean isVideoShowing()
    {
        return mInlineVideoLayout.isLive();
    }

    final void onInlineVideoClosed()
    {
        refreshEpgFragments();
    }

    // Refreshes the EPG pages around the current one
    private void refreshEpgFragments()
    {
        // Calls initPage on the current page's fragment and its neighbours, starting no lower than
        // index 0; entries that are null are skipped.
        int currentPage = mViewPager.getCurrentItem();
        DatePagerAdapter adapter = (DatePagerAdapter) mViewPager.getAdapter();
        for (int which = Math.max(currentPage - 1, 0); which <= Math.min(currentPage + 1, mViewPager.getAdapter().getCount()); which++)
        {
            EpgFragment fragment = (EpgFragment) adapter.getFragments().get(which);
            if (fragment != null)
                fragment.initPage();
        }
    }


    private APIManager.NLAPIListener apiListener = new APIManager.NLAPIListener()
    {
        // Subscription status changes are ignored here.
        @Override
        public void onSubscriptionExpiredChanged(int status)
        {
        }

        // Any login change reloads the details with progress shown; logging out also closes the
        // inline player.
        @Override
        public void onLoginChanged(boolean loggedIn)
        {
            presenter.loadDetail("weg");
            loadingHelper.showProgress();
            if (!loggedIn)
            {
                mInlineVideoLayout.closeInline();
            }
        }
    };

    private InlineVideoLayout.PublishPointFactory publishPointFactory = new InlineVideoLayout.PublishPointFactory()
    {
        @Override
        public NLSPublishPointRequest createRequestFromResponse(NLSChannelDetailsResponse response)
        {
            // Live playback is requested by the channel id from the response.
            return ChannelUtil.createChannelRequest(getActivity(), response.getId());
        }

        @Override
        public NLSPublishPointRequest createRequestFromEpg(UIEpg epg)
        {
            // Within the DVR window the request also carries d and su
            NLSPublishPointRequest result;
            if (epg.isWithinDvrWindow())
            {
                result = ChannelUtil.createChannelRequest(getActivity(), epg.getTitle(),epg.item.getD(),epg.item.getSu());
            } else
            {
                result = ChannelUtil.createChannelRequest(getActivity(), epg.getTitle());
            }
            return result;
        }
    };

    private View.OnClickListener videoToLiveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Does nothing until channel details have been loaded.
            if (channelDetails == null)
                return;

            // Clearing selectedEpg makes the next onResponse load the live channel. The detail
            // panel then shows the last live entry, if there is one.
            selectedEpg = null;
            presenter.loadDetail("weg");

            CommonVideoController videoController = mInlineVideoLayout.getVideoController();
            videoController.releaseMedia();
            videoController.showLoading();
            refreshEpgFragments();

            if (epgDetailPanel != null && playableEpg != null)
            {
                epgDetailPanel.setVisibility(View.VISIBLE);
                ViewDataBinding binding = DataBindingUtil.bind(epgDetailPanel);
                binding.setVariable(3, playableEpg);
                binding.executePendingBindings();
            }
        }
    };

    /**
     * Closing the inline player refreshes the visible EPG pages.
     */
    private InlineVideoLayout.OnInlineVideoCloseListener inlineCloseListener = () -> onInlineVideoClosed();
}
