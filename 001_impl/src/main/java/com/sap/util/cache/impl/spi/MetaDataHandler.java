package com.sap.util.cache.impl.spi;

import com.sap.util.cache.ElementConfiguration;
import com.sap.util.cache.spi.policy.ElementAttributes;

/**
 * The two update overloads work in opposite directions: update(region) pushes local data to the
 * sharing cache, while update() pulls remote data into local.
 */
public interface MetaDataHandler {

    void put(String region, String key, int lruBucketNumber, int elemSize,
            ElementConfiguration elemConfig);

    void removeKey(String key);

    /**
     * Updates the SC with the local in-memory data. It can be safely used to
     * make objects visible to other tier instances
     *
     * @param region
     */
    void update(String region);

    void invalidate(String region);

    ElementAttributes getElementAttributes(String region);

    /**
     * Delete the meta data repository.
     */
    void delete();

    int getCount();

    int getSize();

    String chooseLru();

    /**
     * Updates the local meta data with the remote one.
     *
     */
    void update();

    int getLruBucketNumber(String key);

    boolean exists(String key);

}
