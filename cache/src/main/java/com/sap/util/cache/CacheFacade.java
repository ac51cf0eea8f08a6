package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;

import java.util.Map;

/**
 * The whole-region view: plain puts go to the default group, get, remove, keySet and clear act on
 * the whole region. A put naming a group that does not exist raises GroupNotExistsException.
 */
public interface CacheFacade extends CacheGroup {

    public void put(String key, Object cachedObject, String group) throws CacheException;

    public void putBundle(Map keyToObject, String group) throws CacheException;

    public void put(String key, Object cachedObject, String group, boolean synchronous, boolean suppressInvalidation)
            throws CacheException;

    public void putBundle(Map keyToObject, String group, boolean synchronous, boolean suppressInvalidation)
            throws CacheException;

    public void put(String key, Object cachedObject, Map attributes, String group) throws CacheException;

    public void putBundle(Map keyToObject, Map keyToAttributes, String group) throws CacheException;

    public void put(String key, Object cachedObject, Map attributes, String group, boolean synchronous,
            boolean suppressInvalidation) throws CacheException;

    public void putBundle(Map keyToObject, Map keyToAttributes, String group, boolean synchronous,
            boolean suppressInvalidation) throws CacheException;

    public void remove(Map attributes, String group);

    public void remove(Map attributes, String group, boolean synchronous, boolean suppressInvalidation);

    public void remove(Map attributes, String group, boolean synchronous, byte invalidationScope);

}
