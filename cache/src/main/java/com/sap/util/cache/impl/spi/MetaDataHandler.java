package com.sap.util.cache.impl.spi;

import com.sap.util.cache.ElementConfiguration;
import com.sap.util.cache.spi.policy.ElementAttributes;

/**
 * The two update overloads work on different scales: update(key) marks one key as most recently
 * used, while update() ages every key by one LRU step.
 */
public interface MetaDataHandler {

    void put(String key, String group, int size, int attrSize,
            ElementConfiguration elmConf);

    void removeKey(String key);

    /**
     * Marks the key as most recently used.
     *
     * @param key
     */
    void update(String key);

    void invalidate(String key);

    ElementAttributes getElementAttributes(String key);

    /**
     * Delete the meta data repository.
     */
    void delete();

    int getCount();

    int getSize();

    String chooseLru();

    /**
     * Ages every key by one LRU step.
     *
     */
    void update();

    int getLruBucketNumber(String key);

    boolean exists(String key);

}
