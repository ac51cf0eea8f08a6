package com.sap.util.examples;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheGroup;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.CacheRegionFactory;

/**
 * Defines a cache region, caches objects in it and in a group, and removes and invalidates some.
 */
public class CacheExample
{

  public static void main (String[] args) throws Exception
  {
    CacheRegionFactory factory = CacheRegionFactory.getInstance() ;
    factory.initDefaultPluggables() ;
    Properties config = new Properties() ;
    config.setProperty ("_INVALIDATION_SCOPE", "1") ;
    config.setProperty ("_SIZE_UPPER_LIMIT_THRESHOLD", "100000") ;
    factory.defineRegion ("products", "/vmc/storage/base_sc_copyonly_storage",
                          "/vmc/eviction/base_sc_lru_eviction_policy", config) ;
    CacheRegion region = factory.getCacheRegion ("products") ;
    System.out.println ("region " + region.getRegionConfigurationInfo().getName()
                        + ", upper size limit " + region.getRegionConfigurationInfo().getSizeQuotaLong ((byte) 0)) ;

    CacheFacade facade = region.getCacheFacade() ;
    facade.put ("p1", "Pencil") ;
    facade.put ("p2", "Eraser") ;
    CacheGroup books = region.getCacheGroup ("books") ;
    books.put ("b1", "Java in a Nutshell", attributes ("lang", "en")) ;
    books.put ("b2", "Der Process", attributes ("lang", "de")) ;
    books.put ("b3", "Moby Dick", attributes ("lang", "en")) ;
    System.out.println ("region keys: " + facade.keySet()) ;
    System.out.println ("group books: " + books.keySet() + ", b1 = " + books.get ("b1")
                        + ", attributes of b2 = " + books.getAttributes ("b2")) ;

    books.remove (attributes ("lang", "en")) ;
    System.out.println ("after removing lang=en from books: " + books.keySet()) ;
    region.getCacheControl().invalidate ("p1") ;
    System.out.println ("after invalidating p1: p1 = " + facade.get ("p1") + ", region keys: " + facade.keySet()) ;
  }

  private static Map attributes (String name, String value)
  {
    Map attributes = new HashMap() ;
    attributes.put (name, value) ;
    return attributes ;
  }

}
