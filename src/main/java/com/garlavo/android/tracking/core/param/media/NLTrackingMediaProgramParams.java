/*
 * Describes an on-demand program: the constructor presets type "PROGRAM" and status "VOD", and the
 * two-argument form then adds an id and a name. Begin time and release date are stored as the
 * given strings.
 */
package com.garlavo.android.tracking.core.param.media;

public class NLTrackingMediaProgramParams extends NLTrackingMediaParams {
    public NLTrackingMediaProgramParams() {
        super("PROGRAM");
        super.setMediaStatus("VOD");
    }

    /**
     * Runs the no-argument constructor first, so the type and status presets are in place before
     * the id and name are added.
     */
    public NLTrackingMediaProgramParams(String id, String name) {
        this();

        setId(id);
        setName(name);
    }

    public NLTrackingMediaProgramParams setId(String id) {
        putString("id", id);
        return this;
    }

    public NLTrackingMediaProgramParams setName(String name) {
        putString("name", name);
        return this;
    }

    public NLTrackingMediaProgramParams setBeginDateTime(String beginDateTime) {
        putString("beginDateTime", beginDateTime);
        return this;
    }

    public NLTrackingMediaProgramParams setReleaseDate(String releaseDate) {
        putString("releaseDate", releaseDate);
        return this;
    }
}
