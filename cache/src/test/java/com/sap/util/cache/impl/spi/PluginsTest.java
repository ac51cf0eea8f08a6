/*
 * Runs the cache's storage plug-ins and eviction policies through the start-up sequence a cache
 * engine uses, then checks what each one reports back. The helper started calls init with a
 * "/test" domain property, installs a context that names the region, and then calls start.
 * storagePlugins runs one scenario against four storage classes: groups, attributes, the default
 * group, invalidate and remove. It also checks that two instances started on one region see the
 * same data. The eviction tests drive onPut, onAccess and updateBucket and check choose, getCount
 * and getSize. Each kind and each test gets its own region name, so their data stays apart.
 */
package com.sap.util.cache.impl.spi;

import static org.junit.Assert.*;

import com.sap.util.cache.EvictionPeriod;
import com.sap.util.cache.impl.spi.policy.CommonHeuristicLruEvictionPolicy;
import com.sap.util.cache.impl.spi.policy.CommonLRUEvictionPolicy;
import com.sap.util.cache.impl.spi.policy.ElementAttributesImpl;
import com.sap.util.cache.impl.spi.storage.CommonFastSCCopyOnlyStorage;
import com.sap.util.cache.impl.spi.storage.CommonFastSCMappableStorage;
import com.sap.util.cache.impl.spi.storage.CommonSCCopyOnlyStorage;
import com.sap.util.cache.impl.spi.storage.CommonSCMappableStorage;
import com.sap.util.cache.spi.Pluggable;
import com.sap.util.cache.spi.PluginContext;
import com.sap.util.cache.spi.policy.ElementAttributes;
import com.sap.util.cache.spi.policy.EvictionPolicy;
import com.sap.util.cache.spi.storage.StoragePlugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * The plug-ins driven as a cache engine drives them: init, setPluginContext, start.
 */
public class PluginsTest
{

  /**
   * Keeps the host's order: init with a path built from the plug-in's own name, then
   * setPluginContext, then start. It returns the same instance so callers can cast it to its
   * plug-in interface.
   */
  private static Pluggable started (Pluggable plugin, final String region) throws Exception
  {
    Properties props = new Properties() ;
    props.setProperty ("domain", "/test") ;
    plugin.init ("/test/" + plugin.getName(), props) ;
    plugin.setPluginContext (new PluginContext() {
      public String getRegionName ()
      {
        return region ;
      }
    }) ;
    plugin.start() ;
    return plugin ;
  }

  /**
   * Builds a HashMap from alternating keys and values; for example map ("color", "red") gives
   * {color=red}. An odd number of arguments fails on pairs[i + 1].
   */
  private static Map map (Object... pairs)
  {
    Map map = new HashMap() ;
    for (int i = 0 ; i < pairs.length ; i += 2) map.put (pairs[i], pairs[i + 1]) ;
    return map ;
  }

