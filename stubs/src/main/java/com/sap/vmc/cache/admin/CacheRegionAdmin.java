// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.admin;

public interface CacheRegionAdmin
{
  /**
   * The region's live configuration: a change takes effect at once.
   */
  public RegionConfiguration getRegionConfiguration () ;
}
