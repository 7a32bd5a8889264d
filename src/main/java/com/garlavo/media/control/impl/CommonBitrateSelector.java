/*
 * Lists the available bitrates as popup rows below a fixed Auto row at position 0, so a list
 * position i above 0 maps to bitrate i - 1. setBitrates passes the incoming list through
 * processBitrates and the optional BitrateFilter, stores the result and the selected id, and then
 * moves the selection by id. A row click selects that row and hands the matching IdBitrate to the
 * change listener. A row shows either kilobits with the configured suffix or, when an alias is
 * set, the alias alone.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.PlayerTextProvider;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType.IdBitrate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a bitrate selector which displays bitrates by a list.
 *
 * @see CommonBaseSelector
 */
public class CommonBitrateSelector extends CommonListSelector implements VideoController.BitrateSelector {

    /**
     * Sorts by ascending bitrate; a null entry counts as Integer.MIN_VALUE, so it sorts first.
     */
    private static final Comparator<IdBitrate> BITRATE_COMPARATOR = new Comparator<IdBitrate>() {
        @Override
        public int compare(final IdBitrate lhs, final IdBitrate rhs) {
            return compareBitrates(lhs, rhs);
        }

        public int compareBitrates(final IdBitrate lhs, final IdBitrate rhs) {
            final int lhsBitrate = lhs != null ? lhs.bitrate : Integer.MIN_VALUE;
            final int rhsBitrate = rhs != null ? rhs.bitrate : Integer.MIN_VALUE;
            if (lhsBitrate < rhsBitrate) {
                return -1;
            } else if (lhsBitrate == rhsBitrate) {
                return 0;
            }
            return 1;
        }
    };
    private List<IdBitrate> bitrates;
    private OnBitrateChangeListener bitrateListener;
    private BitrateFilter bitrateFilter;
    /**
     * 0 keeps the incoming list as given; any other value groups entries by resolution in
     * processBitrates.
     */
    private int aliasMode = 0;
    /**
     * When true, both list modes end in reverse order.
     */
    private boolean reversed = false;
    private CharSequence autoTitle;
    private CharSequence autoSuffix;
    private CharSequence suffix;
    /**
     * The id of the selected entry, not a bitrate value; dismiss passes it back in.
     */
    private int bitrate;

    public CommonBitrateSelector(final Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonBitrateSelector(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        autoTitle = "Auto";
        autoSuffix = null;
        suffix = "kbps";
        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.M_CommonBitrateSelector, 0, 0);

        CharSequence text = array.getText(R.styleable.M_CommonBitrateSelector_m_autoTitle);
        if (text != null) {
            // When this attribute is present, the title is taken from PlayerTextProvider under the
            // key shown.
            autoTitle = PlayerTextProvider.getText(getContext(), "nl.player.selectorbitrateauto");
        }

        text = array.getText(R.styleable.M_CommonBitrateSelector_m_autoSuffix);
        if (text != null) {
            autoSuffix = text;
        }

        text = array.getText(R.styleable.M_CommonBitrateSelector_m_suffix);
        if (text != null) {
            suffix = PlayerTextProvider.getText(getContext(), "nl.player.selectorbitratesuffix");
        }

        array.recycle();
    }

    @Override
    public void dismiss() {
        // A null list makes getCount return 0, which empties the list while the selected id is
        // kept.
        setBitrates(null, bitrate);
    }

    @Override
    public void setBitrates(final List<IdBitrate> bitrates, final int selectedBitrateId) {
        final List<IdBitrate> processedBitrates = processBitrates(bitrates);

        final List<IdBitrate> newBitrates;
        if (processedBitrates != null) {
            newBitrates = new ArrayList<IdBitrate>(processedBitrates.size());
            if (bitrateFilter != null) {
                for (final IdBitrate bitrate : processedBitrates) {
                    if (bitrateFilter.accept(bitrate)) {
                        newBitrates.add(bitrate);
                    }
                }
            } else {
                newBitrates.addAll(processedBitrates);
            }
        } else {
            newBitrates = null;
        }

        boolean updated = false;

        // Compared by reference: any non-null input produces a fresh list, so it always counts as
        // an update. Only null after null, with the same id, changes nothing.
        if (this.bitrates != newBitrates) {
            this.bitrates = newBitrates;
            updated = true;
        }

        if (this.bitrate != selectedBitrateId) {
            this.bitrate = selectedBitrateId;
            updated = true;
        }

        if (updated) {
            setBitrate(selectedBitrateId);
        }
    }

    @Override
    public void setBitrate(final int selectedBitrateId) {
        // The id is resolved against the stored list, so setBitrates stores the list before
        // calling this.
        setSelection(indexOfBitrateId(selectedBitrateId));
        refresh();
    }

