/*
 * Adapts a wrapped cache group to the CacheGroup interface by forwarding each put, get, remove and
 * query to it. Put operations catch the wrapped cache exception and rethrow the one
 * ExceptionMapper returns after logging it; reads and removes forward without a try block. The two
 * configuration accessors keep lazily built wrapper objects that are rebuilt whenever the target
 * hands back a different configuration, and they are guarded by the object's monitor. Overloads
 * that take a byte invalidation scope discard it and reuse the boolean form with suppression off.
 */
package com.sap.util.cache.impl;

import com.sap.util.cache.CacheGroup;
import com.sap.util.cache.ElementConfiguration;
import com.sap.util.cache.ElementConfigurationInfo;
import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.impl.util.DelegatingObject;
import com.sap.util.cache.impl.util.ExceptionMapper;
import com.sap.vmc.logging.Location;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class CacheGroupImpl extends DelegatingObject implements CacheGroup {

    /**
     * Set once in the constructor; CacheFacadeImpl passes the same object here that it also keeps
     * under its narrower facade type.
     */
    final com.sap.vmc.cache.CacheGroup mTarget;

    /**
     * Cached wrapper for the target's element configuration; it is read and written only inside
     * the synchronized getElementConfiguration.
     */
    ElementConfigurationImpl mElementConfiguration;
    /**
     * Cached info wrapper, also built from the target's getElementConfiguration result; it is
     * touched only inside the synchronized getElementConfigurationInfo.
     */
    ElementConfigurationInfoImpl mElementConfigurationInfo;

    CacheGroupImpl(final com.sap.vmc.cache.CacheGroup target) {
        mTarget = target;
    }

    protected Object getDelegateTarget() {
        return mTarget;
    }

    private static final Location msLoc = Location.getLocation(CacheGroupImpl.class);

    /**
     * Asks the target on each call and compares by identity. If the target still returns the
     * object already wrapped, the same wrapper comes back; otherwise a new wrapper replaces it.
     * For example, two calls against an unchanged target return one wrapper instance, while a
     * target that swapped its configuration yields a fresh wrapper on the next call.
     */
    public synchronized ElementConfiguration getElementConfiguration() {
        final com.sap.vmc.cache.core.ElementConfiguration target = mTarget.getElementConfiguration();
        if (mElementConfiguration == null || mElementConfiguration.mTarget != target) {
            mElementConfiguration = new ElementConfigurationImpl(target);
        }
        return mElementConfiguration;
    }

    public synchronized ElementConfigurationInfo getElementConfigurationInfo() {
        // Takes the same getElementConfiguration result as the method above but wraps it as an
        // info view; the two wrappers are cached separately, so each is rebuilt independently.
        final com.sap.vmc.cache.core.ElementConfigurationInfo target = mTarget.getElementConfiguration();
        if (mElementConfigurationInfo == null || mElementConfigurationInfo.mTarget != target) {
            mElementConfigurationInfo = new ElementConfigurationInfoImpl(target);
        }
        return mElementConfigurationInfo;
    }

    /**
     * Put failures from the target reach callers as this package's CacheException after
     * ExceptionMapper logs them under msLoc.
     */
    public void put(String key, Object cachedObject) throws CacheException {
        try {
            mTarget.put(key, cachedObject);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    /**
     * Forwarded to the target's Map overload of put, so all entries are passed in one call.
     */
    public void putBundle(Map keyToObject) throws CacheException {
        try {
            mTarget.put(keyToObject);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void put(String key, Object cachedObject, boolean synchronous, boolean suppressInvalidation)
            throws CacheException {
        try {
            mTarget.put(key, cachedObject, synchronous, suppressInvalidation);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void putBundle(Map keyToObject, boolean synchronous, boolean suppressInvalidation) throws CacheException {
        try {
            mTarget.put(keyToObject, synchronous, suppressInvalidation);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void put(String key, Object cachedObject, Map attributes) throws CacheException {
        try {
            mTarget.put(key, cachedObject, attributes);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void putBundle(Map keyToObject, Map keyToAttributes) throws CacheException {
        try {
            mTarget.put(keyToObject, keyToAttributes);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void put(String key, Object cachedObject, Map attributes, boolean synchronous, boolean suppressInvalidation)
            throws CacheException {
        try {
            mTarget.put(key, cachedObject, attributes, synchronous, suppressInvalidation);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void putBundle(Map keyToObject, Map keyToAttributes, boolean synchronous, boolean suppressInvalidation)
            throws CacheException {
        try {
            mTarget.put(keyToObject, keyToAttributes, synchronous, suppressInvalidation);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void putAttributes(String key, Map attributes) throws CacheException {
        try {
            mTarget.putAttributes(key, attributes);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    public void putAttributesBundle(Map keyToAttributes) throws CacheException {
        try {
            mTarget.putAttributes(keyToAttributes);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    /**
     * Reads have no exception mapping; the target's result is returned unchanged, and the copy
     * flag in the overload below is passed straight through.
     */
    public Object get(String key) {
        return mTarget.get(key);
    }

    public Object get(String key, boolean copy) {
        return mTarget.get(key, copy);
    }

    /**
     * Bundle reads map to the target's Set overload of get and return its Map directly.
     */
    public Map getBundle(Set keys) {
        return mTarget.get(keys);
    }

    public Map getBundle(Set keys, boolean copy) {
        return mTarget.get(keys, copy);
    }

    public Map getAttributes(String key) {
        return mTarget.getAttributes(key);
    }

    public Map getAttributes(String key, boolean copy) {
        return mTarget.getAttributes(key, copy);
    }

    public void remove(String key) {
        mTarget.remove(key);
    }

    public void removeBundle(Set keySet) {
        mTarget.remove(keySet);
    }

    public void remove(Map attributes) {
        mTarget.remove(attributes);
    }

    public void remove(String key, boolean synchronous, boolean suppressInvalidation) {
        mTarget.remove(key, synchronous, suppressInvalidation);
    }

    /**
     * Besides dropping the scope, this passes suppressInvalidation as false, so it behaves like
     * remove(key, synchronous, false) for every scope value.
     */
    public void remove(String key, boolean synchronous, byte invalidationScope) {
        // the invalidation scope is ignored - just perform usual remove
        remove(key, synchronous, false);
    }

    public void removeBundle(Set keySet, boolean synchronous, boolean suppressInvalidation) {
        mTarget.remove(keySet, synchronous, suppressInvalidation);
    }

    /**
     * Same fallback as the key form: the scope is dropped and suppressInvalidation is false.
     */
    public void removeBundle(Set keySet, boolean synchronous, byte invalidationScope) {
        // the invalidation scope is ignored - just perform usual remove
        removeBundle(keySet, synchronous, false);
    }

    public void remove(Map attributes, boolean synchronous, boolean suppressInvalidation) {
        mTarget.remove(attributes, synchronous, suppressInvalidation);
    }

    /**
     * Same fallback for attribute-based removal: the scope is dropped and suppressInvalidation is
     * false.
     */
    public void remove(Map attributes, boolean synchronous, byte invalidationScope) {
        // the invalidation scope is ignored - just perform usual remove
        remove(attributes, synchronous, false);
    }

    public boolean isEmpty() {
        return mTarget.isEmpty();
    }

    public boolean containsKey(String key) {
        return mTarget.containsKey(key);
    }

    /**
     * Implemented with the target's no-argument remove rather than a separate clear call.
     */
    public void clear() {
        mTarget.remove();
    }

    /**
     * Returned directly from the target; this method neither copies nor wraps the set.
     */
    public Set keySet() {
        return mTarget.keySet();
    }

    public Collection values() {
        return mTarget.values();
    }

}
