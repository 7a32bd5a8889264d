/*
 * Abstracts how a job's begin, completed and failed steps are delivered, identified by the codes
 * 1, 2 and 3. Subclasses queue (state, job) pairs through sendJob and route them back to dispatch.
 * DefaultJobHandler does this with an Android Handler on the main looper, using itself as the
 * callback.
 */
package com.garlavo.toolkit.assist.job;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class JobHandler {

    // state 1: begin, 2: completed, 3: failed
    protected static boolean dispatch(int state, Job job) {
        switch (state) {
            case 1:
                try {
                    job.begin();
                } catch (InterruptedException e) {
                    // An interrupted begin is reported as unhandled rather than thrown, since a
                    // message callback cannot throw it.
                    return false;
                }
                return true;

            case 2:
                job.notifyCompleted();
                return true;

            case 3:
                job.notifyFailed() ;
                return true;

            default:
                return false;
        }
    }

    protected abstract void sendJob(int state, Job job);

    protected abstract void cancelMessages(int state);

    public static final class DefaultJobHandler extends JobHandler implements Handler.Callback {

        private Handler handler;

        @Override
        public void sendJob(int state, Job job) {
            Handler handler = obtainHandler(true);
            handler.sendMessage(handler.obtainMessage(state, job));
        }

        @Override
        public void cancelMessages(int state) {
            // Passing false avoids creating a Handler just to cancel; with none, no messages can
            // be pending.
            Handler handler = obtainHandler(false);
            if (handler != null)
                handler.removeMessages(state);
        }

        @Override
        public boolean handleMessage(Message message) {
            if (message.obj instanceof Job)
                return dispatch(message.what, (Job) message.obj);
            // Returning false lets the Handler fall back to its own handleMessage for messages
            // that carry no job.
            return false;
        }

        private synchronized Handler obtainHandler(boolean create) {
            Handler handler = this.handler;

            if (create && handler == null)
                this.handler = handler = new Handler(Looper.getMainLooper(), this);

            return handler;
        }

    }

}
