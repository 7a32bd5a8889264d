package com.garlavo.feitv.util;

import android.content.Context;

public class DensityUtil {
    /**
     * Rounds to the nearest pixel: 50dp at density 3.0 gives 150.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
