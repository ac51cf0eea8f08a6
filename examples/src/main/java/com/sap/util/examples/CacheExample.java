/*
 * Shows the cache in two parts. Through the public API, main defines the region "products" with
 * named storage and eviction plug-ins. It stores plain entries through the facade and entries with
 * attributes in the group "books", then removes some by attribute and invalidates one. host then
 * plays the cache engine itself: it starts a storage and an LRU policy on one region and keeps
 * both informed on every put. It then evicts the keys the policy chooses until the tracked size
 * falls to half. All results are printed to stdout.
 */
package com.sap.util.examples;

import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheGroup;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.CacheRegionFactory;
import com.sap.util.cache.impl.spi.policy.CommonLRUEvictionPolicy;
import com.sap.util.cache.impl.spi.policy.ElementAttributesImpl;
import com.sap.util.cache.impl.spi.storage.CommonSCCopyOnlyStorage;
import com.sap.util.cache.spi.PluginContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Defines a cache region, caches objects in it and in a group, and removes and invalidates some.
 * Then it does a cache engine's part for a storage plug-in and an eviction policy.
 */
public class CacheExample
{

  public static void main (String[] args) throws Exception
  {
    CacheRegionFactory factory = CacheRegionFactory.getInstance() ;
    // The default plug-ins are registered first, because defineRegion refers to them by path.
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

    // The group's remove is given an attribute map instead of a key, to remove the entries matched
    // by lang=en.
    books.remove (attributes ("lang", "en")) ;
    System.out.println ("after removing lang=en from books: " + books.keySet()) ;
    // Invalidation goes through the region's CacheControl. The facade's get then shows what is
    // left for p1.
    region.getCacheControl().invalidate ("p1") ;
    System.out.println ("after invalidating p1: p1 = " + facade.get ("p1") + ", region keys: " + facade.keySet()) ;

    host() ;
  }

  // what a cache engine does with the plug-ins of a region
  private static void host () throws Exception
  {
    // One context serves both plug-ins, so both run on the region "hosted".
    PluginContext context = new PluginContext() {
      public String getRegionName ()
      {
        return "hosted" ;
      }
    } ;
    CommonSCCopyOnlyStorage storage = new CommonSCCopyOnlyStorage() ;
    storage.init ("/example/storage", new Properties()) ;
    storage.setPluginContext (context) ;
    storage.start() ;
    CommonLRUEvictionPolicy policy = new CommonLRUEvictionPolicy() ;
    policy.init ("/example/lru", new Properties()) ;
    policy.setPluginContext (context) ;
    policy.start() ;

    String[] keys = {"k1", "k2", "k3", "k4"} ;
    for (int i = 0 ; i < keys.length ; i++) {
      storage.put (keys[i], "value " + (i + 1)) ;
      long now = System.currentTimeMillis() ;
      // The policy is given the size the storage reports for the value, with 0 as the second size.
      policy.onPut (keys[i], new ElementAttributesImpl (storage.getSize (keys[i]), 0, now, now, -1, -1)) ;
      // one age step per put, as the engine's timer would do
      policy.updateBucket() ;
    }
    for (int i = 0 ; i < keys.length ; i++) {
      System.out.println ("hosted " + keys[i] + " = " + storage.get (keys[i], true)) ;
    }
    // Accessing k1 and taking an age step makes it the newest, so the eviction order becomes k2,
    // k3, k4.
    policy.onAccess ("k1") ;
    policy.updateBucket() ;

    // If each of the four entries had size s, the limit would be 2s, and the loop would evict k2
    // and k3, leaving k1 and k4.
    int limit = policy.getSize() / 2 ;
    System.out.println ("entries " + policy.getCount() + ", size " + policy.getSize() + ", limit " + limit) ;
    while (policy.getSize() > limit) {
      String key = policy.choose() ;
      // Each chosen key is evicted from the storage and reported to the policy with onRemove,
      // which is what lowers getSize.
      storage.evict (key) ;
      policy.onRemove (key) ;
      System.out.println ("evicted " + key) ;
    }
    System.out.println ("left: " + storage.keySet() + ", size " + policy.getSize()) ;
    policy.shutdown() ;
    storage.shutdown() ;
  }

  private static Map attributes (String name, String value)
  {
    Map attributes = new HashMap() ;
    attributes.put (name, value) ;
    return attributes ;
  }

}
