/*
 * Supplies the cache-region factory backed by the vmc cache. Loading the class registers an
 * instance as the internal factory, and its methods look up regions, iterate them, define new ones
 * from a configuration, and register default storage and eviction plugins. Lookups wrap each vmc
 * region in CacheRegionImpl, either directly from the cache manager or, when the manager has none,
 * through a CacheRegionProxy over the admin. Both defineRegion overloads check their arguments for
 * null, define the region through the admin, then copy settings into its RegionConfiguration. Vmc
 * cache exceptions are logged and mapped, while other runtime exceptions pass through unmapped.
 */
package com.sap.util.cache.impl;

import com.sap.util.cache.CacheFeatureSet;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.CacheRegionFactory;
import com.sap.util.cache.RegionConfigurationInfo;
import com.sap.util.cache.exception.CacheException;
import com.sap.util.cache.exception.CacheRuntimeException;
import com.sap.util.cache.impl.util.ExceptionMapper;
import com.sap.vmc.cache.CacheManagerFactory;
import com.sap.vmc.cache.admin.CacheAdmin;
import com.sap.vmc.cache.admin.CacheAdminFactory;
import com.sap.vmc.cache.admin.CacheRegionAdmin;
import com.sap.vmc.cache.admin.PluginType;
import com.sap.vmc.cache.admin.RegionConfiguration;
import com.sap.vmc.cache.core.QuotaLevel;
import com.sap.vmc.cache.core.RegionScope;
import com.sap.vmc.cache.impl.CacheRegionProxy;
import com.sap.vmc.cache.impl.spi.policy.LRUEvictionPolicy;
import com.sap.vmc.cache.impl.spi.storage.SCCopyOnlyStorage;
import com.sap.vmc.cache.spi.Pluggable;
import com.sap.vmc.logging.Location;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class CacheRegionFactoryImpl extends CacheRegionFactory {

    private static final Location msLoc = Location.getLocation(CacheRegionFactoryImpl.class);

    /**
     * A single feature set shared by every caller of getFeatureSet; it reports every feature as
     * unsupported.
     */
    final CacheFeatureSet mFeatureSet = new CacheFeatureSetImpl();

    static {
        // Runs once at class load and hands a new instance to setInternalFactory in the base
        // class.
        setInternalFactory(new CacheRegionFactoryImpl());
    }

    public CacheFeatureSet getFeatureSet() {
        return mFeatureSet;
    }

    /**
     * Each call asks the admin factory for an admin and wraps its region iterator, so that
     * elements come out as CacheRegionImpl objects.
     */
    public Iterator iterateRegions() {
        final CacheAdmin cacheAdmin = CacheAdminFactory.createFactory().get();
        return new IteratorImpl(cacheAdmin.iterateRegions());
    }

    /**
     * Tries the cache manager first. Only when it returns null does the method check the admin
     * named Default and, if that admin knows the region, wrap a CacheRegionProxy. It returns null
     * when neither source has the region, and a new wrapper object on every successful call.
     */
    public CacheRegion getCacheRegion(String region) {
        com.sap.vmc.cache.CacheRegion targetRegion = CacheManagerFactory.getInstance().getRegion(region);
        if (targetRegion != null) {
            return new CacheRegionImpl(targetRegion);
        }
        final CacheAdmin cacheAdmin = CacheAdminFactory.createFactory().get("Default");
        if (cacheAdmin.existsRegion(region)) {
            targetRegion = new CacheRegionProxy(region, cacheAdmin);
            return new CacheRegionImpl(targetRegion);
        }
        return null;
    }

    /**
     * Rejects each null argument with a NullPointerException naming it before any admin work
     * starts, so no region is defined on null input.
     */
    public void defineRegion(String regionName, String storagePlugin, String evictionPolicy,
            RegionConfigurationInfo configuration) throws CacheException {
        if (regionName == null) {
            throw new NullPointerException("The parameter \"regionName\" is null");
        }
        if (storagePlugin == null) {
            throw new NullPointerException("The parameter \"storagePlugin\" is null");
        }
        if (evictionPolicy == null) {
            throw new NullPointerException("The parameter \"evictionPolicy\" is null");
        }
        if (configuration == null) {
            throw new NullPointerException("The parameter \"configuration\" is null");
        }

        try {
            final CacheAdmin cacheAdmin = CacheAdminFactory.createFactory().get();

            final CacheRegionAdmin regionAdmin = cacheAdmin.defineRegion(regionName);
            final RegionConfiguration regionConfig = regionAdmin.getRegionConfiguration();

            regionConfig.setStoragePluginName(storagePlugin);
            regionConfig.setEvictionPolicyName(evictionPolicy);

            // Goes through translateByteToRegionScope, so a scope outside 0 to 3 throws
            // CacheRuntimeException, which the catch below does not intercept.
            regionConfig.setInvalidationScope(translateByteToRegionScope(configuration.getInvalidationScope()));

            // quota levels: 2 = start of eviction, 1 = critical, 0 = upper limit
            regionConfig.setSizeQuota(getQuotaMap(configuration.getSizeQuotaLong((byte) 2),
                    configuration.getSizeQuotaLong((byte) 1), configuration
                            .getSizeQuotaLong((byte) 0)));
            // Uses the same level order as the size quota above, but reads getCountQuota instead
            // of the long-valued size getter.
            regionConfig.setCountQuota(getQuotaMap(configuration.getCountQuota((byte) 2), configuration
                    .getCountQuota((byte) 1), configuration.getCountQuota((byte) 0)));

            regionConfig.setTraceMode(configuration.getTraceMode());

            regionConfig.setSynchronous(configuration.isSynchronous());

            regionConfig.setClientDependent(configuration.isClientDependent());

        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }

    }

    /**
     * Same null checks as the overload above. Afterwards, only the settings whose property keys
     * are present are applied to the new region's configuration.
     */
    public void defineRegion(String regionName, String storagePlugin, String evictionPolicy, Properties configuration)
            throws CacheException {
        if (regionName == null) {
            throw new NullPointerException("The parameter \"regionName\" is null");
        }
        if (storagePlugin == null) {
            throw new NullPointerException("The parameter \"storagePlugin\" is null");
        }
        if (evictionPolicy == null) {
            throw new NullPointerException("The parameter \"evictionPolicy\" is null");
        }
        if (configuration == null) {
            throw new NullPointerException("The parameter \"configuration\" is null");
        }

        try {
            final CacheAdmin cacheAdmin = CacheAdminFactory.createFactory().get();

            final CacheRegionAdmin regionAdmin = cacheAdmin.defineRegion(regionName);
            final RegionConfiguration regionConfig = regionAdmin.getRegionConfiguration();

            regionConfig.setStoragePluginName(storagePlugin);
            regionConfig.setEvictionPolicyName(evictionPolicy);

            String invalidationScopeStr = (String) configuration.get("_INVALIDATION_SCOPE");
            if (invalidationScopeStr != null) {
                // Byte.parseByte throws NumberFormatException on non-numeric text; that is not a
                // cache exception, so it passes through the catch unmapped. A parsed value outside
                // 0 to 3 fails in translateByteToRegionScope.
                byte invalidationScope = Byte.parseByte(invalidationScopeStr);
                regionConfig.setInvalidationScope(translateByteToRegionScope(invalidationScope));
            }

            String traceModeStr = (String) configuration.get("_LOGGING_MODE");
            if (traceModeStr != null) {
                // new Boolean(text) is true only for "true" in any letter case; any other text,
                // such as "yes" or "1", gives false.
                boolean loggingMode = new Boolean(traceModeStr).booleanValue();
                regionConfig.setTraceMode(loggingMode);
            }

            String synchronousStr = (String) configuration.get("_SYNCHRONOUS");
            if (synchronousStr != null) {
                boolean synchronous = new Boolean(synchronousStr).booleanValue();
                regionConfig.setSynchronous(synchronous);
            }

            String clientDependentStr = (String) configuration.get("_CLIENT_DEPENDENT");
            if (clientDependentStr != null) {
                boolean clientDependent = new Boolean(clientDependentStr).booleanValue();
                regionConfig.setClientDependent(clientDependent);
            }

            String startOfEvictionSizeStr = configuration.getProperty("_SIZE_START_OF_EVICTION_THRESHOLD");
            String criticalLimitStr = configuration.getProperty("_SIZE_CRITICAL_LIMIT_THRESHOLD");
            String upperLimitStr = configuration.getProperty("_SIZE_UPPER_LIMIT_THRESHOLD");

            // Collects only the thresholds whose properties are set. For example, setting only
            // _SIZE_UPPER_LIMIT_THRESHOLD to 500 yields a one-entry map with UPPER_LIMIT mapped to
            // Integer 500. A non-numeric value makes new Integer throw NumberFormatException
            // outside the catch's reach.
            Map sizeMap = new HashMap();

            if (startOfEvictionSizeStr != null) {
                sizeMap.put(QuotaLevel.START_OF_EVICTION_LIMIT, new Integer(startOfEvictionSizeStr));
            }

            if (criticalLimitStr != null) {
                sizeMap.put(QuotaLevel.CRITICAL_LIMIT, new Integer(criticalLimitStr));
            }

            if (upperLimitStr != null) {
                sizeMap.put(QuotaLevel.UPPER_LIMIT, new Integer(upperLimitStr));
            }

            // Called even when no size property is set, in which case an empty map is passed.
            regionConfig.setSizeQuota(sizeMap);

        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    /**
     * Creates one copy-only storage plugin and one LRU eviction policy. Each is initialised under
     * its path name with null as the second argument, then registered under the same path with its
     * plugin type, and init runs before registration in both cases.
     */
    public void initDefaultPluggables() throws CacheException {
        try {
            final CacheAdmin cacheAdmin = CacheAdminFactory.createFactory().get();

            Pluggable storagePlugin = new SCCopyOnlyStorage();
            storagePlugin.init("/vmc/storage/base_sc_copyonly_storage", null);
            cacheAdmin.registerPlugin("/vmc/storage/base_sc_copyonly_storage",
                    storagePlugin, PluginType.STORAGE_PLUGIN);

            Pluggable evictionPlugin = new LRUEvictionPolicy();
            evictionPlugin.init("/vmc/eviction/base_sc_lru_eviction_policy",
                    null);
            cacheAdmin.registerPlugin("/vmc/eviction/base_sc_lru_eviction_policy", evictionPlugin,
                    PluginType.EVICTION_PLUGIN);
        } catch (com.sap.vmc.cache.exception.CacheException exc) {
            throw ExceptionMapper.logAndMap(msLoc, exc);
        }
    }

    /**
     * Wraps a vmc region iterator so that each element is returned as a CacheRegionImpl; null
     * elements stay null, and remove is forwarded to the underlying iterator.
     */
    private static class IteratorImpl implements Iterator {

        final Iterator mTarget;

        IteratorImpl(final Iterator target) {
            mTarget = target;
        }

        public boolean hasNext() {
            return mTarget.hasNext();
        }

        public Object next() {
            final Object region = mTarget.next();
            return region == null ? null : new CacheRegionImpl((com.sap.vmc.cache.CacheRegion) region);
        }

        public void remove() {
            mTarget.remove();
        }

    }

    /**
     * Maps the byte scope codes 0, 1, 2 and 3 to NONE, LOCAL, INSTANCE and CLUSTER. For example, 2
     * gives SCOPE_INSTANCE, while 4 throws CacheRuntimeException with the message "The region
     * scope 4 is not supported."
     */
    private static RegionScope translateByteToRegionScope(final byte scope) {
        switch (scope) {
        case 0:
            return RegionScope.SCOPE_NONE;
        case 1:
            return RegionScope.SCOPE_LOCAL;
        case 2:
            return RegionScope.SCOPE_INSTANCE;
        case 3:
            return RegionScope.SCOPE_CLUSTER;
        default:
            throw new CacheRuntimeException("The region scope " + scope + " is not supported.");
        }
    }

    /**
     * Always builds a three-entry map keyed by QuotaLevel with Long values. For example, arguments
     * 80, 90 and 100 give START_OF_EVICTION_LIMIT 80, CRITICAL_LIMIT 90 and UPPER_LIMIT 100.
     */
    private static Map getQuotaMap(final long startOfEvictionLimit, final long criticalLimit, final long upperLimit) {
        final Map map = new HashMap(3);
        map.put(QuotaLevel.START_OF_EVICTION_LIMIT, new Long(startOfEvictionLimit));
        map.put(QuotaLevel.CRITICAL_LIMIT, new Long(criticalLimit));
        map.put(QuotaLevel.UPPER_LIMIT, new Long(upperLimit));
        return map;
    }

}
