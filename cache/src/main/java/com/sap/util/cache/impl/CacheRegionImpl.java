/*
 * Adapts a com.sap.vmc.cache.CacheRegion to the com.sap.util.cache.CacheRegion interface by
 * forwarding each call to the wrapped target. The region configuration info, cache control and
 * cache facade wrappers are kept in fields. Each is rebuilt only when the target returns an object
 * other than the one the kept wrapper holds, compared by identity. Those three getters are
 * synchronized so the check and the replacement happen as one step. Cache groups are wrapped anew
 * on every call, and the group names and group removal calls pass straight through.
 */
package com.sap.util.cache.impl;

import com.sap.util.cache.CacheControl;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheGroup;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.RegionConfigurationInfo;
import com.sap.util.cache.impl.util.DelegatingObject;

import java.util.Set;

/**
 * New infrastructure: Creates a wrapper an existing
 * <code>com.sap.vmc.cache.CacheRegion</code> instance.
 *
 * @see com.sap.vmc.cache.CacheRegion
 */
public class CacheRegionImpl extends DelegatingObject implements CacheRegion {

    /**
     * The wrapped region, fixed at construction and also handed to DelegatingObject as the
     * delegate target.
     */
    final com.sap.vmc.cache.CacheRegion mTarget;
    /**
     * Stores the region configutation information.
     */
    RegionConfigurationInfoImpl mRegionConfigurationInfo;
    /**
     * The region cache control.
     */
    CacheControlImpl mCacheControl;
    /**
     * The region cache facade.
     */
    CacheFacadeImpl mCacheFacade;

    CacheRegionImpl(com.sap.vmc.cache.CacheRegion target) {
        mTarget = target;
    }

    @Override
    protected Object getDelegateTarget() {
        return mTarget;
    }

    public synchronized RegionConfigurationInfo getRegionConfigurationInfo() {
        com.sap.vmc.cache.core.RegionConfigurationInfo target =
                mTarget.getRegionConfigurationInfo();

        // The first call finds the field null and creates the wrapper. Later calls reuse it as
        // long as the target keeps returning the same instance; if the target returns a new info
        // object, the old wrapper is dropped and a new one is built around it.
        if (mRegionConfigurationInfo == null ||
                mRegionConfigurationInfo.mTarget != target) {
            mRegionConfigurationInfo = new RegionConfigurationInfoImpl(target);
        }

        return mRegionConfigurationInfo;
    }

    public synchronized CacheControl getCacheControl() {
        com.sap.vmc.cache.CacheControl target = mTarget.getCacheControl();

        if (mCacheControl == null || mCacheControl.mTarget != target) {
            mCacheControl = new CacheControlImpl(target);
        }

        return mCacheControl;
    }

    public synchronized CacheFacade getCacheFacade() {
        com.sap.vmc.cache.CacheFacade target = mTarget.getCacheFacade();

        if (mCacheFacade == null || mCacheFacade.mTarget != target) {
            mCacheFacade = new CacheFacadeImpl(target);
        }

        return mCacheFacade;
    }

    public CacheGroup getCacheGroup(String group) {
        // Nothing is cached here, so two calls for the same group name give two distinct wrapper
        // objects around whatever the target returns.
        return new CacheGroupImpl(mTarget.getCacheGroup(group));
    }

    public Set getCacheGroupNames() {
        return mTarget.getCacheGroupNames();
    }

    public void removeCacheGroup() {
        mTarget.removeCacheGroup();
    }

    public void removeCacheGroup(boolean synchronous,
            boolean suppressInvalidation) {
        mTarget.removeCacheGroup(synchronous, suppressInvalidation);
    }

    public void removeCacheGroup(String group) {
        mTarget.removeCacheGroup(group);
    }

    public void removeCacheGroup(String group, boolean synchronous,
            boolean suppressInvalidation) {
        mTarget.removeCacheGroup(group, synchronous, suppressInvalidation);
    }

    /**
     * Closing the wrapper does not forward to the target.
     */
    public void close() {
        // nop
    }

}
