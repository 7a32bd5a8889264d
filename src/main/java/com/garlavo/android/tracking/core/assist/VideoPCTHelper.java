package com.garlavo.android.tracking.core.assist;

import java.util.ArrayList;

/**
 * VideoPCTHelper helps to notify pct progress events at given percentages
 *
 */
public class VideoPCTHelper {
    private int[] thresholds;
    private boolean atLeast;
    private ArrayList<Integer> reported;

    /**
     * Thresholds are comma-separated integer percentages; null means none. A non-numeric entry
     * throws NumberFormatException.
     */
    public VideoPCTHelper(String thresholds, boolean useAtLeastVersion) {
        String[] ts = thresholds == null ? new String[0] : thresholds.split(",");
        this.thresholds = new int[ts.length];
        this.reported = new ArrayList<>(ts.length);
        for (int i = 0; i < ts.length; ++i) {
            this.thresholds[i] = Integer.valueOf(ts[i]);
        }
        this.atLeast = useAtLeastVersion;
    }

    public void reset() {
        this.reported.clear();
    }

    /**
     * checks if a percent threshold is met.
     *
     * @param currentPositionMS current position in milliseconds.
     * @param totalDurationMS   total duration in milliseconds.
     * @return -1 if not met; or the first not yet reported threshold value that is met.
     */
    public int checkProgress(long currentPositionMS, long totalDurationMS) {
        // A zero or negative duration never reports anything.
        if (totalDurationMS <= 0) return -1;
        // Truncated percent, e.g. 45000 of 60000 gives 75. 99 or more counts as 100, so a 100
        // threshold fires just short of the end.
        int progress = (int) (currentPositionMS * 100 / totalDurationMS);
        if (progress >= 99) {
            progress = 100;
        }
        // At most one threshold is reported per call, in list order. A jump past several reports
        // them on later calls.
        for (int i : this.thresholds) {
            if (isReported(i)) {
                continue;
            }
            if (this.atLeast) {
                if (progress >= i) {// at least the value
                    reported.add(i);
                    return i;
                }
            } else {
                // In exact mode a percentage skipped by a seek is not reported until reset().
                if (progress == i) {// exact percentage
                    reported.add(i);
                    return i;
                }
            }
        }
        return -1;
    }

    private boolean isReported(int i) {
        for (Integer t : reported) {
            if (t == i) {
                return true;
            }
        }
        return false;
    }

    public void onPosition(long position) {

    }

    public void onDuration(long duration) {

    }
}