  @Test
  public void storagePlugins () throws Exception
  {
    StoragePlugin[] kinds = {new CommonSCCopyOnlyStorage(), new CommonSCMappableStorage(),
                             new CommonFastSCCopyOnlyStorage(), new CommonFastSCMappableStorage()} ;
    for (int i = 0 ; i < kinds.length ; i++) {
      // A region per index keeps the four storage kinds from sharing entries, since instances on
      // one region share their data.
      String region = "storage" + i ;
      String kind = kinds[i].getClass().getName() ;
      StoragePlugin s = (StoragePlugin) started (kinds[i], region) ;
      s.insertGroup ("g") ;
      assertTrue (kind, s.existsGroup ("g")) ;
      // The system attribute _groupName places k1 in group g. k2 is put without attributes and
      // lands in the "_Default" group, which the assertion on k2 below checks.
      s.put ("k1", "v1", map ("color", "red"), map ("_groupName", "g")) ;
      s.put ("k2", "v2") ;
      assertEquals (kind, "v1", s.get ("g", "k1", true)) ;
      // Looked up in group g, k2 is not found because it lives in "_Default".
      assertNull (kind, s.get ("g", "k2", true)) ;
      assertEquals (kind, "v2", s.get ("_Default", "k2", false)) ;
      assertEquals (kind, map ("color", "red"), s.getAttributes ("g", "k1", true)) ;
      assertEquals (kind, "g", s.getSystemAttributes ("k1", true).get ("_groupName")) ;
      assertEquals (kind, new HashSet (Arrays.asList ("k1")), new HashSet (s.keySet ("g"))) ;
      assertTrue (kind, s.values().contains ("v1")) ;
      // size counts the entries of all groups: k1 in g plus k2 in "_Default".
      assertEquals (kind, 2, s.size()) ;
      assertTrue (kind, s.getSize ("k1") > 0) ;
      assertTrue (kind, s.getGroupSet().contains ("g")) ;

      // a second instance on the same region sees the same data
      StoragePlugin other = (StoragePlugin) started ((StoragePlugin) kinds[i].getClass().newInstance(), region) ;
      // The two-argument get finds k1 without naming its group.
      assertEquals (kind, "v1", other.get ("k1", true)) ;

      // invalidate drops the value for every instance on the region, and getSize then reports -1.
      // The attributes stay, as the next checks show.
      s.invalidate ("k1") ;
      assertNull (kind, other.get ("k1", true)) ;
      assertEquals (kind, -1, s.getSize ("k1")) ;
      assertEquals (kind, map ("color", "red"), s.getAttributes ("k1", true)) ;

      s.remove ("k2") ;
      assertFalse (kind, s.exists ("k2")) ;
      // k3 goes into g, and removeGroup with true removes the group together with its entries, so
      // k3 is gone afterwards.
      s.put ("k3", "v3", map ("_groupName", "g"), true) ;
      s.removeGroup ("g", true) ;
      assertFalse (kind, s.existsGroup ("g")) ;
      assertNull (kind, s.get ("k3", true)) ;
      s.shutdown() ;
    }
  }

  @Test
  public void evictionPolicies () throws Exception
  {
    EvictionPolicy[] kinds = {new CommonLRUEvictionPolicy(), new CommonHeuristicLruEvictionPolicy()} ;
    for (int i = 0 ; i < kinds.length ; i++) {
      String kind = kinds[i].getClass().getName() ;
      EvictionPolicy p = (EvictionPolicy) started (kinds[i], "eviction" + i) ;
      long now = System.currentTimeMillis() ;
      String[] keys = {"a", "b", "c"} ;
      for (int k = 0 ; k < keys.length ; k++) {
        // The first two arguments are sizes. getSize on the attributes returns the first one
        // (100), and the LRU policy's total counts both, as the 330 below shows.
        p.onPut (keys[k], new ElementAttributesImpl (100, 10, now, now, -1, -1)) ;
        // One age step after each put places a, b and c in successive buckets, so a is the oldest.
        p.updateBucket() ;
      }
      assertEquals (kind, 3, p.getCount()) ;
      // the heuristic policy counts the footprint of its metadata too
      int size = p.getSize() ;
      // For the plain LRU policy the total is 3 × (100 + 10) = 330.
      if (i == 0) assertEquals (kind, 330, size) ;
      else assertTrue (kind, size > 330) ;
      assertTrue (kind, p.exists ("b")) ;
      assertEquals (kind, 100, p.getElementAttributes ("b").getSize()) ;

      // a was put first, so it is chosen. After onAccess and an age step it becomes the newest,
      // and b is chosen next.
      assertEquals (kind, "a", p.choose()) ;
      p.onAccess ("a") ;
      p.updateBucket() ;
      assertEquals (kind, "b", p.choose()) ;

      // Invalidating c keeps it counted, but its first size (100) leaves the total.
      p.onInvalidate ("c") ;
      assertEquals (kind, 3, p.getCount()) ;
      assertEquals (kind, size - 100, p.getSize()) ;
      p.onRemove ("b") ;
      assertEquals (kind, 2, p.getCount()) ;
      // the heuristic policy may shrink its metadata on a remove
      if (i == 0) assertEquals (kind, size - 210, p.getSize()) ;
      else assertTrue (kind, p.getSize() < size - 100) ;
      assertFalse (kind, p.exists ("b")) ;
      // c is still chosen after its invalidation, because a was accessed and b has been removed.
      assertEquals (kind, "c", p.choose()) ;
      p.shutdown() ;
    }
  }

