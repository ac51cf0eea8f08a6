// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.admin;

import java.util.HashMap;

/**
 * The admins by name; get() is the admin named "Default".
 */
public class CacheAdminFactory
{
  private static final CacheAdminFactory factory = new CacheAdminFactory() ;

  private final HashMap admins = new HashMap() ;

  public static CacheAdminFactory createFactory ()
  {
    return factory ;
  }

  public CacheAdmin get ()
  {
    return get ("Default") ;
  }

  public synchronized CacheAdmin get (String name)
  {
    CacheAdmin admin = (CacheAdmin) admins.get (name) ;
    if (admin == null) {
      admin = new CacheAdmin() ;
      admins.put (name, admin) ;
    }
    return admin ;
  }
}
