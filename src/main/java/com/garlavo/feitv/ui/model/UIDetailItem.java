/*
 * Specialises UIProgram for the detail screen. The description is HTML converted to plain text,
 * and the runtime is shown bare instead of in parentheses. A subtitle joins the release date and
 * the runtime.
 */
package com.garlavo.feitv.ui.model;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLImages;
import com.garlavo.feitv.util.ProgramUtil;
import com.garlavo.services.bean.NLSProgram;

public class UIDetailItem extends UIProgram {

    public UIDetailItem(NLSProgram program) {
        super(program);
    }

    public int getVisibility() {
        // Items without a program code become GONE rather than INVISIBLE, so they take no layout
        // space.
        return (TextUtils.isEmpty(program.getProgramCode())) ? View.GONE : View.VISIBLE;
    }

    public String getSubtitle() {
        String date = getDateText();
        String runtime = getRuntimeText();
        // Joins whichever of date and runtime is non-empty, adding ' | ' only when both are
        // present, e.g. the date text followed by ' | 1:30'. Returns null when neither is present.
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(runtime)) {
            return date + " | " + runtime;
        } else if (!TextUtils.isEmpty(date)) {
            return date;
        } else if (!TextUtils.isEmpty(runtime)) {
            return runtime;
        }
        return null;
    }

    public boolean isPlayable() {
        return !ProgramUtil.isUpcoming(program);
    }

    @Override
    public String getDescription() {
        return program == null ? null : String.valueOf(Html.fromHtml(program.getDescription()));
    }

    public String getImageUrl() {
        return NLImages.buildProgramImageUrl(program.getImage(), ConfigurationManager.NLConfigurations.getParamString("nl.image.path.program", "relatedImage"), null);
    }

    @Override
    public String getRuntimeText() {
        // '0:00' and '00:00' count as no runtime and give an empty string, so the subtitle falls
        // back to the date alone.
        if (TextUtils.isEmpty(program.getRuntimeHours()) || TextUtils.equals(program.getRuntimeHours(), "0:00") || TextUtils.equals(program.getRuntimeHours(), "00:00")) {
            return "";
        } else {
            return program.getRuntimeHours();
        }
    }
}
