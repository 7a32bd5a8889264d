/*
 * Null-tolerant predicates and helpers around an NLSProgram: every predicate returns false for a
 * null program, and the helpers return null instead. createPublishPointRequest combines isLive,
 * isDvr and isOnAir to decide which timing fields the publish point request carries. The remaining
 * helpers derive the program's image URL, service start date and parsed release date.
 */
package com.garlavo.feitv.util;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.app.core.dao.PublishPointDAO;
import com.garlavo.app.core.util.NLServiceDateUtil;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLImages;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.Date;

public class ProgramUtil {
    public static boolean isFree(NLSProgram program) {
        // A program counts as free when its purchase type id is null or empty.
        return program != null && TextUtils.isEmpty(program.getPurchaseTypeId());
    }

    public static boolean isLive(NLSProgram program) {
        return program != null && program.isLive();
    }

    public static boolean isDvr(NLSProgram program) {
        return program != null && program.isDVR();
    }

    public static boolean isOnAir(NLSProgram program) {
        return program != null && (3 == program.getLiveState() || 3 == program.getLiveState());
    }

    public static boolean isUpcoming(NLSProgram program) {
        return program != null && program.isUpcoming();
    }

    public static boolean isNotOnAir(NLSProgram program) {
        // This is not the exact negation of isOnAir, because a null program gives false for both.
        return program != null && 3 != program.getLiveState();
    }

    public static String getProgramImageUrl(NLSProgram program) {
        if (program == null) return null;
        // The image size path segment is the "sImg" value of the "nl.image.path.program"
        // configuration.
        return NLImages.buildProgramImageUrl(program.getImage(), ConfigurationManager.NLConfigurations.getParamString("nl.image.path.program", "sImg"), null);
    }

    public static NLSPublishPointRequest createPublishPointRequest(Context context, NLSProgram program) {
        if (program == null) return null;
        NLSPublishPointRequest request = PublishPointDAO.createPublishPointRequest(context, program);
        // When the DAO produces no request, null is passed on to the caller.
        if (request == null) return null;

        request.setLive(isLive(program));
        // Only DVR or on-air programs get a time window. Start time is epoch milliseconds and
        // duration is end minus start, so start 1000 and end 3601000 give "1000" and "3600000".
        // Duration is set only when both dates exist, and a missing start sets neither field.
        if (isDvr(program) || isOnAir(program)) {
            Date startDate = NLServiceDateUtil.getStartDate(program);
            Date endDate = NLServiceDateUtil.getEndDate(program);
            if (startDate != null) {
                request.setStartTime(String.valueOf(startDate.getTime()));
                if (endDate != null)
                    request.setDuration(String.valueOf(endDate.getTime() - startDate.getTime()));
            }
        }
        return request;
    }

    public static Date getServiceStartDate(NLSProgram program) {
        // A negative live state yields no start date.
        if (program != null && program.getLiveState() >= 0)
            return NLServiceDateUtil.getStartDate(program);
        return null;
    }

    public static Date getParsedReleaseDate(NLSProgram program) {
        // The pattern requires milliseconds and has no time-zone field.
        return program == null ? null : DateUtil.parseDate(program.getReleaseDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
    }
}
