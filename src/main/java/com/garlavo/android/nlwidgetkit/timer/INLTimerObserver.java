package com.garlavo.android.nlwidgetkit.timer;

/**
 * <b>Description:</b>
 * timer 观察者
 */
public interface INLTimerObserver {
    /**
     * 定时将调用该回调来返回特定格式的跟时间有关的String，如：
     * 如果要显示 1天2小时3分钟4秒
     * 则这里返回 01-02-03-04 或者 1-2-3-4
     * {@link com.garlavo.android.nlwidgetkit.timer.provider.BaseNLTimerProvider#zeroPadded}
     * @param formattedTimeStr  格式化后的时间字符串 格式 01-02-03-04 或者 1-2-3-4
     * @param tag   调用时被设定的 tag
     */
    void onTick(String formattedTimeStr, String tag);

    /**
     * 计时结束时回调
     */
    void onTimerFinished();
}
