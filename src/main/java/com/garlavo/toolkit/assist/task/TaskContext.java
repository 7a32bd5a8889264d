/*
 * Holds lifecycle flags shared with Task: paused delays refreshes, and destroyed suppresses
 * callbacks and stops refresh runnables. destroy releases every registered task and clears the
 * set; reset clears both flags for reuse.
 */
package com.garlavo.toolkit.assist.task;

import android.os.Handler;

import java.util.HashSet;

public class TaskContext {

    Handler handler;

    boolean destroyed;

    boolean paused;

    HashSet<Task<?>> tasks;

    public TaskContext() {
        reset();
    }

    public void reset() {
        destroyed = false;
        paused = false;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        destroyed = true;

        if (tasks != null) {
            for (Task<?> task : tasks)
                task.release(false);

            tasks.clear();
        }
    }

}
