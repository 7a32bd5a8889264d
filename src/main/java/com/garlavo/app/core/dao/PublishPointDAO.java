/*
 * Builds a publish-point request from a game, program or channel detail. The request is either
 * handed straight to a PublishPointCallback or first sent to the service to fetch the stream path.
 * createPublishPointRequest picks the request type and, for games, the stream type and status from
 * the game state. requestPublishPoint reports a missing request as an error. Otherwise it delivers
 * the request with a null path, or, when fetchPath is set, with the path from the service
 * response.
 */
package com.garlavo.app.core.dao;

import android.content.Context;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestErrorListener;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

import java.util.Date;
import java.util.TimeZone;

public class PublishPointDAO extends BaseDAO {

    public enum DetailAccess {
        BLACKOUT, NOACCESS, ACCESS
    }

    /**
     * Used only to build requests; createPublishPointRequest takes its application context.
     */
    private Context context;

    public PublishPointDAO(Context context) {
        this.context = context;
    }

    /**
     * Reached from DetailResponseListener once a detail has passed the blackout and access checks.
     * A detail that yields no request fails at once with a null error. With fetchPath true, the
     * outcome comes later from the queued service request, through onError, onErrorMessage or
     * onPublishPoint.
     */
    final void requestPublishPoint(Object detail, final PublishPointCallback callback, boolean fetchPath) {
        final NLSPublishPointRequest request = createPublishPointRequest(context, detail);
        if (request == null) {
            callback.onError(null);
            return;
        }
        if (!fetchPath) {
            // No network call is made on this branch: the callback gets the built request with a
            // null path.
            callback.onPublishPoint(request, null);
            return;
        }
        BaseRequestListener<NLSPublishPointResponse> ppListener = new BaseRequestListener<NLSPublishPointResponse>() {
            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                callback.onErrorMessage(errorMessage);
            }

            @Override
            public void onSuccess(NLSPublishPointResponse response) {
                // The request captured above is handed back together with the path, so the
                // callback sees the same object that was sent.
                callback.onPublishPoint(request, response.getPath());
            }
        };
        // One listener serves as both the success and the error listener. addRequest from BaseDAO
        // queues the wrapped request.
        BaseNLServiceRequest serviceRequest = new BaseNLServiceRequest<>(request, ppListener, ppListener);
        addRequest(serviceRequest);
    }

    /**
     * Returns null for a null detail, for a detail of any other type, and for a game in the
     * UNAVAILABLE, UPCOMING or PENDING state, so callers must check for null. Programs and
     * channels need only their id and type.
     */
    public static NLSPublishPointRequest createPublishPointRequest(Context context, Object detail) {
        if (detail == null) {
            return null;
        } else if (detail instanceof NLSGame) {
            NLSGame game = (NLSGame) detail;
            // The request is built before the state switch, so for a game that is not yet playable
            // it is created and then dropped.
            NLSPublishPointRequest request = new NLSPublishPointRequest(context.getApplicationContext(), NLSPublishPointRequest.Type.GAME,
                    game.getId());
            // A state not named in this switch leaves the game type and status unset, and the
            // request is still returned.
            switch (game.getGameState()) {
                case UNAVAILABLE:
                case UPCOMING:
                case PENDING:
                    return null;
                case LIVE:
                    request.setGameType(NLSPublishPointRequest.GameStreamType.BROADCAST);
                    request.setGameStatus(NLSPublishPointRequest.GameStreamStatus.LIVE);
                    break;
                case LIVE_DVR:
                    // Both timestamps are read as GMT in the form yyyy-MM-dd'T'HH:mm:ss. The null
                    // checks below cover either one coming back null.
                    Date startDate = DateManager.NLDates.parseDate(game.getDateTimeGMT(), "yyyy-MM-dd'T'HH:mm:ss",
                            TimeZone.getTimeZone("GMT"));
                    Date endDate = DateManager.NLDates.parseDate(game.getEndDateTimeGMT(), "yyyy-MM-dd'T'HH:mm:ss",
                            TimeZone.getTimeZone("GMT"));
                    request.setGameType(NLSPublishPointRequest.GameStreamType.BROADCAST);
                    request.setGameStatus(NLSPublishPointRequest.GameStreamStatus.DVR_LIVE);
                    if (null != startDate) {
                        request.setStartTime(String.valueOf(startDate.getTime()));
                    }
                    if (null != endDate && null != startDate) {
                        // The duration is end minus start in milliseconds: an end two hours after
                        // the start sends 7200000. It is set only when both dates parsed, so a
                        // missing end leaves only the start time.
                        request.setDuration(String.valueOf(endDate.getTime() - startDate.getTime()));
                    }
                    break;
                case ARCHIVE:
                    request.setGameType(NLSPublishPointRequest.GameStreamType.BROADCAST);
                    request.setGameStatus(NLSPublishPointRequest.GameStreamStatus.ARCHIVE);
                    break;
            }
            return request;
        } else if (detail instanceof NLSProgram) {
            NLSProgram program = (NLSProgram) detail;
            NLSPublishPointRequest request = new NLSPublishPointRequest(context.getApplicationContext(), NLSPublishPointRequest.Type.VIDEO,
                    program.getId());
            return request;
        } else if (detail instanceof NLSChannel) {
            NLSChannel channel = (NLSChannel) detail;
            NLSPublishPointRequest request = new NLSPublishPointRequest(context.getApplicationContext(), NLSPublishPointRequest.Type.CHANNEL,
                    channel.getId());
            return request;
        }
        return null;
    }

    /**
     * Outcome callback for requestPublishPoint and DetailResponseListener; its error methods come
     * from BaseRequestErrorListener.
     */
    public interface PublishPointCallback extends BaseRequestErrorListener {

        /**
         * path is null when requestPublishPoint ran with fetchPath false.
         */
        void onPublishPoint(NLSPublishPointRequest request, String path);

        void onBlackout();

        void onNoAccess();
    }

}
