/*
 * Counter trigger with the id videoMinutesWatched. Its threshold comes from the setting of the
 * same name and defaults to 0, so it fires immediately.
 */
package com.garlavo.engine.apprate;

import android.content.Context;

import com.garlavo.toolkit.util.ParseUtil;

/**
 * 功能描述：视频播放时间触发器
 * <p>
 */
public class VideoWatchedTrigger extends BasicCounterTrigger
{
    public VideoWatchedTrigger(Context context)
    {
        super(context, "videoMinutesWatched", ParseUtil.parseInt(RateHelper.getRateConfig("videoMinutesWatched"), 0));
    }
}
