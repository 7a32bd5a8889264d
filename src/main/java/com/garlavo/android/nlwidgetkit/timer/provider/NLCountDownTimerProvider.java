/*
 * Counts down end - start milliseconds with an Android CountDownTimer and turns each tick into a
 * day-hour-minute-second string for observers. remainingMillis is the shared state: it is set from
 * the config, refreshed on every tick, reduced by the time spent after pause(), and zeroed at the
 * end. Because of this, stop() followed by start() resumes from the last tick rather than from the
 * full span. Each callback goes either to the tagged single observer or, when none is set, to
 * every list observer with a null tag. Once finished, start() never creates another timer.
 */
package com.garlavo.android.nlwidgetkit.timer.provider;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.garlavo.android.nlwidgetkit.timer.INLTimerObserver;

import java.util.ArrayList;

/**
 * <b>Description:</b>
 * 用于处理倒计时起始终止内容逻辑
 * 采用 {@link CountDownTimer} 方式控制开始，结束，Tick
 * 并处理时间换算转换为要显示的时间字符串
 */
public class NLCountDownTimerProvider extends BaseNLTimerProvider {


    private CountDownTimer timer;
    /**
     * Milliseconds still to count; the next CountDownTimer is created with this value.
     */
    private long remainingMillis;
    /**
     * Set once the countdown has reached its end; a later start() does not run it again.
     */
    private boolean finished;

    public NLCountDownTimerProvider(TimerProviderConfig config) {
        super(config);
        remainingMillis = endTime - startTime;
    }

    @Override
    public void start() {
        // 暂停期间经过的时间也计入倒计时
        if(running){
            // Example: paused with 60000 ms left and restarted 15000 ms later, the new timer runs
            // for 45000 ms.
            remainingMillis -= SystemClock.elapsedRealtime()-runStartTime;
            running = false;
        }
        // A timer that is already running is left alone, so repeated start() calls do not stack
        // timers.
        if(timer == null && !finished) {
            timer = new CountDownTimer(remainingMillis, interval) {

                /**
                 * Callback fired on regular interval.
                 *
                 * @param millisUntilFinished The amount of time until finished.
                 */
                @Override
                public void onTick(long millisUntilFinished) {
                    // Kept so that a stop() and start() pair resumes from this point.
                    remainingMillis = millisUntilFinished;

                    // Splits the remainder one unit at a time; 93784000 ms gives 1 day, 2 hours, 3
                    // minutes and 4 seconds.
                    int day = (int) (millisUntilFinished / (24 * 60 * 60 * 1000));
                    // The long literal keeps the product in long arithmetic; the same product in
                    // int would overflow from 25 days upward.
                    millisUntilFinished -= day * 24L * 60 * 60 * 1000;

                    int hour = (int) (millisUntilFinished / (60 * 60 * 1000));
                    millisUntilFinished -= hour * 60L * 60 * 1000;

                    int minute = (int) (millisUntilFinished / (60 * 1000));
                    millisUntilFinished -= minute * 60L * 1000;

                    int second = (int) (millisUntilFinished / 1000);

                    // Every part is followed by a dash, so 93784000 ms becomes 01-02-03-04- with
                    // zeroPadded and 1-2-3-4- without it; NLTimer's split drops the trailing empty
                    // piece.
                    String timeString = leadingZero(day) + String.valueOf(day) + "-"
                            + leadingZero(hour) + String.valueOf(hour) + "-"
                            + leadingZero(minute) + String.valueOf(minute) + "-"
                            + leadingZero(second) + String.valueOf(second) + "-";
                    // The tagged observer and the list are exclusive: list observers hear ticks
                    // only while no single observer is set.
                    if (observer != null) {
                        observer.onTick(timeString, tag);
                    } else {
                        if (observers != null && !observers.isEmpty()) {
                            for (INLTimerObserver observer : observers) {
                                if (observer != null) {
                                    observer.onTick(timeString, null);
                                }
                            }
                        }
                    }
                }

                /**
                 * Callback fired when the time is up.
                 */
                @Override
                public void onFinish() {
                    // finished blocks any later start(), and remainingMillis is zeroed to match
                    // the end.
                    finished = true;
                    remainingMillis = 0;
                    if (observer != null) {
                        observer.onTimerFinished();
                    } else {
                        if (observers != null) {
                            if (!observers.isEmpty()) {
                                // Iterates over a copy because an observer's onTimerFinished can
                                // remove itself from observers, as NLTimer does through
                                // detachObserver().
                                ArrayList<INLTimerObserver> observerList = new ArrayList<INLTimerObserver>(
                                        observers);
                                for (INLTimerObserver observer : observerList) {
                                    if (observer != null) {
                                        observer.onTimerFinished();
                                    }
                                }
                            }
                            // Only the list path releases; with a tagged observer, the
                            // registrations and the timer reference stay until release() or stop()
                            // is called.
                            release();
                        } else {
                            release();
                        }
                    }
                }
            };
            timer.start();
        }

    }

    /**
     * Cancels without touching remainingMillis or finished, so a later start() resumes from the
     * last tick.
     */
    @Override
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.release();
    }

    /**
     * Gives a 0 prefix only when zeroPadded is set and the value is under 10; 7 becomes 07, and 12
     * stays 12.
     */
    private String leadingZero(int time) {
        if (!zeroPadded) return "";
        return time < 10 ? "0" : "";
    }
}
