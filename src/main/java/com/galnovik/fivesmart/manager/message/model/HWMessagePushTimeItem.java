/*
 * Groups a push-time setting: one HWMessageManager.HWMessagePushTimeType value plus separate
 * arrays of HWMessagePushTimeBean for day and night.
 */
package com.galnovik.fivesmart.manager.message.model;

import com.galnovik.fivesmart.manager.message.HWMessageManager;

public class HWMessagePushTimeItem {

    private HWMessageManager.HWMessagePushTimeType  pushTimeType;
    private HWMessagePushTimeBean[] mDayPushTimeBeans;
    private HWMessagePushTimeBean[] mNightPushTimeBeans;

    /**
     * setPntq and getPntq are the accessors for pushTimeType.
     */
    public void setPntq(HWMessageManager.HWMessagePushTimeType pushTimeType) {
        this.pushTimeType = pushTimeType;
    }

    /**
     * Keeps the array passed in by reference without copying it, so later changes to that array
     * also show up through the getter.
     */
    public void setDayPushTimeBeans(HWMessagePushTimeBean[] dayPushTimeBeans) {
        mDayPushTimeBeans = dayPushTimeBeans;
    }

    public void setNightPushTimeBeans(HWMessagePushTimeBean[] nightPushTimeBeans) {
        mNightPushTimeBeans = nightPushTimeBeans;
    }

    public HWMessageManager.HWMessagePushTimeType getPntq() {
        return pushTimeType;
    }

    public HWMessagePushTimeBean[] getDayPushTimeBeans() {
        return mDayPushTimeBeans;
    }

    public HWMessagePushTimeBean[] getNightPushTimeBeans() {
        return mNightPushTimeBeans;
    }
}
