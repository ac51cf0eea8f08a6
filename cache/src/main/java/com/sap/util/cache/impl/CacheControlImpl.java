/*
 * Adapts the wrapped cache-control object to the CacheControl interface. Each invalidation call is
 * forwarded unchanged to the target, and the bundle variants go to the target's Set overloads.
 * Listener registration does nothing. The target is fixed at construction and is also handed to
 * the delegating base class through getDelegateTarget.
 */
package com.sap.util.cache.impl;

import com.sap.util.cache.CacheControl;
import com.sap.util.cache.InvalidationListener;
import com.sap.util.cache.impl.util.DelegatingObject;

import java.util.Map;
import java.util.Set;

public class CacheControlImpl extends DelegatingObject implements CacheControl {

    /**
     * Set once in the constructor; every invalidation method forwards here, so a null target makes
     * those calls fail with NullPointerException.
     */
    final com.sap.vmc.cache.CacheControl mTarget;

    CacheControlImpl(final com.sap.vmc.cache.CacheControl target) {
        mTarget = target;
    }

    protected Object getDelegateTarget() {
        return mTarget;
    }
    
    /**
     * Does nothing, so a registered listener is never called; CacheFeatureSetImpl likewise reports
     * invalidation listeners as unsupported.
     */
    public void registerInvalidationListener(InvalidationListener iListener) {
        // not supported
    }

    public void unregisterInvalidationListener(InvalidationListener iListener) {
        // not supported
    }

    public void invalidate(String key) {
        mTarget.invalidate(key);
    }

    /**
     * Named differently from invalidate(String) but forwarded to the target's invalidate(Set)
     * overload; the synchronous variant below does the same.
     */
    public void invalidateBundle(Set keySet) {
        mTarget.invalidate(keySet);
    }

    public void invalidate(Map attributes) {
        mTarget.invalidate(attributes);
    }

    public void invalidate(Map attributes, String group) {
        mTarget.invalidate(attributes, group);
    }

    public void invalidate(String key, boolean synchronous) {
        mTarget.invalidate(key, synchronous);
    }

    public void invalidateBundle(Set keySet, boolean synchronous) {
        mTarget.invalidate(keySet, synchronous);
    }

    public void invalidate(Map attributes, boolean synchronous) {
        mTarget.invalidate(attributes, synchronous);
    }

    public void invalidate(Map attributes, String group, boolean synchronous) {
        mTarget.invalidate(attributes, group, synchronous);
    }

}
