package com.sap.util.cache.impl.util;

import java.util.Iterator;

/**
 * Set of string keys in shared storage. add, both remove methods and delete return the change or
 * amount of closure size they caused, which can be negative, rather than a success flag.
 */
public interface SharedKeySet
{
  /** 
   * Returns the number of keys in this set. 
   */
  public int count();

  /** 
   * Returns the size of the shared closure holding this set, or 0 if there is none. 
   */
  public int size();

  /** 
   * Returns <tt>true</tt> if this set contains no keys. 
   */
  public boolean isEmpty();

  /** 
   * Adds the specified key to this set if it is not already present. 
   */
  public int add(String string);

  /** 
   * Returns <tt>true</tt> if this set contains the specified key. 
   */
  public boolean contains(String string);

  /** 
   * Removes the specified key from this set if it is present. 
   */
  public int remove(String string);

  /** 
   * Removes the set from the domain. 
   */
  public int delete();

  /** 
   * Removes all of the keys from this set. 
   */
  public int remove();

  /**
   * Returns an iterator over the keys in this set, in no particular order.
   * @return an iterator over the keys in this set.
   */
  public Iterator iterator();

}
