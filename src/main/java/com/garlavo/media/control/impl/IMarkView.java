package com.garlavo.media.control.impl;

import com.garlavo.media.control.assist.NLPlayerSeekBarMarker;

import java.util.List;

/**
 * A view that holds {@link NLPlayerSeekBarMarker} marks.
 */
public interface IMarkView {
    /**
     * Add a mark.
     */
    void addMark(NLPlayerSeekBarMarker marker);

    /**
     * Remove a mark.
     */
    void removeMark(NLPlayerSeekBarMarker marker);

    /**
     * Set the {@link com.garlavo.media.control.assist.NLPlayerSeekBarMarker} list.
     */
    void setMarkList(List<NLPlayerSeekBarMarker> markList);

    /**
     * Clear the current marks.
     */
    void clearMarks();

    /**
     * Set the {@link CommonMarkerSeekBar.MarkFactory} used for the marks.
     *
     * @param markFactory the {@link CommonMarkerSeekBar.MarkFactory}
     */
    void setMarkFactory(CommonMarkerSeekBar.MarkFactory markFactory);
}
