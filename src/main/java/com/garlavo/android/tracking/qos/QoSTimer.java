/*
 * Runs a repeating timer on an Android Handler that calls EventsListener.onTick with a rising
 * count after each full period, and lets callers pause and resume it while keeping the rest of the
 * interval. start moves the state from idle to running and posts the first message, and each
 * delivered message posts the next one a period later before ticking. pause cancels the pending
 * message and turns nextFireTime from an absolute uptime into the remaining delay, which resume,
 * reached through start while paused, uses as the next delay. setPeriod converts periods to
 * milliseconds, and a period of zero or less keeps start, pause and resume from doing anything.
 */
package com.garlavo.android.tracking.qos;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

/**
 * 内部使用的一个简单Timer实现，实现状态管理
 */
class QoSTimer {

    /**
     * Called on the handler's thread; count starts at 0, rises by one per tick, and start does not
     * reset it.
     */
    public interface EventsListener {
        void onTick(int count);
    }

    private static final String TAG = "QoS_Timer";

    private static final int TIMER_STATE_ZERO = 0;
    private static final int TIMER_STATE_RUNNING = 1;
    private static final int TIMER_STATE_PAUSING = 2;
    private static final int TIMER_STATE_TIMEOUT = 3;//超时意味着停止状态，需要调用start才会再次开始

    private final EventsListener listener;
    private final TimerHandler handler;
    private long period;
    private int state = TIMER_STATE_ZERO;
    private int eventCount = 0;
    /**
     * Holds an absolute SystemClock.uptimeMillis() value while running, and after pause the
     * remaining delay in ms, which resume passes straight to scheduleNext.
     */
    private long nextFireTime = -1;//下次超时时间，暂停时为剩余间隔

    /**
     * constructor
     *
     * @param listener    接口对像
     * @param periodInSec 间隔时间（1000及以下按秒计，否则按毫秒计）
     */
    public QoSTimer(EventsListener listener, long periodInSec) {
        this.listener = listener;
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // that thread needs one and ticks are delivered there.
        handler = new TimerHandler();
        setPeriod(periodInSec);
    }

    /**
     * 启动定时器，完整的一个间隔时间后才调用listener.onTick()
     */
    public void start() {
        startTimer(period);
    }

    /**
     * initialDelay only sets when the first message arrives, while nextFireTime is still computed
     * from the full period. A paused timer resumes instead of restarting, and a running one is
     * left alone.
     */
    private void startTimer(long initialDelay) {
        if (hasPeriod()) {
            if (state == TIMER_STATE_ZERO || state == TIMER_STATE_TIMEOUT) {
                state = TIMER_STATE_RUNNING;
                nextFireTime = SystemClock.uptimeMillis() + period;
                handler.scheduleNext(initialDelay);
                NLTrackerLog.logVerbose(TAG, "Timer be started! period: " + period + " ms");
            } else if (state == TIMER_STATE_PAUSING) {
                resume();
            }
        }
    }

    /**
     * pause timer
     */
    public void pause() {
        if (hasPeriod() && nextFireTime > 0 && state == TIMER_STATE_RUNNING) {
            state = TIMER_STATE_PAUSING;
            // Example: due at uptime 10000 and paused at 9400 leaves 600 ms, which is under a
            // second and becomes 0, so resume fires at once; paused at 7500 it keeps 2500 ms.
            nextFireTime = nextFireTime - SystemClock.uptimeMillis();
            if (nextFireTime < 0 || nextFireTime < 1000/*不足一秒则下次立即触发*/) {
                nextFireTime = 0;
            }
            handler.cancel();
            NLTrackerLog.logVerbose(TAG, "Timer pause.");
        }
    }

    /**
     * set period time for timer
     *
     * @param period period time, values up to 1000 are taken as seconds, larger ones as milliseconds
     */
    public void setPeriod(long period) {
        // Example: 30 becomes 30000 ms, 1000 becomes 1000000 ms (1000 s), and 5000 stays 5000 ms;
        // zero or negative values are still stored after the same scaling, which leaves hasPeriod
        // false.
        if (period <= 0) {
            NLTrackerLog.logError(TAG, "period time is less or equal 0!");
        }
        //1000及以下的数值会被认为是单位为秒，会乘以1000的系数
        this.period = period <= 1000 ? period * 1000 : period;
    }

    /**
     * judge whether timer is runing
     *
     * @return true:runing    false:stop
     */
    public boolean isRunning() {
        // True for both the running and the paused state.
        return hasPeriod() && state != TIMER_STATE_ZERO && state != TIMER_STATE_TIMEOUT;
    }


    //PRIVATE MOTHOD

    @SuppressLint("HandlerLeak")
    private class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The next message is posted before the listener runs, so the tick spacing does not
            // depend on how long onTick takes, and nextFireTime is refreshed so a later pause
            // measures from this tick.
            sendEmptyMessageDelayed(1, period);
            nextFireTime = SystemClock.uptimeMillis() + period;
            // In the idle or timeout state the callback is skipped and only an exit line is
            // logged.
            if (isRunning()) {
                listener.onTick(eventCount++);
            } else {
                NLTrackerLog.logVerbose(TAG, "Timer exit.");
            }
        }

        /**
         * Removes any pending tick before posting, so at most one message with what 1 is queued.
         */
        public void scheduleNext(long delay) {
            cancelPending();
            sendEmptyMessageDelayed(1, delay);
        }

        public void cancel() {
            cancelPending();
        }

        private void cancelPending() {
            removeMessages(1);
        }
    }

    private void resume() {
        // Reached from startTimer only in the paused state, where nextFireTime is the remaining
        // delay and 0 means fire immediately.
        if (hasPeriod() && nextFireTime >= 0) {
            state = TIMER_STATE_RUNNING;
            handler.scheduleNext(nextFireTime);
            NLTrackerLog.logVerbose(TAG, "Timer resume ,next timer will be " + nextFireTime + " ms later.");
        }
    }

    private boolean hasPeriod() {
        return period > 0;
    }

}
