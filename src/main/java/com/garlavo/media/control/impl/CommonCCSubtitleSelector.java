/*
 * Combines closed captions and subtitle languages in one popup list, with Off first, CC next when
 * enabled, then one row per subtitle language. Each player-side call first updates the remembered
 * selectedItem, then rebuilds the rows and maps that item back to a row index before refreshing. A
 * row click is exclusive: choosing CC turns subtitles off, choosing a language turns CC off, and
 * Off turns both off, each through its own listener.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.media.control.PlayerTextProvider;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType.IdLanguage;

import java.util.ArrayList;
import java.util.List;

public class CommonCCSubtitleSelector extends CommonListSelector implements VideoController.ClosedCaptionSelector,
        VideoController.SubtitleSelector {

    /**
     * Row types. Off and CC each have one shared item, while each subtitle row carries its own
     * languageId.
     */
    private static final int SELECTED_OFF = 0;
    private static final int SELECTED_CC = 1;
    private static final int SELECTED_SUBTITLE = 2;

    /**
     * The remembered choice, which outlives rebuilt rows; updateSelection finds its row by type
     * and languageId rather than by identity.
     */
    private SelectedItem selectedItem;
    private List<SelectedItem> items = new ArrayList<SelectedItem>();
    /**
     * Field initializers run after the super constructor, so getResources is available here.
     */
    private final SelectedItem offItem = SelectedItem.createOffItem(getResources());
    private final SelectedItem ccItem = SelectedItem.createCcItem(getResources());
    private List<IdLanguage> subtitleLanguages;
    private boolean ccEnabled;

    private OnClosedCaptionChangeListener closedCaptionListener;
    private OnSubtitleChangeListener subtitleListener;

    public CommonCCSubtitleSelector(final Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonCCSubtitleSelector(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    @Override
    protected int getCount() {
        return items.size();
    }

    @Override
    protected CharSequence getTitle(final int index) {
        final SelectedItem item = items.get(index);
        return item != null ? item.label : null;
    }

    @Override
    protected CharSequence getDescription(final int index) {
        return null;
    }

    @Override
    protected void onItemClicked(final int index) {
        super.onItemClicked(index);
        final SelectedItem item = items.get(index);
        if (item == null) {
            return;
        }
        selectedItem = item;
        if (item.type == SELECTED_OFF) {
            notifyClosedCaptionOff();
            notifySubtitlesOff();
        } else if (item.type == SELECTED_CC) {
            notifySubtitlesOff();
            // The CC row reports channel 1, whatever position addClosedCaption was given.
            closedCaptionListener.onClosedCaptionSelected(1);
        } else if (item.type == SELECTED_SUBTITLE) {
            notifyClosedCaptionOff();
            // The language is looked up again in the current list; an id that is no longer present
            // passes null to the listener.
            subtitleListener.onSubtitleSelected(findLanguageById(item.languageId));
        }
        setSelection(index);
        refresh();
    }

    @Override
    public void dismiss() {
        // Position 0 and id -1 clear both CC and languages, which returns the choice to Off.
        updateCcState(false, 0);
        updateLanguages(null, -1);
        updateSelectedItem();
        refresh();
    }

    @Override
    public void addClosedCaption(final int position) {
        updateCcState(true, position);
        updateSelectedItem();
        refresh();
    }

    @Override
    public void selectClosedCaption(final int position) {
        // Keeps the current enabled flag and only moves the CC choice.
        updateCcState(ccEnabled, position);
        updateSelectedItem();
        refresh();
    }

    @Override
    public void setOnClosedCaptionChangeListener(final OnClosedCaptionChangeListener listener) {
        this.closedCaptionListener = listener;
    }

    @Override
    public void setSubtitles(final List<IdLanguage> languages, final int languageId) {
        updateLanguages(languages, languageId);
        updateSelectedItem();
        refresh();
    }

    @Override
    public void setOnSubtitleChangeListener(final OnSubtitleChangeListener listener) {
        this.subtitleListener = listener;
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        selectedItem = new SelectedItem(SELECTED_OFF, /* label= */null);
    }

    private void updateCcState(final boolean enabled, final int selectedPosition) {
        ccEnabled = enabled;
        // Any position above 0 selects CC even when enabled is false; updateSelection then still
        // shows Off, because the CC row is absent.
        if (selectedPosition > 0) {
            selectedItem = ccItem;
        } else if (selectedItem != null && selectedItem.type == SELECTED_CC) {
            selectedItem = offItem;
        }
    }

    private void updateLanguages(final List<IdLanguage> subtitleLanguages, final int languageId) {
        this.subtitleLanguages = subtitleLanguages;
        // A non-negative id that matches no language leaves the previous choice unchanged. A
        // negative id turns a subtitle choice back to Off but keeps a CC choice.
        if (languageId >= 0) {
            final IdLanguage language = findLanguageById(languageId);
            if (language != null) {
                selectedItem = SelectedItem.createLanguageItem(language, describeLanguage(language, this.subtitleLanguages.indexOf(language)));
            }
        } else if (selectedItem != null && selectedItem.type == SELECTED_SUBTITLE) {
            selectedItem = offItem;
        }
    }

    private IdLanguage findLanguageById(final int languageId) {
        if (subtitleLanguages == null || subtitleLanguages.isEmpty()) {
            return null;
        }

        for (final IdLanguage language : subtitleLanguages) {
            if (language.id == languageId) {
                return language;
            }
        }
        return null;
    }

    private String describeLanguage(final IdLanguage language, final int languageIndex) {
        String label = language.name;
        if (TextUtils.isEmpty(label)) {
            label = language.language;
        }
        if (TextUtils.isEmpty(label)) {
            // The label falls back from name to language code to a 1-based track number, so the
            // first unnamed entry reads "Track 1".
            label = String.format("Track %s", languageIndex + 1);
        }
        return label;
    }

    private List<SelectedItem> updateSelectedItem() {
        final List<SelectedItem> items = new ArrayList<SelectedItem>();
        items.add(offItem);
        if (ccEnabled) {
            items.add(ccItem);
        }
        if (subtitleLanguages != null && !subtitleLanguages.isEmpty()) {
            for (final IdLanguage language : subtitleLanguages) {
                final SelectedItem item = new SelectedItem(SELECTED_SUBTITLE, describeLanguage(language, subtitleLanguages.indexOf(language)));
                item.languageId = language.id;
                items.add(item);
            }
        }

        // Replaced as a whole, so getCount and getTitle see the new rows before updateSelection
        // runs.
        this.items = items;

        updateSelection();

        return items;
    }

    private void updateSelection() {
        final SelectedItem selectedItem = this.selectedItem;
        int newSelectedIndex = 0;
        if (selectedItem != null && selectedItem.type != SELECTED_OFF) {
            if (selectedItem.type == SELECTED_CC) {
                // The CC row sits at index 1 only while CC is enabled; otherwise the choice shows
                // as Off.
                if (ccEnabled) {
                    newSelectedIndex = 1;
                }
            } else if (selectedItem.type == SELECTED_SUBTITLE) {
                for (final SelectedItem item : items) {
                    // With CC enabled and languages [en, fr], the rows are [Off, CC, en, fr], so a
                    // French choice maps to index 3; an unmatched id falls back to 0.
                    if (item.type == SELECTED_SUBTITLE && item.languageId == selectedItem.languageId) {
                        newSelectedIndex = items.indexOf(item);
                        break;
                    }
                }
            }
        }
        setSelection(newSelectedIndex);
    }

    private void notifyClosedCaptionOff() {
        closedCaptionListener.onClosedCaptionSelected(0);
    }

    private void notifySubtitlesOff() {
        final String offTitle = PlayerTextProvider.getText(getContext(), "nl.player.subtitlesoff");
        // Subtitles off is sent as a language built from 0 and the localized off text, not as
        // null.
        subtitleListener.onSubtitleSelected(new IdLanguage(0, offTitle, offTitle));
    }

    private static class SelectedItem {
        /**
         * One of the SELECTED_ constants.
         */
        int type;
        /**
         * Set only on subtitle rows; it stays 0 on the Off and CC items.
         */
        int languageId;
        String label;

        private SelectedItem(final int type, final String label) {
            this.type = type;
            this.label = label;
        }

        static SelectedItem createOffItem(final Resources resources) {
            return new SelectedItem(SELECTED_OFF, PlayerTextProvider.getText(resources, "nl.player.subtitlesoff"));
        }

        static SelectedItem createCcItem(final Resources resources) {
            return new SelectedItem(SELECTED_CC, PlayerTextProvider.getText(resources, "nl.player.closedcaptionname"));
        }

        static SelectedItem createLanguageItem(final IdLanguage language, final String label) {
            final SelectedItem item = new SelectedItem(SELECTED_SUBTITLE, label);
            item.languageId = language.id;
            return item;
        }
    }

}
