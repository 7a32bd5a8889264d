/*
 * Tracks a lifecycle level from 0 to 3 and defers runnables until level 3 is reached. runOrQueue
 * runs a task at once when the level is 3 or more; otherwise it stores the task under its id,
 * replacing any earlier task with that id. setStatus(3) runs the stored tasks and then clears
 * them, and setStatus(0) discards them unrun.
 */
package com.garlavo.engine.ui.assist;

import android.support.annotation.Nullable;
import android.util.SparseArray;

public class StatusHelper {

    private int status = 0;
    private SparseArray<Runnable> pendingRunnables;

    public boolean isResumed() {
        // Levels at or above 3 count as resumed; anything below 1 counts as destroyed, including
        // the starting value 0.
        return this.status >= 3;
    }

    public boolean isNotResumed() {
        return this.status < 3;
    }

    public boolean isDestroyed() {
        return this.status < 1;
    }

    public void runOrQueue(final int id, @Nullable final Runnable runnable) {
        boolean success = true;
        if (runnable != null) {
            if (isNotResumed()) {
                SparseArray<Runnable> runnables = this.pendingRunnables;
                if (runnables == null) {
                    this.pendingRunnables = (runnables = new SparseArray<>());
                }
                success = false;
                runnables.put(id, runnable);
            } else {
                runnable.run();
            }
        }
        // Running now, or passing a null runnable, also drops any task queued under the same id,
        // so runOrQueue(id, null) cancels it.
        if (success && this.pendingRunnables != null) {
            this.pendingRunnables.remove(id);
        }
    }

    public void setStatus(final int status) {
        // Setting the current level again does nothing, so queued tasks run once per entry into
        // level 3.
        if (this.status != status) {
            this.status = status;
            // Levels 1 and 2 match no case and keep the queue as it is.
            switch (status) {
                case 3:
                    if (this.pendingRunnables != null) {
                        // Iterates over a copy and runs an entry only if the live queue still maps
                        // its key to the same runnable, so a task removed or replaced by an
                        // earlier task during the loop is skipped.
                        final SparseArray<Runnable> runnables = this.pendingRunnables.clone();
                        final int size = runnables.size();
                        for (int index = 0; index < size; ++index) {
                            final Runnable runnable = runnables.valueAt(index);
                            if (this.pendingRunnables.get(runnables.keyAt(index)) == runnable) {
                                runnable.run();
                            }
                        }
                    }
                    // falls through: the queue is cleared once it has run
                case 0:
                    if (this.pendingRunnables != null) {
                        this.pendingRunnables.clear();
                        break;
                    }
                    break;
            }
        }
    }
}
