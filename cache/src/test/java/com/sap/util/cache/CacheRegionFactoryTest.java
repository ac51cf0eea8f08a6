/*
 * Exercises the cache API through the process-wide factory. Setup registers the default plug-ins
 * once, then each test defines its own region under a distinct name, because defining a name twice
 * fails. The tests read region settings back, then drive puts, reads, attribute patterns, groups,
 * expiry and invalidation through a region's facade, groups and control.
 */
package com.sap.util.cache;

import static org.junit.Assert.*;

import com.sap.util.cache.exception.CacheRuntimeException;
import com.sap.util.cache.exception.GroupNotExistsException;
import com.sap.util.cache.exception.RegionExistsException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class CacheRegionFactoryTest
{

  /**
   * Names under which initDefaultPluggables registers the copy-only storage and the LRU policy;
   * every region here uses them.
   */
  private static final String STORAGE = "/vmc/storage/base_sc_copyonly_storage" ;
  private static final String EVICTION = "/vmc/eviction/base_sc_lru_eviction_policy" ;

  private static CacheRegionFactory factory ;

  /**
   * Runs once before any test; defineRegion needs the plug-ins already registered.
   */
  @BeforeClass
  public static void registerPluggables () throws Exception
  {
    factory = CacheRegionFactory.getInstance() ;
    factory.initDefaultPluggables() ;
  }

  /**
   * Defines a region with empty properties and returns its wrapper; a second call with the same
   * name throws RegionExistsException.
   */
  private static CacheRegion region (String name) throws Exception
  {
    factory.defineRegion (name, STORAGE, EVICTION, new Properties()) ;
    return factory.getCacheRegion (name) ;
  }

  /**
   * Builds a map from alternating keys and values: map("a", 1, "b", 2) gives {a=1, b=2}; with an
   * odd count the last key throws ArrayIndexOutOfBoundsException.
   */
  private static Map map (Object... pairs)
  {
    Map map = new HashMap() ;
    for (int i = 0 ; i < pairs.length ; i += 2) map.put (pairs[i], pairs[i + 1]) ;
    return map ;
  }

  /** A RegionConfigurationInfo as a user writes it. */
  static class Info implements RegionConfigurationInfo
  {
    /**
     * Mutable so a test can switch the scope to an out-of-range value after a good definition.
     */
    byte scope = 2 ;
    public byte getRegionScope () { return 1 ; }
    public byte getInvalidationScope () { return scope ; }
    public String getName () { return "info" ; }
    public int getSizeQuota (byte level) { return (int) getSizeQuotaLong (level) ; }
    /**
     * Quotas grow with the level: size 1000, 2000, 3000 and count 10, 20, 30 for levels 0, 1, 2.
     */
    public long getSizeQuotaLong (byte level) { return 1000 * (level + 1) ; }
    public int getCountQuota (byte level) { return 10 * (level + 1) ; }
    public int getId () { return 0 ; }
    public boolean getDirectObjectInvalidationMode () { return false ; }
    public boolean getTraceMode () { return true ; }
    public boolean getLoggingMode () { return false ; }
    public boolean isSynchronous () { return true ; }
    public boolean isClientDependent () { return false ; }
  }

  @Test
  public void defineRegionFromPropertiesAndReadItsSettings () throws Exception
  {
    Properties p = new Properties() ;
    p.setProperty ("_INVALIDATION_SCOPE", "3") ;
    p.setProperty ("_LOGGING_MODE", "true") ;
    p.setProperty ("_SYNCHRONOUS", "true") ;
    // Only the start-of-eviction and upper-limit thresholds are set, so the critical limit (level
    // 1) reads back as 0.
    p.setProperty ("_SIZE_START_OF_EVICTION_THRESHOLD", "800") ;
    p.setProperty ("_SIZE_UPPER_LIMIT_THRESHOLD", "1000") ;
    factory.defineRegion ("props", STORAGE, EVICTION, p) ;
    RegionConfigurationInfo info = factory.getCacheRegion ("props").getRegionConfigurationInfo() ;
    assertEquals ("props", info.getName()) ;
    assertEquals (3, info.getInvalidationScope()) ;
    assertTrue (info.getTraceMode()) ;
    assertTrue (info.isSynchronous()) ;
    assertEquals (800, info.getSizeQuotaLong ((byte) 2)) ;
    assertEquals (0, info.getSizeQuotaLong ((byte) 1)) ;
    assertEquals (1000, info.getSizeQuota ((byte) 0)) ;
    try {
      factory.defineRegion ("props", STORAGE, EVICTION, p) ;
      fail() ;
    } catch (RegionExistsException exc) {}
  }

  @Test
  public void defineRegionFromAnInfo () throws Exception
  {
    Info info = new Info() ;
    factory.defineRegion ("byInfo", STORAGE, EVICTION, info) ;
    RegionConfigurationInfo read = factory.getCacheRegion ("byInfo").getRegionConfigurationInfo() ;
    // Values come from Info: scope 2, level-2 size quota 1000 * 3 = 3000, level-0 count quota 10 *
    // 1 = 10.
    assertEquals (2, read.getInvalidationScope()) ;
    assertEquals (3000, read.getSizeQuotaLong ((byte) 2)) ;
    assertEquals (10, read.getCountQuota ((byte) 0)) ;
    assertTrue (read.getTraceMode()) ;
    // Level 3 is outside the quota levels 0 to 2 and must throw.
    try {
      read.getCountQuota ((byte) 3) ;
      fail() ;
    } catch (CacheRuntimeException exc) {}

    // Scope 4 lies beyond cluster scope 3, so this definition must fail.
    info.scope = 4 ;
    try {
      factory.defineRegion ("badScope", STORAGE, EVICTION, info) ;
      fail() ;
    } catch (CacheRuntimeException exc) {}
  }

  @Test
  public void lookUpAndListRegions () throws Exception
  {
    region ("listed") ;
    assertNull (factory.getCacheRegion ("unknown")) ;
    // A defined region gets an id greater than zero.
    assertTrue (factory.getCacheRegion ("listed").getRegionConfigurationInfo().getId() > 0) ;
    assertFalse (factory.getCacheRegion ("listed").equals (null)) ;
    assertFalse (factory.getCacheRegion ("listed").equals ("listed")) ;
    boolean found = false ;
    // Regions from other tests may be listed too, so the loop only checks that this name appears.
    for (Iterator it = factory.iterateRegions() ; it.hasNext() ; ) {
      found |= "listed".equals (((CacheRegion) it.next()).getRegionConfigurationInfo().getName()) ;
    }
    assertTrue (found) ;
  }

  @Test
  public void cacheObjectsInTheWholeRegion () throws Exception
  {
    CacheFacade c = region ("whole").getCacheFacade() ;
    assertTrue (c.isEmpty()) ;
    // A mutable StringBuilder lets the test tell the stored instance from a copy by identity.
    StringBuilder value = new StringBuilder ("v1") ;
    c.put ("k1", value) ;
    c.putBundle (map ("k2", "v2", "k3", "v3")) ;
    assertSame (value, c.get ("k1")) ;
    assertNotSame (value, c.get ("k1", true)) ;
    assertEquals ("v1", c.get ("k1", true).toString()) ;
    assertTrue (c.containsKey ("k2")) ;
    assertEquals (new HashSet (Arrays.asList ("k1", "k2", "k3")), c.keySet()) ;
    assertEquals (3, c.values().size()) ;
    // The missing key x is left out of the result.
    assertEquals (map ("k2", "v2", "k3", "v3"), c.getBundle (new HashSet (Arrays.asList ("k2", "k3", "x")))) ;
    c.remove ("k1") ;
    assertNull (c.get ("k1")) ;
    c.removeBundle (new HashSet (Arrays.asList ("k2"))) ;
    assertEquals (new HashSet (Arrays.asList ("k3")), c.keySet()) ;
    c.clear() ;
    assertTrue (c.isEmpty()) ;
  }

  @Test
  public void attributesAndPatternRemoval () throws Exception
  {
    CacheFacade c = region ("attrs").getCacheFacade() ;
    c.put ("a", "A", map ("color", "red", "size", "L")) ;
    c.put ("b", "B", map ("color", "red", "size", "S")) ;
    c.put ("c", "C", map ("color", "blue")) ;
    c.put ("d", "D") ;
    assertEquals (map ("color", "red", "size", "L"), c.getAttributes ("a")) ;
    c.putAttributes ("c", map ("color", "red", "size", "S")) ;
    c.putAttributesBundle (map ("d", map ("color", "green"))) ;
    assertEquals (map ("color", "green"), c.getAttributes ("d", true)) ;

    // Both pairs must match, so only b and c (now red and S) go; a differs in size and d is green.
    c.remove (map ("color", "red", "size", "S")) ;
    assertEquals (new HashSet (Arrays.asList ("a", "d")), c.keySet()) ;
  }

  @Test
  public void groups () throws Exception
  {
    CacheRegion r = region ("groups") ;
    CacheFacade c = r.getCacheFacade() ;
    // Asking for g creates it, so the facade puts into g below succeed.
    CacheGroup g = r.getCacheGroup ("g") ;
    g.put ("g1", "G1") ;
    c.put ("g2", "G2", "g") ;
    c.put ("g3", "G3", map ("kind", "x"), "g") ;
    c.put ("d1", "D1", map ("kind", "x")) ;
    assertEquals (new HashSet (Arrays.asList ("g1", "g2", "g3")), g.keySet()) ;
    // The facade sees all four keys, the group only its three; d1 sits in the default group.
    assertEquals (4, c.keySet().size()) ;
    assertNull (g.get ("d1")) ;
    assertEquals (new HashSet (Arrays.asList ("g")), r.getCacheGroupNames()) ;

    // Restricted to g, the pattern removes g3 but keeps d1, which has the same attribute outside
    // g.
    c.remove (map ("kind", "x"), "g") ;
    assertFalse (g.containsKey ("g3")) ;
    assertTrue (c.containsKey ("d1")) ;
    g.remove ("g2") ;
    assertEquals (new HashSet (Arrays.asList ("g1")), g.keySet()) ;

    try {
      c.put ("u", "U", "unknown") ;
      fail() ;
    } catch (GroupNotExistsException exc) {}

    r.removeCacheGroup ("g") ;
    // Removing a group also drops its entries from the region.
    assertNull (c.get ("g1")) ;
    assertTrue (r.getCacheGroupNames().isEmpty()) ;
    r.getCacheGroup ("h").put ("h1", "H1") ;
    r.getCacheGroup ("i").put ("i1", "I1") ;
    // The no-argument form removes every named group with its entries, leaving only d1.
    r.removeCacheGroup() ;
    assertEquals (new HashSet (Arrays.asList ("d1")), c.keySet()) ;
  }

  @Test
  public void expiry () throws Exception
  {
    CacheRegion r = region ("expiry") ;
    CacheGroup g = r.getCacheGroup ("short") ;
    assertNull (g.getElementConfigurationInfo().getEvictionPeriod()) ;
    // Set before the put so that k gets the 50 ms time-to-live.
    g.getElementConfiguration().setTimeToLive (50) ;
    g.put ("k", "v") ;
    assertEquals ("v", g.get ("k")) ;
    assertEquals (50, g.getElementConfigurationInfo().getTimeToLive()) ;
    // Sleeping 80 ms, past the 50 ms lifetime, leaves a margin so the entry reads as null and is
    // gone from the facade too.
    Thread.sleep (80) ;
    assertNull (g.get ("k")) ;
    assertFalse (r.getCacheFacade().containsKey ("k")) ;

    CacheGroup daily = r.getCacheGroup ("daily") ;
    // One minute ahead, so the entry put below can still be read when it is checked.
    long at = System.currentTimeMillis() + 60000 ;
    daily.getElementConfiguration().setAbsEvictionTime (at, EvictionPeriod.DAILY) ;
    daily.put ("k", "v") ;
    assertSame (EvictionPeriod.DAILY, daily.getElementConfigurationInfo().getEvictionPeriod()) ;
    assertEquals (at, daily.getElementConfigurationInfo().getAbsEvictionTime()) ;
    assertEquals ("v", daily.get ("k")) ;
  }

  @Test
  public void invalidate () throws Exception
  {
    CacheRegion r = region ("invalidate") ;
    CacheFacade c = r.getCacheFacade() ;
    // Asking for g creates it, so the group-qualified put of e succeeds.
    r.getCacheGroup ("g") ;
    c.putBundle (map ("a", "A", "b", "B", "c", "C")) ;
    c.put ("d", "D", map ("t", "1")) ;
    c.put ("e", "E", map ("t", "1"), "g") ;
    CacheControl control = r.getCacheControl() ;
    control.invalidate ("a") ;
    assertNull (c.get ("a")) ;
    control.invalidateBundle (new HashSet (Arrays.asList ("b"))) ;
    assertNull (c.get ("b")) ;
    // Restricted to g, the pattern invalidates e but leaves d, which matches outside g.
    control.invalidate (map ("t", "1"), "g") ;
    assertNull (c.get ("e")) ;
    assertEquals ("D", c.get ("d")) ;
    // Unrestricted, the pattern drops d, and the key set holding only c shows that a, b and e are
    // gone too.
    control.invalidate (map ("t", "1")) ;
    assertEquals (new HashSet (Arrays.asList ("c")), c.keySet()) ;
  }

  @Test
  public void featureSet ()
  {
    // The implementation reports no support for an arbitrary feature name.
    CacheFeatureSet features = factory.getFeatureSet() ;
    assertFalse (features.isSupported ("any")) ;
  }

}
