/*
 * Keeps a live channel's playback pointed at the right stream by checking the EPG. When the
 * program details for the item now airing report a geo failure or blackout, a publish-point
 * request for that program replaces the channel's own; otherwise the channel request is used.
 * Three AsyncTasks do the network work in the background and reschedule through the Handler: one
 * reloads the EPG list, one rechecks the current program, and one starts everything after checking
 * channel detail. Decisions pass through handlePublishPointRequest into LastEPGStatus, which
 * records a pending change on the worker thread. The listener is told of that change afterwards,
 * on the main thread, in onPostExecute.
 */
package com.garlavo.services.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.garlavo.services.NLSException;
import com.garlavo.services.request.NLSChannelDetailRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSChannelDetailResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.util.NLSLog;

import java.util.List;

class ChannelPPTDP {
    private Handler mHandler;
    private NLSSetting mSetting;
    private NLSClient mClient;
    private HurlHandler mHttpHandler;
    private NLSStreamChangeListener mStreamChangeListener;

    ChannelEPGsTask mChannelEPGsTask;
    private ChannelDetailTask mChannelDetailsTask;

    private List<ChannelEPG2> mChannelEPGs;
    private LastEPGStatus mLastEPGStatus;
    private NLSPublishPointRequest mRawPPTRequest;

    private Runnable mRefreshEPGsRunnable = new Runnable() {
        @Override
        public void run() {
            mChannelEPGsTask = new ChannelEPGsTask();
            mChannelEPGsTask.execute();
        }
    };
    private Runnable mCheckProgIdRunnable;

    private void scheduleEPGRefresh() {
        // The epgInterval param is in seconds, so the default 1800 gives 1,800,000 ms. Removing
        // pending callbacks first leaves only one refresh queued.
        final long epgInterval = mSetting != null ? mSetting.getIntParam("epgInterval", 1800) * 1000 : 1800 * 1000;
        mHandler.removeCallbacks(mRefreshEPGsRunnable);
        mHandler.postDelayed(mRefreshEPGsRunnable, epgInterval);
        NLSLog.debug("channelppt", "Fetch channel EPG feed after " + epgInterval);
    }

    private void scheduleProgIdCheck() {
        if (mCheckProgIdRunnable != null) {
            mHandler.removeCallbacks(mCheckProgIdRunnable);
        }

        // timerInterval is in seconds, and the default 300 gives 300,000 ms. A fresh runnable
        // replaces the old one removed above, so only the latest check stays queued.
        final long timerInterval = mSetting.getIntParam("timerInterval", 300) * 1000;
        mCheckProgIdRunnable = new Runnable() {
            @Override
            public void run() {
                new CheckProgIdTask().execute();
            }
        };
        mHandler.postDelayed(mCheckProgIdRunnable, timerInterval);
        NLSLog.debug("channelppt", "Check epg progId after " + timerInterval);
    }

    /**
     * Reloads the EPG list off the main thread. Once done, it schedules the next reload whether or
     * not the fetch succeeded.
     */
    class ChannelEPGsTask extends AsyncTask<Void, Void, List<ChannelEPG2>> {

        @Override
        protected List<ChannelEPG2> doInBackground(Void... params) {
            return loadChannelEPGs(params);
        }

        @Override
        protected void onPostExecute(List<ChannelEPG2> epgs) {
            onChannelEPGsLoaded(epgs);
        }

        protected List<ChannelEPG2> loadChannelEPGs(Void... params) {
            return ChannelEPGParser.fetchChannelEPGs(mHttpHandler, mSetting);
        }

        protected void onChannelEPGsLoaded(List<ChannelEPG2> epgs) {
            // A failed fetch returns null, so the previous list is kept rather than cleared.
            if (epgs != null) {
                mChannelEPGs = epgs;
            }
            scheduleEPGRefresh();
        }
    }

    /**
     * Periodically re-evaluates which stream should play. The decision and any publish-point call
     * run in the background; then the pending change is delivered and the next check scheduled on
     * the main thread.
     */
    private class CheckProgIdTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return checkProgId(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onProgIdChecked(aVoid);
        }

        protected Void checkProgId(Void... params) {
            // Passes a copy of the raw request, which handlePublishPointRequest may hand to
            // LastEPGStatus as the channel request.
            handlePublishPointRequest(mRawPPTRequest.copy());
            return null;
        }

