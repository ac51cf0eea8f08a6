/*
 * Operations on one group of a region's entries: puts with optional attributes and bundle forms,
 * reads with an optional copy, removal by key, key set or attribute pattern, and queries over the
 * group's keys. The attribute forms of putBundle pair keyToObject with keyToAttributes through the
 * same keys. The element configuration holds the expiry settings of the group, and in the tests a
 * time-to-live set there before a put makes that entry expire.
 */
package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A named subset of the keys of a region. Within a region a key is unique and belongs to at most
 * one group. copy = true returns an independent copy; remove(Map) removes every entry whose
 * attributes contain all the given pairs.
 */
public interface CacheGroup {

    /**
     * Writable view of the group's expiry settings; in the tests, a time-to-live set here before a
     * put makes that entry read as null once the time has passed.
     */
    public ElementConfiguration getElementConfiguration();

    /**
     * Read-only counterpart of getElementConfiguration, through which the tests read back the
     * values they set there.
     */
    public ElementConfigurationInfo getElementConfigurationInfo();

    public void put(String key, Object cachedObject) throws CacheException;

    public void putBundle(Map keyToObject) throws CacheException;

    public void put(String key, Object cachedObject, boolean synchronous, boolean suppressInvalidation)
            throws CacheException;

    public void putBundle(Map keyToObject, boolean synchronous, boolean suppressInvalidation) throws CacheException;

    public void put(String key, Object cachedObject, Map attributes) throws CacheException;

    public void putBundle(Map keyToObject, Map keyToAttributes) throws CacheException;

    public void put(String key, Object cachedObject, Map attributes, boolean synchronous, boolean suppressInvalidation)
            throws CacheException;

    public void putBundle(Map keyToObject, Map keyToAttributes, boolean synchronous, boolean suppressInvalidation)
            throws CacheException;

    public void putAttributes(String key, Map attributes) throws CacheException;

    public void putAttributesBundle(Map keyToAttributes) throws CacheException;

    /**
     * In the tests, this form returns the very instance that was stored, while get(key, true)
     * returns a distinct object with equal content.
     */
    public Object get(String key);

    public Object get(String key, boolean copy);

    /**
     * Keys that have no entry are left out of the returned map, as the test shows with a key that
     * was never put.
     */
    public Map getBundle(Set keys);

    public Map getBundle(Set keys, boolean copy);

    public Map getAttributes(String key);

    public Map getAttributes(String key, boolean copy);

    public void remove(String key);

    public void removeBundle(Set keySet);

    public void remove(Map attributes);

    public void remove(String key, boolean synchronous, boolean suppressInvalidation);

    public void remove(String key, boolean synchronous, byte invalidationScope);

    public void removeBundle(Set keySet, boolean synchronous, boolean suppressInvalidation);

    public void removeBundle(Set keySet, boolean synchronous, byte invalidationScope);

    public void remove(Map attributes, boolean synchronous, boolean suppressInvalidation);

    public void remove(Map attributes, boolean synchronous, byte invalidationScope);

    public boolean isEmpty();

    public boolean containsKey(String key);

    /**
     * After clear, isEmpty returns true and keySet is empty.
     */
    public void clear();

    public Set keySet();

    public Collection values();

}
