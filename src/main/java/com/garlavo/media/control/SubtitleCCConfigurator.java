/*
 * Holds a closed-caption configurator and a subtitle configurator together as one object; both
 * references are final and set only by the constructor.
 */
package com.garlavo.media.control;

import com.garlavo.media.core.SubtitleRenderView;

public class SubtitleCCConfigurator {
    private final VideoClosedCaptionDrawer.CCConfigurator ccConfigurator;
    private final SubtitleRenderView.SubtitleConfigurator subtitleConfigurator;

    public SubtitleCCConfigurator(VideoClosedCaptionDrawer.CCConfigurator ccConfigurator,
                                  SubtitleRenderView.SubtitleConfigurator subtitleConfigurator) {
        this.ccConfigurator = ccConfigurator;
        this.subtitleConfigurator = subtitleConfigurator;
    }
}
