/*
 * Checks that the shared structures built on one sharing domain show the same contents to every
 * instance created with the same name. The domain is looked up once by full name and used by all
 * three tests. The set test covers duplicate adds, removal through either instance, iteration and
 * removing the whole set. The map test checks that values are copied in and out and that
 * unshareable values are refused. The lock test checks that two multi-name locks overlapping in
 * one name exclude each other.
 */
package com.sap.util.cache.impl.util;

import static org.junit.Assert.*;

import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.core.sharing.SharingDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

/**
 * Two instances of one name in one domain share their data.
 */
public class SharedStructuresTest
{

  private static final SharingDomain domain = SharingDomain.getSharingDomainByFullName ("/test/shared") ;

  @Test
  public void sharedKeyHashSet ()
  {
    // "one" passes an extra int and "two" does not, but both use the name "keys" and so reach the
    // same set.
    SharedKeyHashSet one = new SharedKeyHashSet (domain, "keys", 2) ;
    SharedKeyHashSet two = new SharedKeyHashSet (domain, "keys") ;
    for (int i = 0 ; i < 20 ; i++) one.add ("k" + i) ;
    // Adding k1 again does not grow the set, so the count stays at 20 distinct keys.
    one.add ("k1") ;
    assertEquals (20, two.count()) ;
    assertTrue (two.contains ("k19")) ;
    two.remove ("k19") ;
    assertFalse (one.contains ("k19")) ;
    Set seen = new HashSet() ;
    for (Iterator it = one.iterator() ; it.hasNext() ; ) seen.add (it.next()) ;
    assertEquals (19, seen.size()) ;
    assertTrue (seen.contains ("k0")) ;
    // remove() without a key drops the set for both instances.
    one.remove() ;
    assertTrue (two.isEmpty()) ;
  }

  @Test
  public void sharedHashMap () throws Exception
  {
    SharedHashMap one = new SharedHashMap (domain, "map", 10) ;
    // The int arguments differ, but the name matches, so both instances reach one map.
    SharedHashMap two = new SharedHashMap (domain, "map", 1) ;
    ArrayList value = new ArrayList (Arrays.asList ("a")) ;
    assertNull (one.put ("k", value)) ;
    // the map keeps a copy: a later change of the caller's object is not shared
    value.add ("b") ;
    assertEquals (Arrays.asList ("a"), two.get ("k")) ;
    ((ArrayList) two.get ("k")).add ("c") ;
    assertEquals (Arrays.asList ("a"), one.get ("k")) ;
    assertEquals (one, two) ;
    try {
      // A plain Object cannot go into the shared map and is refused with NotShareableException.
      one.put ("x", new Object()) ;
      fail() ;
    } catch (NotShareableException exc) {}
    // remove returns the value that was stored for the key.
    assertEquals (Arrays.asList ("a"), two.remove ("k")) ;
    assertFalse (one.containsKey ("k")) ;
    two.put ("k2", "v2") ;
    assertEquals (new HashSet (Arrays.asList ("k2")), one.keySet()) ;
    one.clear() ;
    assertTrue (two.isEmpty()) ;
  }

  @Test
  public void multiSharedLock () throws Exception
  {
    // "first" covers names a and b, and "second" covers only a, so the two overlap in a.
    final MultiSharedLock first = MultiSharedLock.get (domain, new HashSet (Arrays.asList ("b", "a"))) ;
    final MultiSharedLock second = MultiSharedLock.get (domain, new ArrayList (Arrays.asList ("a"))) ;
    final boolean[] ran = new boolean[1] ;
    final Thread other = new Thread() {
      public void run ()
      {
        second.executeLocked (new Runnable() {
          public void run ()
          {
            ran[0] = true ;
          }
        }) ;
      }
    } ;
    // While first holds its lock, the other thread tries second. The join waits at most 200 ms,
    // because that thread cannot get a until first releases it.
    first.executeLocked (new Runnable() {
      public void run ()
      {
        other.start() ;
        try {
          other.join (200) ;
        } catch (InterruptedException exc) {}
        // lock "a" is held here, so the other instance waits
        assertFalse (ran[0]) ;
      }
    }) ;
    // Once first's runnable has ended, second gets a and the thread runs to the end.
    other.join() ;
    assertTrue (ran[0]) ;
  }

}
