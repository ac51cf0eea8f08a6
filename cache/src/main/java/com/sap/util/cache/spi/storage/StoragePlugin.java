package com.sap.util.cache.spi.storage;

import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.spi.Pluggable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Stores the entries of a region. Every key belongs to one group, given by the system attribute
 * "_groupName"; "_Default" is the default group and, in the group-qualified reads, matches any
 * stored key. invalidate drops a stored object and keeps its attributes and group.
 */
public interface StoragePlugin extends Pluggable {

    public boolean isEmpty();

    public boolean isEmpty(String group);

    public boolean exists(String key);

    public boolean exists(String group, String key);

    public Object get(String key, boolean copy);

    public Object get(String group, String key, boolean copy);

    public Map getAttributes(String key, boolean copy);

    public Map getAttributes(String group, String key, boolean copy);

    public Map getSystemAttributes(String key, boolean copy);

    /**
     * Size of the stored object, -1 if there is none.
     */
    public int getSize(String key);

    public int getAttributesSize(String key);

    public void invalidate(String key);

    public void put(String key, Object cachedObject) throws CacheException;

    /**
     * With system true the map holds the system attributes, with false the user attributes.
     */
    public void put(String key, Object cachedObject, Map attributes, boolean system) throws CacheException;

    public void put(String key, Object cachedObject, Map attributes, Map sysAttributes) throws CacheException;

    public void putAttributes(String key, Map attributes, Map sysAttributes) throws CacheException;

    public void putAttributes(String key, Map attributes) throws CacheException;

    public void putSystemAttributes(String key, Map sysAttributes) throws CacheException;

    public void insertGroup(String group);

    public boolean existsGroup(String group);

    public Set getGroupSet();

    public void remove();

    public void remove(String key);

    public void remove(String group, String key);

    public void removeGroup(String group);

    public void removeGroup(String group, boolean delete);

    public int size();

    public int size(String group);

    public void evict(String key);

    public Object transport(Object cachedObject);

    public Object recreateTransported(Object transportable);

    public void flush();

    public Set keySet();

    public Set keySet(String group);

    public Collection values();

    public Collection values(String group);

    public Set entrySet();

    public Set entrySet(String group);

    public void invalidate();

    public void invalidateGroup(String group);

    public void invalidate(String group, String key);

    public byte getScope();

}
