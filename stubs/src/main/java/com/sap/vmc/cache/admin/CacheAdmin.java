// Stand-in for the VM container's cache engine (com.sap.vmc.cache): in-memory, in-process.
package com.sap.vmc.cache.admin;

import com.sap.vmc.cache.CacheRegion;
import com.sap.vmc.cache.exception.CacheException;
import com.sap.vmc.cache.exception.RegionExistsException;
import com.sap.vmc.cache.impl.LocalRegion;
import com.sap.vmc.cache.spi.Pluggable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Defines the regions; registered plug-ins and the plug-in names given to a region are not used.
 */
public class CacheAdmin
{
  private final LinkedHashMap regions = new LinkedHashMap() ;
  private int nextId = 1 ;

  CacheAdmin ()
  {
  }

  /**
   * The regions, in definition order; remove undefines the region last returned.
   */
  public synchronized Iterator iterateRegions ()
  {
    final Iterator it = new ArrayList (regions.values()).iterator() ;
    return new Iterator() {
      private LocalRegion last ;

      public boolean hasNext ()
      {
        return it.hasNext() ;
      }

      public Object next ()
      {
        last = (LocalRegion) it.next() ;
        return last ;
      }

      public void remove ()
      {
        synchronized (CacheAdmin.this) {
          regions.values().remove (last) ;
        }
      }
    } ;
  }

  public synchronized boolean existsRegion (String name)
  {
    return regions.containsKey (name) ;
  }

  public synchronized CacheRegionAdmin defineRegion (String name) throws CacheException
  {
    if (regions.containsKey (name)) throw new RegionExistsException ("The region " + name + " already exists.") ;
    LocalRegion region = new LocalRegion (name, nextId++) ;
    regions.put (name, region) ;
    return region ;
  }

  public void registerPlugin (String name, Pluggable plugin, PluginType type) throws CacheException
  {
  }

  public synchronized CacheRegion getRegion (String name)
  {
    return (CacheRegion) regions.get (name) ;
  }
}
