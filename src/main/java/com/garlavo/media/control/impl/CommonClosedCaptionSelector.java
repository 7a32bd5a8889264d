/*
 * Shows a fixed list of closed-caption options in the popup: OFF plus four named channels, whose
 * names can be replaced. Player calls go through updateState, which stores the enabled flag and
 * the channel and moves the selection only when either one changed. The list is empty while
 * disabled. A row click reports its channel to the listener, and each count update copies the
 * selection into the button's drawable level.
 */
package com.garlavo.media.control.impl;

import com.garlavo.media.control.VideoController;

/**
 * This is a closed caption selector which displays options by a list.
 *
 * @see CommonBaseSelector
 */
public class CommonClosedCaptionSelector extends CommonListSelector implements VideoController.ClosedCaptionSelector {

    private static final CharSequence[] OPTIONS = new CharSequence[]{"OFF", "CC1", "CC2", "DTV CC1", "DTV CC2"};

    private OnClosedCaptionChangeListener closedCaptionListener;

    private boolean enabled;
    private int selectedIndex;
    private CharSequence[] names = OPTIONS;

    protected CommonClosedCaptionSelector() {
        super(/* context= */null);
    }

    @Override
    public void dismiss() {
        // Disables the list but keeps the stored channel for a later call.
        updateState(false, selectedIndex);
    }

    @Override
    public void addClosedCaption(final int position) {
        updateState(true, position);
    }

    @Override
    public void selectClosedCaption(final int position) {
        updateState(enabled, position);
    }

    @Override
    public void setOnClosedCaptionChangeListener(final OnClosedCaptionChangeListener listener) {
        closedCaptionListener = listener;
    }

    @Override
    protected void updateCount() {
        super.updateCount();

        int selectedIndex = getSelection();
        if (selectedIndex < 0) {
            // A negative selection is shown as level 0.
            selectedIndex = 0;
        }
        VideoController.setDrawableLevel(getButton(), selectedIndex);
    }

    @Override
    protected int getCount() {
        // While disabled there are no rows, so the popup has no entries.
        return enabled ? names.length : 0;
    }

    @Override
    protected CharSequence getTitle(final int index) {
        final int optionIndex = toOptionIndex(index);
        return names[optionIndex];
    }

    @Override
    protected CharSequence getDescription(final int index) {
        return null;
    }

    @Override
    protected void onItemClicked(final int index) {
        super.onItemClicked(index);
        setSelection(index);
        refresh();
        if (enabled) {
            final int optionIndex = toOptionIndex(index);
            // Channel numbers follow the order of OPTIONS, so "CC1" is 1 and OFF is 0, even after
            // the names are replaced.
            closedCaptionListener.onClosedCaptionSelected(optionIndex);
        }
    }

    public void setClosedCaptionNames(final CharSequence[] names) {
        if (names == null) {
            // Rejected at once, since getCount and getTitle index this array.
            throw new NullPointerException("Names cannot be null.");
        }
        this.names = names;
        refresh();
    }

    protected void updateState(final boolean enabled, final int selectedIndex) {
        boolean updated = false;
        if (this.enabled != enabled) {
            updated = true;
            this.enabled = enabled;
        }
        if (this.selectedIndex != selectedIndex) {
            updated = true;
            this.selectedIndex = selectedIndex;
        }
        if (updated) {
            setSelection(toSelectionIndex(selectedIndex));
            refresh();
        }
    }

    /**
     * Identity mapping between channel and list position; a subclass that overrides this pair must
     * keep the two methods inverse to each other.
     */
    protected int toSelectionIndex(final int selectedIndex) {
        return selectedIndex;
    }

    protected int toOptionIndex(final int selectedIndex) {
        return selectedIndex;
    }

}
