package com.garlavo.toolkit.assist.task.impl;

import com.garlavo.toolkit.assist.job.JobExecutor;
import com.garlavo.toolkit.assist.job.JobHandler;
import com.garlavo.toolkit.assist.job.JobInterruptedException;
import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * <p>This abstract base class used to be the Task class for the JobHandler implementation classes.</p>
 */
public abstract class JobTask<Result> extends Task<Result>{
    
    public JobTask(TaskContext callerContext) {
        super(callerContext);
    }

    /**
     * This method is read only, any subclass try to override it will be arrested by compiler.
     * @return Result.
     */
    @Override
    protected final Result load() {
        Result result = null;
        JobExecutor executor = new JobExecutor(new JobHandler.DefaultJobHandler());
        try {
            result = executeJob(executor);
        } catch (JobInterruptedException e) {
            // an interrupted job yields a null result
        } finally {
            executor.shutdown();
        }
        return result;
    }

    abstract protected Result executeJob(JobExecutor executor) throws JobInterruptedException;

}