        protected void onProgIdChecked(Void aVoid) {
            if (mLastEPGStatus != null) {
                mLastEPGStatus.notifyStreamUrlChanged();
            }
            scheduleProgIdCheck();
        }
    }

    /**
     * Starting task: it optionally reloads the EPG list and checks the channel's detail. Only if
     * the channel is neither geo-failed nor blacked out does it make the first stream decision and
     * start the periodic timers.
     */
    private class ChannelDetailTask extends AsyncTask<Void, Void, Boolean> {
        private boolean refreshEPGs;
        ChannelPPTDP owner;

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadChannelDetail(params);
        }

        @Override
        protected void onPostExecute(Boolean channelFound) {
            onChannelDetailLoaded(channelFound);
        }

        protected Boolean loadChannelDetail(Void... params) {
            if (refreshEPGs) {
                // Unlike ChannelEPGsTask, this assigns the result directly, so a failed fetch
                // leaves the list null and no program replacement is looked up.
                owner.mChannelEPGs = ChannelEPGParser.fetchChannelEPGs(owner.mHttpHandler, owner.mSetting);
            }

            try {
                final NLSChannelDetailRequest nlsChannelDetailRequest = new NLSChannelDetailRequest(owner.mRawPPTRequest.getPublishPointId());
                final NLSChannelDetailResponse channelDetailResponse = owner.mClient.getChannelDetail(nlsChannelDetailRequest);

                // When the channel is blocked, no status update is made, so the listener is
                // notified only if an earlier change is still pending.
                if (!channelDetailResponse.isFailedGeo() && !channelDetailResponse.isBlackout()) {
                    owner.handlePublishPointRequest(owner.mRawPPTRequest.copy());
                    return Boolean.TRUE;
                } else {
                    NLSLog.debug("channelppt", "Channel Blackout");
                    return Boolean.FALSE;
                }
            } catch (NLSException e) {
                e.printStackTrace();
                return Boolean.FALSE;
            }

        }

        protected void onChannelDetailLoaded(Boolean channelFound) {
            if (channelFound) {
                if (refreshEPGs) {
                    owner.scheduleEPGRefresh();
                }
                owner.scheduleProgIdCheck();
            }

            if (owner.mLastEPGStatus != null) {
                owner.mLastEPGStatus.notifyStreamUrlChanged();
            }

            owner.mChannelDetailsTask = null;
        }
    }

    /**
     * Chooses between the channel's stream (status 0) and a program replacement (status 1). It
     * finds the EPG whose channelId equals the publish point id and takes the item airing now. If
     * that item has a progId whose program details report a geo failure or blackout, a replacement
     * request is recorded, and a null program details response returns without any update. Every
     * other path, including no EPG list, no matching channel and no current item, records the raw
     * channel request as status 0.
     */
    private void handlePublishPointRequest(NLSPublishPointRequest mRawPPTRequest) {
        ChannelEPG2 channelEPG = null;
        if (mChannelEPGs != null) {
            final String channelId = mRawPPTRequest.getPublishPointId();
            for (ChannelEPG2 epg : mChannelEPGs) {
                if (TextUtils.equals(channelId, epg.getChannelId())) {
                    channelEPG = epg;
                    break;
                }
            }

            if (channelEPG != null) {
                NLSLog.debug("channelppt", "Find the channel EPG " + channelEPG.getChannelId());
                final ChannelEPGItem2 currentItem = channelEPG.getCurrentItem();
                if (currentItem != null && currentItem.hasProgId()) {
                    NLSLog.debug("channelppt", "The channel " + channelId + "has progId: " + currentItem.getProgId());
                    NLSProgramDetailsRequest programDetailsRequest = new NLSProgramDetailsRequest(currentItem.getProgId());
                    final NLSProgramDetailsResponse programDetails = mClient.getProgramDetails(programDetailsRequest);
                    if (programDetails == null) return;
                    boolean needReplaced = programDetails.isFailedGeo() || programDetails.isBlackout();
                    if (needReplaced) {
                        NLSLog.debug("channelppt", "Replace Channel live by progId: " + currentItem.getProgId());
                        if (mLastEPGStatus != null) {
                            final NLSPublishPointRequest replacementRequest = buildProgramReplacementRequest(mRawPPTRequest, currentItem.getProgId());
                            mLastEPGStatus.updateStatus(replacementRequest, 1, currentItem.getProgId());
                        }
                        return;
                    }
                }
            } else {
                NLSLog.debug("channelppt", "Can not find the channel EPG by id: " + channelId);
            }
        }

        if (mLastEPGStatus != null) {
            mLastEPGStatus.updateStatus(mRawPPTRequest, 0, null);
        }
    }

    /**
     * Builds a VIDEO publish-point request for the program that carries over the parent's token,
     * network type, Aprid, Aptoken and Apridrss. An epgDrmToggle of true, in any letter case, also
     * asks for a DRM token.
     */
    private NLSPublishPointRequest buildProgramReplacementRequest(NLSPublishPointRequest parent, String progId) {
        final NLSPublishPointRequest request = new NLSPublishPointRequest(mClient.getAppContext(), NLSPublishPointRequest.Type.VIDEO, progId);
        request.setToken(parent.getToken());
        request.setNetworkType(parent.getNetworkType());
        request.setAprid(parent.getAprid());
        request.setAptoken(parent.getAptoken());
        request.setApridrss(parent.getApridrss());

        final boolean drmToggle = Boolean.parseBoolean(mSetting.getParam("epgDrmToggle"));
        if (drmToggle) {
            request.setUseDrmToken(true);
        }
        return request;
    }

    /**
     * Remembers the last stream decision and whether it changed. updateStatus runs on the worker
     * thread and fetches a new publish point only on a change. notifyStreamUrlChanged then runs on
     * the main thread and delivers that change once.
     */
    private class LastEPGStatus {
        /**
         * Holds -1 until the first decision, so the first update always counts as a change.
         */
        int status = -1;// 0 None 1 Program
        String progId;
        boolean changed;
        ChannelPPTDP owner;

        private NLSPublishPointResponse streamResponse;

        public boolean updateStatus(NLSPublishPointRequest request, int status, String progId) {
            changed = isStatusChanged(status, progId);
            this.status = status;
            this.progId = progId;
            if (changed) {
                NLSLog.debug("channelppt", "The stream Url changed");
                final NLSPublishPointResponse response = owner.mClient.publishPoint(request);
                // A response without a path is stored as null, and the listener then receives
                // null.
                if (response != null && !TextUtils.isEmpty(response.getPath())) {
                    this.streamResponse = response;
                } else {
                    this.streamResponse = null;
                }
            }
            return changed;
        }

        public void notifyStreamUrlChanged() {
            // Returns early when nothing has changed since the last delivery, so repeated checks
            // with the same decision do not call the listener again.
            if (!changed) return;

            if (owner.mStreamChangeListener != null) {
                if (this.streamResponse != null) {
                    NLSLog.debug("channelppt", "Call onStreamUrlChanged with " + streamResponse.getPath());
                }
                owner.mStreamChangeListener.onStreamUrlChanged(streamResponse);
            }

            changed = false;
        }

        /**
         * Compares the stored decision with the new one. From 0, only a switch to 1 counts. From
         * 1, a switch to 0 or a different progId counts: program A followed by program B is a
         * change, while A followed by A is not.
         */
        private boolean isStatusChanged(int newStatus, String newProgId) {
            if (status == -1) return true;
            if (status == 0) return newStatus == 0 ? false : true;
            if (status == 1) {
                if (newStatus == 0) return true;
                if (newStatus == 1) return !TextUtils.equals(progId, newProgId);
            }
            return false;
        }
    }

    @Override
    public String toString() {
        return "ChannelPPTDP{" +
                "mHandler=" + mHandler +
                ", mSetting=" + mSetting +
                ", mClient=" + mClient +
                ", mHttpHandler=" + mHttpHandler +
                ", mStreamChangeListener=" + mStreamChangeListener +
                ", mChannelEPGsTask=" + mChannelEPGsTask +
                ", mChannelDetailsTask=" + mChannelDetailsTask +
                ", mChannelEPGs=" + mChannelEPGs +
                ", mLastEPGStatus=" + mLastEPGStatus +
                ", mRawPPTRequest=" + mRawPPTRequest +
                ", mRefreshEPGsRunnable=" + mRefreshEPGsRunnable +
                ", mCheckProgIdRunnable=" + mCheckProgIdRunnable +
                '}';
    }
}
