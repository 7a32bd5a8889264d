/*
 * Waits until every named step has been marked, then calls one listener. The Builder collects
 * trimmed step names, each starting unmarked, and requires a listener and at least one step. mark
 * sets a step at once, while markDelayed posts it through a Handler so it is set later. Both then
 * check whether all steps are marked, and cancel stops further notification and pending delayed
 * marks.
 */
package com.garlavo.app.core.assist;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class StepsMarker
{
    public interface OnStepsMarkedListener
    {
        void onAllStepsMarked();
    }


    public static class Builder
    {
        final Map<String, Boolean> steps = new HashMap<String, Boolean>();
        /**
         * Strict by default: marking a name that was never added to the Builder throws.
         */
        boolean strict = true;
        OnStepsMarkedListener listener;


        public Builder setStrict(boolean strict)
        {
            this.strict = strict;
            return this;
        }


        public Builder setListener(OnStepsMarkedListener listener)
        {
            this.listener = listener;
            return this;
        }


        public Builder addStep(String step)
        {
            if (step == null || (step = step.trim()).length() == 0)
            {
                // A null or blank name throws NullPointerException here, unlike the
                // IllegalArgumentException from checkStep.
                throw new NullPointerException("Step is empty.");
            }
            steps.put(step, null);
            return this;
        }


        public StepsMarker build()
        {
            if (listener == null)
            {
                throw new IllegalStateException("OnStepsMarkedListener has not been set.");
            }
            if (steps.isEmpty())
            {
                throw new IllegalStateException("No steps added.");
            }
            return new StepsMarker(this);
        }
    }


    private final Map<String, Boolean> steps;
    private final boolean strictSteps;
    private final OnStepsMarkedListener markedListener;

    private boolean finished;
    private Handler handler;


    private StepsMarker(Builder builder)
    {
        // The map is shared, not copied, so adding steps to the Builder later changes this marker
        // too.
        steps = builder.steps;
        strictSteps = builder.strict;
        markedListener = builder.listener;
    }


    public StepsMarker mark(String step)
    {
        checkStep(step);
        steps.put(step.trim(), Boolean.TRUE);
        checkComplete();
        return this;
    }


    public StepsMarker markDelayed(final String step, long delay)
    {
        checkStep(step);
        if (handler == null)
        {
            // Created lazily without a Looper argument, so it binds to the thread of the first
            // markDelayed call, and that thread must have a Looper.
            handler = new Handler(new Handler.Callback()
            {

                @Override
                public boolean handleMessage(Message msg)
                {
                    boolean handled = false;
                    switch (msg.what)
                    {
                        case 1:
                            handled = true;
                            steps.put((String)msg.obj, Boolean.TRUE);
                            checkComplete();
                            break;
                        default:
                            break;
                    }
                    return handled;
                }
            });
        }
        Message msg = handler.obtainMessage(1, step.trim());
        // A delay of zero or less still goes through the message queue, so the step is marked
        // later, not inside this call.
        if (delay <= 0)
        {
            handler.sendMessage(msg);
        }
        else
        {
            handler.sendMessageDelayed(msg, delay);
        }
        return this;
    }


    public void cancel()
    {
        finished = true;
        if (handler != null)
        {
            handler.removeMessages(1);
        }
    }


    private void checkStep(String step)
    {
        if (step == null || (step = step.trim()).length() == 0)
        {
            throw new IllegalArgumentException("Step is empty.");
        }
        // In non-strict mode an unknown name is accepted, and mark adds it as a new step that is
        // already marked.
        if (strictSteps && !steps.containsKey(step))
        {
            throw new IllegalArgumentException("No such step: " + step);
        }
    }


    private void checkComplete()
    {
        // Only cancel sets finished. Once all steps are marked, each later mark calls the listener
        // again.
        if (finished)
        {
            return;
        }
        for (Map.Entry<String, Boolean> entry : steps.entrySet())
        {
            Boolean value = entry.getValue();
            if (value == null || !value)
            {
                return;
            }
        }
        // all steps checked.
        markedListener.onAllStepsMarked();
    }
}
