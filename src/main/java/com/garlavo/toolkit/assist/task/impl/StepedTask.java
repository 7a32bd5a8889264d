package com.garlavo.toolkit.assist.task.impl;

import com.garlavo.toolkit.assist.task.Task;

/**
 * <p>Abstract base class for tasks that run without a {@link com.garlavo.toolkit.assist.task.TaskContext}.</p>
 *
 * @param <Result> result type.
 */
public abstract class StepedTask<Result> extends Task<Result>{
    
    protected StepedTask(){
        super(null);
    }


}
