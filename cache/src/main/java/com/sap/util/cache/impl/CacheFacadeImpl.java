/*
 * Extends the group adapter with operations that name a target group. Puts and bundle puts forward
 * to the wrapped facade, and any vmc cache exception is logged and converted by ExceptionMapper
 * into this package's CacheException before being rethrown. The same target object is passed to
 * the CacheGroupImpl constructor, so the ungrouped operations inherited from there act on it too,
 * while this class keeps its own typed reference for the calls that take a group. Removes forward
 * without exception mapping, and the overload taking an invalidation scope falls back to a plain
 * remove.
 */
package com.sap.util.cache.impl;

import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.impl.util.ExceptionMapper;
import com.sap.vmc.logging.Location;

import java.util.Map;

public class CacheFacadeImpl extends CacheGroupImpl implements CacheFacade {

    /**
     * Same object as the parent's target, held with the facade type so the overloads that take a
     * group are reachable without a cast.
     */
    final com.sap.vmc.cache.CacheFacade mTarget;

    CacheFacadeImpl(final com.sap.vmc.cache.CacheFacade target) {
        super(target);
        mTarget = target;
    }

    /**
     * Logging location passed to ExceptionMapper so that mapped failures are logged under this
     * class.
     */
    private static final Location msLoc = Location.getLocation(CacheFacadeImpl.class);

    public void put(String key, Object cachedObject, String group) throws CacheException {
        try {
            mTarget.put(key, cachedObject, group);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            // The mapper returns the converted exception and it is thrown here, so callers see
            // only this package's CacheException and never the vmc type.
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    /**
     * Forwarded to the target's Map overload of put, so every entry of keyToObject is handed to
     * the named group in a single call.
     */
    public void putBundle(Map keyToObject, String group) throws CacheException {
        try {
            mTarget.put(keyToObject, group);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void put(String key, Object cachedObject, String group, boolean synchronous, boolean suppressInvalidation)
            throws CacheException {
        try {
            mTarget.put(key, cachedObject, group, synchronous, suppressInvalidation);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void putBundle(Map keyToObject, String group, boolean synchronous, boolean suppressInvalidation)
            throws CacheException {
        try {
            mTarget.put(keyToObject, group, synchronous, suppressInvalidation);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void put(String key, Object cachedObject, Map attributes, String group) throws CacheException {
        try {
            mTarget.put(key, cachedObject, attributes, group);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void putBundle(Map keyToObject, Map keyToAttributes, String group) throws CacheException {
        try {
            mTarget.put(keyToObject, keyToAttributes, group);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void put(String key, Object cachedObject, Map attributes, String group, boolean synchronous,
            boolean suppressInvalidation) throws CacheException {
        try {
            mTarget.put(key, cachedObject, attributes, group, synchronous, suppressInvalidation);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void putBundle(Map keyToObject, Map keyToAttributes, String group, boolean synchronous,
            boolean suppressInvalidation) throws CacheException {
        try {
            mTarget.put(keyToObject, keyToAttributes, group, synchronous, suppressInvalidation);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void remove(Map attributes, String group) {
        mTarget.remove(attributes, group);
    }

    public void remove(Map attributes, String group, boolean synchronous, boolean suppressInvalidation) {
        mTarget.remove(attributes, group, synchronous, suppressInvalidation);
    }

    /**
     * Because the scope byte is dropped, any scope value behaves like remove(attributes, group,
     * synchronous, false), so invalidation is not suppressed.
     */
    public void remove(Map attributes, String group, boolean synchronous, byte invalidationScope) {
        // the invalidation scope is ignored - just perform usual remove
        remove(attributes, group, synchronous, false);
    }
}
