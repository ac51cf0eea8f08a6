package com.sap.util.cache;

import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.exception.CacheRuntimeException;

import java.util.Iterator;
import java.util.Properties;

/**
 * Entry point of the cache API: getInstance returns the process-wide factory, loading the
 * implementation by name on first use.
 */
public abstract class CacheRegionFactory {

    private static final String IMPLEMENTATION = "com.sap.util.cache.impl.CacheRegionFactoryImpl";

    private static volatile CacheRegionFactory msFactory;

    protected CacheRegionFactory() {
    }

    protected static void setInternalFactory(CacheRegionFactory factory) {
        msFactory = factory;
    }

    public static synchronized CacheRegionFactory getInstance() {
        if (msFactory == null) {
            try {
                // initializing the implementation class registers it through setInternalFactory
                Class.forName(IMPLEMENTATION, true, CacheRegionFactory.class.getClassLoader());
            } catch (ClassNotFoundException exc) {
                throw new CacheRuntimeException("The cache implementation " + IMPLEMENTATION + " is not available.");
            }
        }
        return msFactory;
    }

    public abstract CacheFeatureSet getFeatureSet();

    /**
     * One CacheRegion for each defined region.
     */
    public abstract Iterator iterateRegions();

    /**
     * A new wrapper on every call, or null when the region is unknown.
     */
    public abstract CacheRegion getCacheRegion(String region);

    public abstract void defineRegion(String regionName, String storagePlugin, String evictionPolicy,
            RegionConfigurationInfo configuration) throws CacheException;

    public abstract void defineRegion(String regionName, String storagePlugin, String evictionPolicy,
            Properties configuration) throws CacheException;

    /**
     * Registers the copy-only storage as /vmc/storage/base_sc_copyonly_storage and the LRU policy as
     * /vmc/eviction/base_sc_lru_eviction_policy.
     */
    public abstract void initDefaultPluggables() throws CacheException;

}
