/*
 * Holds the timing settings and observer registrations that timer providers share, while
 * subclasses implement start() and stop() and notify observers themselves. A provider is built
 * from a TimerProviderConfig, whose getters read straight from the Builder that created it.
 * Observers come in two forms: one observer paired with a tag, and a list of untagged observers
 * created on first use. pause() stops the subclass timer, stamps the elapsed-realtime clock in
 * runStartTime and sets running, so the next start() can account for the time spent paused.
 * release() drops every registration.
 */
package com.garlavo.android.nlwidgetkit.timer.provider;

import android.os.SystemClock;

import com.garlavo.android.nlwidgetkit.timer.INLTimerObserver;

import java.util.ArrayList;

/**
 * <b>Description:</b>
 * 用于提供数据的基类
 */
public abstract class BaseNLTimerProvider {
    /**
     * start and end are only used through their difference; the countdown subclass counts down end
     * - start milliseconds.
     */
    protected long startTime;
    protected long endTime;
    /**
     * Tick period in milliseconds, passed on to CountDownTimer; the Builder defaults it to 1000.
     */
    protected long interval;
    protected boolean zeroPadded;

    /**
     * Single tagged observer; while it is set, the subclass notifies it instead of the list.
     */
    protected INLTimerObserver observer;
    protected String tag;

    /**
     * Created by the first addObserver(); null until then and again after release().
     */
    protected ArrayList<INLTimerObserver> observers;

    /**
     * Set by pause() and cleared by the subclass when start() uses runStartTime.
     */
    protected boolean running;
    protected long runStartTime;

    public BaseNLTimerProvider(TimerProviderConfig config){
        startTime = config.getStart();
        endTime = config.getEnd();
        interval = config.getInterval();
        zeroPadded = config.isZeroPadded();
    }

    /**
     * 设置 timer provider 的观察者
     *
     * @param observer 观察者
     * @param tag      观察提特征Tag
     */
    public void setObserver(INLTimerObserver observer, String tag) {
        this.observer = observer;
        this.tag = tag;
    }

    public void resetObserver() {
        this.observer = null;
        this.tag = null;
    }

    /**
     * The list is created even when the argument is null, but null is not added; duplicates are
     * allowed, so adding the same observer twice gives two callbacks per tick.
     */
    public void addObserver(INLTimerObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (observer != null) {
            observers.add(observer);
        }
    }

    /**
     * Removes one occurrence only; does nothing when the list was never created or is empty.
     */
    public void removeObserver(INLTimerObserver observer) {
        if (observers != null && !observers.isEmpty()) {
            observers.remove(observer);
            return;
        }
    }

    /**
     * 开始播放定时器
     */
    public abstract void start();

    /**
     * 停止播放定时器
     */
    public abstract void stop();

    /**
     * runStartTime is taken after stop(), so the pause that start() measures begins once the timer
     * is cancelled.
     */
    public void pause(){
        stop();
        runStartTime = SystemClock.elapsedRealtime();
        running = true;
    }

    /**
     * Unlike stop(), this discards all observers; the list goes back to null, so a later
     * addObserver() starts a fresh one.
     */
    public void release() {
        if (observers != null) {
            observers.clear();
            observers = null;
        }
        resetObserver();
    }

    /**
     * Reads every value live from the Builder it wraps, so changing that Builder after build()
     * also changes this config.
     */
    public static class TimerProviderConfig{
        TimerProviderConfig(Builder builder) {
            this.builder = builder;
        }

        private Builder builder;
        public long getStart(){
            return builder.start;
        }
        public long getEnd(){
            return builder.end;
        }
        public long getInterval(){
            return builder.interval;
        }
        public boolean isZeroPadded(){
            return builder.zeroPadded;
        }


        public static class Builder{
            long start;
            long end;
            /**
             * One-second tick when setInterval() is not called.
             */
            long interval = 1000;
            boolean zeroPadded;

            public Builder setStart(long start){
                this.start = start;
                return this;
            }

            public Builder setEnd(long end){
                this.end = end;
                return this;
            }

            public Builder setInterval(long interval){
                this.interval = interval;
                return this;
            }

            public TimerProviderConfig build(){
                return new TimerProviderConfig(this);
            }
        }
    }
}
