/*
 * Counter trigger with the id videoStarts. Its threshold comes from the videoStarts setting and
 * defaults to 0, so it fires immediately.
 */
package com.garlavo.engine.apprate;

import android.content.Context;

import com.garlavo.toolkit.util.ParseUtil;

/**
 * 功能描述：视频开始播放触发器
 * <p>
 */
public class VideoStartsTrigger extends BasicCounterTrigger
{

    public VideoStartsTrigger(Context context)
    {
        super(context, "videoStarts", ParseUtil.parseInt(RateHelper.getRateConfig("videoStarts"), 0));
    }
}
