/*
 * Drives a repeating tick from a schedule string of segments, each naming a second range and a
 * tick interval. configure parses the schedule and returns the first interval. scheduleNext posts
 * one delayed message. handleMessage reports the interval to the callback, adds it to the elapsed
 * total, moves to the next segment once the current range ends, and schedules again. pause keeps
 * the unspent seconds only when the data source is "REAL_WATCHED_TIME", and stop ends the cycle
 * for good. configure must run before scheduleNext does anything.
 */
package com.garlavo.android.tracking.core.assist;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

public class TrackingTimer extends Handler {

    /**
     * onTick receives the interval in seconds that the tick just covered, taken from msg.arg1.
     */
    public interface TimerEventCallBack{
        void onTick(int interval);
    }

    private static final int RUNNING = 1;
    private static final int FINISHED = 2;
    private static final int PAUSED = 3;

    private static class TrackingTimes{

        private TrackingTime[] items ;

        private int index = 0;

        /**
         * Segments are split on '|'. A null or empty schedule leaves items null, so current()
         * returns null and scheduleNext returns at once.
         */
        public TrackingTimes(String modes){
            if(!TextUtils.isEmpty(modes)){
                String[] strTimes = modes.split("\\|");

                items = new TrackingTime[strTimes.length];

                for (int i = 0; i < strTimes.length; i++) {
                    items[i] = new TrackingTime(strTimes[i]);
                }
            }
        }

        /**
         * Returns null once index is past items. next() keeps advancing index even after it
         * returns null.
         */
        public TrackingTime current(){

            if(items == null || index >= items.length){
                return null;
            }

            return items[index];
        }

        public TrackingTime next(){

            index++;

            if(items != null && index < items.length){

                return items[index];
            }

            return null;
        }
    }

    // Parses "start-end,interval" or "start+,interval" (open-ended range).
    private static class TrackingTime{
        private int startSecond;
        private int endSecond;
        private int interval;

        /**
         * Example: "0-60,10" gives start 0, end 60 and interval 10. "61+,30" gives start 60 after
         * the decrement, an end of Integer.MAX_VALUE and interval 30.
         */
        public TrackingTime(String strTime){
            boolean isLastTime = strTime.contains("+");
            int split = strTime.indexOf(",");
            int splitMinus = strTime.indexOf(isLastTime?"+":"-");
            interval = Integer.valueOf(strTime.substring(split + 1).trim());
            startSecond = Integer.valueOf(strTime.substring(0, splitMinus).trim());

            // Lowering a positive start by one lets it meet the previous end: with
            // "0-60,10|61+,30", elapsed 60 reaches end 60, and 60 >= the next start of 60, so
            // ticking continues every 30s.
            if(startSecond > 0){
                startSecond --;
            }

            if(isLastTime){
                endSecond = Integer.MAX_VALUE;
            } else{
                endSecond = Integer.valueOf(strTime.substring(splitMinus + 1, split).trim());
            }
        }
    }

    /**
     * The field starts at 0, which matches none of the constants, so pause does nothing until
     * scheduleNext has set RUNNING.
     */
    private int state;

    private TrackingTimes times;

    private int elapsedTime = 0;

    private long startTime;

    private int remainingSeconds;

    private TimerEventCallBack callBack;

    private String mode;

    /**
     * Stays true unless configure receives "REAL_WATCHED_TIME". While true, pause is ignored.
     */
    private boolean simulatedMode = true;

    private String tag = "Common_Timer";

    public TrackingTimer(TimerEventCallBack callBack, String tag) {
        this.callBack = callBack;
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag + "_Timer";
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (state == FINISHED) {
            return;
        }
        if (callBack != null) {
            callBack.onTick(msg.arg1);
        }

        // Clears any shortened delay left by pause, so the next schedule uses the full interval.
        remainingSeconds = 0;
        elapsedTime = (elapsedTime + msg.arg1);
        // If elapsed lands in a gap before the next segment, or no segment is left, nothing is
        // rescheduled and ticking stops.
        if (elapsedTime >= times.current().endSecond){
            TrackingTime next = times.next();

            if(next != null && elapsedTime >= next.startSecond && elapsedTime <= next.endSecond){
                scheduleNext();
            }
        }else {
            scheduleNext();
        }

        if (times.current() != null) {
            NLTrackerLog.logDebug(tag, "onInterval [next time=" + times.current().interval + "s]");
        }
    }

    public void scheduleNext() {
        if(times == null || times.current() == null){
            return;
        }
        // Removes any queued tick, so at most one message of what 1 is pending at a time.
        removeMessages(1);
        state = RUNNING;
        startTime = SystemClock.uptimeMillis();
        // A nonzero value here is time left over from pause, so the timer resumes with that
        // shorter delay.
        if (remainingSeconds == 0) {
            remainingSeconds = times.current().interval ;
        }
        Message message = obtainMessage(1);
        // arg1 always carries the full interval, even when the delay is a resumed remainder.
        message.arg1 = times.current().interval ;
        sendMessageDelayed(message, remainingSeconds * 1000);
    }

    public int configure(String mode, String dataSource) {
        return applySettings(mode, dataSource);
    }

    public void pause() {
        if (state == RUNNING && !simulatedMode) {
            removeMessages(1);
            state = PAUSED;
            // Example: with 30s remaining and a pause 12.5s after scheduling, integer division of
            // 12500ms gives 12, so 18 is kept.
            remainingSeconds = (int) (remainingSeconds - (SystemClock.uptimeMillis() - startTime) / 1000);
            startTime = 0;
        }
    }

    public void stop() {
        removeMessages(1);
        state = FINISHED;
        remainingSeconds = 0;
        startTime = 0;
        // The callback is dropped, and handleMessage also returns early in FINISHED, so a queued
        // tick cannot report.
        callBack = null;
    }

    private int applySettings(String mode, String dataSource) {

        // The schedule is parsed again only when the mode string changes. The same mode keeps the
        // current segment position.
        if(this.mode == null || !this.mode.equals(mode)){
            this.mode = mode;
            times = new TrackingTimes(this.mode);
        }

        if (TextUtils.equals(dataSource, "REAL_WATCHED_TIME")) {
            simulatedMode = false;
        } else {
            simulatedMode = true;
        }

        NLTrackerLog.logDebug(tag, "Settings|Mode: " + mode + "|" + dataSource);

        // Returns the current segment's interval, or 0 when the schedule has no segments or all of
        // them have passed.
        return times.current() != null ? times.current().interval : 0;
    }
}
