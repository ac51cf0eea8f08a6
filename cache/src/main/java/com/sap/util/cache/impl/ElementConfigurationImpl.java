/*
 * Adapts a com.sap.vmc.cache.core.ElementConfiguration to the
 * com.sap.util.cache.ElementConfiguration interface. Reads and writes of absolute eviction time
 * and time to live go straight to the target. Eviction periods pass through EvictionPeriodMapper
 * in both directions, because the two interfaces use different EvictionPeriod types.
 */
package com.sap.util.cache.impl;

import com.sap.util.cache.ElementConfiguration;
import com.sap.util.cache.EvictionPeriod;
import com.sap.util.cache.impl.util.DelegatingObject;
import com.sap.util.cache.impl.util.EvictionPeriodMapper;

/**
 * New infrastructure: Creates a wrapper an existing
 * <code>com.sap.vmc.cache.core.ElementConfiguration</code> instance.
 *
 * @see com.sap.vmc.cache.core.ElementConfiguration
 */
public class ElementConfigurationImpl extends DelegatingObject implements
        ElementConfiguration {

    /**
     * Final and set only by the package-private constructor; every setter changes this target
     * directly, so the wrapper keeps no state of its own.
     */
    final com.sap.vmc.cache.core.ElementConfiguration mTarget;

    ElementConfigurationImpl(
            com.sap.vmc.cache.core.ElementConfiguration target) {
        mTarget = target;
    }

    @Override
    protected Object getDelegateTarget() {
        return mTarget;
    }

    public long getAbsEvictionTime() {
        return mTarget.getAbsEvictionTime();
    }

    public EvictionPeriod getEvictionPeriod() {
        // map between new and classic eviction period
        return EvictionPeriodMapper.map(mTarget.getEvictionPeriod());
    }

    public long getTimeToLive() {
        return mTarget.getTimeToLive();
    }

    public void setAbsEvictionTime(long time) {
        mTarget.setAbsEvictionTime(time);
    }

    public void setAbsEvictionTime(long time, EvictionPeriod period) {
        // map between new and classic eviction period
        mTarget.setAbsEvictionTime(time, EvictionPeriodMapper.map(period));
    }

    /**
     * Day, hour and minute are handed on unchanged; only the EvictionPeriod overloads need
     * mapping.
     */
    public void setAbsEvictionTime(long time, int day, int hour, int min) {
        mTarget.setAbsEvictionTime(time, day, hour, min);
    }

    public void setEvictionPeriod(EvictionPeriod period) {
        // map between new and classic eviction period
        mTarget.setEvictionPeriod(EvictionPeriodMapper.map(period));

    }

    /**
     * The interval is passed as is, with no unit conversion in this layer.
     */
    public void setTimeToLive(long interval) {
        mTarget.setTimeToLive(interval);
    }
}
