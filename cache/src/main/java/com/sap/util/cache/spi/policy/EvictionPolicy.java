package com.sap.util.cache.spi.policy;

import com.sap.util.cache.spi.Pluggable;

/**
 * Keeps the sizes and the access order of a region's keys and names the key to evict next.
 */
public interface EvictionPolicy extends Pluggable {

    public void onPut(String key, ElementAttributes elmAttr);

    public void onAccess(String key);

    public void onRemove(String key);

    public void onInvalidate(String key);

    public int getCount();

    /**
     * Total size of the objects and their attributes.
     */
    public int getSize();

    /**
     * The least recently used key, or null if there is none.
     */
    public String choose();

    public boolean exists(String key);

    public ElementAttributes getElementAttributes(String key);

    /**
     * Ages the keys by one step; the host calls it periodically.
     */
    public void updateBucket();

}
