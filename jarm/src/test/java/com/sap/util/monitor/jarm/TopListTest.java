/*
 * Exercises TopList directly: a bounded list, ordered by value, that keeps the largest entries and
 * searches them by name pattern. Each entry carries its name as obj, so search results compare as
 * arrays of names.
 */
package com.sap.util.monitor.jarm;

import static org.junit.Assert.*;

import org.junit.Test;

public class TopListTest
{

  private static TopStruct elem (String name, long value)
  {
    TopStruct t = new TopStruct() ;
    t.objName = name ;
    t.value = value ;
    t.obj = name ;
    return t ;
  }

  @Test
  public void keepsTheHighestValuesInOrder ()
  {
    // With room for 3, of 5, 9, 1, 7, 3 and 8 the list keeps 9, 8 and 7, highest first.
    TopList list = new TopList (3, 0) ;
    long[] values = {5, 9, 1, 7, 3, 8} ;
    for (int i = 0 ; i < values.length ; i++) list.insertElem (elem ("n" + values[i], values[i])) ;
    assertArrayEquals (new Object[] {"n9", "n8", "n7"}, list.searchElems ("*", 10)) ;
    // A null pattern matches as "*" does, and the limit cuts the result to 2.
    assertArrayEquals (new Object[] {"n9", "n8"}, list.searchElems (null, 2)) ;
    // a value below the list's minimum is not taken
    assertNull (list.insertElem (elem ("n2", 2))) ;
    // a displaced element is handed back
    assertEquals ("n7", list.insertElem (elem ("n10", 10)).obj) ;
  }

  @Test
  public void namePatterns ()
  {
    TopList list = new TopList (5, 0) ;
    list.insertElem (elem ("/shop/a", 3)) ;
    list.insertElem (elem ("/shop/b", 4)) ;
    list.insertElem (elem ("/admin", 5)) ;
    assertArrayEquals (new Object[] {"/shop/b", "/shop/a"}, list.searchElems ("/shop*", 10)) ;
    assertArrayEquals (new Object[] {"/admin"}, list.searchElems ("/admin", 10)) ;
    // Without a trailing "*" a pattern matches only the exact name, so "/shop" finds nothing.
    assertNull (list.searchElems ("/shop", 10)) ;
  }

}
