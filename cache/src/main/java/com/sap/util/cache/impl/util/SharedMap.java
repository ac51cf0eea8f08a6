package com.sap.util.cache.impl.util;

import com.sap.vmc.core.sharing.NotShareableException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Map contract modelled on java.util.Map without extending it, so implementations cannot be passed
 * where a Map is expected. Only put and putAll declare NotShareableException, for keys or values
 * that cannot be shared; remove, clear and the view methods declare none. Entry likewise mirrors
 * Map.Entry as a separate type.
 */
public interface SharedMap
{
  // Query Operations

  /** 
   * Returns the number of entries in this map. 
   */
  public int size();

  /** 
   * Returns <tt>true</tt> if this map contains no entries. 
   */
  public boolean isEmpty();

  /** 
   * Returns <tt>true</tt> if this map contains
   * a mapping for the specified key. 
   */
  public boolean containsKey(Object key); 

  /**
   * Returns <tt>true</tt> if this map contains one or more keys
   *  mapped to the specified value.
   */
  public boolean containsValue(Object value);

  /**
   * Returns the value to which this map maps the specified key.
   */
  public Object get(Object key);


  // Modification Operations

  /** 
   * Associates the specified value with the specified key in this map. 
   */
  public Object put(Object key, Object value) throws NotShareableException;

  /** 
   * Removes the key (and its corresponding value) from this map.
   */
  public Object remove(Object key);


  // Bulk Operations

  /** 
   * Copies all of the mappings from the specified map to this one.
   */
  public void putAll(Map t) throws NotShareableException;

  /** 
   * Removes all mappings from this map 
   */
  public void clear();


  // Views 

  /**
   * Returns a set view of the keys contained in this map.
   */
  public Set keySet();

  /**
   * Returns a collection view of the values contained in this map.
   */
  public Collection values();

  /**
   *  Returns a set view of the mappings contained in this map.
   */
  public Set entrySet();

  // Comparison and hashing

  /**
   * Compares the specified object with this map for equality.
   */
  boolean equals(Object o);

  /**
   * Returns the hash code value for this map.
   */
  int hashCode();





  /**
   * A map entry (key-value pair).
   */
  interface Entry {

      /**
       * Returns the key corresponding to this entry.
       */
      Object getKey();

      /**
       * Returns the value corresponding to this entry.
       */
      Object getValue();

      /**
       * Replaces the value corresponding to this entry with the specified
       * value.
       */
      Object setValue(Object newValue);


      /**
       * Compares the specified object with this entry for equality.
       */
      boolean equals(Object o);

      /**
       * Returns the hash code value for this map entry.
       */
      int hashCode();
  }
}
