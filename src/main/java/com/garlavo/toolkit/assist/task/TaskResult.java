/*
 * Holds either a loaded result or an error; each constructor sets one and leaves the other null.
 */
package com.garlavo.toolkit.assist.task;

public class TaskResult<Result> {

    public final Result result;

    public final TaskError error;

    public TaskResult(Result result) {
        this.result = result;
        this.error = null;
    }

    public TaskResult(TaskError error) {
        this.result = null;
        this.error = error;
    }

}
