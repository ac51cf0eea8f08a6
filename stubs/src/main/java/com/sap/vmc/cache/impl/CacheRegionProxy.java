// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.CacheControl;
import com.sap.vmc.cache.CacheFacade;
import com.sap.vmc.cache.CacheGroup;
import com.sap.vmc.cache.CacheRegion;
import com.sap.vmc.cache.admin.CacheAdmin;
import com.sap.vmc.cache.core.RegionConfigurationInfo;

import java.util.Set;

/**
 * Forwards each call to the admin's region of that name, looked up per call.
 */
public class CacheRegionProxy implements CacheRegion
{
  private final String regionName ;
  private final CacheAdmin admin ;

  public CacheRegionProxy (String regionName, CacheAdmin admin)
  {
    this.regionName = regionName ;
    this.admin = admin ;
  }

  private CacheRegion target ()
  {
    return admin.getRegion (regionName) ;
  }

  public RegionConfigurationInfo getRegionConfigurationInfo ()
  {
    return target().getRegionConfigurationInfo() ;
  }

  public CacheControl getCacheControl ()
  {
    return target().getCacheControl() ;
  }

  public CacheFacade getCacheFacade ()
  {
    return target().getCacheFacade() ;
  }

  public CacheGroup getCacheGroup (String group)
  {
    return target().getCacheGroup (group) ;
  }

  public Set getCacheGroupNames ()
  {
    return target().getCacheGroupNames() ;
  }

  public void removeCacheGroup ()
  {
    target().removeCacheGroup() ;
  }

  public void removeCacheGroup (boolean synchronous, boolean suppressInvalidation)
  {
    target().removeCacheGroup (synchronous, suppressInvalidation) ;
  }

  public void removeCacheGroup (String group)
  {
    target().removeCacheGroup (group) ;
  }

  public void removeCacheGroup (String group, boolean synchronous, boolean suppressInvalidation)
  {
    target().removeCacheGroup (group, synchronous, suppressInvalidation) ;
  }
}
