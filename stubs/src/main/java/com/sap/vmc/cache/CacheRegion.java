// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache;

import com.sap.vmc.cache.core.RegionConfigurationInfo;

import java.util.Set;

public interface CacheRegion
{
  public RegionConfigurationInfo getRegionConfigurationInfo () ;

  public CacheControl getCacheControl () ;

  public CacheFacade getCacheFacade () ;

  public CacheGroup getCacheGroup (String group) ;

  public Set getCacheGroupNames () ;

  public void removeCacheGroup () ;

  public void removeCacheGroup (boolean synchronous, boolean suppressInvalidation) ;

  public void removeCacheGroup (String group) ;

  public void removeCacheGroup (String group, boolean synchronous, boolean suppressInvalidation) ;
}
