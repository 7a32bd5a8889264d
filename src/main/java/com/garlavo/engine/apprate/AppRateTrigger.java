package com.garlavo.engine.apprate;

/**
 * 功能描述：
 * <b>应用评分触发器<b>
 * <p>
 */
public interface AppRateTrigger
{

    /**
     * get the rate trigger's id
     * 
     * @return trigger id
     */
    String getId();

    /**
     * judge is this trigger be triggered
     * 
     * @return whether is this trigger be triggered
     */
    boolean isTriggered();

    /**
     * record a launch, in most case is call from onCreate of a activity
     */
    void recordLaunch();

    /**
     * reset this trigger, usually, at the moment when you want init the rate function. and notice
     * : call this method don't mean should show rate at the next step
     */
    void reset();
}