  @Test
  public void chooseStaysLeastRecentlyUsedOverManyAgeSteps () throws Exception
  {
    // "old" and "kept" go into different buckets, and removing "old" leaves the oldest bucket
    // empty.
    EvictionPolicy p = (EvictionPolicy) started (new CommonLRUEvictionPolicy(), "aging") ;
    long now = System.currentTimeMillis() ;
    p.onPut ("old", new ElementAttributesImpl (1, 0, now, now, -1, -1)) ;
    p.updateBucket() ;
    p.onPut ("kept", new ElementAttributesImpl (1, 0, now, now, -1, -1)) ;
    p.onRemove ("old") ;
    // the host ages the keys once a period; after a full round the current bucket comes back
    // to the emptied oldest one
    for (int i = 0 ; i < 9 ; i++) p.updateBucket() ;
    // "new" lands in the bucket that held "old", yet choose must still return "kept", the key
    // least recently used.
    p.onPut ("new", new ElementAttributesImpl (1, 0, now, now, -1, -1)) ;
    assertEquals ("kept", p.choose()) ;
    p.shutdown() ;
  }

  @Test
  public void rePutAfterInvalidateCountsTheKeyOnce () throws Exception
  {
    EvictionPolicy p = (EvictionPolicy) started (new CommonLRUEvictionPolicy(), "reput") ;
    long now = System.currentTimeMillis() ;
    // The key is put, invalidated and put again. The second put must replace its entry, not add
    // one, so the count stays 1 and the size is 5 + 0.
    p.onPut ("k", new ElementAttributesImpl (5, 0, now, now, -1, -1)) ;
    p.onInvalidate ("k") ;
    p.onPut ("k", new ElementAttributesImpl (5, 0, now, now, -1, -1)) ;
    assertEquals (1, p.getCount()) ;
    assertEquals (5, p.getSize()) ;
    p.onRemove ("k") ;
    assertEquals (0, p.getCount()) ;
    p.shutdown() ;
  }

  @Test
  public void heuristicRePutKeepsTheStoredSizes () throws Exception
  {
    EvictionPolicy p = (EvictionPolicy) started (new CommonHeuristicLruEvictionPolicy(), "keep") ;
    long now = System.currentTimeMillis() ;
    p.onPut ("k", new ElementAttributesImpl (100, 10, now, now, -1, -1)) ;
    // The heuristic total includes its metadata, so the test reads it instead of computing it.
    int size = p.getSize() ;
    // -1 keeps the sizes stored for the key
    p.onPut ("k", new ElementAttributesImpl (-1, -1, now, now, -1, -1)) ;
    assertEquals (size, p.getSize()) ;
    p.shutdown() ;
  }

  @Test
  public void expiredEntryStillShowsItsAttributes () throws Exception
  {
    EvictionPolicy p = (EvictionPolicy) started (new CommonHeuristicLruEvictionPolicy(), "expired") ;
    long now = System.currentTimeMillis() ;
    // The seven-argument constructor sets an absolute eviction time 30 ms ahead and an HOURLY
    // eviction period.
    p.onPut ("k", new ElementAttributesImpl (5, 0, now, now, -1, now + 30, EvictionPeriod.HOURLY)) ;
    // Sleeping 50 ms passes that eviction time. The policy must still return the stored
    // attributes.
    Thread.sleep (50) ;
    // the host finds the entries to evict by their eviction time
    ElementAttributes attributes = p.getElementAttributes ("k") ;
    assertEquals (now + 30, attributes.getAbsEvictionTime()) ;
    assertEquals (EvictionPeriod.HOURLY, attributes.getEvictionPeriod()) ;
    p.shutdown() ;
  }

}
