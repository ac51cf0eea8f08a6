package com.sap.util.cache;

import java.util.Map;
import java.util.Set;

/**
 * Drops the cached objects of a key, of keys, or of the entries whose attributes match,
 * optionally only within one group.
 */
public interface CacheControl {

    public void registerInvalidationListener(InvalidationListener iListener);

    public void unregisterInvalidationListener(InvalidationListener iListener);

    public void invalidate(String key);

    public void invalidateBundle(Set keySet);

    public void invalidate(Map attributes);

    public void invalidate(Map attributes, String group);

    public void invalidate(String key, boolean synchronous);

    public void invalidateBundle(Set keySet, boolean synchronous);

    public void invalidate(Map attributes, boolean synchronous);

    public void invalidate(Map attributes, String group, boolean synchronous);

}
