/*
 * Contract for scheduling a configured task and cancelling tasks by tag.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

import android.support.annotation.NonNull;

public interface INLScheduler {

    NLSchedulerConfig schedule(@NonNull NLSchedulerConfig config);

    void cancel(@NonNull String tag);

}
