/*
 * Adapts an NLSProgram for display. It builds location, date, schedule and runtime text and image
 * URLs. Live, DVR, access and upcoming checks pass through to the program, ProgramUtil or
 * AccessUtil. applyScheduleText takes the schedule text and, for live or DVR programs, styles the
 * part after its first hyphen. UIDetailItem extends this class and replaces the description and
 * runtime text.
 */
package com.garlavo.feitv.ui.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLImages;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.widget.CustomTypefaceSpan;
import com.garlavo.feitv.util.AccessUtil;
import com.garlavo.feitv.util.DateUtil;
import com.garlavo.feitv.util.ProgramUtil;
import com.garlavo.services.bean.NLSProgram;

import java.util.Date;

public class UIProgram {

    protected final NLSProgram program;
    /**
     * The one-argument constructor sets this to true; isVisible only reports it.
     */
    protected final boolean visible;

    public UIProgram(NLSProgram program) {
        this.program = program;
        this.visible = true;
    }

    public UIProgram(NLSProgram program, boolean visible) {
        this.program = program;
        this.visible = visible;
    }

    public NLSProgram getProgram() {
        return program;
    }

    public String getName() {
        return program.getName();
    }

    public String getLocationText() {
        String loc = program.getLocation();
        String venue = program.getVenue();

        StringBuilder builder = new StringBuilder();
        // The venue comes first, e.g. venue 'Hall' and location 'North' give 'Hall, North'. With
        // either one empty only the other is returned, and with both empty the result is an empty
        // string.
        if (!TextUtils.isEmpty(venue)) {
            builder.append(venue);
        }
        if (!TextUtils.isEmpty(loc)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(loc);
        }
        return builder.toString();
    }

    public String getProgramCode() {
        return program.getProgramCode() == null ? null : program.getProgramCode().toUpperCase();
    }

    public String getBannerImageUrl() {
        return NLImages.buildProgramImageUrl(program.getImage(), ConfigurationManager.NLConfigurations.getParamString("nl.image.path.program", "bImg"), null);
    }

    public String getThumbnailImageUrl() {
        return NLImages.buildProgramImageUrl(program.getImage(), ConfigurationManager.NLConfigurations.getParamString("nl.image.path.program", "sImg"), null);
    }

    public String getDateText() {
        return DateUtil.formatDate(ProgramUtil.getParsedReleaseDate(program), "MMM dd, yyyy");
    }

    public String getScheduleText() {
        // Only programs for which ProgramUtil.isNotOnAir is true get schedule text; all others
        // return null. Upcoming programs show the full start date and time. The rest show the
        // start date, then ' - ' and the localized live-now label.
        if (!ProgramUtil.isNotOnAir(program)) {
            return null;
        }

        if (ProgramUtil.isUpcoming(program)) {
            return DateUtil.formatDate(ProgramUtil.getServiceStartDate(program), "EEEE, MMMM dd, yyyy '-' hh:mm a");
        }

        return DateUtil.formatDate(ProgramUtil.getServiceStartDate(program), "EEEE, MMMM dd, yyyy") + " - " + ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.livenow");
    }

    public void applyScheduleText(Context context, TextView textView) {
        // Clears the view first, so a reused view shows nothing when there is no schedule text.
        textView.setText("");
        String text = getScheduleText();
        if (TextUtils.isEmpty(text))
            return;

        if (ProgramUtil.isLive(program) || ProgramUtil.isDvr(program)) {
            // The first hyphen separates the date from the time or label, and index + 2 skips the
            // hyphen and the space after it, so the bold red spans cover only the trailing part. A
            // live or DVR program whose text had no hyphen would leave the view empty.
            int index = text.indexOf("-");
            if (index >= 0) {
                SpannableString spannablestring = new SpannableString(text);
                // The typeface asset path comes from the g_black string resource, and the asset is
                // loaded on each call.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.g_black));
                spannablestring.setSpan(new CustomTypefaceSpan("", typeface), index + 2, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannablestring.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_red)), index + 2, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(spannablestring);
            }
        } else {
            textView.setText(getScheduleText());
        }
    }

    public boolean isNotEnded() {
        return program.getLiveState() != 3;
    }

    public boolean isLive() {
        return program.isLive();
    }

    public boolean isDvr() {
        return program.isDVR();
    }

    public boolean isAccessible() {
        return AccessUtil.hasAccess(program);
    }

    public boolean isVisible() {
        return visible;
    }

    public String getDescription() {
        return program.getDescription();
    }

    public String getRuntimeText() {
        // Unlike the detail subclass, a real runtime is wrapped as ' (1:30)' with a leading space
        // so it can follow other text directly; '0:00', '00:00' and empty give ''.
        if (TextUtils.isEmpty(program.getRuntimeHours()) || TextUtils.equals(program.getRuntimeHours(), "0:00") || TextUtils.equals(program.getRuntimeHours(), "00:00")) {
            return "";
        } else {
            return " (" + program.getRuntimeHours() + ")";
        }
    }

    public boolean isUpcoming() {
        return program.isUpcoming();
    }

    public Date getStartDate() {
        return ProgramUtil.getServiceStartDate(program);
    }
}
