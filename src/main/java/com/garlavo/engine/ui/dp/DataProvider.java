/*
 * Holds an abstract Task base whose constructor passes null to the Task superclass.
 */
package com.garlavo.engine.ui.dp;

import com.garlavo.toolkit.assist.task.Task;

public class DataProvider {

    protected abstract class BaseTask<Result> extends Task<Result> {

        protected BaseTask() {
            super(null);
        }

    }
}
