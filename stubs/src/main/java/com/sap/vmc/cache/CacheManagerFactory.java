// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache;

import com.sap.vmc.cache.admin.CacheAdminFactory;

public class CacheManagerFactory
{
  private static final CacheManagerFactory instance = new CacheManagerFactory() ;

  public static CacheManagerFactory getInstance ()
  {
    return instance ;
  }

  /**
   * The region of the default admin, or null.
   */
  public CacheRegion getRegion (String name)
  {
    return CacheAdminFactory.createFactory().get().getRegion (name) ;
  }
}
