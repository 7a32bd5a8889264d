/*
 * Lists the audio streams of a video and reports the one the user picks, as a CommonListSelector.
 * setAudioStreams runs the list through an optional filter and stores it with the selected id. It
 * updates the highlighted row only when the list reference or the id changed. Row titles use
 * either a format string from PlayerTextProvider or the stream's name, falling back to its
 * language. A click highlights the row and passes that stream to the change listener.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.PlayerTextProvider;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType;

import java.util.List;

public class CommonAudioStreamSelector extends CommonListSelector
        implements VideoController.AudioStreamSelector {

    public interface OnAudioStreamsFilter {

        List<DataType.IdLanguage> filter(List<DataType.IdLanguage> langs);
    }

    /**
     * The stored list after filtering. It is compared by reference, not by content.
     */
    private List<DataType.IdLanguage> languages;

    private OnAudioStreamChangeListener changeListener;
    /**
     * Defaults to 0 until setAudioStreams supplies an id.
     */
    private int selectedId;

    private String titleFormat;
    private OnAudioStreamsFilter streamsFilter;

    public CommonAudioStreamSelector(final Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonAudioStreamSelector(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        readAttributes(context, attrs);
        // The selector starts disabled.
        setEnabled(false);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        if (attrs == null) return;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M_CommonAudioStreamSelector, 0, 0);
        // Only the presence of the attribute matters. Any non-null value loads the title format
        // from PlayerTextProvider, and the attribute's own text is not used.
        if (typedArray.getString(R.styleable.M_CommonAudioStreamSelector_m_titleFormat) != null) {
            titleFormat = PlayerTextProvider.getText(getContext(), "nl.player.selectoraudiostreamtitleformat");
        }
        typedArray.recycle();
    }

    @Override
    public void dismiss() {
        // Clears the list but keeps the current id. Because the list reference changes,
        // setSelection(0) and refresh still run.
        setAudioStreams(null, selectedId);
    }

    @Override
    public void setAudioStreams(List<DataType.IdLanguage> langs, int selectedId) {
        // The filter is applied only to a non-null list, and its result replaces langs before any
        // comparison.
        if (streamsFilter != null && langs != null) {
            langs = streamsFilter.filter(langs);
        }
        boolean changed = false;
        // A new list with equal content counts as a change. The same list instance modified in
        // place does not.
        if (languages != langs) {
            languages = langs;
            changed = true;
        }
        if (this.selectedId != selectedId) {
            this.selectedId = selectedId;
            changed = true;
        }


        if (changed) {
            // Runs after both fields are updated. An id that is not found selects the position one
            // past the end. For example, ids [3, 5] with 7 select position 2.
            setSelection(indexOfId(selectedId));
            refresh();
        }
    }

    public void setAudioStreamsFilter(final OnAudioStreamsFilter l) {
        this.streamsFilter = l;
    }

    @Override
    public void setOnAudioStreamChangeListener(final OnAudioStreamChangeListener l) {
        this.changeListener = l;
    }

    @Override
    protected int getCount() {
        return languages != null ? languages.size() : 0;
    }

    @Override
    protected CharSequence getTitle(int index) {
        final DataType.IdLanguage idl = getLanguage(index);
        if (titleFormat != null) {
            // The format receives the id and the name, in that order, as its two arguments.
            return String.format(titleFormat, idl.id, idl.name);
        }
        String str = idl.name;
        // Falls back to the language when the name is null or empty.
        if (TextUtils.isEmpty(str)) str = idl.language;
        return str;
    }

    @Override
    protected void onItemClicked(int position) {
        // Highlights and redraws before notifying the listener. selectedId is left unchanged, so
        // only setAudioStreams updates it.
        super.onItemClicked(position);
        setSelection(position);
        refresh();
        if (languages != null) {
            final DataType.IdLanguage lang = getLanguage(position);
            if (lang != null && changeListener != null) changeListener.onAudioStreamSelected(lang);
        }
    }

    /**
     * Passing null switches titles back to the name or language fallback. refresh redraws the rows
     * with the new format.
     */
    public void setTitleFormat(final String format) {
        this.titleFormat = format;
        refresh();
    }

    // Returns the list size when no entry has the given id.
    protected int indexOfId(final int id) {
        // A null list gives 0.
        int pos = 0;
        if (languages == null) return pos;

        for (final DataType.IdLanguage l : languages) {
            if (l.id == id) return pos;
            pos++;
        }
        return pos;
    }

    protected DataType.IdLanguage getLanguage(final int position) {
        // Returns null only when no list is set. An out-of-range position is passed straight to
        // List.get.
        return languages != null ? languages.get(position) : null;
    }

    @Override
    protected CharSequence getDescription(int index) {
        // Rows have no description text.
        return null;
    }
}
