package com.sap.util.cache;

import java.util.Set;

/**
 * A cache region: its settings, its invalidation control, the facade over all its entries and
 * its named groups.
 */
public interface CacheRegion {

    public RegionConfigurationInfo getRegionConfigurationInfo();

    public CacheControl getCacheControl();

    public CacheFacade getCacheFacade();

    /**
     * The group is created when first asked for.
     */
    public CacheGroup getCacheGroup(String group);

    public Set getCacheGroupNames();

    public void removeCacheGroup();

    public void removeCacheGroup(boolean synchronous, boolean suppressInvalidation);

    public void removeCacheGroup(String group);

    public void removeCacheGroup(String group, boolean synchronous, boolean suppressInvalidation);

    public void close();

}
