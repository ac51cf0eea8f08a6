/*
 * Read-only counterpart of ElementConfigurationImpl that wraps a
 * com.sap.vmc.cache.core.ElementConfigurationInfo. Absolute eviction time and time to live are
 * returned as the target reports them. The eviction period is mapped through EvictionPeriodMapper
 * to the com.sap.util.cache type.
 */
package com.sap.util.cache.impl;

import com.sap.util.cache.ElementConfigurationInfo;
import com.sap.util.cache.EvictionPeriod;
import com.sap.util.cache.impl.util.DelegatingObject;
import com.sap.util.cache.impl.util.EvictionPeriodMapper;

/**
 * New infrastructure: Creates a wrapper an existing
 * <code>com.sap.vmc.cache.core.ElementConfigurationInfo</code> instance.
 *
 * @see com.sap.vmc.cache.core.ElementConfigurationInfo
 */
public class ElementConfigurationInfoImpl extends DelegatingObject implements
        ElementConfigurationInfo {

    /**
     * Final and set only by the package-private constructor, so each wrapper stays bound to one
     * target.
     */
    final com.sap.vmc.cache.core.ElementConfigurationInfo mTarget;

    ElementConfigurationInfoImpl(
            com.sap.vmc.cache.core.ElementConfigurationInfo target) {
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

}