    @Override
    public void setOnBitrateChangeListener(final OnBitrateChangeListener listener) {
        this.bitrateListener = listener;
    }

    @Override
    public void setBitrateFilter(final BitrateFilter filter) {
        bitrateFilter = filter;
    }

    @Override
    protected int getCount() {
        // The extra 1 is the Auto row; with no list there are no rows at all, Auto included.
        return bitrates != null ? bitrates.size() + 1 : 0;
    }

    @Override
    protected CharSequence getTitle(final int index) {
        if (isAutoPosition(index)) {
            return autoTitle;
        }

        final IdBitrate bitrate = getBitrateItem(index);
        // Without an alias the value is shown in thousands, so 2500000 gives "2500" and
        // getDescription adds the suffix, "kbps" by default. Integer division drops any remainder.
        return TextUtils.isEmpty(bitrate.alias) ? String.valueOf(bitrate.bitrate / 1000) : bitrate.alias;
    }

    @Override
    protected CharSequence getDescription(final int index) {
        if (isAutoPosition(index)) {
            return autoSuffix;
        }

        // Rows with an alias get an empty description instead of the suffix.
        return TextUtils.isEmpty(getBitrateItem(index).alias) ? suffix : "";
    }

    @Override
    protected void onItemClicked(final int index) {
        super.onItemClicked(index);
        setSelection(index);
        refresh();
        if (bitrateListener != null) {
            // At position 0 the listener receives whatever getBitrateItem returns for the Auto
            // row; a null item is not reported.
            final IdBitrate bitrate = getBitrateItem(index);
            if (bitrate != null) {
                bitrateListener.onBitrateSelected(bitrate);
            }
        }
    }

    protected int indexOfBitrateId(final int bitrateId) {
        // -1 selects the Auto row.
        if (bitrateId == -1) {
            return 0;
        }
        if (bitrates == null) {
            return 0;
        }
        // Counting starts at 1 to step over the Auto row: with ids [5, 7], id 7 stops at i = 2,
        // and getBitrateItem(2) returns the entry at list index 1.
        int i = 0;
        for (final IdBitrate bitrate : bitrates) {
            i++;
            if (bitrate.id == bitrateId) {
                break;
            }
        }
        return i;
    }

    protected IdBitrate getBitrateItem(final int index) {
        if (bitrates == null) {
            return null;
        }
        if (index == 0) {
            return defaultBitrate;
        }
        // Positions above 0 shift down by one to step over the Auto row.
        return bitrates.get(index - 1);
    }

    protected List<IdBitrate> processBitrates(final List<IdBitrate> bitrates) {
        if (bitrates == null) {
            return null;
        }

        if (aliasMode == 0) {
            if (reversed) {
                // Reverses the caller's list in place and returns that same list.
                Collections.reverse(bitrates);
            }
            return bitrates;
        } else {
            // Keeps only the highest bitrate for each resolution.
            final Map<String, IdBitrate> map = new HashMap<String, IdBitrate>(bitrates.size() + 4);
            for (final IdBitrate bitrate : bitrates) {
                // The alias is written onto each caller's object, including the ones not kept in
                // the map.
                bitrate.alias = formatResolution(bitrate.resolution);
                final IdBitrate idBitrate = map.get(bitrate.resolution);
                if (idBitrate == null) {
                    map.put(bitrate.resolution, bitrate);
                } else if (idBitrate.bitrate < bitrate.bitrate) {
                    map.put(bitrate.resolution, bitrate);
                }
            }
            // HashMap order is unspecified, so the kept entries are sorted by bitrate afterwards.
            final List<IdBitrate> processedBitrates = new ArrayList<IdBitrate>(map.values());
            sort(processedBitrates);
            return processedBitrates;
        }
    }

    private String formatResolution(final String resolution) {
        // Only strings that contain "x" are parsed; any other input gets a null alias, and its row
        // shows the bitrate instead.
        if (TextUtils.isEmpty(resolution) || !resolution.contains("x")) {
            return null;
        }

        final String[] numbers = resolution.split("x");
        try {
            // The height is the part after "x": "1280x720" gives "720P", and "3840x2160" gives
            // "UHD" because 2160 is above 1080.
            if (Integer.parseInt(numbers[1]) > 1080) {
                return "UHD";
            }
        } catch (final NumberFormatException ignored) {
            /* ignored. */
        }
        // A height that is not a number is still used as text, so "1280xHD" gives "HDP".
        return numbers[1] + "P";
    }

    private void sort(final List<IdBitrate> processedBitrates) {
        Collections.sort(processedBitrates, BITRATE_COMPARATOR);
        if (reversed) {
            Collections.reverse(processedBitrates);
        }
    }

    protected static boolean isAutoPosition(final int index) {
        return index == 0;
    }

}
